// Stand-in for the in-house media SDK's camera capture (preview into a Surface, frames to the encoder): keeps the
// camera state; opens no camera and draws nothing.
package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.view.Surface;

public class MediaCamera {
    public Surface surface;
    public boolean previewing, capturing, torch, useIQA, sendPicture, fourVideo, room20, multiMirror;
    public int facing;
    public String picPath;
    public Bitmap picture;
    public final float[] beautyParams = new float[6];

    public void startPreview(Surface s, int cameraFacing) { surface = s; facing = cameraFacing; previewing = true; }
    public void stopPreview() { previewing = false; capturing = false; }
    public void switchCamera() { facing = facing == 1 ? 0 : 1; }
    public void enableTorch(boolean on) { torch = on; }
    public void startCapture() { capturing = previewing; }
    public void stopCapture() { capturing = false; }
    public void setPicPath(String path) { picPath = path; }
    public void setSendPicture(boolean on, Bitmap bmp, Object params) { sendPicture = on; picture = bmp; }
    public float[] getBeautyParams() { return beautyParams.clone(); }
    public void finalRelease() { stopPreview(); surface = null; }
    public void setFourVideo(boolean on) { fourVideo = on; }
    public void enableRoom2_0(boolean on) { room20 = on; }
    public void setMutliMirror(boolean on) { multiMirror = on; }
    public void setBeautyParam(int level, float a, float b, float c) { beautyParams[1] = level / 100.0f; beautyParams[0] = a; beautyParams[2] = b; }
    public void setSTBeautyParam(float a, float b, float c) { beautyParams[3] = a; beautyParams[4] = b; beautyParams[5] = c; }
}

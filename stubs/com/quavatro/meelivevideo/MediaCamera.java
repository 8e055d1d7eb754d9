// Stand-in for the in-house media SDK's camera capture (preview into a Surface, frames to the encoder): keeps the
// camera state and the beauty values, filter and sticker it is given; opens no camera and draws nothing.
package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.view.Surface;

public class MediaCamera {
    public Surface surface;
    public boolean previewing, capturing, torch, useIQA, sendPicture, fourVideo, room20, multiMirror, beauty, sticker, faceSticker;
    public int facing;
    public String picPath, filterPath, stickerPath;
    public Bitmap picture;
    /** smooth, white, filter strength, thin face, big eyes, small face */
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
    public void setBeautyParam(int whiteLevel, float smooth, float filter, float extra) { beautyParams[1] = whiteLevel / 100.0f; beautyParams[0] = smooth; beautyParams[2] = filter; }
    public void setSTBeautyParam(float thinFace, float bigEyes, float smallFace) { beautyParams[3] = thinFace; beautyParams[4] = bigEyes; beautyParams[5] = smallFace; }
    public void enableBeauty(boolean on) { beauty = on; }
    public void setFilter(String path) { filterPath = path; }
    public void setSticker(String path) { stickerPath = path; }
    public void enableSticker(boolean on) { sticker = on; }
    public void enableFaceSticker(boolean on) { faceSticker = on; }
}

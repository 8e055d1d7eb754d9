// Stand-in for the Cocos2d-x engine's renderer (Cocos2dxRenderer), which can't be had: a plain GL renderer that
// keeps its size and draws nothing.
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    public int width, height;

    public void setScreenWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setScreenWidthAndHeight(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}

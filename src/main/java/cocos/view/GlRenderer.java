/*
 * Draws into a Flutter SurfaceTexture on a dedicated thread that creates and owns its own EGL
 * display, context and window surface. The constructor starts that thread at once, and the thread
 * reaches its owner only through a WeakReference, to read the renderer and the surface texture.
 * Each pass of the loop runs one queued runnable if there is one. Otherwise it waits while paused,
 * or else draws a frame and swaps buffers. Other threads steer it through pause, resume,
 * queueEvent and release, which set a volatile flag or add to the queue and then notify the
 * thread's lock.
 */
package cocos.view;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import io.flutter.view.TextureRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.SpineEventManager;

public class GlRenderer {
    public TextureRegistry.SurfaceTextureEntry surfaceEntry;
    public SurfaceTexture surfaceTexture;
    public final WeakReference<GlRenderer> self = new WeakReference<>(this);
    public RenderThread renderThread;
    public GLSurfaceView.Renderer renderer;
    /**
     * Shared by all instances. Each render thread holds it for its whole run, so the loops of two
     * renderers never overlap and a new thread waits until the old one ends.
     */
    public static final Object lock = new Object();

    /**
     * The surface texture is fetched before the thread starts because createSurface reads it
     * through the weak reference.
     */
    public GlRenderer(TextureRegistry.SurfaceTextureEntry surfaceEntry, int width, int height) {
        this.surfaceEntry = surfaceEntry;
        this.surfaceTexture = surfaceEntry.surfaceTexture();
        this.renderThread = new RenderThread(self, width, height);
        this.renderThread.start();
    }

    public void pause() {
        if (renderThread != null) {
            renderThread.setPaused(true);
        }
    }

    /**
     * Returns without waiting: the thread sees the exit flag on its next pass and tears down EGL
     * itself, while the surface entry is released here at once. After this, pause, resume and
     * queueEvent do nothing.
     */
    public boolean release() {
        renderThread.requestExit();
        renderThread = null;

        if (surfaceEntry != null) {
            surfaceEntry.release();
        }
        return false;
    }

    public void resume() {
        if (renderThread != null) {
            renderThread.setPaused(false);
        }
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void queueEvent(Runnable runnable) {
        if (renderThread != null) {
            renderThread.queueEvent(runnable);
        }
    }


    public static class RenderThread extends Thread {
        public EGL10 egl;
        public EGLDisplay eglDisplay;
        public EGLConfig eglConfig;
        public EGLContext eglContext;
        public EGLSurface eglSurface;
        public GL gl;
        /**
         * Starts true, so a new thread sets up EGL and calls onSurfaceCreated, then waits until it
         * is resumed or given an event.
         */
        public volatile boolean paused = true;
        public WeakReference<GlRenderer> rendererRef;
        public int width;
        public int height;
        /**
         * Other threads add to it, and only the render thread removes, always from index 0, so
         * events run in the order they were queued.
         */
        public List<Runnable> eventQueue = Collections.synchronizedList(
                new ArrayList<>());
        public final Object lock = new Object();
        public volatile boolean exitRequested;

        public RenderThread(WeakReference<GlRenderer> rendererRef, int width, int height) {
            this.rendererRef = rendererRef;
            this.width = width;
            this.height = height;
        }

        /**
         * Only Exception is caught, and EGL is torn down there only if both the display and the
         * context were created.
         */
        @Override
        public void run() {
            synchronized (GlRenderer.getLock()) {
                try {
                    renderLoop();
                } catch (Exception e) {
                    // the stop event below is posted in every case
                    if (eglDisplay != null && eglContext != null) {
                        destroyEgl();
                    }
                } finally {
                    SpineEventManager.ins().postEvent(2);
                }
            }
        }

        /**
         * The add comes before notifyAll, and the loop rechecks the queue under the same lock
         * before it waits, so a wake-up cannot be lost between its check and its wait.
         */
        public void queueEvent(Runnable runnable) {
            if (runnable == null) {
                throw new IllegalArgumentException("r must not be null");
            }
            eventQueue.add(runnable);
            synchronized(lock){
                lock.notifyAll();
            }
        }

        /**
         * eglGetError also resets the error state, so the call made before eglMakeCurrent consumes
         * any earlier error.
         */
        public final void checkEglError() {
            int error = egl.eglGetError();
            if (error != EGL10.EGL_SUCCESS) {
                String errorText = "EGL error = 0x" + Integer.toHexString(error);
            }
        }

        /**
         * Asks for at most one match. A failed call throws, while a call that matches nothing
         * returns null.
         */
        public final EGLConfig chooseEglConfig() {
            int[] configsCount = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            int[] configSpec = getConfigAttribs();

            if (!this.egl.eglChooseConfig(this.eglDisplay, configSpec, configs, 1,
                    configsCount)) {
                throw new IllegalArgumentException("eglChooseConfig failed " +
                        GLUtils.getEGLErrorString(this.egl.eglGetError()));
            } else if (configsCount[0] > 0) {
                return configs[0];
            }
            return null;
        }

        /**
         * Needs the display and config that initEgl sets up first. Any old surface is destroyed.
         * If the owner was collected, no new surface is made and the result is false, as it also
         * is when creation or binding fails.
         */
        public boolean createSurface() {

            if (egl == null) {
                throw new RuntimeException("egl not initialized");
            }
            if (eglDisplay == null) {
                throw new RuntimeException("eglDisplay not initialized");
            }
            if (eglConfig == null) {
                throw new RuntimeException("eglConfig not initialized");
            }

            destroySurface();

            GlRenderer glRenderer = rendererRef.get();
            if (glRenderer != null) {
                try {
                    eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, GlRenderer.getSurfaceTexture(glRenderer), null);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }

            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                egl.eglGetError();
                return false;
            }

            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                String errorText = "eglMakeCurrent failed "
                        + GLUtils.getEGLErrorString(egl.eglGetError());
                return false;
            }
            return true;
        }

        /**
         * Unbinds the context before destroying the surface, and clearing the field makes repeat
         * calls no-ops.
         */
        public final void destroySurface() {
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(eglDisplay, eglSurface);
                eglSurface = null;
            }
        }

        public void requestExit() {
            exitRequested = true;
            synchronized(lock){
                lock.notifyAll();
            }
        }

        public final void destroyEgl() {
            destroySurface();
            egl.eglDestroyContext(eglDisplay, eglContext);
            eglContext = null;
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }

        /**
         * Key and value pairs ended by EGL_NONE: 8 bits for each of red, green, blue and alpha,
         * with no depth or stencil buffer.
         */
        public final int[] getConfigAttribs() {
            return new int[]{EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE};
        }

        /**
         * Returns before touching EGL if an exit was already requested. The screen size is set
         * before onSurfaceCreated, once, and only while the owner is alive. The cast fails for any
         * other renderer type, and that exception ends the run.
         */
        public final void renderLoop() {
            if (exitRequested) {
                return;
            }

            initEgl();
            GL10 gl = (GL10) this.gl;

            GlRenderer glRenderer = rendererRef.get();
            if (glRenderer != null) {
                ((Cocos2dxRenderer) getRenderer(glRenderer)).setScreenWidthAndHeight(width, height);
                getRenderer(glRenderer).onSurfaceCreated(gl, eglConfig);
            }

            while (true) {
                if (exitRequested) {
                    break;
                }

                ensureCurrent();

                // Take the next queued event; with none, wait while paused or draw a frame
                Runnable event = null;
                // isEmpty and remove are separate calls, but there is a single consumer, so the
                // element is still there when it is removed. Queued events come before drawing, so
                // a steady stream of them delays frames.
                if (!eventQueue.isEmpty()) {
                    event = eventQueue.remove(0);
                }

                if (event != null) {
                    event.run();
                } else if (paused) {
                    synchronized (lock) {
                        try {
                            // Rechecked under the lock so that a change made just before is not
                            // missed. An interrupt is ignored and the loop simply runs again.
                            if (eventQueue.isEmpty() && paused && !exitRequested) {
                                lock.wait();
                            }
                        } catch (InterruptedException ignore) {

                        }
                    }
                } else {
                    // Read again for each frame. If the owner is gone, the buffers are still
                    // swapped but nothing is drawn.
                    GlRenderer glRenderer1 = rendererRef.get();
                    if (glRenderer1 != null) {
                        getRenderer(glRenderer1).onDrawFrame(gl);
                    }

                    egl.eglSwapBuffers(eglDisplay, eglSurface);
                }

            }
            destroyEgl();
        }

        public final void initEgl() {
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed " +
                        GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            int[] events = new int[2];
            if (!egl.eglInitialize(eglDisplay, events)) {
                throw new RuntimeException("eglInitialize failed " +
                        GLUtils.getEGLErrorString(egl.eglGetError()));
            }

            eglConfig = chooseEglConfig();
            if (eglConfig == null) {
                throw new RuntimeException("eglConfig not initialized");
            }
            eglContext = createContext(egl, eglDisplay, eglConfig);

            // Its result is not checked here; the eglMakeCurrent below throws if binding fails.
            createSurface();

            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed "
                        + GLUtils.getEGLErrorString(egl.eglGetError()));
            }

            gl = eglContext.getGL();
        }

        /**
         * The flag is set before notifying, so a woken thread sees the new value. A frame already
         * being drawn still finishes.
         */
        public void setPaused(boolean paused) {
            this.paused = paused;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Rebinds only when the current context or draw surface differs from this thread's own,
         * and throws if rebinding fails.
         */
        public final void ensureCurrent() {
            if (!(eglContext.equals(egl.eglGetCurrentContext()))
                    || !(eglSurface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW)))) {
                checkEglError();
                if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    throw new RuntimeException("eglMakeCurrent failed "
                            + GLUtils.getEGLErrorString(egl.eglGetError()));
                }
                checkEglError();
            }
        }

        public EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig config) {
            int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        }
    }

    public static GLSurfaceView.Renderer getRenderer(GlRenderer glRenderer) {
        return glRenderer.renderer;
    }

    public static SurfaceTexture getSurfaceTexture(GlRenderer glRenderer) {
        return glRenderer.surfaceTexture;
    }

    public static Object getLock() {
        return lock;
    }

}

/*
 * Connects the native cocos2dx library to a Flutter texture: the constructor passes itself to
 * Cocos2dxHelper.init as the listener and starts a GlRenderer that draws 720 by 1080 into the
 * texture through a Cocos2dxRenderer. Work for the native side goes through runOnGLThread into the
 * render thread's queue, and is dropped once release has cleared renderer. animComplete pauses
 * drawing and hands its message to the listener on the main thread. postSpineEvent resumes drawing
 * and posts spine event 1 on the render thread, while stopRendering posts event 3 and pauses about
 * 200 ms later.
 */
package cocos.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.flutter.view.TextureRegistry;

import java.util.List;

import rx.functions.Action1;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.SpineEventManager;
import org.cocos2dx.lib.SpineHeadEntity;

public class GameView implements Cocos2dxHelper.Cocos2dxHelperListener {
    static {
        try {
            System.loadLibrary("cocos2dx");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public Context context;
    public GlRenderer renderer = null;
    public TextureRegistry.SurfaceTextureEntry surfaceEntry;
    public Action1<String> listener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public GameView(Context context, TextureRegistry.SurfaceTextureEntry surfaceEntry) {
        this.context = context;
        this.surfaceEntry = surfaceEntry;
        initRenderer();
    }

    /**
     * Pauses at once on the calling thread. The listener is read only when the posted task runs on
     * the main thread, so a listener cleared in between gets nothing.
     */
    @Override
    public void animComplete(String msg) {
        String logText = "Cocos2dxView animComplete " + msg;
        pauseRenderer();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.call(msg);
        });
    }

    /**
     * After this, renderer is null, so runOnGLThread and the pause and resume calls do nothing.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
        }
        Cocos2dxHelper.uninit(this);
        renderer = null;
        context = null;
    }

    public final void initRenderer() {
        Cocos2dxHelper.init(context, this);

        renderer = new GlRenderer(surfaceEntry, 720, 1080);
        Cocos2dxRenderer cocos2dxRenderer = new Cocos2dxRenderer();
        renderer.setRenderer(cocos2dxRenderer);
    }

    public void pauseRenderer() {
       if (renderer != null) {
           renderer.pause();
       }
    }

    public void onResume() {
        runOnGLThread(this::resumeRenderer);
    }

    public void resumeRenderer() {
        if (renderer != null) {
            renderer.resume();
        }
    }

    @Override
    public void log(String msg) {
        String logText = "Cocos2dxView log " + msg;
        handler.post(() -> {
            String nativeLogText = "cocoslog from C++ " + msg;
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void runOnGLThread(final Runnable runnable) {
        String logText = "Cocos2dxView runOnGLThread " + (renderer != null);
        if (renderer == null) {
            return;
        }
        renderer.queueEvent(runnable);
    }

    @Override
    public void showDialog(String title, String message) {
        String logText = "Cocos2dxView showDialog " + title + " " + message;
    }

    public void stopRendering() {
        runOnGLThread(() -> SpineEventManager.ins().postEvent(3));
        // The pause is queued behind anything added to the render queue during those 200 ms, so it
        // runs after them.
        handler.postDelayed(() -> runOnGLThread(this::pauseRenderer), 200);
    }

    public void setListener(Action1<String> listener) {
        this.listener = listener;
    }

    public void postSpineEvent(String type, List<SpineHeadEntity> heads) {
        runOnGLThread(() -> {
            resumeRenderer();
            SpineEventManager.ins().postEvent(1, type, heads);
        });
    }
}

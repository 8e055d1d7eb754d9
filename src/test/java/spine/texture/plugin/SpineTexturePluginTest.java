package spine.texture.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.cocos2dx.lib.SpineEventManager;
import org.junit.Before;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import app.bridge.StreamPluginTest;
import app.common.base.global.context.AppContext;
import app.testing.Dart;

/** Spine gift animations through "spine.texture". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {SpineTexturePluginTest.Egl.class, SpineTexturePluginTest.Gl.class})
public class SpineTexturePluginTest {
    /** The GPU's EGL (native) as a plain stand-in: one display, config, context and surface that always work. */
    @Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
    public static class Egl {
        @Implementation protected static void _nativeClassInit() { }
        @Implementation protected long _eglGetDisplay(Object id) { return 1; }
        @Implementation protected boolean eglInitialize(EGLDisplay d, int[] version) { return true; }
        @Implementation protected boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] n) throws Exception {
            Constructor<?> c = Class.forName("com.google.android.gles_jni.EGLConfigImpl").getDeclaredConstructor(long.class);
            c.setAccessible(true);
            out[0] = (EGLConfig) c.newInstance(1L);
            n[0] = 1;
            return true;
        }
        @Implementation protected long _eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attrs) { return 1; }
        @Implementation protected long _eglCreateWindowSurfaceTexture(EGLDisplay d, EGLConfig c, Object w, int[] attrs) { return 1; }
        @Implementation protected long _eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] attrs) { return 1; }
        @Implementation protected long _eglGetCurrentContext() { return 1; }
        @Implementation protected long _eglGetCurrentSurface(int which) { return 1; }
        @Implementation protected boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }
        @Implementation protected boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
        @Implementation protected int eglGetError() { return EGL10.EGL_SUCCESS; }
        @Implementation protected boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
        @Implementation protected boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
        @Implementation protected boolean eglTerminate(EGLDisplay d) { return true; }
    }

    @Implements(className = "com.google.android.gles_jni.GLImpl", isInAndroidSdk = false)
    public static class Gl {
        @Implementation protected static void _nativeClassInit() { }
    }

    Dart dart;

    @Before
    public void setUp() {
        AppContext.attach(RuntimeEnvironment.getApplication());
        dart = Dart.attach(new SpineTexturePlugin());
    }

    @Test
    public void playsABundleFromAPathAndReportsTheEnd() throws Exception {
        File bundle = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gift.bundle");
        bundle.mkdirs();
        try (FileWriter w = new FileWriter(new File(bundle, "config.json"))) {
            w.write("{\"param\":[{\"texHead\":[{\"id\":\"head_1\",\"boneName\":\"b1\",\"spineName\":\"s\",\"frame\":{\"w\":\"80\",\"h\":\"80\"}},"
                    + "{\"id\":\"head_2\",\"boneName\":\"b2\",\"spineName\":\"s\"}]}]}");
        }
        Dart.Reply created = dart.call("spine.texture", "create", null);
        int id = ((Number) ((Map<?, ?>) created.value).get("id")).intValue();
        assertEquals("error handlePlay not found", dart.call("spine.texture", "play", Dart.args("id", id + 7)).toString());
        dart.call("spine.texture", "play", Dart.args("id", id, "path", bundle.getPath(),
                "sender_avatar", "http://127.0.0.1:1/a.png", "receive_avatar", ""));
        StreamPluginTest.waitFor(() -> dart.received("spine.texture").size() == 1);
        System.out.println(dart.received);
        assertEquals(2, SpineEventManager.ins().heads.size());
    }
}

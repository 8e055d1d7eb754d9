/*
 * Connects a Flutter method channel named "inke_atom" to AtomManager. "init" hands the Application
 * to AtomManager.p().a. Each setter call takes its channel argument, turns it into a string,
 * writes it through a new editor from AtomManager.p().b() using one editor method, and then calls
 * editor.a(). It replies true after writing, or false when the argument is null. The three getter
 * calls return values from AtomManager.p().c() unchanged.
 */
package atom.flutter;

import android.app.Application;
import android.content.Context;

import com.quavatro.ingkee.atom.AtomManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.reflect.Method;

/**
 * AtomPlugin
 */
public class AtomPlugin implements FlutterPlugin, MethodCallHandler {
    /**
     * The MethodChannel that will the communication between Flutter and native Android
     * This local reference serves to register the plugin with the Flutter Engine and unregister it
     * when the Flutter Engine is detached from the Activity
     */
    public MethodChannel channel;
    /**
     * Application context from the engine binding. It is set on attach, cleared on detach, and
     * read by getApplication.
     */
    public Context context;

    /**
     * Any non-null context is returned cast to Application. The reflective ActivityThread lookup
     * runs only once the context is null, for example after detach, and it returns null if
     * reflection fails.
     */
    public final Application getApplication() {
        if (context != null) {
            return (Application) context;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            Application application = (Application) method.invoke(null, (Object[]) null);
            if (application != null) {
                return application;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_atom");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("init")) {
            // The Application passed here can be null if both the context and the reflective
            // lookup give nothing.
            AtomManager.p().a(getApplication());
            result.success(true);
        } else if (call.method.equals("setLc")) {
            Object obj = call.arguments;
            if (obj != null) {
                // toString accepts any non-null argument type, so a Dart int 42 is stored as "42".
                String lc = obj.toString();
                // Every setter gets a new editor, applies one value, and ends with editor.a().
                // Nothing is written when the argument is null.
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.e(lc);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setCc")) {
            Object obj = call.arguments;
            if (obj != null) {
                String cc = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                // editor.a(cc) with one string and the no-argument editor.a() that follows are
                // different overloads. The first carries the value, and the second is the closing
                // call every setter makes.
                editor.a(cc);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setCv")) {
            Object obj = call.arguments;
            if (obj != null) {
                String cv = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.c(cv);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setUidSid")) {
            // This call expects a map with "uid" and "sid" keys. call.argument returns null for a
            // missing key, so a map lacking one still reaches editor.a(uid, sid) with a null in
            // that place.
            if (call.arguments != null) {
                String uid = call.argument("uid");
                String sid = call.argument("sid");
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.a(uid, sid);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setDevi")) {
            Object obj = call.arguments;
            if (obj != null) {
                String devi = obj.toString();
                // The device value is held in two places: this static field and the AtomManager
                // editor.
                e.j.b.m.channel.ChannelConstants.deviceIdentifier = devi;
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.d(devi);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setVv")) {
            Object obj = call.arguments;
            if (obj != null) {
                String vv = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                // The other setters below follow the same pattern with a different editor method
                // each.
                editor.m(vv);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setLogId")) {
            Object obj = call.arguments;
            if (obj != null) {
                String logid = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.f(logid);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setCpu")) {
            Object obj = call.arguments;
            if (obj != null) {
                String cpu = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.b(cpu);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setRam")) {
            Object obj = call.arguments;
            if (obj != null) {
                String ram = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.j(ram);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setNdid")) {
            Object obj = call.arguments;
            if (obj != null) {
                String ndid = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.g(ndid);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("setSourceInfo")) {
            Object obj = call.arguments;
            if (obj != null) {
                String sourceInfo = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.l(sourceInfo);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        }  else if (call.method.equals("setProto")) {
            Object obj = call.arguments;
            if (obj != null) {
                String proto = obj.toString();
                AtomManager.d_2 editor = AtomManager.p().b();
                editor.i(proto);
                editor.a();
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("getAppId")) {
            // The getter calls pass AtomManager's return values to Flutter without conversion, so
            // each value must be a type the channel codec can encode.
            result.success(AtomManager.p().c().a());
        } else if (call.method.equals("getAtomMap")) {
            result.success(AtomManager.p().c().m());
        } else if (call.method.equals("getAtomString")) {
            result.success(AtomManager.p().c().n());
        } else {
            // Method names not matched above, including misspelled ones, are answered as not
            // implemented.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // After this the channel no longer delivers calls here, and getApplication falls back to
        // reflection.
        channel.setMethodCallHandler(null);
        context = null;
    }
}

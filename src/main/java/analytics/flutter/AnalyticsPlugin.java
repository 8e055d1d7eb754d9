/*
 * Connects a Flutter method channel named "inke_data_analytics" to the Trackers singleton.
 * Attaching to the engine stores the application context and registers this object as the call
 * handler; detaching removes the handler and clears the context. "init" checks the upload URL,
 * records whether upload is enabled, and sets up Trackers with an AnalyticsTrackerConfig. "track"
 * takes the control keys out of the argument map and sends the rest as the event payload. The
 * uploadEnabled flag written by "init" decides what "track" reports back.
 */
package analytics.flutter;

import android.app.Application;
import android.content.Context;

import com.quavatro.ingkee.tracker.Trackers;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * AnalyticsPlugin
 */
public class AnalyticsPlugin implements FlutterPlugin, MethodCallHandler {
    /**
     * The MethodChannel that will the communication between Flutter and native Android
     * This local reference serves to register the plugin with the Flutter Engine and unregister it
     * when the Flutter Engine is detached from the Activity
     */
    public MethodChannel channel;
    /**
     * Application context from the engine binding. It is set on attach and cleared on detach, and
     * getApplication reads it.
     */
    public Context context;
    /**
     * Written by "init" and read by "track" to choose its reply; it stays false until "init" has
     * run.
     */
    public boolean uploadEnabled;

    /**
     * Returns the stored context when it is an Application. Otherwise it asks
     * ActivityThread.currentApplication() by reflection, and returns null if that lookup fails or
     * yields null.
     */
    public final Application getApplication() {
        if (context instanceof Application) {
            return (Application) context;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            // currentApplication is static, so it is invoked with a null receiver and no
            // arguments.
            Application application = (Application) method.invoke(null, (Object[]) null);
            if (application != null) {
                return application;
            }
        } catch (Exception e) {
            // Reflection failures are only printed; control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The context is stored before the handler is registered, so the first "init" call can
        // already resolve the Application from it.
        context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_data_analytics");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the context makes any later getApplication call fall back to the reflective
        // lookup.
        channel.setMethodCallHandler(null);
        context = null;
    }


    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("init")) {
            String uploadUrl = call.argument("uploadUrl");
            // A missing or empty URL throws out of the handler instead of answering through
            // result.
            if(uploadUrl == null || uploadUrl.isEmpty()) {
                throw new IllegalArgumentException("uploadUrl can not be null or empty!!");
            }
            Boolean upload = call.argument("needUpload");
            // An absent flag counts as true, so only an explicit false disables upload:
            // {"needUpload": false} gives false, and no key gives true.
            uploadEnabled = upload == null || upload;
            Trackers.getInstance().setEnable(uploadEnabled);
            Trackers.getInstance().init(getApplication(), new AnalyticsTrackerConfig(uploadUrl));
            result.success(true);
        } else if (call.method.equals("track")) {
            Object obj = call.arguments;
            if(obj instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) obj;
                // String.valueOf turns a missing key into the text "null", not a null reference.
                String eid = String.valueOf(map.get("eid"));
                Boolean path = (Boolean) map.get("path");
                Boolean isRealTime = (Boolean) map.get("isRealTime");
                String etype = String.valueOf(map.get("etype"));
                // These keys are removed from the channel's own argument map, so only payload
                // entries are passed on. For example,
                // {"eid":"e1","etype":"click","isRealTime":true,"k":"v"} sends {"k":"v"} with eid
                // "e1", etype "click" and real-time true.
                map.remove("eid");
                map.remove("path");
                map.remove("isRealTime");
                map.remove("etype");
                Trackers.getInstance().sendTrackData(map, eid, etype, isRealTime != null ? isRealTime : false);
                // The data is handed to sendTrackData either way; the reply only reports whether
                // upload was enabled at "init".
                if(!uploadEnabled) {
                    result.success(false);
                    return;
                }
                result.success(true);
            } else {
                // Any non-Map argument, including null, is answered with an error whose code is
                // this message; message and details are empty.
                result.error("埋点参数必须为Map类型", "", "");
            }
        } else {
            result.notImplemented();
        }
    }
}

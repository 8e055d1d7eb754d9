/*
 * Exposes a file uploader to Flutter: the "inke_uploader" method channel takes "init" and "upload"
 * calls, and the "inke_uploader_event" event channel streams progress. "init" checks bizName and
 * tokenUrl and passes an UploadConfigImpl to the UploadManager singleton. "upload" hands type,
 * filePath and opt to UploadManager on a TaskExecutors worker. Its listener replies to the call
 * with the uploaded key or the failure code, and sends progress as JSON strings through eventSink,
 * tagged with the caller's listenerId. eventSink is set by onListen and cleared by onCancel, so
 * progress is dropped while no Dart listener is subscribed.
 */
package app.flutter.uploader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.common.lib.thread.pool.executor.TaskExecutors;
import app.common.lib.upload.client.api.UploadListener;
import app.common.lib.upload.client.api.UploadManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

import app.net.JsonUtils;

import okhttp3.Headers;

/** Uploader */
public class UploaderPlugin implements FlutterPlugin, MethodCallHandler {

    /**
     * Application context from the engine binding; resolveApplication tries it first, and it is
     * nulled on detach.
     */
    public Context context;
    /**
     * Non-null only while a Dart listener is subscribed; notifyProgress checks it before each
     * send.
     */
    public EventChannel.EventSink eventSink;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        context = flutterPluginBinding.getApplicationContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_uploader");
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "inke_uploader_event");
        channel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                // get the sink to send event message
                eventSink = sink;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        channel = null;
        eventChannel = null;
        context = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
      if (call.method.equals("getPlatformVersion")) {
        result.success("Android " + android.os.Build.VERSION.RELEASE);
      } else if (call.method.equals("init")) {
          // Checks run in order: arguments, then bizName, then tokenUrl. The first failure replies
          // with code "-1" and stops, so UploadManager.init never sees a null name or URL.
          if (call.arguments != null) {
              if (call.argument("bizName") == null) {
                  result.error(String.valueOf(-1), "bizName can not be null!", "bizName can not be null!");
                  return;
              }
              String bizName = call.argument("bizName");
              if (call.argument("tokenUrl") == null) {
                  result.error(String.valueOf(-1), "tokenUrl can not be null!", "tokenUrl can not be null!");
                  return;
              }
              String tokenUrl = call.argument("tokenUrl");
              // May be null if the context is not an Application and the reflective lookup also
              // fails.
              Application application = resolveApplication();
              UploadConfigImpl config = new UploadConfigImpl(application, bizName, tokenUrl);
              UploadManager.getInstance().init(config);
              result.success(true);
          } else {
              result.error(String.valueOf(-1), "arguments can not be null!", "arguments can not be null!");
          }
      } else if (call.method.equals("upload")) {
          // This branch returns without replying; the reply comes later from the upload listener.
          TaskExecutors.EXECUTOR.get().submit(new Runnable() {
              @Override
              public void run() {
                  upload(call, result);
              }
          });
      } else {
        result.notImplemented();
      }
    }

    public final void upload(@NonNull MethodCall call, @NonNull Result result) {
        Map<String, String> queryParams = (Map<String, String>) call.argument("queryParams");
        Map<String, String> headers = (Map<String, String>) call.argument("headers");
        String type = (String) call.argument("type");
        String filePath = (String) call.argument("filePath");
        String opt = (String) call.argument("opt");
        String listenerId = (String) call.argument("listenerId");
        // The listener captures result and listenerId: progress goes out on the event channel,
        // while success or failure completes the original method call.
        UploadManager.getInstance().upload(type, filePath, opt, new UploadListener() {
            /**
             * 上传开始
             */
            @Override
            public void onStart() {
            }

            /**
             * 上传中
             */
            @Override
            public void onProgress(long current, long total) {
                notifyProgress(listenerId, current, total);
            }

            /**
             * 上传成功
             */
            @Override
            public void onSuccess(String key, String hash, Headers responseHeaders) {
                // Dart receives the uploaded key as a plain string.
                result.success(key);
            }

            /**
             * 上传失败
             */
            @Override
            public void onFailure(int code, String message) {
                // The failure code becomes the error code string, and the message fills both
                // message and details.
                result.error(String.valueOf(code), message, message);
            }
        });
    }

    /**
     * Returns the stored context when it is already an Application. Otherwise it falls back to the
     * reflective ActivityThread.currentApplication() lookup, and returns null if both fail.
     */
    public final Application resolveApplication() {
        if(context instanceof Application) {
            return (Application)context;
        }

        try {
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
            @SuppressLint("PrivateApi") Application app = (Application)activityThread.getMethod("currentApplication").invoke(null, (Object[])null);
            if (app != null) {
                return app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final void notifyProgress(final String listenerId, long progress, long total) {
        if (eventSink != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("eventName", "progressCallback");
            map.put("listenerId", listenerId == null ? "" : listenerId);
            // A zero total reports 1.0 instead of dividing, which would give NaN or Infinity.
            // Otherwise, for example, 512 of 2048 gives 0.25.
            double percent = total == 0 ? 1 : (double)progress / (double)total;
            map.put("progress", percent);
            // The payload is a JSON object string with eventName, listenerId (empty if null) and
            // progress keys; a null JSON result is sent as an empty string.
            String info = JsonUtils.toJson(map);
            eventSink.success(info == null ? "" : info);
        }
    }

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    public MethodChannel channel;
    /**
     * Created alongside channel on attach; its stream handler is removed and the field nulled on
     * detach.
     */
    public EventChannel eventChannel;
}

/*
 * Bridges the "inke_risk" method channel to the IKRisk singleton. "init" configures it with a
 * token URL, or calls its c() method when none is given. Dart can also fetch device fingerprints
 * as a string and report named risk events. Every call is handled synchronously on the thread that
 * delivers it, and each branch replies once.
 */
package app.flutter.risk;

import android.app.Application;

import androidx.annotation.NonNull;

import com.wellara.ikrisk.IKRisk;
import com.netease.mobsec.WatchManConf;

import risk.core.RiskConfig;
import risk.core.RiskConfigDefaults;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.concurrent.ScheduledExecutorService;

/** RiskPlugin */
public class RiskPlugin implements FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_risk");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // Nulled after the handler is removed, so a later attach creates a fresh channel.
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // A switch on a null String would throw NullPointerException, so a null method is rejected
        // first, with an empty error code.
        if (call.method == null) {
            result.error("", "method is null!", "method is null!");
            return;
        }
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                break;
            case "init":
                // switchUrl may be absent; initRisk treats null as a separate path rather than
                // rejecting it.
                String switchUrl = call.argument("switchUrl");
                initRisk(switchUrl, result);
                break;
            case "getCurrentDeviceFingerprints":
                getFingerprints(result);
                break;
            case "trackRiskEvent":
                String eventName = call.argument("eventName");
                if (eventName == null) {
                    result.error("", "event name is null!!", "event name is null!!");
                    return;
                }
                trackEvent(eventName, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * With a non-null switchUrl, passes IKRisk.a a RiskConfig whose token URL is switchUrl and
     * whose other settings come from RiskConfigDefaults. With null, it calls IKRisk.c instead.
     * Either way it replies true.
     */
    public final void initRisk(final String switchUrl, @NonNull Result result) {
        if (switchUrl != null) {
            IKRisk.getInstance().a(new RiskConfig() {
                @Override
                public WatchManConf getWatchManConf() {
                    return RiskConfigDefaults.getWatchManConf(this);
                }

                @Override
                public Application getApplication() {
                    return RiskConfigDefaults.getApplication(this);
                }

                @Override
                public String getTokenUrl() {
                    // The captured switchUrl is returned on every call, so the config keeps the
                    // URL given to this init.
                    return switchUrl;
                }

                @Override
                public boolean isEnabled() {
                    return RiskConfigDefaults.isEnabled(this);
                }

                @Override
                public ScheduledExecutorService getExecutor() {
                    return RiskConfigDefaults.getExecutor(this);
                }
            });
        } else {
            IKRisk.getInstance().c();
        }
        result.success(true);
    }

    public final void getFingerprints(@NonNull Result result) {
        // Replies with the toString() of what IKRisk.b() returns.
        result.success(IKRisk.getInstance().b().toString());
    }

    public final void trackEvent(@NonNull String eventName, @NonNull Result result) {
        IKRisk.getInstance().b(eventName);
        result.success(true);
    }
}

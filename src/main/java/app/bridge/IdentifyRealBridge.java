/*
 * Exposes a Flutter handler, identifyReal, that reads a name, a card id and an isOnlyCheck flag
 * from the call and starts face authentication through FaceAuthLauncher with the host activity.
 * The outcome goes back to Flutter as a map holding dm_error and error_msg. A failure passes the
 * callback's error code and message, and a success passes 0 and the string given to onSuccess.
 */
package app.bridge;

import com.sytenia.yimi.business.user.auth.tencent.verifyface.TencentUserAuthManager;

import user.auth.FaceAuthLauncher;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class IdentifyRealBridge extends MethodChannelPlugin {

    // set once a reply was sent, so the Flutter result is answered only once
    public boolean resultSent = false;

    public IdentifyRealBridge(String tag) {
        super(tag);
        // Routes calls named identifyReal on this plugin to the identifyReal method below.
        registerHandler("identifyReal", this::identifyReal);
    }

    public final void identifyReal(MethodCall call, MethodChannel.Result result) {
        if (call != null && call.arguments != null) {

            String name = call.argument("name");
            String cardId = call.argument("cardId");
            boolean onlyCheck = call.argument("isOnlyCheck");
            // Each launch has its own flag; whichever of onFailed or onSuccess fires first replies,
            // and any later callback is dropped.
            resultSent = false;
            // A one-element array lets the anonymous callback change the flag, since captured
            // locals must be effectively final; unlike resultSent, a later launch cannot reset it.
            final boolean[] sent = {false};
            FaceAuthLauncher.launch(getActivity(), name, cardId, onlyCheck, new TencentUserAuthManager.AuthCallback() {
                @Override
                public void onStart2() {
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if (result != null && !sent[0]) {
                        sent[0] = true;
                        resultSent = true;
                        Map<String, Object> value = new HashMap<>();
                        value.put("dm_error", errorCode);
                        value.put("error_msg", errorMsg);
                        result.success(value);
                    }
                }

                @Override
                public void onFinish2() {
                }

                @Override
                public void onSuccess(String method) {
                    if (result != null && !sent[0]) {
                        sent[0] = true;
                        resultSent = true;
                        Map<String, Object> value = new HashMap<>();
                        // Zero in dm_error reports success; on this path error_msg carries the
                        // method string passed to onSuccess instead of an error text.
                        value.put("dm_error", 0);
                        value.put("error_msg", method);
                        result.success(value);
                    }
                }
            });
        }
    }


}

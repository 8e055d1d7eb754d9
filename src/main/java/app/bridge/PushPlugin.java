/*
 * Forwards intents that open the app to Flutter: a data URI is sent as "openSchemePage" and an
 * EXTRA_PUSH string as "openPushPage". New intents are handled as they arrive, and the launch
 * intent is checked once, one second after handlers are set up.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import lib.core.base.utils.common.text.StringUtils2;

public class PushPlugin extends MethodChannelPlugin {
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the plugin.
     */
    public Handler handler = new Handler();

    public final void openPushPage(String message) {
        channel.invokeMethod("openPushPage", message);
    }

    public final void openSchemePage(String message) {
        channel.invokeMethod("openSchemePage", message);
    }


    @Override
    public boolean onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        return handleIntent(intent);
    }

    public final boolean handleIntent(Intent intent) {
        // Returns false for a null intent or while the plugin is not attached.
        if (intent == null || !attached) {
            return false;
        }

        Uri uri = intent.getData();
        // A data URI takes precedence; the push extra is read only when there is none.
        if (uri != null) {
            openSchemePage(uri.toString());
            return true;
        }

        String pushContent = intent.getStringExtra("EXTRA_PUSH");
        if (!StringUtils2.isEmpty(pushContent)) {
            openPushPage(pushContent);
            return true;
        }
        return false;
    }

    @Override
    public void setupHandlers() {
        super.setupHandlers();
        // The launch intent is read after a 1000 ms delay, and only if the plugin is still
        // attached and has an activity with an intent.
        handler.postDelayed(() -> {
            if (attached && getActivity() != null && getActivity().getIntent() != null) {
                handleIntent(getActivity().getIntent());
            }
        }, 1000);

    }

    public PushPlugin(String channel) {
        super(channel);
    }
}

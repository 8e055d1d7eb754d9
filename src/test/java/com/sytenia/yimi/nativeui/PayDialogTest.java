package com.sytenia.yimi.nativeui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.common.base.global.context.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayDialogTest {

    @Test
    public void cancelledPaymentReachesTheOpenH5Page() {
        AppContext.attach(RuntimeEnvironment.getApplication());
        InKeH5ActivityParams params = new InKeH5ActivityParams();
        params.url = "http://127.0.0.1/pay";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InKeH5Activity.class)
                .putExtra("WEBKIT_PARAMS", params);
        ActivityController<InKeH5Activity> controller = Robolectric.buildActivity(InKeH5Activity.class, intent).setup();
        InKeH5Activity activity = controller.get();

        PayDialog dialog = new PayDialog(activity);
        dialog.show();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("javascript:receiveMessage(") && loaded.contains("\"dm_error\": 400"));
        controller.destroy();
    }
}

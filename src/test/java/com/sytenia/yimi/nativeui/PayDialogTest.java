package com.sytenia.yimi.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quavatro.ingkee.common.widget.dialog.InkeLoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.bridge.AppMethodHandler;
import app.bridge.plugins.Fixture;
import app.model.value.ValueBox;
import app.testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    public static class H5Page {
        public final List<String> js = new ArrayList<>();

        @Subscribe
        public void on(ValueBox box) {
            js.add(box.text);
        }
    }

    /** Runs the main looper until the H5 page got its n-th result (the order and the SDK answer come on other threads). */
    static void waitFor(H5Page page, int n) throws InterruptedException {
        for (int i = 0; i < 500 && page.js.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void createAndroidPayShowsAmountSwitchesWayAndPayIsNotMade() throws Exception {
        Dart dart = Dart.attach(new AppMethodHandler("yimi.base.flutter.bridge"));
        H5Page page = new H5Page();
        EventBus.getDefault().register(page);
        AtomicReference<String> order = new AtomicReference<>("{\"dm_error\":0,\"noncestr\":\"n\","
                + "\"partnerid\":\"p\",\"prepayid\":\"pp\",\"sign\":\"s\",\"timestamp\":\"1\",\"data\":\"order\"}");
        try (Fixture.Server server = new Fixture.Server(hit -> new Object[]{200, order.get()})) {
            server.route("PAYMENT_CREATE", "/pay");

            assertEquals("ok \"\"", dart.call("yimi.base.flutter.bridge", "createAndroidPay",
                    Dart.args("rechargeId", 3, "money", 1205, "kind", 2)).toString());
            PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
            assertEquals("12.05元", dialog.tvMoney.getText().toString());
            assertSame(dart.engine.getPlugins().getActivityPluginBinding().getActivity(), dialog.getOwnerActivity());

            dialog.tvTip.performClick();
            dialog.rlAli.performClick();
            assertEquals(View.VISIBLE, dialog.ivSelectAli.getVisibility());
            assertEquals(View.GONE, dialog.ivSelectWx.getVisibility());
            dialog.rlWx.performClick();
            assertEquals(View.VISIBLE, dialog.ivSelectWx.getVisibility());

            dialog.rlPay.performClick();
            waitFor(page, 1);
            assertTrue(server.hits.get(0).uri, server.hits.get(0).uri.contains("manner=weixin"));
            assertTrue(server.hits.get(0).uri.contains("charge_id=3"));
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
            assertTrue(page.js.get(0), page.js.get(0).contains("\"dm_error\": 400"));

            dialog.rlAli.performClick();
            dialog.rlPay.performClick();
            waitFor(page, 2);
            assertTrue(server.hits.get(1).uri.contains("manner=alipay"));
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertEquals(2, page.js.size());

            // an order answer that is not JSON fails the payment too, and the spinner goes away
            order.set("<html>not json");
            int toasts = ShadowToast.shownToastCount();
            dialog.rlPay.performClick();
            InkeLoadingDialog spinner = dialog.loadingDialog;
            waitFor(page, 3);
            assertEquals(3, page.js.size());
            assertTrue(page.js.get(2), page.js.get(2).contains("\"dm_error\": 400"));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertFalse(spinner.isShowing());
        } finally {
            EventBus.getDefault().unregister(page);
            dart.engine.getPlugins().removeAll();
        }
    }
}

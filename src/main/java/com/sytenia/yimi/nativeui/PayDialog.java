/*
 * Bottom-anchored payment sheet that lets the user choose WeChat or Alipay, asks the server to
 * create an order, launches the chosen payment SDK and reports the outcome to a web page.
 * setChargeInfo must run before the pay button is tapped. The tap then flows through startPayment
 * (PAYMENT_CREATE request), handlePayResponse (SDK launch), and onPaySuccess or
 * onPayFailure/showError. Each outcome, cancellation included, is posted on EventBus as a ValueBox
 * whose text is a javascript: call to receiveMessage. The handler field is the shared route back
 * to the UI thread; dismiss nulls it, and after that every late callback is dropped. payFinished
 * decides whether dismiss reports a cancellation.
 */
package com.sytenia.yimi.nativeui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;

import com.alipay.sdk.app.PayTask;
import com.ralteren.qianxi.thirdpart.weixin.WXPay;
import com.ralteren.silian.R;
import com.quavatro.ingkee.common.widget.dialog.InkeLoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import common.base.util.ToastUtils;
import app.net.HttpHelper;
import app.common.base.global.context.AppContext;
import app.model.value.ValueBox;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends CommonDialog implements View.OnClickListener {
    public TextView tvTip;

    public TextView tvMoney;

    public RelativeLayout rlWx;

    public RelativeLayout rlAli;

    public ImageView ivSelectWx;

    public ImageView ivSelectAli;

    public RelativeLayout rlPay;

    public InkeLoadingDialog loadingDialog;

    /**
     * Sent as charge_id in the order request; it stays 0 until setChargeInfo runs.
     */
    public int chargeId;

    public int kind;

    /**
     * True selects WeChat and false selects Alipay; it sets the "manner" sent to the server and
     * which branch handlePayResponse takes.
     */
    public boolean useWeixin = true;

    /**
     * Set by onPaySuccess and showError. While it is still false, dismiss treats the close as a
     * user cancellation.
     */
    public boolean payFinished = false;

    /**
     * 支付宝支付结果回调
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only code 101 is handled; the Alipay thread in handlePayResponse sends its payV2
                // result map under this code.
                case 101:
                    // Only a resultStatus of exactly "9000" counts as success; a null map or any
                    // other status goes to onPayFailure.
                    if (msg.obj != null && "9000".equals(((Map) msg.obj).get("resultStatus"))) {
                        onPaySuccess();
                    } else {
                        onPayFailure();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stretches the window to the full screen width and pins it to the bottom. Back and outside
     * touch are allowed, and both end in dismiss.
     */
    public PayDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AppContext.getInstance().getScreenWidth();
        window.setAttributes(layoutParams);

        getWindow().setGravity(Gravity.BOTTOM);


        tvMoney = (TextView) findViewById(R.id.tv_money);
        rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        rlAli = (RelativeLayout) findViewById(R.id.rl_ali);
        ivSelectWx = (ImageView) findViewById(R.id.ic_select_wx);
        ivSelectAli = (ImageView) findViewById(R.id.ic_select_ali);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        rlPay = (RelativeLayout) findViewById(R.id.rl_pay);

        rlWx.setOnClickListener(this);
        rlAli.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        rlPay.setOnClickListener(this);


        // useWeixin starts true, so WeChat is shown as selected until the user picks Alipay.
        updateSelection();


    }

    /**
     * Any close before payFinished is set, such as back, outside touch or a direct dismiss, sends
     * the page a dm_error 400 cancellation. The handler is then cleared and nulled, so queued
     * runnables and Alipay messages are discarded, and later callbacks find null and do nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!payFinished) {
            ToastUtils.show("用户取消了支付", 1000);

            ValueBox valueBox = new ValueBox();
            // Uses the same shape as the failure text in sendPayResultToH5, only the wording
            // differs. type is "paySuccess" for every outcome, and dm_error is what tells success
            // from failure.
            valueBox.text = "javascript:receiveMessage('{\"dm_error\": 400," +
                    "\"type\":\"paySuccess\", " +
                    "\"error_msg\":\"用户取消了支付\"}')";
            EventBus.getDefault().post(valueBox);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_wx:
                useWeixin = true;
                updateSelection();
                break;
            case R.id.rl_ali:
                useWeixin = false;
                updateSelection();
                break;
            // Tapping the tip hides it and makes the Alipay row visible.
            case R.id.tv_tip:
                tvTip.setVisibility(View.GONE);
                rlAli.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_pay:
                startPayment();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the current useWeixin choice: the chosen row gets bg_pay_money and a visible check
     * icon, the other gets bg_pay_unselect and a hidden icon.
     */
    public final void updateSelection() {
        if (useWeixin) {
            rlWx.setBackgroundResource(R.drawable.bg_pay_money);
            rlAli.setBackgroundResource(R.drawable.bg_pay_unselect);
            ivSelectWx.setVisibility(View.VISIBLE);
            ivSelectAli.setVisibility(View.GONE);
        } else {
            rlAli.setBackgroundResource(R.drawable.bg_pay_money);
            rlWx.setBackgroundResource(R.drawable.bg_pay_unselect);
            ivSelectAli.setVisibility(View.VISIBLE);
            ivSelectWx.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier loading dialog is hidden and replaced, so repeated taps never leave a spinner on
     * screen without a reference to it.
     */
    public final void startPayment() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }

        loadingDialog = InkeLoadingDialog.newInstance(getContext());
        loadingDialog.showLoading();

        String manner = useWeixin ? "weixin" : "alipay";

        Map<String, Object> params = new HashMap<>();
        // The order request sends channel 0 plus the charge id, kind and manner set earlier; with
        // no prior setChargeInfo, charge_id and kind are sent as 0.
        params.put("channel", 0);
        params.put("charge_id", chargeId);
        params.put("kind", kind);
        params.put("manner", manner);

        HttpHelper.getRequest("PAYMENT_CREATE", null, null, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onPayFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        final String body;
                        // The body is read here, before posting, because only the string crosses
                        // to the handler's thread.
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            onPayFailure();
                            return;
                        }
                        // The field is copied to a local because dismiss may null it at any
                        // moment; if the dialog is already gone, the response is dropped.
                        final Handler h = handler;
                        if (h != null) {
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    handlePayResponse(body);
                                }
                            });
                        }
                    } else {
                        onPayFailure();
                    }
                } else {
                    onPayFailure();
                }
                response.close();
            }
        });
    }

    /**
     * money is counted in hundredths of a yuan and formatted with integer math: 1205 gives 12 +
     * "." + 0 + 5 = "12.05元", and 99 gives "0.99元". Zero or negative amounts show "0.00元". This
     * must run after construction, because it writes to tvMoney.
     */
    public void setChargeInfo(int chargeId, int money, int kind) {
        this.chargeId = chargeId;
        this.kind = kind;
        String moneyStr;
        if (money > 0) {
            moneyStr = money / 100 + "." + money % 100 / 10 + money % 10 + "元";
        } else {
            moneyStr = "0.00元";
        }

        tvMoney.setText(moneyStr);
    }


    /**
     * 支付成功
     */
    public final void onPaySuccess() {
        // Set before dismiss runs below, so the success path never also reports a cancellation.
        // The UI work is posted to the handler because this is called from WXPay callbacks and
        // handler messages.
        payFinished = true;
        final Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    loadingDialog = null;
                    ToastUtils.show("支付成功", 1000);

                    // The success message is sent before dismiss clears the handler, and because
                    // payFinished is true, dismiss adds no cancel message.
                    sendPayResultToH5(true);
                    dismiss();
                }
            });
        }
    }

    public final void showError(final String message) {
        // Marking the payment finished means a later close no longer reports cancellation, because
        // the page has already received the failure. The dialog itself stays open, so the user can
        // retry.
        payFinished = true;
        final Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                        loadingDialog = null;
                    }
                    ToastUtils.show(message, 1000);

                    sendPayResultToH5(false);
                }
            });
        }
    }

    /**
     * The text is a javascript: URL calling receiveMessage with dm_error 0 for success or 400 for
     * failure. Whatever EventBus subscriber handles ValueBox passes it on to the page.
     */
    public final void sendPayResultToH5(boolean success) {
        ValueBox valueBox = new ValueBox();
        if (success) {
            valueBox.text = "javascript:receiveMessage('{\"dm_error\": 0," +
                    "\"type\":\"paySuccess\", " +
                    "\"error_msg\":\"充值成功\"}')";
        } else {
            valueBox.text = "javascript:receiveMessage('{\"dm_error\": 400," +
                    "\"type\":\"paySuccess\", " +
                    "\"error_msg\":\"充值失败\"}')";
        }
        EventBus.getDefault().post(valueBox);
    }

    /**
     * Every failure path (network error, bad status, empty body, dm_error, JSON or SDK error) ends
     * here with the same generic message.
     */
    public final void onPayFailure() {
        showError("支付失败");
    }

    /**
     * Runs on the handler's thread with the order response. A null body counts as failure.
     */
    public final void handlePayResponse(String str) {
        if (str == null) {
            onPayFailure();
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(str);
            // optInt returns 0 when dm_error is absent or not a number, so a response without the
            // field is treated as success.
            if (jsonObject.optInt("dm_error") != 0) {
                //调用失败
                onPayFailure();
                return;
            }

            // The branch follows useWeixin as it stands when the response arrives, not when the
            // request was sent.
            if (useWeixin) {
                // 支付参数
                String nonceStr = jsonObject.optString("noncestr");
                String partnerId = jsonObject.optString("partnerid");
                String prepayId = jsonObject.optString("prepayid");
                String sign = jsonObject.optString("sign");
                String timeStamp = jsonObject.optString("timestamp");
                // 调用支付
                final PayReq req = new PayReq();
                req.appId = "WECHAT_APP_ID";
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                // packageValue is a fixed value; every other field of the request is copied from
                // the server response.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;

                final WXPay wxPay = new WXPay(getContext());
                // If WeChat is not installed, showError is called instead of paying, so the dialog
                // stays open for switching to Alipay.
                if (!wxPay.isAppInstalled()) {
                    showError("未安装微信");
                    return;
                }

                wxPay.pay(new WXPay.PayCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // The WXPay instance is released in both callbacks before the result is
                        // reported.
                        wxPay.release();
                        onPaySuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        wxPay.release();
                        onPayFailure();
                    }
                }, req);
            } else {
                // ali 获取结果
                final String msg = jsonObject.optString("data");
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands
                // its result back through the handler as message 101.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getOwnerActivity());
                        Map<String, String> result = alipay.payV2(msg, true);
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = result;
                        // If the dialog was dismissed while Alipay was open, the handler is null
                        // and the result is dropped.
                        Handler h = handler;
                        if (h != null) {
                            h.sendMessage(msg);
                        }
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }


        } catch (JSONException e) {
            // An unparseable response body ends up as a normal failure.
            e.printStackTrace();
            onPayFailure();
        }

    }
}

/*
 * Blocking consent dialog that shows the privacy notice with the two agreement titles coloured and
 * clickable. Tapping a title opens that document in InKeH5Activity, and the two buttons dismiss
 * the dialog and then call the listener's onConfirm or onCancel. The back key is swallowed in
 * onBackPressed, onKeyDown and onKeyUp, and setupContent also turns off cancel and outside touch,
 * so the buttons are the only way to close it.
 */
package com.sytenia.yimi.nativeui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralteren.silian.R;
import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }

    /**
     * Field initializers run in order, so contentText is built from these two titles. setupContent
     * later searches contentText for them to place the spans.
     */
    public String userAgreementText = "《用户服务协议》";
    public String privacyText = "《隐私政策》";
    public String contentText = "感谢您使用丝恋，欢迎您点击查看"+userAgreementText+"和"+privacyText+"，如您同意，请点击“同意”并接受我们的服务，感谢您的信任！\n\n我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。\n\n1.我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n\n2.上述权限以及摄像头、麦克风、相册、存储空间等敏感权限均不会默认或强制开启收集信息。\n\n3.未经您同意，我们不会出售或出租您的任何信息。\n\n4.您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。";;

    public TextView txtContent;
    public TextView btnCancel;
    public TextView btnConfirm;
    public ConfirmListener listener;

    /**
     * The owner activity is set only when the context is an Activity.
     */
    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_privacy_tip);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        TextView textView = (TextView)findViewById(R.id.tv_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        // Without LinkMovementMethod, taps on the ClickableSpans set in setupContent would not be
        // delivered.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        setupContent();

    }

    /**
     * Left empty so the back button never closes the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The dialog is dismissed before the listener is called, so the listener sees a closed dialog;
     * with no listener, either button just dismisses.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (listener != null) {
                    dismiss();
                    listener.onConfirm(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    dismiss();
                    listener.onCancel(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Back is consumed on both key down and key up, so neither event reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }


    /**
     * Each title is found with indexOf, and its span ends after the title's length, for example
     * end2 = start2 + 6 for 《隐私政策》. Both titles must appear in contentText; otherwise indexOf
     * returns -1 and setSpan rejects the range.
     */
    public final void setupContent(){

        SpannableStringBuilder builder = new SpannableStringBuilder(contentText);

        int start = contentText.indexOf(userAgreementText);
        int end = start + userAgreementText.length();

        int start2 = contentText.indexOf(privacyText);
        int end2 = start2 + privacyText.length();

        // Two colour spans are needed because a single span object can be attached to only one
        // range of a Spannable.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffFFB13B"));
        ForegroundColorSpan foregroundColorSpan2 =  new ForegroundColorSpan(Color.parseColor("#ffFFB13B"));

        // 应用文本颜色
        builder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // updateDrawState is overridden without calling super, so the default link colour is not
        // applied and the orange ForegroundColorSpan stays visible; only the underline is switched
        // off.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://support.example/about-us/index.html?appid=APP_ID#answer?appId=APP_ID&id=2";
                openWebPage(url, "用户服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去除下划线
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://support.example/about-us/index.html?appid=APP_ID#answer?appId=APP_ID&id=1";
                openWebPage(url, "隐私政策");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去除下划线
            }
        };

        builder.setSpan(clickableSpan, start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, start2,end2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtContent.setText(builder);

        // 设置整个 TextView 的可点击背景颜色为透明
        txtContent.setHighlightColor(Color.parseColor("#00000000"));
        // This completes the back-key blocking, alongside the overridden key handlers.
        setCancelable(false); //屏蔽back键
        setCanceledOnTouchOutside(false);
    }

    /**
     * The page opens in the in-app web activity with the given title.
     */
    public final void openWebPage(String url, String title){
        InKeH5ActivityParams params = new InKeH5ActivityParams();
        params.url = url;
        params.title = title;
        InKeH5Activity.start(getContext(), params);
    }

}

/*
 * Centered, wrap-content alert with a title, a content text and two buttons. The buttons only
 * forward to the ButtonListener and never dismiss the dialog, so the listener has to close it.
 * Outside touch and the first back press do close it. initWindow sets up the window before the
 * layout is inflated.
 */
package com.sytenia.yimi.nativeui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralteren.silian.R;

public class QXAlertDialog extends Dialog {


    public final TextView tvTitle;
    public final TextView tvContent;
    public final TextView tvConfirm;
    public final TextView tvCancel;

    public ButtonListener buttonListener;

    public interface ButtonListener {
        void onConfirm(QXAlertDialog dialog);
        void onCancel(QXAlertDialog dialog);
    }

    public QXAlertDialog(Context context) {
        super(context, R.style.QXAlertDialog);
        initWindow(context);
        setContentView(R.layout.qx_alert_dialog);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        // Neither button dismisses the dialog; with no listener set, a tap does nothing.
        tvConfirm.setOnClickListener(view -> {
            if (buttonListener != null) {
                buttonListener.onConfirm(this);
            }
        });
        tvCancel.setOnClickListener(view -> {
            if (buttonListener != null) {
                buttonListener.onCancel(this);
            }
        });
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * A null or empty title hides the title view, so the content moves up.
     */
    public void setTitleText(String content) {
        tvTitle.setText(content);
        tvTitle.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setOnClickButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * The attributes are edited in place, then passed back through setAttributes so the window
     * applies the new size, zero y offset and centre gravity.
     */
    public final void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(getWindow().getAttributes());
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setOnKeyListener((dialogInterface, keyCode, event) -> {
            // Only the first back event (repeat count 0) dismisses the dialog. The listener
            // returns false so default key handling still runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isShowing()) {
                dialogInterface.dismiss();
            }
            return false;
        });
    }

    public void setConfirmText(String content) {
        tvConfirm.setText(content);
    }

    public void setCancelText(String content) {
        tvCancel.setText(content);
    }
}

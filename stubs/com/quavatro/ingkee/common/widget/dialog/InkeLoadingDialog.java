// Stand-in for the maker's in-house loading dialog (in-house UI SDK, not available): a spinner in a dialog.
package com.quavatro.ingkee.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class InkeLoadingDialog extends Dialog {
    public InkeLoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static InkeLoadingDialog newInstance(Context context) {
        return new InkeLoadingDialog(context);
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }
}

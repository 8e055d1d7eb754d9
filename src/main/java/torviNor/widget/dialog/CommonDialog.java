package torviNor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ralteren.silian.R;

/**
 * Base of the app's bottom sheets: the CommonDialog style, and the activity it is opened from as
 * its owner.
 */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}

package common.base.util;

import android.widget.Toast;

import app.common.base.global.context.AppContext;
import app.share.log.MainThreadRunner;

public class ToastUtils {

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT / LENGTH_LONG, or milliseconds (3500 and more show long). */
    public static void show(final String text, int duration) {
        final int length = duration == Toast.LENGTH_LONG || duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, length).show();
            }
        });
    }
}

package app.ui.nav.util;

import android.content.Intent;

import app.common.base.global.context.AppContext;

/**
 * Starts an activity from the application context; the intent must carry FLAG_ACTIVITY_NEW_TASK.
 */
public class Navigator {
    public static void start(Intent intent) {
        AppContext.getContext().startActivity(intent);
    }
}

/*
 * Stores in preferences the last time an action was touched and reports the action expired once
 * more than five calendar days have passed since then. An action never touched reads as 0, the
 * epoch, so it always counts as expired.
 */
package app.permission;

import app.core.base.lib.utils.storage.PrefsHelper;

import java.util.Calendar;
import java.util.Date;

public class ExpiryTracker {

    public static void touch(String action) {
        PrefsHelper.ofLong(action, 0L).set(System.currentTimeMillis());
    }

    public static boolean isExpired(String action) {
        final long time = PrefsHelper.ofLong(action, 0L).get();
        final Date date = new Date(time);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, 5);
        final Calendar now = Calendar.getInstance();
        return now.compareTo(calendar) > 0;
    }

}

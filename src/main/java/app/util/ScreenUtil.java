/*
 * Static helpers for screen and status bar measurements. Several of them read the application's
 * screen size from AppContext, and others work from a given Context or Activity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Window;

import app.common.base.global.context.AppContext;

import java.lang.reflect.Field;

public class ScreenUtil {
    /**
     * True only in landscape with a width-to-height ratio of at most 1.5. For example, 1440x1080
     * gives about 1.33, which is true, and 1920x1080 gives about 1.78, which is false.
     */
    public static boolean isNarrowScreen() {
        int screenWidth = AppContext.getScreen().getWidth();
        int screenHeight = AppContext.getScreen().getHeight();
        return screenWidth > screenHeight && screenWidth * 1.0f / screenHeight <= 1.5f;
    }

    public static int adaptHeight(int width) {
        // On narrow screens the height is derived from the width at 16:9, so a width of 1440 gives
        // 810. Otherwise the full screen height is returned and the width is ignored.
        if (isNarrowScreen()) {
            return scaleTo16x9(width);
        } else {
            return AppContext.getScreen().getHeight();
        }
    }

    public static int scaleTo16x9(int width) {
        // The cast truncates the result: a width of 1000 gives 562.5, which becomes 562.
        return (int) (width * 9.0f / 16.0f);
    }

    public static int getStatusBarHeightFromResources(final Context context) {
        final int height;
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimen is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException, which this method does not catch.
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public static int getStatusBarHeightFromWindow(final Activity activity) {
        final Rect rectangle = new Rect();
        final Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible frame is 0 when the window has no status bar inset or has not
        // been laid out yet.
        return rectangle.top;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int statusBarHeight = 0;
        // Fallback chain: the window frame is used for an Activity, then the system dimen
        // resource, then the internal R class. A result of 0 moves to the next step.
        if (context instanceof Activity) {
            statusBarHeight = getStatusBarHeightFromWindow((Activity) context);
        }

        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeightFromResources(context);
        }

        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeightFromInternal(context);
        }

        return statusBarHeight;
    }

    public static int getStatusBarHeightFromInternal(final Context context) {
        // Stays -1 when any reflective step fails, and getStatusBarHeight passes that -1 on
        // unchanged.
        int height = -1;
        try {
            // Reads the resource id of the status_bar_height dimen from the platform's internal
            // R$dimen class by reflection.
            final Class<?> statusBarClass = Class.forName("com.android.internal.R$dimen");
            final Object defaultClassInstance = statusBarClass.newInstance();
            final Field statusBarHeightField = statusBarClass.getField("status_bar_height");
            final int resourceId = Integer.parseInt(statusBarHeightField.get(defaultClassInstance).toString());
            height = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    public static int getScreenWidth() {
        return AppContext.getScreen().getWidth();
    }

    /**
     * Uses the given Context's display metrics, while the overload with no arguments uses
     * AppContext's screen.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates the value: 10dp at a density of 2.625 gives 26.25, which becomes 26
        // pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}

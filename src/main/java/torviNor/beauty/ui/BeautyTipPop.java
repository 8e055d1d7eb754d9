/*
 * Shows a tip popup for the beauty panel, inflated from layout_beauty_tip with a title, two action
 * texts and a pointer triangle. Callers set the anchor and host views, and optionally a next
 * listener, before showTip. showTip forces style 3, measures the content and places the popup near
 * the bottom-right of the anchor's window. The jump text only dismisses, while the next text calls
 * the listener and then dismisses. isTipShown and markTipShown share one preference flag that
 * records whether the tip has been seen.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.ScreenUtil;
import beauty.util.PreferenceStore;

import com.ralteren.silian.R;


public class BeautyTipPop extends PopupWindow implements View.OnClickListener {

    public View contentView;
    public Context context;

    /**
     * Stored by setTipStyle; showTip passes it back unchanged while forcing the style to 3.
     */
    public int tipPosition;
    public int tipStyle;

    public TextView titleView;
    public TextView jumpView;
    public TextView nextView;
    public ImageView triangleView;

    /**
     * showTip does nothing while either view is null; the popup is placed in the anchor's window,
     * and the host is only checked for null.
     */
    public View anchorView;
    public View hostView;

    /**
     * Optional; when null, the next text still dismisses the popup.
     */
    public NextClickListener nextListener;

    public interface NextClickListener {
        void onNextClick();
    }

    public BeautyTipPop(Context context) {
        super(context);
        this.initView(context);
    }

    public BeautyTipPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setHostView(View hostView) {
        this.hostView = hostView;
    }

    /**
     * Called from both constructors, so the views exist before any setter runs. Focusable and
     * outside-touchable with a transparent ColorDrawable background lets a touch outside dismiss
     * the popup without drawing a background of its own.
     */
    public final void initView(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_beauty_tip, null);
        this.titleView = this.contentView.findViewById(R.id.tv_tip_title);
        this.jumpView = this.contentView.findViewById(R.id.tv_tip_jump);
        this.nextView = this.contentView.findViewById(R.id.tv_tip_next);
        this.triangleView = this.contentView.findViewById(R.id.iv_triangle);
        this.setContentView(this.contentView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * With no stored value this returns false, so the tip counts as unseen until markTipShown
     * stores true under the same key.
     */
    public static boolean isTipShown(Context context) {
        return PreferenceStore.get(context).getBoolean("key_beauty_panel_tip_pop2", false);
    }

    public static void markTipShown(Context context) {
        PreferenceStore.get(context).putBoolean("key_beauty_panel_tip_pop2", true);
    }

    /**
     * Only style 3 changes the triangle and the texts; other styles keep what the inflated layout
     * holds but still get click listeners.
     */
    public void setTipStyle(int position, int style) {
        this.tipPosition = position;
        this.tipStyle = style;
        if (3 == this.tipStyle) {
            // Point the triangle at the right side of the popup
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) this.triangleView.getLayoutParams();
            // 5 is Gravity.RIGHT, so together with the 22dp right margin the triangle sits near
            // the popup's right edge.
            layoutParams.gravity = 5;
            layoutParams.rightMargin = ScreenUtil.dp2px(this.context, 22.0F);
            this.triangleView.setLayoutParams(layoutParams);
            this.titleView.setText("新增实验室美颜，使用需重新调参数哦~");
            this.jumpView.setText("");
            this.nextView.setText("去试试");
        }

        // Runs on every call; setting the same listener again just replaces it.
        this.jumpView.setOnClickListener(this);
        this.nextView.setOnClickListener(this);
    }

    // Measures the content once so its size is known before it is shown
    public final void measureContent() {
        View content = this.contentView;
        if (content != null) {
            // A measured width of 0 means the content has not been measured yet, so the measure
            // runs only once.
            if (content.getMeasuredWidth() == 0) {
                // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so both width and height may grow
                // up to the screen width.
                int measureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(), Integer.MIN_VALUE);
                this.contentView.measure(measureSpec, measureSpec);
            }
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Always applies style 3 first, so texts and triangle placement from earlier setTipStyle calls
     * are overwritten.
     */
    public void showTip() {
        this.setTipStyle(this.tipPosition, 3);
        if (this.anchorView != null && this.hostView != null) {
            this.measureContent();
            // Gravity 85 is Gravity.BOTTOM | Gravity.RIGHT, so the 12dp and 158dp offsets are
            // counted in from the right and bottom edges of the anchor's window.
            this.showAtLocation(this.anchorView, 85, ScreenUtil.dp2px(this.context, 12.0F), ScreenUtil.dp2px(this.context, 158.0F));
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setNextListener(NextClickListener listener) {
        this.nextListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The next text runs the listener before dismissing, so the callback sees the popup still
        // showing.
        if (view.getId() == R.id.tv_tip_jump) {
            this.dismiss();
        } else if (view.getId() == R.id.tv_tip_next) {
            if (this.nextListener != null) {
                this.nextListener.onNextClick();
            }

            this.dismiss();
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception from showing is printed and swallowed, so a failed show leaves the popup
        // hidden instead of reaching the caller.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

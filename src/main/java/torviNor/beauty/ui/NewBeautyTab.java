/*
 * Beauty tab driven by numbered presets. Selecting the tab checks the radio button for the stored
 * preset index and pushes every advanced beauty item's value to the beauty processor. A named
 * preset supplies per-item values, falling back to each item's default. An unnamed preset, or the
 * one named 预设, applies defaults only. The content view is expanded or collapsed by animating its
 * layout height between 0 and contentHeight, and the animators are cancelled when the view leaves
 * the window.
 */
package torviNor.beauty.ui;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import beauty.core.config.BeautyConfig;
import beauty.core.config.BeautyItem;
import beauty.core.config.BeautyPresetConfig;
import beauty.core.config.NewBeautyConfig;

import java.util.List;

public class NewBeautyTab extends BaseTab implements AdvancedTab.VisibilityCallback {
    public RadioGroup radioGroup;
    public View contentView;
    public int contentHeight;
    public ValueAnimator expandAnimator;
    public ObjectAnimator showAnimator;
    public ObjectAnimator hideAnimator;
    public ObjectAnimator fadeAnimator;

    /**
     * The animator is created once, so its 0-to-contentHeight range is fixed by contentHeight at
     * the first call.
     */
    public final void animateContent(final boolean expand) {
        if (this.expandAnimator == null) {
            this.expandAnimator = ValueAnimator.ofInt(new int[]{0, this.contentHeight});
            this.expandAnimator.setDuration(300L);
            this.expandAnimator.setInterpolator(new FastOutSlowInInterpolator());
        }

        // Clears the start/end listener from the previous call, so only this call's expand flag
        // decides whether the view is hidden at the end.
        this.expandAnimator.removeAllListeners();
        this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = NewBeautyTab.this.contentView.getLayoutParams();
                if (layoutParams != null) {
                    // Writing the animated value into the layout height each frame is what resizes
                    // the content; a view without layout params is left as is.
                    layoutParams.height = (Integer)animation.getAnimatedValue();
                    NewBeautyTab.this.contentView.setLayoutParams(layoutParams);
                }
            }
        });
        this.expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set visible at the start in both directions, so a collapse is seen shrinking
                // rather than vanishing at once.
                NewBeautyTab.this.contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a collapse ends with GONE, and setVisibleAnimated checks for GONE to skip a
                // second collapse.
                if (!expand) {
                    NewBeautyTab.this.contentView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (expand) {
            this.expandAnimator.start();
        } else {
            // reverse runs from contentHeight down to 0 on the same animator and interpolator.
            this.expandAnimator.reverse();
        }

    }

    @Override
    public void setVisibleAnimated(boolean visible) {
        // Ignored before contentView exists. A request that already matches the view's state is
        // dropped, but an INVISIBLE view still animates in either direction.
        if (this.contentView != null) {
            if (visible) {
                if (this.contentView.getVisibility() == View.VISIBLE) {
                    return;
                }

                this.animateContent(true);
            } else {
                if (this.contentView.getVisibility() == View.GONE) {
                    return;
                }

                this.animateContent(false);
            }

        }
    }

    @Override
    public BeautyConfig getBeautyHelper() {
        return this.configStore == null ? null : this.configStore.getNewBeautyConfig();
    }

    public void setChangeView(View view) {
    }

    @Override
    public NewBeautyConfig getConfig() {
        return (NewBeautyConfig) super.getConfig();
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // The child at presetIndex is either the RadioButton itself or a LinearLayout whose first
        // child is the button; any other layout fails the cast.
        int index = this.getConfig().presetIndex;
        View child = this.radioGroup.getChildAt(index);
        RadioButton button = null;
        if (child instanceof RadioButton) {
            button = (RadioButton)child;
        } else {
            button = (RadioButton)((LinearLayout)child).getChildAt(0);
        }

        button.setChecked(true);
        button.setTag(Integer.valueOf(2));
        // The processor flag is switched off before the parameters are applied.
        this.beautyProcessor.setEnableBeauty20(false);
        this.applyBeautyParams();
    }

    /**
     * Linear search by name in the list from AdvancedTab; returns -1 when no item has that name.
     */
    public final int findDefaultValue(String name) {
        List items = AdvancedTab.getBeautyItems(this.configStore);

        for(int i = 0; i < items.size(); ++i) {
            if (((BeautyItem)items.get(i)).name.equals(name)) {
                return ((BeautyItem)items.get(i)).defaultValue;
            }
        }

        return -1;
    }

    public final void applyBeautyParams() {
        BeautyPresetConfig preset = this.configStore.getPreset(this.getConfig().presetIndex);
        List items = AdvancedTab.getBeautyItems(this.configStore);
        int i;
        // Example: item x with default 30 and preset value 55 applies 55, or 30 if the preset
        // lacks x. An empty name or 预设 applies 30 whatever the preset holds.
        if (!TextUtils.isEmpty(preset.name) && !"预设".equals(preset.name)) {
            for(i = 0; i < items.size(); ++i) {
                String itemName = ((BeautyItem)items.get(i)).name;
                int defaultValue = this.findDefaultValue(itemName);
                Integer value = this.getParamValue(itemName, defaultValue);
                if (value != null) {
                    AdvancedTab.applyParam(this.beautyProcessor, itemName, value.intValue());
                }
            }
        } else {
            for(i = 0; i < items.size(); ++i) {
                String itemName = ((BeautyItem)items.get(i)).name;
                AdvancedTab.applyParam(this.beautyProcessor, itemName, this.findDefaultValue(itemName));
            }
        }

    }

    /**
     * Looks up the preset again from the store's current NewBeautyConfig on each call.
     */
    public int getParamValue(String name, int defaultValue) {
        NewBeautyConfig config = this.configStore.getNewBeautyConfig();
        BeautyPresetConfig preset = this.configStore.getPreset(config.presetIndex);
        Integer value = preset.values.get(name);
        return value != null ? value.intValue() : defaultValue;
    }

    /**
     * Cancels each animator so no update or end callback touches contentView after detach; three
     * of them also drop their listeners.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.showAnimator != null) {
            this.showAnimator.cancel();
            this.showAnimator.removeAllListeners();
        }

        if (this.hideAnimator != null) {
            this.hideAnimator.cancel();
            this.hideAnimator.removeAllListeners();
        }

        if (this.expandAnimator != null) {
            this.expandAnimator.cancel();
            this.expandAnimator.removeAllListeners();
        }

        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
        }

    }
}

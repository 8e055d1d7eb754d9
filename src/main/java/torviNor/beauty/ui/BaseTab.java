package torviNor.beauty.ui;

import android.widget.FrameLayout;

import beauty.core.BeautyProcessor;
import beauty.core.config.BeautyConfig;
import beauty.core.config.BeautyConfigStore;
import beauty.core.track.BeautyTrackManager;

import app.common.base.global.context.AppContext;

/** A tab of the beauty panel: its config comes from the panel's store. */
public abstract class BaseTab extends FrameLayout {
    public BeautyProcessor beautyProcessor;
    public BeautyConfigStore configStore;
    public BeautyTrackManager trackManager;
    public boolean trackEnabled;
    public String liveId;
    public boolean isLiving;
    public BeautyConfig config;

    public BaseTab() {
        super(AppContext.getContext());
    }

    public abstract BeautyConfig getBeautyHelper();

    public BeautyConfig getConfig() {
        if (config == null) {
            config = getBeautyHelper();
        }
        return config;
    }

    public void onSelected() {
    }

    public void onRelease() {
    }
}

/*
 * Filter tab of the beauty panel: a slider sets the strength of the current filter. Each change
 * goes to the filter controller and the beauty processor and is remembered per filter name in the
 * FilterConfig. The config is saved when a drag ends or the tab is released. A tracking event is
 * sent after a drag only when trackEnabled and canTrack are both set and a filter is selected.
 */
package torviNor.beauty.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.SeekBar;

import beauty.core.config.BeautyConfig;
import beauty.core.config.FilterConfig;
import beauty.core.filter.FilterController;
import beauty.core.track.BeautyTracker;

import torviNor.beauty.track.TrackBeautyClick;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterTab extends BaseTab implements SeekBar.OnSeekBarChangeListener, FilterController.Callback {
    public boolean canTrack;
    public SeekBar seekBar;
    public FilterController filterController;
    public Handler handler;

    private void setIndicatorLocation(int progress) {
        if (this.seekBar != null) {
            this.seekBar.setProgress(progress);
        }

    }

    /**
     * Scales slider progress to a fraction, e.g. 50 becomes 0.5, and sends it as beauty parameter
     * 0.
     */
    private void setVideoParams(int progress) {
        float value = (float)progress / 100.0F;
        this.beautyProcessor.setParamBeauty(0, value);
    }

    @Override
    public FilterConfig getConfig() {
        // Assumes the base tab holds a FilterConfig; any other type fails with ClassCastException.
        return (FilterConfig)super.getConfig();
    }

    public void saveConfig() {
        FilterConfig config = this.getConfig();
        this.configStore.save(config);
    }

    @Override
    public BeautyConfig getBeautyHelper() {
        return this.configStore == null ? null : this.configStore.getFilterConfig();
    }

    /**
     * Sends a payload such as {"filter":{"name":n,"value":40}}, tagged as living or pre; nothing
     * is sent when the manager has no tracker.
     */
    public final void trackFilterClick(String name, int value) {
        TrackBeautyClick click = new TrackBeautyClick();
        click.live_id = this.liveId;
        click.type = "filter";
        click.living = this.isLiving ? "living" : "pre";
        JSONObject params = new JSONObject();

        try {
            JSONObject filter = new JSONObject();
            filter.put("name", name);
            filter.put("value", value);
            params.put("filter", filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        click.para = params.toString();
        BeautyTracker tracker = this.trackManager.getTracker();
        if (tracker != null) {
            tracker.track(click);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

        if (this.filterController != null) {
            this.filterController.setProgress(progress);
        }

        // The value is stored under the current filter name, so each filter keeps its own
        // strength. With no filter selected nothing is stored, but the processor still gets the
        // value.
        if (!TextUtils.isEmpty(this.getConfig().filterName)) {
            this.getConfig().filterValues.put(this.getConfig().filterName, progress);
        }

        this.setVideoParams(progress);
    }


    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        FilterConfig config = this.getConfig();
        if (this.trackEnabled && this.canTrack && config != null && !TextUtils.isEmpty(config.filterName)) {
            this.trackFilterClick(config.filterName, bar.getProgress());
        }

        // Saves on every drag end, whether or not tracking happened.
        this.saveConfig();
    }


    @Override
    public void onRelease() {
        super.onRelease();
        this.saveConfig();
        // Drops every pending callback and message on the handler so none runs after release.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object)null);
        }

    }


}

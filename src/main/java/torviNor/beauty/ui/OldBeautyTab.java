/*
 * Classic beauty tab: five radio buttons choose off or one of four levels, and four sliders tune
 * white, smooth, big-eye and face-thin values. Choosing a level resets the sliders and
 * OldBeautyConfig from the level tables, or zeroes and hides them when off, and then saves. Slider
 * changes go through applyWhite, applySmooth and applyReshape, which take a path depending on
 * whether the processor reports new beauty, and copy values into the config. Level choices and
 * drag ends send tracking events, gated by trackEnabled and userTouching.
 */
package torviNor.beauty.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import beauty.core.config.BeautyConfig;
import beauty.core.config.OldBeautyConfig;
import beauty.core.track.BeautyTracker;

import torviNor.beauty.track.TrackBeautyClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldBeautyTab extends BaseTab implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Indexed by level 0 to 3, so level 2 gives white 74 and smooth 60.
     */
    public static final int[] whiteLevels = new int[]{10, 46, 74, 86};
    public static final int[] smoothLevels = new int[]{40, 50, 60, 66};
    /**
     * Used with the current level in the new-beauty path of applyWhite and applySmooth, apart from
     * the per-instance slider presets below.
     */
    public static final int[] faceThinTable = new int[]{20, 52, 64, 100};
    public static final int[] bigEyeTable = new int[]{16, 16, 23, 40};
    /**
     * Indexed by level 0 to 3 in setBeautyLevel, so each needs at least four entries.
     */
    public int[] bigEyeLevels;
    public int[] faceThinLevels;
    public RadioButton levelOffRadio;
    public RadioButton levelOneRadio;
    public RadioButton levelTwoRadio;
    public RadioButton levelThreeRadio;
    public RadioButton levelFourRadio;
    public ViewGroup beautyPanel;
    public SeekBar whiteSeekBar;
    public SeekBar smoothSeekBar;
    public ViewGroup reshapePanel;
    public SeekBar bigEyeSeekBar;
    public SeekBar faceThinSeekBar;
    /**
     * When false, the reshape panel is not shown for any level and reportReshape builds nothing.
     */
    public boolean reshapeEnabled;
    /**
     * Tracking events go out only while this is true.
     */
    public boolean userTouching;


    /**
     * Level -1 means off; 0 to 3 index the level tables.
     */
    private void setBeautyLevel(int level) {
        // The old level is kept so sliders reset only when the level really changes; re-selecting
        // the same level keeps hand-tuned values.
        int oldLevel = this.getConfig().level;
        this.getConfig().level = level;
        // Without a processor, the new level is recorded in the config but nothing is shown or
        // saved.
        if (this.beautyProcessor == null) {
            return;
        }

        if (level > -1) {
            this.beautyPanel.setVisibility(View.VISIBLE);
            if (this.reshapeEnabled) {
                this.reshapePanel.setVisibility(View.VISIBLE);
            }

            if (oldLevel != level) {
                // If this tab is the bars' change listener, each setProgress that changes a value
                // also runs onProgressChanged as if the bar were dragged.
                this.whiteSeekBar.setProgress(whiteLevels[level]);
                this.smoothSeekBar.setProgress(smoothLevels[level]);
                this.bigEyeSeekBar.setProgress(this.bigEyeLevels[level]);
                this.faceThinSeekBar.setProgress(this.faceThinLevels[level]);
                OldBeautyConfig config = this.getConfig();
                config.white = whiteLevels[level];
                config.smooth = smoothLevels[level];
                config.bigEye = this.bigEyeLevels[level];
                config.faceThin = this.faceThinLevels[level];
            }
        } else {
            // Off: all four sliders and config values go to 0, and both panels are hidden.
            this.whiteSeekBar.setProgress(0);
            this.smoothSeekBar.setProgress(0);
            this.bigEyeSeekBar.setProgress(0);
            this.faceThinSeekBar.setProgress(0);
            this.beautyPanel.setVisibility(GONE);
            this.reshapePanel.setVisibility(GONE);
            float eyeEnlarge = 0.0F;
            float faceThin = 0.0F;
            JSONObject params = new JSONObject();

            try {
                params.put("reshape_eyeenlarge", (double)eyeEnlarge);
                params.put("reshape_facethin", (double)faceThin);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OldBeautyConfig config = this.getConfig();
            config.white = 0;
            config.smooth = 0;
            config.bigEye = 0;
            config.faceThin = 0;
        }

        // Saved for both a level and off.
        this.saveConfig();
    }

    @Override
    public OldBeautyConfig getConfig() {
        return (OldBeautyConfig) super.getConfig();
    }

    /**
     * Skips saving while no store is attached.
     */
    public void saveConfig() {
        OldBeautyConfig config = this.getConfig();
        if (this.configStore != null) {
            this.configStore.save(config);
        }

    }

    @Override
    public BeautyConfig getBeautyHelper() {
        return this.configStore == null ? null : this.configStore.getOldBeautyConfig();
    }

    /**
     * Payload: {"beauty":{"level":level+1,"select":s,"para":[four name/value entries]}}, so off is
     * reported as 0 and the first level as 1. Values come from the sliders, not the config.
     */
    public final void trackBeautyClick(String select) {
        if (this.trackEnabled && this.userTouching) {
            TrackBeautyClick click = new TrackBeautyClick();
            click.live_id = this.liveId;
            click.type = "beauty";
            click.living = this.isLiving ? "living" : "pre";
            JSONObject params = new JSONObject();

            try {
                JSONObject beauty = new JSONObject();
                beauty.put("level", this.getConfig().level + 1);
                beauty.put("select", select);
                JSONArray items = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("name", "白皙");
                item.put("value", this.whiteSeekBar.getProgress());
                items.put(item);
                item = new JSONObject();
                item.put("name", "磨皮");
                item.put("value", this.smoothSeekBar.getProgress());
                items.put(item);
                item = new JSONObject();
                item.put("name", "大眼");
                item.put("value", this.bigEyeSeekBar.getProgress());
                items.put(item);
                item = new JSONObject();
                item.put("name", "瘦脸");
                item.put("value", this.faceThinSeekBar.getProgress());
                items.put(item);
                beauty.put("para", items);
                params.put("beauty", beauty);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            click.para = params.toString();
            BeautyTracker tracker = this.trackManager.getTracker();
            if (tracker != null) {
                tracker.track(click);
            }
        }

    }

    /**
     * Progress is scaled to a fraction, e.g. 40 gives 0.4, while the config keeps the raw progress
     * for both reshape values.
     */
    public final void applyReshape() {
        boolean newBeauty = this.beautyProcessor.isNewBeauty();
        JSONObject params;
        if (newBeauty) {
            float eyeEnlarge = (float)this.bigEyeSeekBar.getProgress() * 1.0F / 100.0F;
            float faceThin = (float)this.faceThinSeekBar.getProgress() * 1.0F / 100.0F;
            this.reportReshape(eyeEnlarge, faceThin);
        } else {
            params = new JSONObject();

            try {
                params.put("reshape_eyeenlarge", (double)((float)this.bigEyeSeekBar.getProgress() * 1.0F / 100.0F));
                params.put("reshape_facethin", (double)((float)this.faceThinSeekBar.getProgress() * 1.0F / 100.0F));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        OldBeautyConfig config = this.getConfig();
        config.bigEye = this.bigEyeSeekBar.getProgress();
        config.faceThin = this.faceThinSeekBar.getProgress();
    }

    public final void reportReshape(float eyeEnlarge, float faceThin) {
        if (this.reshapeEnabled) {
            JSONObject params = new JSONObject();

            try {
                params.put("reshape_eyeenlarge", (double)eyeEnlarge);
                params.put("reshape_facethin", (double)faceThin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // userTouching is false while setBeautyLevel runs and is restored afterwards, so the
        // level_choose event depends on the value from before the change.
        boolean wasTouching = this.userTouching;
        this.userTouching = false;
        // Off maps to -1 and the four level buttons to 0 through 3; an unknown id changes nothing
        // but still reaches the tracking call.
        if (checkedId == this.levelOffRadio.getId()) {
            this.setBeautyLevel(-1);
        } else if (checkedId == this.levelOneRadio.getId()) {
            this.setBeautyLevel(0);
        } else if (checkedId == this.levelTwoRadio.getId()) {
            this.setBeautyLevel(1);
        } else if (checkedId == this.levelThreeRadio.getId()) {
            this.setBeautyLevel(2);
        } else if (checkedId == this.levelFourRadio.getId()) {
            this.setBeautyLevel(3);
        }

        if (wasTouching) {
            this.userTouching = true;
        }

        this.trackBeautyClick("level_choose");
    }

    @Override
    public void onRelease() {
        super.onRelease();
        this.saveConfig();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Both reshape bars share applyReshape, which reads both bars on each call.
        if (bar == this.whiteSeekBar) {
            this.applyWhite(progress);
        } else if (bar == this.smoothSeekBar) {
            this.applySmooth(progress);
        } else if (bar == this.bigEyeSeekBar) {
            this.applyReshape();
        } else if (bar == this.faceThinSeekBar) {
            this.applyReshape();
        }

    }

    /**
     * With a level chosen, the value is stored as given. With beauty off, the new-beauty path
     * stores it and the other path stores 0.
     */
    public final void applyWhite(int value) {
        OldBeautyConfig config = this.getConfig();
        JSONObject params = new JSONObject();
        if (config.level > -1) {
            boolean newBeauty = this.beautyProcessor.isNewBeauty();
            if (newBeauty) {
                int level = config.level;
                // Sends the level's table values for smooth, face-thin and big-eye together with
                // the new white value.
                this.reportBeautyParams(smoothLevels[level], faceThinTable[level], value, bigEyeTable[level]);
            } else {
                double white = (double)((float)value * 1.0F / 100.0F);

                try {
                    params.put("beauty_white", white);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            config.white = value;
        } else {
            boolean newBeauty = this.beautyProcessor.isNewBeauty();
            if (newBeauty) {
                config.white = value;
                this.reportBeautyParams(0, 0, value, 0);
            } else {
                config.white = 0;
                double white = (double)((float)value * 1.0F / 100.0F);

                try {
                    params.put("beauty_white", white);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * With a level chosen, the value is stored as given. With beauty off, only the new-beauty path
     * keeps it and the other path stores 0.
     */
    public final void applySmooth(int value) {
        OldBeautyConfig config = this.getConfig();
        boolean newBeauty = this.beautyProcessor.isNewBeauty();
        if (config.level > -1) {
            if (newBeauty) {
                int level = config.level;
                // Keeps the level's face-thin, white and big-eye table values and substitutes the
                // new smooth value.
                this.reportBeautyParams(value, faceThinTable[level], whiteLevels[level], bigEyeTable[level]);
            } else {
                JSONObject params = new JSONObject();
                double smooth = (double)((float)value * 1.0F / 100.0F);

                try {
                    params.put("beauty_smooth", smooth);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            config.smooth = value;
        } else {
            if (newBeauty) {
                config.smooth = value;
                this.reportBeautyParams(0, 0, value, 0);
            } else {
                config.smooth = 0;
                JSONObject params = new JSONObject();

                try {
                    params.put("beauty_smooth", 0.0D);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public final void reportBeautyParams(int smooth, int faceThin, int white, int bigEye) {
        JSONObject params = new JSONObject();

        try {
            params.put("beauty_smooth", smooth);
            params.put("beauty_white", white);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Each bar is tracked under the same label trackBeautyClick uses for it in its item list;
        // the config is saved after every drag.
        if (bar == this.whiteSeekBar) {
            this.trackBeautyClick("白皙");
        } else if (bar == this.smoothSeekBar) {
            this.trackBeautyClick("磨皮");
        } else if (bar == this.bigEyeSeekBar) {
            this.trackBeautyClick("大眼");
        } else if (bar == this.faceThinSeekBar) {
            this.trackBeautyClick("瘦脸");
        }

        this.saveConfig();
    }
}

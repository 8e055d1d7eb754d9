package beauty.core.config;

import java.util.ArrayList;
import java.util.List;

/** The beauty panel's settings: one config a tab, the presets and the adjustable items. */
public class BeautyConfigStore {
    public FilterConfig filterConfig = new FilterConfig();
    public OldBeautyConfig oldBeautyConfig = new OldBeautyConfig();
    public NewBeautyConfig newBeautyConfig = new NewBeautyConfig();
    public final List<BeautyPresetConfig> presets = new ArrayList<>();
    public final List<BeautyItem> beautyItems = new ArrayList<>();

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public OldBeautyConfig getOldBeautyConfig() {
        return oldBeautyConfig;
    }

    public NewBeautyConfig getNewBeautyConfig() {
        return newBeautyConfig;
    }

    public BeautyPresetConfig getPreset(int index) {
        return index >= 0 && index < presets.size() ? presets.get(index) : new BeautyPresetConfig();
    }

    public void save(BeautyConfig config) {
        if (config instanceof FilterConfig) {
            filterConfig = (FilterConfig) config;
        } else if (config instanceof OldBeautyConfig) {
            oldBeautyConfig = (OldBeautyConfig) config;
        } else if (config instanceof NewBeautyConfig) {
            newBeautyConfig = (NewBeautyConfig) config;
        }
    }
}

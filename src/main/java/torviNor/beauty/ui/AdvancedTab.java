package torviNor.beauty.ui;

import java.util.List;

import beauty.core.BeautyProcessor;
import beauty.core.config.BeautyConfigStore;
import beauty.core.config.BeautyItem;

/** The advanced tab's items, one slider each, applied to the beauty engine by name. */
public class AdvancedTab {
    public interface VisibilityCallback {
        void setVisibleAnimated(boolean visible);
    }

    public static List<BeautyItem> getBeautyItems(BeautyConfigStore configStore) {
        return configStore.beautyItems;
    }

    /** value 0..100 becomes 0..1 for the engine. */
    public static void applyParam(BeautyProcessor processor, String name, int value) {
        if (processor != null) {
            processor.setParamByName(name, value / 100f);
        }
    }
}

package beauty.core.config;

import java.util.HashMap;
import java.util.Map;

/** A named preset: a value for each beauty item name. */
public class BeautyPresetConfig {
    public String name;
    public Map<String, Integer> values = new HashMap<>();
}

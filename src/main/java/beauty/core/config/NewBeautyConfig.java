package beauty.core.config;

/** The preset tab: the chosen preset. */
public class NewBeautyConfig extends BeautyConfig {
    public int presetIndex;
}

package beauty.core.config;

/** Settings of one beauty-panel tab. */
public class BeautyConfig {
}

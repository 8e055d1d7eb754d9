package beauty.core.config;

/** The "old beauty" tab: level 0..4 and the four slider values. */
public class OldBeautyConfig extends BeautyConfig {
    public int level;
    public int white;
    public int smooth;
    public int bigEye;
    public int faceThin;
}

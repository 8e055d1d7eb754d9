package beauty.core.config;

/** One adjustable beauty parameter and its default value. */
public class BeautyItem {
    public String name;
    public int defaultValue;
}

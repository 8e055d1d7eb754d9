package beauty.core.config;

import java.util.HashMap;
import java.util.Map;

/** The chosen filter and the strength kept for each filter name. */
public class FilterConfig extends BeautyConfig {
    public String filterName;
    public Map<String, Integer> filterValues = new HashMap<>();
}

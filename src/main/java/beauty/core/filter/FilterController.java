package beauty.core.filter;

/** The filter list of the panel; follows the strength slider. */
public class FilterController {
    public int progress;

    public interface Callback {
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

package beauty.core.track;

/** Holds the tracker of the panel, if any. */
public class BeautyTrackManager {
    public BeautyTracker tracker;

    public BeautyTracker getTracker() {
        return tracker;
    }
}

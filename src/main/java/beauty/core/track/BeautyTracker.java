package beauty.core.track;

import torviNor.beauty.track.TrackBeautyClick;

/** Sends the panel's click events. */
public interface BeautyTracker {
    void track(TrackBeautyClick click);
}

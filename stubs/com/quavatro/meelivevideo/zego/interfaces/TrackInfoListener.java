// Stand-in for the in-house Zego wrapper's tracking-info callback.
package com.quavatro.meelivevideo.zego.interfaces;

public interface TrackInfoListener {
    void OnTrackInfoCallback(String trackerType, String info);
}

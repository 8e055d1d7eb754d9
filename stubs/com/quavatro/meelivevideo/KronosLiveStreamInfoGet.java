// Stand-in for the in-house Kronos SDK's publisher stream-info getter: holds the listener the room answers.
package com.quavatro.meelivevideo;

public class KronosLiveStreamInfoGet {
    public interface LiveStreamInfoListener {
        void StreamInfoCallback(int reqSeq, int status, long sessionIdA, long sessionIdB, String ip, int port);
    }

    public LiveStreamInfoListener liveStreamListener;

    public void setLiveStreamListener(LiveStreamInfoListener l) { liveStreamListener = l; }
}

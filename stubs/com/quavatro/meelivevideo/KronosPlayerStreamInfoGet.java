// Stand-in for the in-house Kronos SDK's player stream-info getter: holds the listener the room answers.
package com.quavatro.meelivevideo;

public class KronosPlayerStreamInfoGet {
    public interface PlayerStreamInfoListener {
        void StreamInfoCallback(int reqSeq, int status, long localSsrc, long dstSsrc, String clsSrvIp, int port, String remoteUserId);
    }

    public PlayerStreamInfoListener playerListener;

    public void setPlayerListener(PlayerStreamInfoListener l) { playerListener = l; }
}

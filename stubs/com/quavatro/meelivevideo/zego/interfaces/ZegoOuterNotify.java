// Stand-in for the in-house Zego wrapper's moderation notice callback.
package com.quavatro.meelivevideo.zego.interfaces;

public interface ZegoOuterNotify {
    void onNotify(String roomId, String userId, String streamId, int type, String reason, String extra);
}

// Stand-in for ijkplayer's (Inke fork) IMediaPlayer: the listener types the player reports through.
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {
    interface OnInkeMessageListener {
        void onMessage(Message msg, Object userContext);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}

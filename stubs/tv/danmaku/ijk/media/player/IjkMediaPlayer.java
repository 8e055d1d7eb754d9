// Stand-in for ijkplayer (Inke fork) IjkMediaPlayer: keeps the player state, decodes and draws nothing.
// prepareAsync reports the first rendered frame (message 200/3) to the Inke listener on the main looper;
// a non-looping file source then completes.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.util.HashMap;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int IJK_LOG_ERROR = 6;

    public static int logLevel;
    public static String cachePreloadDir;
    public static long cachePreloadSize;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public final HashMap<String, Object> options = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public OnInkeMessageListener inkeMessageListener;
    public OnErrorListener errorListener;
    public OnCompletionListener completionListener;
    public OnNativeInvokeListener nativeInvokeListener;
    public OnMediaCodecSelectListener codecSelectListener;
    public String dataSource;
    public Surface surface;
    public boolean prepared, playing, paused, looping, muted, released;
    public float volume = 1.0f, allVolume = 1.0f, speed = 1.0f;
    public long position, startTime;
    public int audioSid, audioFade;
    public String remoteUserId, audioDumpPath;

    public IjkMediaPlayer(IjkLibLoader loader) {
        if (loader != null) {
            loader.loadLibrary("ijkplayer");
        }
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public static void setPlayerCachePreload(String dir, long maxBytes) {
        cachePreloadDir = dir;
        cachePreloadSize = maxBytes;
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    public void setOnInkeMessageListener(OnInkeMessageListener l) { inkeMessageListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnNativeInvokeListener(OnNativeInvokeListener l) { nativeInvokeListener = l; }
    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener l) { codecSelectListener = l; }

    public void setDataSource(String path) { dataSource = path; }
    public void setDisplay(Surface s) { surface = s; }
    public void setLooping(boolean loop) { looping = loop; }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || dataSource == null) {
                    return;
                }
                prepared = true;
                playing = true;
                send(200, 3, 0);
                if (!looping && dataSource.startsWith("/")) {
                    playing = false;
                    if (completionListener != null) {
                        completionListener.onCompletion(IjkMediaPlayer.this);
                    }
                }
            }
        });
    }

    void send(int what, int arg1, int arg2) {
        if (inkeMessageListener != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            inkeMessageListener.onMessage(msg, this);
        }
    }

    public void start() { playing = prepared; paused = false; }
    public void pause() { playing = false; paused = true; }
    public void stop() { playing = false; paused = false; }
    public void release() { released = true; playing = false; prepared = false; handler.removeCallbacksAndMessages(null); }
    public boolean isPlaying() { return playing; }
    public void seekTo(long ms) { position = ms; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
    public long getCurrentPosition() { return position; }
    public long getDuration() { return 0; }
    public long getDebugInfoLong(int key) { return 0; }
    public String getNodeIp() { return ""; }
    public int getVideoDecoder() { return 0; }
    public long getPlayerDelayMs() { return 0; }
    public long getAudioCachedDuration() { return 0; }
    public int getVoicePower() { return 0; }
    public void setAudioSID(int sid) { audioSid = sid; }
    public void setAudioMute(boolean mute) { muted = mute; }
    public void setVolume_(float v) { volume = v; }
    public void setAllVolume_(float v) { allVolume = v; }
    public void setAudioSpeed(float s) { speed = s; }
    public void setAudioFade(int ms) { audioFade = ms; }
    public int setAudioDumpPath(String path) { audioDumpPath = path; return 0; }
    public int setAudioDumpStart() { return audioDumpPath != null ? 0 : -1; }
    public int setAudioDumpStop() { return 0; }
    public void startPlayTime(long ms) { startTime = ms; }
    public boolean checkPreDownloadedFile(String name) { return cachePreloadDir != null && new java.io.File(cachePreloadDir, name).exists(); }
    public void playCache(String name, String url) { dataSource = url; }
    public void playCacheBackground(String name, String url) { dataSource = url; }
    public void stopPlayerCachePreload() { }
    public void setPlaybackChaseRate(boolean enable, float slow, float fast, int minDelay, int maxDelay) { }
    public void setRemoteUserID(String uid) { remoteUserId = uid; }
}

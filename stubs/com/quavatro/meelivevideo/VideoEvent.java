// Stand-in for the in-house media SDK's VideoEvent: the listener types of players and senders.
package com.quavatro.meelivevideo;

public class VideoEvent {
    public interface EventListener { void onVideoEvent(int code); }
    public interface PlayersVoicePower { void onPlayersVoicePower(String power); }
    public interface VideoSizeChangedListener { void OnVideoSizeChanged(int width, int height); }
    public interface CacheDownloadProEventListener { void onCacheVideoDownloadEvent(int a, int b, String s); }
    public interface CacheDownloadErrorCodeEventListener { void onCacheVideoDownloadErrorCodeEvent(int a, int b, String s); }
    public interface VideoRotationChangedEventListener { void OnVideoRotationChangedDegree(int degree); }
}

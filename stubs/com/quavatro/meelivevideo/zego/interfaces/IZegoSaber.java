// Stand-in for the in-house wrapper over the Zego SDK: keeps the play/publish state, reaches no Zego cloud,
// draws nothing. startPlay reports play start (604) and first frame (602) to the stream's event callback on the
// main looper; startPublish/stopPublish set the publishing state, and while publishing the stream's send statistics
// ("multimediasendbitrate": the video params it was given) go to the sender track-info callback, then its alive
// notice (4096) to the publisher callback, every ALIVE_MS. stopPlay reports the play's "playerlog" (stream, start,
// finish) to the stream's track-info callback. The resolution is reported as the index of the SDK's video preset of
// that size (RESOLUTIONS), another size as "W*H".
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.gson.Gson;
import com.quavatro.meelivevideo.VideoEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IZegoSaber {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public int appEnv;
    public String roomId, originUrl, forwardUrl, forbiddenStream, bgMusic, effectParams, stickerPath, filterPath;
    public final HashSet<String> playing = new HashSet<>();
    public final HashMap<String, Integer> volumes = new HashMap<>();
    public final HashMap<String, VideoEvent.EventListener> playerCallbacks = new HashMap<>();
    public final HashMap<String, Long> openTimes = new HashMap<>();
    public final HashMap<String, TrackInfoListener> playerTrackInfo = new HashMap<>();
    public VideoEvent.EventListener publisherCallback;
    public ZegoOuterNotify parent;
    public TrackInfoListener senderTrackInfo;
    public Surface previewSurface;
    public String publishStream;
    public boolean publishMute, previewing, torch, mirror, speaker, beauty, beauty20, vad, meetStream, needReplay, musicPaused;
    public int voiceGain = 100, musicGain = 100, displaySlot, communicationMode, aacType, aacBitrate;
    public int videoWidth, videoHeight, videoBitrate, videoFps;
    public static final List<String> RESOLUTIONS = Arrays.asList("368*640", "448*800", "576*1024");
    public long musicStart;
    public Object alScale;
    public static final long ALIVE_MS = 5000;
    final Runnable alive = new Runnable() {
        @Override
        public void run() {
            if (publishStream == null) {
                return;
            }
            if (senderTrackInfo != null) {
                senderTrackInfo.OnTrackInfoCallback("multimediasendbitrate", sendBitrateInfo());
            }
            if (publisherCallback != null) {
                publisherCallback.onVideoEvent(4096);
            }
            handler.postDelayed(this, ALIVE_MS);
        }
    };

    public void initSDK(Context ctx, int env) { context = ctx; appEnv = env; }
    public void loginRoom(String room, String user, int role) { roomId = room; }
    public void loginToLongTimeRoom(String room, String user, int role) { roomId = room; }
    public void setOriginUrl(String url) { originUrl = url; }
    public void setForwardUrl(String url) { forwardUrl = url; }
    public void setAlScale(Object scale) { alScale = scale; }
    public void setMeetStream(boolean meet) { meetStream = meet; }
    public void setNeedReplayAfterPub(boolean b) { needReplay = b; }
    public void setParent(ZegoOuterNotify notify) { parent = notify; }
    public void setParentPlayer(ZegoOuterNotify notify, String stream) { parent = notify; }
    public void enableVAD(boolean b) { vad = b; }
    public void setAACType(int t) { aacType = t; }
    public void setAACBitrate(int b) { aacBitrate = b; }
    public String getUID() { return roomId; }

    // play side
    public void setPlayerEventCallback(VideoEvent.EventListener l, String stream) { playerCallbacks.put(stream, l); }
    public void setPlayerTrackInfoCallback(String stream, TrackInfoListener l) { playerTrackInfo.put(stream, l); }
    public void setPlayViewFor(Surface surface, String domain, String stream) { }

    public void startPlay(final String stream) {
        playing.add(stream);
        openTimes.put(stream, System.currentTimeMillis());
        handler.post(new Runnable() {
            @Override
            public void run() {
                VideoEvent.EventListener l = playerCallbacks.get(stream);
                if (l != null && playing.contains(stream)) {
                    l.onVideoEvent(604);
                    l.onVideoEvent(602);
                }
            }
        });
    }

    public void stopPlay(String stream) {
        TrackInfoListener l = playerTrackInfo.remove(stream);
        if (playing.remove(stream) && l != null) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("id", stream);
            log.put("start", getPlayStateOpenTime(stream));
            log.put("finish", System.currentTimeMillis());
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("keyname", "playerlog");
            event.put("PlayerLog", Collections.singletonList(log));
            l.OnTrackInfoCallback("playerlog", new Gson().toJson(event));
        }
    }

    /** the send statistics of the stream being published */
    public String sendBitrateInfo() {
        String size = videoWidth + "*" + videoHeight;
        int preset = RESOLUTIONS.indexOf(size);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("streamid", publishStream);
        value.put("domain", originUrl == null ? null : Uri.parse(originUrl).getHost());
        value.put("resolution", preset >= 0 ? String.valueOf(preset) : size);
        value.put("bitrate", videoBitrate);
        value.put("fps", String.valueOf(videoFps));
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("keyname", "multimediasendbitrate");
        event.put("value", new Gson().toJson(value));
        return new Gson().toJson(event);
    }

    public boolean isPlayingStream(String stream) { return playing.contains(stream); }
    public long getPlayStateOpenTime(String stream) { Long t = openTimes.get(stream); return t == null ? 0 : t; }
    public void setVolume(String stream, int volume) { volumes.put(stream, volume); }
    public void forbidVideo(String stream) { forbiddenStream = stream; }
    public int getPlayerWidth() { return 0; }
    public int getPlayerHeight() { return 0; }
    public int getPlayerAudioBitrate() { return 0; }
    public int getSoundLevelOfStream(String stream) { return 0; }
    public void startPlayGiftMusic(String url) { bgMusic = url; }

    // publish side
    public void setPublisherEventCallback(VideoEvent.EventListener l) { publisherCallback = l; }
    public void setSenderTrackInfoCallback(TrackInfoListener l) { senderTrackInfo = l; }
    public void setPublishMute(boolean mute) { publishMute = mute; }
    public void startPublish(String stream) {
        publishStream = stream;
        handler.removeCallbacks(alive);
        handler.postDelayed(alive, ALIVE_MS);
    }

    public void stopPublish() { publishStream = null; handler.removeCallbacks(alive); }
    public boolean isPublishingStream() { return publishStream != null; }
    public void setPreviewView(Surface s) { previewSurface = s; }
    public void setNewSurface(Surface s) { previewSurface = s; }
    public void startPreview() { previewing = true; }
    public void stopPreview() { previewing = false; }
    public void setCaptureParams(int w, int h, int fmt, int facing, int rot) { }
    public void setVideoParam(int w, int h, int bitrate, int fps) { videoWidth = w; videoHeight = h; videoBitrate = bitrate; videoFps = fps; }
    public void switchCamera() { }
    public void enableTorch(boolean on) { torch = on; }
    public void enableSendMirror(boolean on) { mirror = on; }
    public void setUseSpeaker(boolean on) { speaker = on; }
    public void setCommunicationMode(int mode) { communicationMode = mode; }
    public void setVoiceGain(int g) { voiceGain = g; }
    public void setMusicGain(int g) { musicGain = g; }
    public void setDisplaySlot(int s) { displaySlot = s; }
    public int getFPS() { return previewing ? videoFps : 0; }
    public int getNetWorkStateValue() { return 0; }
    public int getCaptureSoundLevel() { return 0; }
    public void enableBeauty(boolean b) { beauty = b; }
    public void setEnableBeauty20(boolean b) { beauty20 = b; }
    public void setBeautyReshape20(int type, float v) { }
    public void setBeautySmoothParams20(float v) { }
    public void setBeautyWhiteParams20(float v) { }
    public void setFaceParam(int type, float v) { }
    public void setParamBeauty(int type, float v) { }
    public void setFaceSticker(String path, boolean on) { stickerPath = on ? path : null; }
    public void loadFilter(String path) { filterPath = path; }
    public void setAudioEffectParams(String params) { effectParams = params; }
    public void startPlayBgMusic(String file, boolean loop, long startMs) { bgMusic = file; musicStart = startMs; musicPaused = false; }
    public void pauseBgMusic() { musicPaused = true; }
    public void resumeBgMusic() { musicPaused = false; }
    public void stopPlayBgMusic() { bgMusic = null; }
    public long getMusicPos() { return bgMusic == null ? 0 : musicStart; }
    public void setSendPicture(boolean on, String path, String pathHl) { }
    public void setMixBGImg(String id) { }
    public void setFourVideo(boolean on) { }
}

package com.wellara.mediafoundation.mediafoundation;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;

import app.player.mediafoundation.LiveStreamAdapter;

import com.quavatro.meelivevideo.AudioSender;
import com.quavatro.meelivevideo.KronosLiveStreamInfoGet;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.MediaCamera;
import com.quavatro.meelivevideo.StreamParamsConfig;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.VideoSender;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;

import java.util.Arrays;

/**
 * Push backend over the in-house camera capture and RTMP senders; the Kronos and recorder backends build on it.
 */
public class MediaFoundationLiveStreamRtmpImp extends LiveStreamAdapter {
    public enum State {
        StateNone,
        StateRunning,
        StateSending
    }

    public static class SdkPaths {
        public static String cacertPath;
    }

    public static class Mp4Status {
        public static boolean open;
    }

    public class KronosState {
        public KronosRoom kronosRoom;
        public KronosLiveStreamInfoGet infoGet;
        public String krnsRoomId, krnsIp;
        public int slot, appUiSlotNumber, krnsPort, fecLevel, liveMode;
        public long sessionIdA, sessionIdB;
        public boolean connected, isFmRoom;
        public final Object lock = new Object();
    }

    public class RoomFlags {
        public String currentStreamId;
        public State state = State.StateNone;
        public boolean familyPkActive, ikVadEnabled, audioLive, speechEngineEnabled, drcEnabled, ikFour, useFastMode, skipStartFlag;
        public boolean isScreenLive, sendModeFlag;
        public int opusCodec;
    }

    public class CaptureState {
        public boolean enabled;
        public MediaCamera capturer;
    }

    public class CameraState {
        public MediaCamera mediaCamera = new MediaCamera();
        public boolean pendingRestart, cameraActive;
        public int previewWidth, previewHeight, previewFormat;
    }

    public class AudioConfig {
        public AudioSender audioSender;
        public VideoSender videoSender;
        public Object sendConfig;
        public String streamUrl;
        public int sampleRate = 44100, framesPerBuffer, channelCount = 2, audioProfile, fastModeFlag, aacBitrate;
        public int sendMode, sendOption;
        public boolean hasSendPicture;
        public Bitmap sendPictureBitmap;
        public Object sendPictureParams;
        public String resumeMusicPath, musicPath;
        public long musicPosition, musicProgress;
    }

    public class VideoConfig {
        public boolean configured;
        public int width, height, bitrate;
    }

    public class EleNoiseParams {
        public boolean eleNsEnabled;
        public float eleNsValue, eleMaskValue, eleLevel;
        public int eleMode;
    }

    public KronosState kronosState = new KronosState();
    public RoomFlags roomFlags = new RoomFlags();
    public CaptureState captureState = new CaptureState();
    public CameraState cameraState = new CameraState();
    public AudioConfig audioConfig = new AudioConfig();
    public VideoConfig videoConfig = new VideoConfig();
    public EleNoiseParams eleNoiseParams = new EleNoiseParams();
    public int captureHeight;
    public boolean audioMute;
    public MediaProjection projection;

    public MediaFoundationLiveStreamRtmpImp() {
        captureState.capturer = cameraState.mediaCamera;
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object param) {
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object param, Object userData) {
        MediaFoundationLiveStreamLegacy legacy = legacyRef == null ? null : legacyRef.get();
        if (legacy == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        switch (paramType) {
            case CommandCommonOpenCameraPreviewWithoutParam:
                cameraState.mediaCamera.startPreview(legacy.captureCore.surface, legacy.captureCore.videoQuality);
                cameraState.cameraActive = true;
                captureState.enabled = true;
                if (roomFlags.state == State.StateNone) {
                    roomFlags.state = State.StateRunning;
                }
                if (cameraState.pendingRestart) {
                    cameraState.pendingRestart = false;
                    startKronosSend();
                }
                break;
            case CommandCommonCloseCameraPreviewWithoutParam:
                releaseCamera();
                break;
            case CommandCommonSwitchCameraWithoutParam:
                cameraState.mediaCamera.switchCamera();
                break;
            default:
                break;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.LiveStreamType liveStreamType() {
        return MediaFoundationConfig.LiveStreamType.RTMPStream;
    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        if (legacyRef == null || legacyRef.get() == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        startStream(legacyRef.get().liveStreamCore.publishUrl, false, false);
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        stopSend();
        roomFlags.state = cameraState.cameraActive ? State.StateRunning : State.StateNone;
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public boolean isSending() {
        return audioConfig.videoSender != null && audioConfig.videoSender.isSending();
    }

    @Override
    public int getVoicePower() {
        return audioConfig.audioSender == null || audioMute ? 0 : audioConfig.audioSender.getVoicePower();
    }

    @Override
    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    @Override
    public void enableTorch(boolean isOn) {
        cameraState.mediaCamera.enableTorch(isOn);
    }

    @Override
    public void enableBeauty(boolean enable) {
        cameraState.mediaCamera.enableBeauty(enable);
    }

    /** type is a LiveStreamBeautyFaceBeautyType value: smooth, white and filter strength are the camera's first three beauty params */
    @Override
    public void setParamBeauty(int type, float value) {
        float[] bp = cameraState.mediaCamera.getBeautyParams();
        bp[type] = value;
        cameraState.mediaCamera.setBeautyParam(Math.round(bp[1] * 100.0f), bp[0], bp[2], 0.0f);
        Log.e("setParamBeauty type:" + type + " beautyParams:" + Arrays.toString(cameraState.mediaCamera.getBeautyParams()));
    }

    /** the camera's face engine shapes a thin face, big eyes and a small face (its last three beauty params); it has no other shape */
    @Override
    public void setParamFaceReshape(int type, float value) {
        float[] bp = cameraState.mediaCamera.getBeautyParams();
        switch (MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.values()[type]) {
            case FaceThin:
                bp[3] = value;
                break;
            case EyeEnlarge:
                bp[4] = value;
                break;
            case FaceLittle:
                bp[5] = value;
                break;
            default:
                Log.e("setParamFaceReshape not supported type:" + type);
                return;
        }
        cameraState.mediaCamera.setSTBeautyParam(bp[3], bp[4], bp[5]);
        Log.e("setParamFaceReshape type:" + type + " beautyParams:" + Arrays.toString(cameraState.mediaCamera.getBeautyParams()));
    }

    @Override
    public void loadResourcePath(int assetType, String path) {
        cameraState.mediaCamera.setFilter(path);
    }

    @Override
    public void setSticker(String path) {
        cameraState.mediaCamera.setSticker(path);
    }

    @Override
    public void enableSticker(boolean enable) {
        cameraState.mediaCamera.enableSticker(enable);
    }

    @Override
    public void enableFaceSticker(boolean enable) {
        cameraState.mediaCamera.enableFaceSticker(enable);
    }

    public synchronized void startStream(String streamURL, boolean hardcode, boolean useCloudProxy) {
        openStream(streamURL, hardcode, false);
    }

    public synchronized void openStream(String url, boolean hardcode, boolean isScreen) {
        audioConfig.streamUrl = url;
        roomFlags.isScreenLive = isScreen;
    }

    /** starts the senders and the capture */
    public void startLiveStreamCore() {
        initAudioVideoSenders();
        audioConfig.videoSender.startSend(audioConfig.streamUrl);
        audioConfig.audioSender.startSend(2, audioConfig.sendMode, audioConfig.sendOption);
        if (captureState.enabled) {
            captureState.capturer.startCapture();
        }
        roomFlags.state = State.StateSending;
    }

    /** starts sending once the relay is known */
    public void startKronosSend() {
        startLiveStreamCore();
    }

    public synchronized void stopSend() {
        stopRtmpSend();
        synchronized (kronosState.lock) {
            stopKronosLocked();
        }
    }

    public void stopRtmpSend() {
        if (audioConfig.videoSender != null) {
            audioConfig.videoSender.stopSend();
        }
        if (audioConfig.audioSender != null) {
            audioConfig.audioSender.stopSend();
        }
        captureState.capturer.stopCapture();
    }

    public void stopKronosLocked() {
        kronosState.connected = false;
    }

    public void registerKronosStream(String streamId) {
        roomFlags.currentStreamId = streamId;
    }

    /** waits up to timeoutMs until the sending state (1 sending, 0 not) is the one asked for */
    public void waitForState(int sendingState, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while ((isSending() ? 1 : 0) != sendingState && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void resetStreamState() {
        videoConfig.configured = false;
        audioConfig.sendConfig = null;
    }

    public void releaseCamera() {
        cameraState.mediaCamera.stopPreview();
        cameraState.cameraActive = false;
        captureState.enabled = false;
    }

    public void setPreviewLayout(int width, int height, int viewWidth, int viewHeight) {
        cameraState.previewWidth = width;
        cameraState.previewHeight = height;
    }

    public void initAudioVideoSenders() {
        if (audioConfig.audioSender == null) {
            audioConfig.audioSender = new AudioSender(VideoEngine.getInst());
        }
        if (audioConfig.videoSender == null) {
            audioConfig.videoSender = new VideoSender();
        }
        audioConfig.audioSender.setAudioParams(16, audioConfig.sampleRate, audioConfig.channelCount);
    }

    /** senders writing to a file */
    public void createSenders(String path) {
        audioConfig.streamUrl = path;
        initAudioVideoSenders();
        audioConfig.videoSender.startSend(path);
        if (captureState.enabled) {
            captureState.capturer.startCapture();
        }
    }

    public void prepareSection() {
        if (cameraState.cameraActive) {
            roomFlags.state = State.StateRunning;
        }
    }

    public void stopCapture() {
        captureState.capturer.stopCapture();
    }

    public void startProjectionStream(MediaProjection mediaProjection, Integer dpi, StreamParamsConfig config, Float x, Float y,
                                      Float w, Float h, String picPath, Bitmap picture, Float picX, Float picY, Long startMs) {
        projection = mediaProjection;
        roomFlags.isScreenLive = true;
        Log.e("startProjectionStream dpi:" + dpi);
    }

    public void stopScreenLive() {
        stopSend();
        projection = null;
        roomFlags.isScreenLive = false;
    }

    public void setAudioSpeed(float speed) {
        if (audioConfig.audioSender != null) {
            audioConfig.audioSender.setAudioSpeed(speed);
        }
    }

    public void setVideoSpeed(float speed) {
        if (audioConfig.videoSender != null) {
            audioConfig.videoSender.setVideoSpeed(speed);
        }
    }
}

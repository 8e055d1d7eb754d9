/*
 * Records audio to a WAV or M4A file behind the live stream adapter interface, using an
 * AudioSender as the capture engine. The expected order is: the open command creates and starts
 * the sender; startLiveStream picks the file format from the publish URL and begins writing; pause
 * and resume commands follow; stopLiveStream ends file output; and the close command releases the
 * sender. All progress lives in RecordState: recording gates startAudioRecording, packageType
 * selects the WAV or M4A calls, and voicePower caches the latest level. Spectrum callbacks from
 * the sender arrive in AudioPower and are forwarded to the legacy pipeline reached through
 * legacyRef.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.text.TextUtils;

import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.quavatro.meelivevideo.AudioSender;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.RecordAudioManager;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

import app.player.mediafoundation.LiveStreamAdapter;

public class MediaFoundationLiveStreamAudioRecordImp extends LiveStreamAdapter implements RecordAudioManager.SpectrumListenr {
    /**
     * Mutable recorder state. reset restores the defaults: packageType MAX (no supported format)
     * and specTrumSecondPoint 0x14, which is 20 and is used by startLiveStream.
     */
    public class RecordState {
        public AudioPackage packageType;
        public AudioSender audioSender;
        public boolean useAec;
        public int specTrumSecondPoint;
        public String sourcePath;
        public boolean paused;
        public boolean recording;
        public int voicePower;

        public RecordState() { reset(); }
        public void reset() {
            packageType = AudioPackage.MAX;
            audioSender = null;
            useAec = false;
            specTrumSecondPoint = 0x14;
            sourcePath = null;
            paused = false;
            recording = false;
            voicePower = 0;
        }
    }
    public RecordState state = new RecordState();

    public interface SpectrumListenr {
        void AudioPower(int voicePower, long recordTimeMs);
    }

    public enum AudioPackage {
        WAV,
        M4A,
        MP3,
        MAX,
    }

    /**
     * Chooses the format by a case-sensitive suffix check only: "song.wav" gives WAV and
     * "song.m4a" gives M4A. "song.mp3", "song.WAV", or a null or empty path gives MAX, and MP3 is
     * never returned.
     */
    public final AudioPackage getAudioPackage(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("getAudioPackage url is null");
            return AudioPackage.MAX;
        }

        if (path.endsWith("wav")) {
            return AudioPackage.WAV;
        } else if (path.endsWith("m4a")) {
            return AudioPackage.M4A;
        }

        return AudioPackage.MAX;
    }

    /**
     * Always returns OK. An existing sender is first stopped and closed, and the whole state is
     * reset, so reopening discards the previous format, pause flag and voice power.
     */
    public final MediaFoundationConfig.ResultCode openAudioRecorder() {
        Log.e("openAudioRecorder");
        if (state.audioSender != null) {
            stopAudioRecorder();
            closeAudioRecorder();
            state.reset();
        }

        state.audioSender = new AudioSender(VideoEngine.getInst());
        state.audioSender.setSpectrumLister(this);
        // The device adaptation setting decides the AEC flag: a value of 1 enables it and is
        // passed to startSend as 1; any other value passes 0.
        state.useAec = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1;
        int isBroadcast = state.useAec ? 1 : 0;
        Log.e("ljc", "useAec:" + state.useAec);
        // The sender starts with no file path set; recording only marks it open, and file output
        // begins later in startAudioRecording.
        state.audioSender.setAudioParams(16, 2, 44100);
        state.audioSender.startSend(4, isBroadcast, 32000);
        state.recording = true;

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Stops sending and clears the file path for the current format; any non-WAV format, including
     * MAX, clears the M4A path. It then releases and drops the sender, and marks the recorder as
     * not recording even when no sender existed.
     */
    public final void closeAudioRecorder() {
        Log.e("closeAudioRecorder");
        if (state.audioSender != null) {
            state.audioSender.stopSend();
            if (state.packageType == AudioPackage.WAV) {
                state.audioSender.setWaveFilePath(null, 0);
            } else {
                state.audioSender.setM4aFilePath(null, 0);
            }

            state.audioSender.release();
            state.audioSender = null;
        }

        state.recording = false;
    }

    /**
     * Clears the output path for the current format with null and 0, ending file output while the
     * sender stays alive; with MAX no setter is called.
     */
    public final void stopAudioRecorder() {
        Log.e("stopAudioRecorder");
        AudioSender sender = state.audioSender;
        if (sender == null) {
            Log.e("stopAudioRecorder audioSender is null");
            return;
        }

        if (state.packageType == AudioPackage.M4A) {
            sender.setM4aFilePath(null, 0);
        } else if (state.packageType == AudioPackage.WAV) {
            sender.setWaveFilePath(null, 0);
        }
    }

    /**
     * Requires an open recorder, otherwise GenericError. A digits-only path or a spectrum point of
     * 0 or less gives ParameterInvalid; otherwise both go to the current format's setter. With MAX
     * it still returns OK without setting anything.
     */
    public final MediaFoundationConfig.ResultCode startAudioRecording(String path, int specTrumSecondPoint) {
        Log.e("startAudioRecorder path:" + path + ",specTrumSecondPoint:" + specTrumSecondPoint);

        if (!state.recording) {
            Log.e("startAudioRecorder not open");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        if (TextUtils.isDigitsOnly(path) || specTrumSecondPoint <= 0) {
            Log.e("startAudioRecorder ParameterInvalid path=" + path + ",specTrumSecondPoint=" + specTrumSecondPoint);
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }

        if (state.audioSender == null) {
            Log.e("stopAudioRecorder audioSender is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        if (state.packageType == AudioPackage.M4A) {
            state.audioSender.setM4aFilePath(path, specTrumSecondPoint);
        } else if (state.packageType == AudioPackage.WAV) {
            state.audioSender.setWaveFilePath(path, specTrumSecondPoint);
        }

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Stores the flag before forwarding it, so the pause-state query reports it. Without a sender
     * it returns GenericError and leaves the flag unchanged.
     */
    public final MediaFoundationConfig.ResultCode pauseAudioRecorder(boolean paused) {
        Log.e("pauseAudioRecorder");
        if (state.audioSender == null) {
            Log.e("stopAudioRecorder audioSender is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        state.paused = paused;
        if (state.packageType == AudioPackage.M4A) {
            state.audioSender.pauseRecordM4aFile(paused);
        } else if (state.packageType == AudioPackage.WAV) {
            state.audioSender.pauseRecordWaveFile(paused);
        }

        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public void AudioPower(int voicePower, long recordTimeMs) {
        state.voicePower = voicePower;
        if (legacyRef == null || legacyRef.get() == null) {
            return;
        }
        legacyRef.get().liveStreamCore.pipeline.onLiveStreamEvent(this, legacyRef.get().liveStreamCore.sessionObject,
                MediaFoundationLiveStream.LiveStreamSettingType.EventAVRecorderAudioPowerWithArray,
                new Object[]{ voicePower, recordTimeMs });
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType type, Object attachment, Object userHint) {
        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK;
        switch (type) {
            case CommandAVRecorderOpenAudioInputDeviceWithoutParam: {
                result = openAudioRecorder();
                break;
            }
            case CommandAVRecorderCloseAudioInputDeviceWithoutParam: {
                closeAudioRecorder();
                break;
            }
            case CommandAVRecorderPauseRecordeWithBoolean: {
                // A non-Boolean attachment yields CommandTypeMismatch without touching the
                // recorder.
                if (!(attachment instanceof Boolean)) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch");
                    break;
                }
                pauseAudioRecorder((Boolean) attachment);
                break;
            }
            case CommandAVRecorderResumeRecordeWithoutParam: {
                // Resume is implemented as a pause call with false.
                pauseAudioRecorder(false);
                break;
            }
            case CommandAVRecorderDeleteLastRecordSectionWithoutParam: {
                Log.e("Android not Support");
                break;
            }
            case CommandAVRecorderDumpAudioStartWithString: {
                Log.e("Android not Support");
                break;
            }
            case CommandAVRecorderDumpAudioFinishWithoutParam: {
                Log.e("Android not Support");
                break;
            }
            case CommandAVRecorderQueryPauseStateWithFunc: {
                // The attachment must pass hasGenericInterface for this signature text of a
                // Boolean, Object to ResultCode functor, otherwise ParameterTypeMismatch is
                // returned. The functor then receives the current pause flag and the caller's
                // userHint.
                String desiredInterface = "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>";
                if (!hasGenericInterface(attachment, desiredInterface)) {
                    result = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    Log.e("checkAttachmentTypes ParameterTypeMismatch:" + type);
                    break;
                }
                MediaFoundationBiFunction<Boolean, Object, MediaFoundationConfig.ResultCode> functor = (MediaFoundationBiFunction)attachment;
                functor.apply(state.paused, userHint);
                break;
            }
        }
        return result;
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType type, Object attachment) {
        // Only the reverb setting is handled: the reverb resources are copied before the effect
        // string is built. Every type returns OK.
        switch (type) {
            case ConfigCommonHumanVoiceReverbTypeWithEnumValue: {
                copyReverbResources();
                MediaFoundationLiveStream.LiveStreamHumanVoiceReverbType reverbType = (MediaFoundationLiveStream.LiveStreamHumanVoiceReverbType)attachment;
                setAudioEffectParams(reverbType);
            }
        }

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Returns early when the legacy object is gone, and applies the string only when a sender
     * exists, so a reverb set before the open command never reaches the sender. The cases differ
     * only in reverb and reverbvalue: InkeKongLingYanChang gives reverb=5&reverbvalue=50,
     * InkeMaiMengLingChang gives reverb=1&reverbvalue=1, and unlisted types get reverb=6. pcmpath
     * takes remoteUserId from the legacy core.
     */
    public final void setAudioEffectParams(MediaFoundationLiveStream.LiveStreamHumanVoiceReverbType reverbType) {
        if (legacyRef.get() == null) {
            return;
        }
        MediaFoundationLiveStreamLegacy impl = legacyRef.get();
        String label = "setAudioEffectParams reverbType:" + reverbType + ",reverbSourcePath=" + impl.liveStreamCore.remoteUserId;
        Log.e(label);

        String params;
        switch (reverbType) {
            case InkeTuoKouXiu: {
                params = "denoise=true&reverb=0&reverbvalue=50&MicBass=1&bright=45&pcmpath=" +
                        impl.liveStreamCore.remoteUserId;
                break;
            }
            case InkeLiangLiYanChang: {
                params = "denoise=true&reverb=3&reverbvalue=50&MicBass=1&bright=45&pcmpath=" +
                        impl.liveStreamCore.remoteUserId;
                break;
            }
            case InkeKongLingYanChang: {
                params = "denoise=true&reverb=5&reverbvalue=50&MicBass=1&bright=45&pcmpath=" +
                        impl.liveStreamCore.remoteUserId;
                break;
            }
            case InkeZiYouTanChang: {
                params = "denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath=" +
                        impl.liveStreamCore.remoteUserId;
                break;
            }
            case InkeMaiMengLingChang: {
                params = "denoise=true&reverb=1&reverbvalue=1&MicBass=1&bright=45&pcmpath=" +
                        impl.liveStreamCore.remoteUserId;
                break;
            }
            default: {
                params = "denoise=true&reverb=6&reverbvalue=50&MicBass=1&bright=45&pcmpath=" +
                        impl.liveStreamCore.remoteUserId;
                break;
            }
        }
        if (state.audioSender != null) {
            state.audioSender.setAudioEffectParams(params);
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {

        // The publish URL doubles as the output file path. Its suffix picks the format, and MAX
        // stops with ParameterInvalid; otherwise recording starts with the stored spectrum point,
        // 20 after a reset. The recorder must already be open, or startAudioRecording returns
        // GenericError.
        state.sourcePath = legacyRef.get().liveStreamCore.publishUrl;
        state.packageType = getAudioPackage(state.sourcePath);
        if (state.packageType == AudioPackage.MAX) {
            Log.e("not Support this audio Package:" + state.sourcePath);
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }
        return startAudioRecording(state.sourcePath, state.specTrumSecondPoint);
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        // Only ends file output and always reports OK; the sender keeps running until the close
        // command.
        stopAudioRecorder();
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public int getVoicePower() {
        return state.voicePower;
    }
}

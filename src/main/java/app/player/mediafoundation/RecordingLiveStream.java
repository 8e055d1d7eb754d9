/*
 * Records camera output to MP4 sections on top of the RTMP live stream base class, or pushes a
 * screen stream when screen-live mode is on. startLiveStream either begins a first section at a
 * timestamped path or opens a screen stream. Pause and resume commands end the current section and
 * begin a new one, and stopLiveStream closes the last section, reports all section paths to the
 * pipeline and resets RecordingState. RecordingState is the shared record of sections:
 * beginSection sets pendingPath, finishRecordedSection appends it to sectionPaths, and
 * deleteLastSection removes the newest file and its entry.
 */
package app.player.mediafoundation;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamRtmpImp;
import com.quavatro.meelivevideo.AudioRecorder;
import com.quavatro.meelivevideo.H264Encoder;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.StreamParamsConfig;
import com.quavatro.meelivevideo.VideoEffect;
import com.quavatro.meelivevideo.VideoSender;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.mp4processor.Mp4Processor;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.File;
import java.util.Arrays;

public class RecordingLiveStream
        extends MediaFoundationLiveStreamRtmpImp
        implements Mp4Processor.OnCloseMp4Listener {

    public class RecordingState {
        public int recordedCount = 0;//current section sequence
        /**
         * Starts with room for 25 paths and grows by 25 when full; entries at or beyond
         * recordedCount are null.
         */
        public String[] sectionPaths = new String[25];//path of each section
        public String basePath = null;     //base save-path of this recording
        public String picPath = null;    //cover path
        public String pendingPath = null;  //full save-path of current recording
        public MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode speedMode;  //play speed
        /**
         * reset leaves shadowLastFrame and splicingVideoMode alone, so their values carry over
         * from one recording to the next.
         */
        public boolean shadowLastFrame;
        public boolean splicingVideoMode;

        public RecordingState() {
            reset();
        }

        public void reset() {
            // A fresh array is assigned instead of clearing the old one, so an array already
            // handed to the pipeline in stopLiveStream keeps its paths.
            sectionPaths = new String[25];
            recordedCount = 0;
            basePath = null;
            picPath = null;
            pendingPath = null;
            speedMode = MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode.Normal;
        }
    }

    public RecordingState recordingState = new RecordingState();

    public RecordingLiveStream() {

    }

    /**
     * 完成了某一段的后续工作
     * finish some works after we actually stop a recorded section
     */
    public final MediaFoundationConfig.ResultCode finishRecordedSection() {

        // With no video sender nothing is stopped and pendingPath is not added, yet OK is
        // returned.
        if (audioConfig.videoSender == null) {
            Log.e("videoSender is null");
            return MediaFoundationConfig.ResultCode.OK;
        }

        stopRtmpSend();

        long endTime = System.currentTimeMillis();
        AudioRecorder.finalRelease();
        VideoSender.submitQualityInfo(true);

        // add record-section path to section array
        if (recordingState.recordedCount == recordingState.sectionPaths.length) {
            // Grows only when every slot is used: after 25 sections the count equals the length
            // 25, so the array is copied to 50 slots and the 26th path goes to index 25.
            recordingState.sectionPaths = Arrays.copyOf(recordingState.sectionPaths, recordingState.recordedCount + 25);
        }
        recordingState.sectionPaths[recordingState.recordedCount] = recordingState.pendingPath;
        recordingState.recordedCount++;
        // Cleared once recorded; the next section's path is set again by beginSection.
        recordingState.pendingPath = null;
        return MediaFoundationConfig.ResultCode.OK;
    }

    public final String buildRecordingPath(Context context){
        if (context == null) {
            Log.e("context is null");
            return null;
        }

        String base = getRecordingBasePath(context);
        if (base == null){
            Log.e("basePath is null");
            return null;
        }

        // The file name is the current time in milliseconds, so base /data/x at time 12345 gives
        // /data/x/12345; two calls in the same millisecond return the same path.
        String fullPathString = base + File.separator + System.currentTimeMillis() + "";
        return fullPathString;
    }

    //cache path of each recording that is continuous ,so we should not re-generate path everytime we start a new recorded section

    public final String getRecordingBasePath(Context context) {
        // The base folder is cached until RecordingState.reset, so every section of one recording
        // lands in the same folder.
        if (recordingState.basePath != null) return recordingState.basePath;

        if (context == null) return null;
        String basePath;

        // The external app files directory is used only when storage is mounted and
        // getExternalFilesDir returns non-null; otherwise the internal files directory holds the
        // RecordingFile folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // priority external storage if it exists
            File absolutePath = context.getExternalFilesDir(null);
            if (absolutePath != null) {

                basePath = absolutePath.getAbsolutePath() + File.separator + "inkesdk" + File.separator + "RecordingFile";

            } else {
                basePath = context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk" + File.separator + "RecordingFile";
            }
        }else {
            basePath = context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk" + File.separator + "RecordingFile";
        }

        File baseFile = new File(basePath);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        recordingState.basePath = basePath;
        return recordingState.basePath;
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object paramSet) {
        // The base class handles the setting first; its result is returned unless a case below
        // replaces it with a mismatch or unsupported code.
        MediaFoundationConfig.ResultCode result = super.configLiveStreamParam(paramType, paramSet);
        String Tag = "ConfigTypeMismatch paramType:";

        switch (paramType) {
            case ConfigAVRecorderSpeedModeWithEnumValue: {
                if (!(paramSet instanceof MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode)) {
                    result = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    break;
                }
                recordingState.speedMode = (LiveStreamAVRecorderSpeedMode) paramSet;
                // Applied now and also stored, so startRecording can apply it again to the senders
                // of each new section; while no senders exist this call changes nothing.
                applySpeedMode(recordingState.speedMode);
            }
            break;
            case ConfigAVRecorderShadowLastFrameFlagWithBoolean: {
                if (!(paramSet instanceof Boolean)) {
                    result = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    Log.e(Tag + paramType);
                    break;
                }
                recordingState.shadowLastFrame = (Boolean) paramSet;

                Log.e("Android not Support");
            }
            break;

            case ConfigAVRecorderSplicingVideoModeFlagWithBoolean:
                if (!(paramSet instanceof Boolean)) {
                    result = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    Log.e(Tag + paramType);
                    break;
                }
                recordingState.splicingVideoMode = (Boolean) paramSet;
                break;
            case ConfigCommonSnapshotFirstCameraPreviewToPictureFileWithStruct: {
                if (!(paramSet instanceof Object[])) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch:" + paramType);
                    break;
                }

                Object[] toSet = (Object[]) paramSet;

                // Only the sixth element, the cover picture path, is used here; beginSection later
                // passes it to the camera as its picture path.
                if (toSet.length != 6) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch:" + toSet.length);
                    break;
                }

                recordingState.picPath = (String) toSet[5];
                Log.e("" + recordingState.picPath);

            }
            break;
            case ConfigAndroidPlatformScreenLiveInitParamWithStruct:
                if (!(paramSet instanceof Object[])) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e(Tag + paramType);
                    break;
                }
                Object[] params = (Object[]) paramSet;
                // The twelve elements are cast in order to projection, int, stream config, four
                // floats, String, Bitmap, two floats and long; an element of the wrong boxed type
                // throws ClassCastException.
                if (params.length != 12) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("ConfigTypeMismatch:" + params.length);
                    break;
                }
                //5.0以及以上才用那么高级的录屏
                if (Build.VERSION.SDK_INT >= 21) {
                    startProjectionStream((MediaProjection)params[0],
                            (int)params[1],
                            (StreamParamsConfig)params[2],
                            (float)params[3],
                            (float)params[4],
                            (float)params[5],
                            (float)params[6],
                            (String)params[7],
                            (Bitmap)params[8],
                            (float)params[9],
                            (float)params[10],
                            (long) params[11]);
                    // Marks screen-live mode, so startLiveStream opens a stream instead of
                    // beginning a recorded section and stopLiveStream stops the screen live.
                    legacyRef.get().liveStreamCore.screenLiveMode = true;
                } else {
                    // Below API 21 the setting is rejected and screen-live mode stays unchanged.
                    result = MediaFoundationConfig.ResultCode.FeatureNotSupported;
                }
                break;
            default:
                break;
        }
        return result;
    }

    public final void setAudioSpeed (float audioSpeed) {
        if (audioConfig.audioSender != null) {
            audioConfig.audioSender.setAudioSpeed(audioSpeed);
        }
    }

    public final void setVideoSpeed (float videoSpeed) {
        if (audioConfig.videoSender != null) {
            audioConfig.videoSender.setVideoSpeed(videoSpeed);
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object paramSet, Object paramSet1) {
        // The base class runs each command first; its result is returned unless a case below
        // replaces it.
        MediaFoundationConfig.ResultCode result = super.performLiveStreamCommand(paramType, paramSet, paramSet1);


        switch (paramType) {
            case CommandAVRecorderPauseRecordeWithBoolean:
                Log.e("CommandAVRecorderPauseRecordeWithBoolean");
                // Pause ends the current section; the result of finishRecordedSection is not used,
                // so pause reports the base class result.
                finishRecordedSection();
                break;
            case CommandAVRecorderResumeRecordeWithoutParam: {
                Log.e("CommandAVRecorderResumeRecordeWithoutParam");
                if (legacyRef == null || legacyRef.get() == null) {
                    Log.e("CommandAVRecorderResumeRecordeWithoutParam mLegacyContext is null");
                    result = MediaFoundationConfig.ResultCode.GenericError;
                    break;
                }
                // Resume starts a new section in the cached base folder, with a fresh timestamped
                // name and the stored cover path.
                String tempPath = buildRecordingPath(legacyRef.get().liveStreamCore.context);
                if (tempPath == null) {
                    result = MediaFoundationConfig.ResultCode.GenericError;
                    break;
                }
                beginSection(tempPath, recordingState.picPath);
            }
            break;
            case CommandAVRecorderDeleteLastRecordSectionWithoutParam: {
                deleteLastSection();
            }
            break;

            //合成音视频文件
            case CommandAndroidPlatformSynthetizeAudioFile:
                if (!(paramSet instanceof Object[])) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch paramType:" + paramType);
                    break;
                }
                Object[] params = (Object[]) paramSet;
                if (params.length != 3) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch:" + params.length);
                    break;
                }
                // A zero return from the merge counts as success; any other value maps to
                // GenericError.
                int ret = VideoEffect.synthetizeAudioVideoFile((String)params[0], (String)params[1], (String)params[2]);
                result = ret == 0 ? MediaFoundationConfig.ResultCode.OK : MediaFoundationConfig.ResultCode.GenericError;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        if (legacyRef == null || legacyRef.get() == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK;
        // Capture frame rate is set to 30 on every start.
        legacyRef.get().captureCore.frameRate = 30;
        String tempPath =null;
        // A preset publishUrl is used as the target; otherwise a new timestamped file path is
        // built.
        if(legacyRef.get().liveStreamCore.publishUrl == null){
            tempPath = buildRecordingPath(legacyRef.get().liveStreamCore.context);
        }else {
            tempPath = legacyRef.get().liveStreamCore.publishUrl;
        }

        if (tempPath == null) return MediaFoundationConfig.ResultCode.GenericError;
        Log.e("start recording " + tempPath);
        if (!legacyRef.get().liveStreamCore.screenLiveMode) {
            result = beginSection(tempPath, recordingState.picPath);
        } else {
            // Hardware encoding is requested only on API 18 or later, when the device adapt config
            // also reports support.
            boolean isSupportHardCode = (Build.VERSION.SDK_INT >= 18 && AdaptConfigMgr.getInstance().SupportHardcode());
            openStream(legacyRef.get().liveStreamCore.publishUrl, isSupportHardCode , false);
        }
        return result;
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        if (legacyRef == null || legacyRef.get() == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK;
        if (!legacyRef.get().liveStreamCore.screenLiveMode) {
            stopCapture();
            result = finishRecordedSection();

            // The whole array is sent, null slots past recordedCount included, before reset below
            // assigns a new one; for two sections that is 25 entries with 23 nulls.
            if (legacyRef.get().liveStreamCore.pipeline != null) {
                legacyRef.get().liveStreamCore.pipeline.onLiveStreamEvent(this, legacyRef.get().liveStreamCore.sessionObject, MediaFoundationLiveStream.LiveStreamSettingType.EventAVRecorderTransferSplicingVideoMultipleFilePathname, recordingState.sectionPaths);
            }
        } else {
            stopScreenLive();
            legacyRef.get().liveStreamCore.screenLiveMode = false;

        }
        recordingState.reset();
        return result;
    }


    public final void deleteLastSection() {
        // With no sections recorded nothing is deleted.
        if (recordingState.recordedCount <= 0) {
            Log.e("rm file fail recordedCount=" + recordingState.recordedCount);
            return;
        }
        String path = (recordingState.sectionPaths)[recordingState.recordedCount - 1];
        Log.e("" + path);
        File file = new File(path);
        // The count and the slot change only when the file exists; if the file is already gone the
        // entry stays, and later deletes keep targeting it.
        if (file.exists()) {
            file.delete();
            recordingState.recordedCount--;
            (recordingState.sectionPaths)[recordingState.recordedCount] = null;
            Log.e("" + path + "");
        }
    }

    @Override
    public synchronized void openStream(String url, boolean hardcode, boolean isScreen) {
        // After the base class opens the stream, quality tracking begins and the fast server
        // selector is set up with the stored context and asked about url, which is kept as
        // lastStreamURL; legacyRef must be set before this runs.
        super.openStream(url, hardcode, isScreen);
        VideoSender.beginQualityAssurance();
        FastServerSelector.getInstance().initFastServer(legacyRef.get().liveStreamCore.context);
        FastServerSelector.getInstance().findServer(url, true);
        FastServerSelector.lastStreamURL = url;

        roomFlags.isScreenLive = isScreen;
        long currentTime = System.currentTimeMillis();
        startLiveStreamCore();
    }

    @Override
    public void startLiveStreamCore() {
        // initAudioVideoSenders must provide both senders, and captureState must hold a capturer,
        // because each is used directly below.
        initAudioVideoSenders();


        audioConfig.videoSender.startSend(audioConfig.streamUrl);
        captureState.capturer.startCapture();


        // Only a hardware encoder is switched to MP4 recording; when getHWEncoder returns null the
        // step is skipped.
        H264Encoder encoder = (H264Encoder) audioConfig.videoSender.getHWEncoder();
        Log.e("hwEncoder 1.:" + encoder);
        if (encoder != null) {
            encoder.setRecordMP4(true);
        }

        audioConfig.audioSender.setSendMP4();

        audioConfig.audioSender.setAudioParams(16, audioConfig.sampleRate, audioConfig.channelCount);
        audioConfig.audioSender.setCacertPath(SdkPaths.cacertPath);
        audioConfig.audioSender.setEnableDrc(roomFlags.drcEnabled);
        audioConfig.audioSender.startSend(2, audioConfig.sendMode, audioConfig.sendOption);
        audioConfig.audioSender.setKrnsKnFmMode(SDKToolkit.getIntValue(1000));
        audioConfig.audioSender.setAgcMode(AdaptConfigMgr.getInstance().getAgcMode());

        // The state turns to sending only after both senders have started.
        roomFlags.state = State.StateSending;
    }

    @Override
    public void onMp4Close() {
        // Called through OnCloseMp4Listener when the MP4 writer closes; it clears the shared open
        // flag.
        Mp4Status.open = false;
    }

    public void startRecording(String path, String screenShotPath) {
        // The speed is applied after createSenders because setAudioSpeed and setVideoSpeed do
        // nothing while the senders are null. With no audio sender the rest of the setup is
        // skipped and the state is not set to sending.
        createSenders(path);
        if (audioConfig.audioSender != null) {
            applySpeedMode(recordingState.speedMode);

            audioConfig.audioSender.setSendMP4();
            audioConfig.audioSender.setAudioParams(16, audioConfig.sampleRate, audioConfig.channelCount);
            audioConfig.audioSender.setCacertPath(SdkPaths.cacertPath);
            audioConfig.audioSender.setEnableSpeechEngine(roomFlags.speechEngineEnabled);
            audioConfig.audioSender.setEnableDrc(roomFlags.drcEnabled);
            audioConfig.audioSender.startSend(2, audioConfig.sendMode, audioConfig.sendOption);
            Log.e("" + AdaptConfigMgr.getInstance().getAgcMode());
            audioConfig.audioSender.setKrnsKnFmMode(SDKToolkit.getIntValue(1000));
            audioConfig.audioSender.setAgcMode(AdaptConfigMgr.getInstance().getAgcMode());
            // resume music that was pending before this section
            if (audioConfig.resumeMusicPath != null) {
                audioConfig.musicProgress = 0;
                audioConfig.audioSender.playMusic(audioConfig.resumeMusicPath, audioConfig.musicPosition);
                audioConfig.resumeMusicPath = null;
                audioConfig.musicPath = null;
                audioConfig.musicPosition = 0;
            } else if (audioConfig.musicPath != null && 0 <= audioConfig.musicPosition) {
                audioConfig.audioSender.playMusic(audioConfig.musicPath, audioConfig.musicPosition);
                audioConfig.musicPath = null;
                audioConfig.musicPosition = 0;
            }
            roomFlags.state = State.StateSending;
        }
    }

    public final MediaFoundationConfig.ResultCode beginSection(String path, String screenShotPath) {
        Log.e("mp4Path:" + path);
        // Stored before recording starts, so finishRecordedSection can append this section's path
        // when it ends.
        recordingState.pendingPath = path;
        prepareSection();
        roomFlags.isScreenLive = false;
        cameraState.mediaCamera.setPicPath(screenShotPath);

        long beginSection = System.currentTimeMillis();

        // The flag maps to send mode 1 when set and 0 otherwise; it must be set before
        // startRecording passes sendMode to the audio sender.
        audioConfig.sendMode = (roomFlags.sendModeFlag ? 1 : 0);
        startRecording(path, screenShotPath);

        return MediaFoundationConfig.ResultCode.OK;
    }

    public final void applySpeedMode (LiveStreamAVRecorderSpeedMode speedModel) {
        // Maps each mode to one factor used for both senders: Slowest 0.25, Slow 0.5, Normal 1.0,
        // Fast 1.5, Fastest 2.0.
        float speed = 1;
        switch (speedModel) {
            case Fastest:
                speed = 2.0f;
                break;
            case Fast:
                speed = 1.5f;
                break;
            case Slowest:
                speed = 0.25f;
                break;
            case Slow:
                speed = 0.5f;
                break;
            case Normal:
                speed = 1.0f;
                break;
        }
        setAudioSpeed(speed);
        setVideoSpeed(speed);
    }

}

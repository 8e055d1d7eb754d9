/*
 * Runs a live stream through a Kronos room, layered on the RTMP implementation it extends.
 * startLiveStream takes one of two paths: startKronosStream reads stream, audio and room settings
 * from the StreamParser and SDKToolkit, while the screen-projection path goes through startStream.
 * Each path either logs in a new KronosRoom and requests stream info, or reuses an existing room.
 * The endpoint reply arrives in StreamInfoCallback, which starts the senders or registers the
 * stream, depending on roomFlags.state and captureState.enabled. PK start and end reports go to
 * the room for Kronos streams that have a room, and to the video sender as JSON events otherwise.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.player.mediafoundation.MediaFoundationImpl;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.AudioRecorder;
import com.quavatro.meelivevideo.H264Encoder;
import com.quavatro.meelivevideo.KronosLiveStreamInfoGet;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.StreamParamsConfig;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoSender;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * Adds Kronos room login, endpoint handling, PK event reporting and screen projection to the RTMP
 * stream. It also listens for KronosLiveStreamInfoGet replies through StreamInfoCallback.
 */
public class MediaFoundationLiveStreamKronosImp extends MediaFoundationLiveStreamRtmpImp implements KronosLiveStreamInfoGet.LiveStreamInfoListener {
    /**
     * Set to true once configLiveStreamParam has started a projection stream. From then on,
     * startLiveStream calls startStream instead of startKronosStream.
     */
    public boolean projectionStarted = false;


    //启动Kronos信息获取
    public final void startKronosInfoGet() {
        //设置roomID
        if (this.kronosState.kronosRoom == null) {
            // There is no room until loginKronosRoom has run, so calling this first only logs and
            // returns.
            Log.e("kronosStartSendGet fail! mKronosRoom is null");
            return;
        }

        // The room info comes from state filled in by startKronosStream or startStream: stream id,
        // room id and slot. The UI slot number comes from configLiveStreamParam. These must be set
        // before this call, or the room receives defaults.
        this.kronosState.kronosRoom.kronosSetRoomInfo(this.roomFlags.currentStreamId, this.kronosState.krnsRoomId, this.kronosState.slot, this.kronosState.appUiSlotNumber);
        // The reply comes back asynchronously through StreamInfoCallback, which is registered as
        // listener in loginKronosRoom.
        this.kronosState.kronosRoom.kronosStartGetInfo();

    }

    /**
     * Receives the endpoint for the current stream. startKronosStream also calls it directly with
     * values built from the cluster node, passing reqSeq and status as 0 and the same SSRC as both
     * session ids.
     */
    @Override
    public void StreamInfoCallback(int reqSeq, int status, long sessionIdA, long sessionIdB, String ip, int port) {
        Log.e("streamInfoCallback reqSeq:" + reqSeq + " status:" + status + "" + sessionIdA + "" + sessionIdB + "" + ip + " port:" + port);

        // Marking the room connected here is what lets postFamilyEventForStart and
        // postFamilyEventForEnd act.
        this.kronosState.connected = true;
        this.kronosState.krnsIp = ip;
        this.kronosState.krnsPort = port;
        this.kronosState.sessionIdA = sessionIdA;
        this.kronosState.sessionIdB = sessionIdB;

        // The quality URL joins ip, ':' and port, followed directly by sessionIdB with no
        // separator.
        QualityAssurance.setStreamURL(true, this.roomFlags.currentStreamId, this.roomFlags.currentStreamId, ip + ":" + port + "" + sessionIdB, false);

        Log.e("streamInfoCallback mCurrentState:" + this.roomFlags.state);

        // Sending can only start while the stream is running. Otherwise the restart is deferred
        // through pendingRestart.
        if (this.roomFlags.state == State.StateRunning) {

            // With capture enabled, audio and video senders start at once against the new
            // endpoint.
            if (this.captureState.enabled) {
                this.startKronosSend();
            } else {
                //先注册，再主动切流
                synchronized (this.kronosState.lock) {
                    // Registration runs under kronosState.lock, the same lock that guards the
                    // krnsIp checks in startKronosStream and startStream.
                    this.registerKronosStream(this.roomFlags.currentStreamId);
                }
                // legacyRef.get() is dereferenced without a null check here, so the owning context
                // must still be alive when the callback fires.
                MediaFoundationLiveStream.Pipeline pipeline = this.legacyRef.get().liveStreamCore.pipeline;
                if (pipeline != null) {
                    pipeline.onLiveStreamEvent(this, this.legacyRef.get().liveStreamCore.sessionObject,
                            MediaFoundationLiveStream.LiveStreamSettingType.EventCommonKronosLoginSucess, 0);
                }
            }


        } else {
            // Not running yet: pendingRestart records that an endpoint is ready, so sending can be
            // resumed once the stream reaches the running state.
            this.cameraState.pendingRestart = true;

        }


    }


    /**
     * @param isLineLv 1：长连接， 0：短链接
     */
    public final void loginKronosRoom(String roomId, String uid, boolean isLineLv) {
        // Logs the inputs before validation, so a rejected call still leaves a trace.
        Log.e("kronosLoginRoom roomId=" + roomId + ",userId=" + uid + ",isLongRoom=" + isLineLv);
        // Only null is rejected. An empty room id or user id still goes through to the room
        // manager.
        if (roomId == null || uid == null) {
            Log.e("kronosLoginRoom error roomId is null");
            return;
        }

        // The info getter is created once and reused across logins. The listener is set again each
        // time.
        if (this.kronosState.infoGet == null)
            this.kronosState.infoGet = new KronosLiveStreamInfoGet();

        this.kronosState.infoGet.setLiveStreamListener(this);

        // The user id is set statically on KronosRoom before the instance is built.
        KronosRoom.kronosSetUserID(uid);
        // A new room object is created on every call and replaces any previous one in kronosState.
        this.kronosState.kronosRoom = new KronosRoom(this.kronosState.infoGet);
        // Must follow the assignment above: initKronosDpExtInfo only pushes its strings when
        // kronosRoom is non-null.
        this.initKronosDpExtInfo();
        // Integer parameter 1 carries the long/short connection flag as 1 or 0. Its callers pass
        // liveStreamCore.captureMuted here.
        this.kronosState.kronosRoom.kronosSetIntParam(1, isLineLv ? 1 : 0);
        this.kronosState.kronosRoom.initRoomManager(roomId, uid, 1);

    }

    /**
     * Reports a family PK start at most once per active period. It only does so after
     * StreamInfoCallback has marked the room connected.
     */
    public void postFamilyEventForStart(String fname, String selfstreamID, String[] urls) {
        Log.e("", "postFamilyEventForStart, isFamilyPKStart:" + this.roomFlags.familyPkActive + ", krnsConnected:" + this.kronosState.connected);

        // The guard makes duplicate calls harmless. A second start while familyPkActive is true,
        // or any start before connection, does nothing.
        if (!this.roomFlags.familyPkActive && this.kronosState.connected) {
            this.roomFlags.familyPkActive = true;
            // The last argument 1 marks the event as a family PK; postEventForStart passes 0.
            this.postEventForStartInner(fname, selfstreamID, urls, 1);
        }
    }

    /**
     * The flag is always stored, even with no audio sender, but the mask is only applied to an
     * existing sender.
     */
    public final void setEleNsEnabled(boolean enable) {
        this.eleNoiseParams.eleNsEnabled = enable;
        if (this.audioConfig.audioSender != null) {

            if (!enable) {
                // Disabling sends a mask of 0.0 but keeps the stored eleNsValue as the second
                // argument.
                this.audioConfig.audioSender.setEleMaskvalue(0.0f, this.eleNoiseParams.eleNsValue);

                QualityAssurance.setEleNsValue(0.0f);
            } else {
                // Enabling restores the mask loaded by startKronosStream from SDKToolkit key 1004.
                // For example, a stored 80 becomes 0.8f.
                this.audioConfig.audioSender.setEleMaskvalue(this.eleNoiseParams.eleMaskValue, this.eleNoiseParams.eleNsValue);

                QualityAssurance.setEleNsValue(this.eleNoiseParams.eleMaskValue);


            }

        }
    }

    /**
     * The parent handles every type first. The two cases below then override its result for their
     * own setting types.
     */
    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object param) {
        MediaFoundationConfig.ResultCode retval = super.configLiveStreamParam(paramType, param);
        switch (paramType) {
            case ConfigAndroidPlatformScreenLiveInitParamWithStruct://初始化录屏推流参数

                // Screen projection expects exactly twelve values in a fixed order: projection, an
                // Integer, StreamParamsConfig, four Floats, a String, a Bitmap, two Floats and a
                // Long. Any element of the wrong type throws ClassCastException at the cast.
                if (!(param instanceof Object[])) {
                    retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch paramType:" + paramType);
                } else {

                    Object[] paramArray = (Object[]) param;

                    if (paramArray.length != 12) {
                        retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        Log.e("CommandTypeMismatch:" + paramArray.length);
                    } else {

                        // MediaProjection exists only from API 21, so older devices get
                        // FeatureNotSupported.
                        if (Build.VERSION.SDK_INT >= 21) {
                            startProjectionStream((MediaProjection) paramArray[0], (Integer) paramArray[1], (StreamParamsConfig) paramArray[2],
                                    (Float) paramArray[3], (Float) paramArray[4], (Float) paramArray[5], (Float) paramArray[6], (String) paramArray[7], (Bitmap) paramArray[8], (Float) paramArray[9], (Float) paramArray[10], (Long) paramArray[11]);

                            // Only set after startProjectionStream returns. This changes the path
                            // taken by later startLiveStream calls.
                            this.projectionStarted = true;


                        } else {
                            retval = MediaFoundationConfig.ResultCode.FeatureNotSupported;
                        }
                    }

                }

                break;
            case ConfigKronosAppUIDisplaySlotNumberWithInteger://配置KronosUI显示缓冲Slot number

                // Only a boxed Integer is accepted. It is stored for the next startKronosInfoGet,
                // which passes it to kronosSetRoomInfo.
                if (!(param instanceof Integer)) {
                    retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch " + paramType);
                } else {
                    this.kronosState.appUiSlotNumber = (Integer) param;
                    Log.e(kronosState.appUiSlotNumber + "");
                }
                break;

        }
        return retval;
    }


    /**
     * Prepares and starts a Kronos stream for the URL. It returns OK even though the send itself
     * starts later from StreamInfoCallback or the deferred restart. It returns ParameterInvalid
     * for an empty URL or a malformed cluster node, and GenericError when the owning context is
     * gone.
     */
    public final MediaFoundationConfig.ResultCode startKronosStream(String streamURL) {

        MediaFoundationConfig.ResultCode retval = MediaFoundationConfig.ResultCode.OK;
        if (null != this.legacyRef) {
            MediaFoundationLiveStreamLegacy localContext = this.legacyRef.get();
            if (null != localContext) {
                if (TextUtils.isEmpty(streamURL)) {
                    retval = MediaFoundationConfig.ResultCode.ParameterInvalid;
                    Log.e("The url is null!");
                } else {

                    // Waits with the arguments 0 and 5000L before resetStreamState clears the
                    // previous stream's state. This keeps a stream that is still stopping from
                    // overlapping with the new one.
                    this.waitForState(0, 5000L);
                    this.resetStreamState();
                    StreamParser streamParser = this.legacyRef.get().liveStreamCore.streamParser;
                    //推流前设置HEVC编码开关
                    H264Encoder.isHevcEnable = SDKToolkit.getHevcEnable();
                    // The HEVC switch is global on H264Encoder, so it is set before any encoder
                    // for this stream is created.
                    this.roomFlags.ikVadEnabled = streamParser.getIkVAD() != 0;
                    // SDKToolkit integers are stored as hundredths. For example, 35 from key 1003
                    // becomes an eleLevel of 0.35f.
                    this.eleNoiseParams.eleLevel = (float) SDKToolkit.getIntValue(1003) / 100.0f;
                    this.eleNoiseParams.eleMaskValue = (float) SDKToolkit.getIntValue(1004) / 100.0f;
                    this.eleNoiseParams.eleNsValue = (float) SDKToolkit.getIntValue(1006) / 100.0f;
                    this.eleNoiseParams.eleMode = SDKToolkit.getIntValue(1005);
                    this.cameraState.mediaCamera.useIQA = streamParser.isUseIQA();
                    // Both flags start false for each stream. A family PK can only begin after
                    // this stream's StreamInfoCallback.
                    this.roomFlags.familyPkActive = false;
                    this.kronosState.connected = false;
                    QualityAssurance.setLiveStreamType(0);
                    QualityAssurance.setSlot(String.valueOf(streamParser.getSlot()));
                    // Reported as audio-only when loop playback, the audioLive flag or liveMode 1
                    // is in effect. liveMode itself is only reloaded further down, so this reads
                    // the previous stream's value.
                    QualityAssurance.setAudioLive(localContext.liveStreamCore.loopPlayback || roomFlags.audioLive || 1 == kronosState.liveMode);

                    KronosRoom.kronosSetKrnsEnv(SDKToolkit.getKrnsEnv());
                    Log.e(SDKToolkit.getKrnsEnv() + "");


                    this.roomFlags.speechEngineEnabled = streamParser.isEnableSpeechEngine();
                    this.roomFlags.drcEnabled = streamParser.isEnableDRC();
                    this.roomFlags.ikFour = streamParser.getIkFour();
                    AudioManager am = (AudioManager) this.legacyRef.get().liveStreamCore.context.getSystemService("audio");


                    // The output sample rate and buffer size are read from AudioManager
                    // properties, available from API 17. Missing values fall back to 44100 and
                    // 256. The sample rate stored here is replaced later in this method by a fixed
                    // 48000.
                    String outputSampleRate = Build.VERSION.SDK_INT >= 17 ? am.getProperty("android.media.property.OUTPUT_SAMPLE_RATE") : null;
                    int sampleRate = outputSampleRate == null ? 0 : Integer.parseInt(outputSampleRate);
                    String framesPerBuffer = Build.VERSION.SDK_INT >= 17 ? am.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER") : null;
                    int bufferSize = framesPerBuffer == null ? 0 : Integer.parseInt(framesPerBuffer);
                    Log.e("krns get sampleRate:" + sampleRate + " framesPerBuffer:" + framesPerBuffer);
                    if (bufferSize == 0) {
                        bufferSize = 256;
                    }
                    if (sampleRate == 0) {
                        sampleRate = 44100;
                    }

                    this.audioConfig.sampleRate = sampleRate;
                    this.audioConfig.framesPerBuffer = bufferSize;
                    this.roomFlags.currentStreamId = streamURL;
                    this.kronosState.fecLevel = streamParser.getKrnsFecLevel();
                    this.audioConfig.channelCount = 2;
                    // The send link value is 4 when the parser's useOpus is 1 and 3 for any other
                    // value. startKronosSend passes it to setSendLink.
                    this.roomFlags.opusCodec = 1 == streamParser.getUseOpus() ? 4 : 3;
                    this.audioConfig.sampleRate = 48000;
                    this.audioConfig.audioProfile = 1;
                    this.audioConfig.fastModeFlag = this.roomFlags.useFastMode ? 1 : 0;
                    this.audioConfig.aacBitrate = streamParser.getAacBitrate();

                    this.kronosState.slot = streamParser.getSlot();
                    // The room id is derived from the stream URL. It and the slot must be set
                    // before loginKronosRoom and startKronosInfoGet use them below.
                    this.kronosState.krnsRoomId = SDKToolkit.getKrnsRoomID(streamURL);
                    this.kronosState.liveMode = SDKToolkit.getIntValue(1000);
                    Log.e(this.kronosState.krnsRoomId + " slot:" + this.kronosState.slot);


                    // A send-picture set earlier is passed to the camera before the camera may be
                    // rebuilt below. stopSend clears it.
                    if (this.audioConfig.hasSendPicture) {
                        this.cameraState.mediaCamera.setSendPicture(this.audioConfig.hasSendPicture, this.audioConfig.sendPictureBitmap, this.audioConfig.sendPictureParams);
                    }


                    // Video settings are only taken from the parser for a slot of 0 or more.
                    if (this.kronosState.slot >= 0) {
                        this.videoConfig.configured = true;
                        this.videoConfig.width = streamParser.getWidth();
                        this.videoConfig.height = streamParser.getHeight();
                        // The parser gives kilobits, converted with a factor of 1024. For example,
                        // 600 becomes 614400.
                        this.videoConfig.bitrate = streamParser.getBitrate() * 1024;//现在videoConfig的bitrate的单位是bps 所以此处要乘以1024
                        //多人房间不使用大码率，使用640*480的分辨率
                        if (!this.legacyRef.get().liveStreamCore.paused && 0 == this.kronosState.liveMode &&
                                (192 == this.videoConfig.width && 256 == this.videoConfig.height
                                        || 360 == this.videoConfig.width && 336 == this.videoConfig.height)) {


                            // Reached only when not paused and liveMode is 0, with a parsed size
                            // of exactly 192x256 or 360x336. The capture is then switched to
                            // 640x480.
                            Log.e("go krons!!");
                            // Six zeros are the default. They are only replaced when an active
                            // camera is released below, so its beauty settings survive the
                            // rebuild.
                            float bp[] = new float[]{0f, 0f, 0f, 0f, 0f, 0f};

                            if (this.cameraState.cameraActive) {
                                // Dropping to StateNone keeps StreamInfoCallback from starting
                                // sends while the camera is torn down and reconfigured.
                                this.roomFlags.state = State.StateNone;

                                if (null != this.cameraState.mediaCamera) {
                                    bp = this.cameraState.mediaCamera.getBeautyParams();
                                    this.releaseCamera();
                                    this.cameraState.mediaCamera.finalRelease();
                                }
                            }

                            this.captureHeight = 480;
                            this.cameraState.mediaCamera.setFourVideo(this.roomFlags.ikFour);
                            this.cameraState.mediaCamera.enableRoom2_0(this.legacyRef.get().liveStreamCore.paused);
                            this.cameraState.mediaCamera.setMutliMirror(true);
                            // Cleared before posting, so only a set made during the 1000 ms delay
                            // makes the runnable skip its restart. The runnable then clears the
                            // flag again.
                            this.roomFlags.skipStartFlag = false;
                            final float[] finalBp = bp;
                            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (MediaFoundationLiveStreamKronosImp.this.roomFlags.skipStartFlag) {
                                        MediaFoundationLiveStreamKronosImp.this.roomFlags.skipStartFlag = false;
                                    } else {
                                        // After the delay on the main looper, the stream is marked
                                        // running and the preview is laid out at 640x480 from the
                                        // capture core's cameraFacing.
                                        MediaFoundationLiveStreamKronosImp.this.roomFlags.state = State.StateRunning;
                                        int h = MediaFoundationLiveStreamKronosImp.this.legacyRef.get().captureCore.cameraFacing;
                                        MediaFoundationLiveStreamKronosImp.this.setPreviewLayout(640, 480, h, h * 4 / 3);
                                        if (finalBp != null && finalBp.length >= 6) {
                                            // Restores the saved beauty values. Index 1 is scaled
                                            // to an int percentage, so 0.6 becomes 60. Indexes 0
                                            // and 2 pass through, and indexes 3 to 5 go to
                                            // setSTBeautyParam.
                                            MediaFoundationLiveStreamKronosImp.this.cameraState.mediaCamera.setBeautyParam((int) (finalBp[1] * 100.0f), finalBp[0], finalBp[2], 0.0f);
                                            MediaFoundationLiveStreamKronosImp.this.cameraState.mediaCamera.setSTBeautyParam(finalBp[3], finalBp[4], finalBp[5]);
                                        }

                                    }
                                }
                            }, 1000L);

                            Log.e("Kronos multi-people room，Change camera size to 640*480.");
                        }
                    }


                    // FM rooms and any non-zero liveMode run without the camera rebuild. They are
                    // marked running at once so a later endpoint reply can start sending.
                    if (this.kronosState.isFmRoom || 0 != this.kronosState.liveMode) {
                        Log.e("Kronos FM room.");
                        this.roomFlags.state = State.StateRunning;

                        // A preview size is only filled in when none was set, using 720x1080 and
                        // the fixed format constant.
                        if (this.cameraState.previewWidth == 0) {
                            this.cameraState.previewWidth = 720;
                            this.cameraState.previewHeight = 1080;
                            this.cameraState.previewFormat = 842094169;
                        }
                    }

                    // An existing room is reused, and only the stream address is refreshed. A new
                    // room needs the login and info request in the else branch.
                    if (this.kronosState.kronosRoom != null) {
                        //已经初始化kronos房间，更新流地址信息
                        synchronized (this.kronosState.lock) {
                            // krnsIp is only non-null after a StreamInfoCallback that
                            // stopLiveStream has not since cleared. Without it, the callback will
                            // handle registration when it arrives.
                            if (this.kronosState.krnsIp != null) {
                                QualityAssurance.setStreamURL(true, this.roomFlags.currentStreamId, this.roomFlags.currentStreamId,
                                        this.kronosState.krnsIp + ":" + this.kronosState.krnsPort + "" + this.kronosState.sessionIdB, false);
                                //判断当前是否处于推流状态
                                if (this.roomFlags.state != State.StateRunning) {
                                    this.cameraState.pendingRestart = true;

                                } else {
                                    this.registerKronosStream(this.roomFlags.currentStreamId);
                                }
                            }
                        }
                    } else {

                        Log.e(this.kronosState.krnsRoomId + " slot:" + this.kronosState.slot);

                        //multi live room
                        if ((this.legacyRef.get().liveStreamCore.paused)) {
                            //设置默认的接入ip
                            String requestIp = "";
                            int requestPort = 0;
                            long sdkSplitSource = 0;
                            long sdkSplitSSRC = 0;
                            // streamURL is non-empty here because of the isEmpty check above, so
                            // this branch always reads the parser values.
                            if (streamURL != null && streamURL.length() > 0) {
                                sdkSplitSSRC = streamParser.getSdkSplitSSRC();
                                sdkSplitSource = sdkSplitSSRC;
                                String sdkSplitClusterNode = streamParser.getSdkSplitClsNode();
                                // The node must split on ':' into at least two parts. The second
                                // part is parsed as the port, so a non-numeric port throws
                                // NumberFormatException.
                                String nodes[] = sdkSplitClusterNode.split(":");
                                if (nodes.length < 2) {
                                    Log.e("Split clsNode error clsNode: " + sdkSplitClusterNode);
                                    retval = MediaFoundationConfig.ResultCode.ParameterInvalid;
                                    return retval;
                                }
                                requestIp = nodes[0];
                                requestPort = Integer.parseInt(nodes[1]);
                            }
                            this.StreamInfoCallback(0, 0, sdkSplitSSRC, sdkSplitSource, requestIp, requestPort);
                        } else {
                            // The session id serves as the user id, and captureMuted as the
                            // long-connection flag. The info request must follow login because it
                            // needs the room created there.
                            this.loginKronosRoom(this.kronosState.krnsRoomId, this.legacyRef.get().liveStreamCore.sessionId,
                                    this.legacyRef.get().liveStreamCore.captureMuted);
                            this.startKronosInfoGet();
                        }
                    }
                }
            } else {
                retval = MediaFoundationConfig.ResultCode.GenericError;
                Log.e("performLiveStreamCommand GenericError  mLegacyContext is null");
            }
        } else {
            retval = MediaFoundationConfig.ResultCode.GenericError;
            Log.e("performLiveStreamCommand GenericError  mLegacyContext is null");
        }
        return retval;
    }

    /**
     * Builds the senders, points the video sender at the endpoint recorded by StreamInfoCallback,
     * then starts sending and capture. It must run after krnsIp, the port and the session ids are
     * set.
     */
    @Override
    public void startKronosSend() {
        // Senders must exist before the next lines dereference audioSender and videoSender.
        this.initAudioVideoSenders();

        this.audioConfig.audioSender.setSendLink(this.roomFlags.opusCodec);
        Log.e(this.kronosState.krnsIp + "");
        this.audioConfig.videoSender.setKronosInfo(this.roomFlags.currentStreamId, this.kronosState.krnsIp,
                this.kronosState.krnsPort, this.kronosState.sessionIdA, this.kronosState.sessionIdB, this.kronosState.fecLevel,
                this.legacyRef.get().liveStreamCore.streamParser.getIkOldBWE());

        // Sending starts before capture, so frames from startCapture find a running sender.
        this.audioConfig.videoSender.startSend(this.audioConfig.sendConfig);

        this.captureState.capturer.startCapture();


        // The hardware encoder may be absent, so MP4 recording is only turned off when one is
        // returned.
        H264Encoder hwEncoder = (H264Encoder) this.audioConfig.videoSender.getHWEncoder();
        Log.e("hwEncoder 2.:" + hwEncoder);
        if (hwEncoder != null) {
            hwEncoder.setRecordMP4(false);
        }

    }

    /**
     * The parent runs first. The two PK cases then validate their array arguments and override its
     * result.
     */
    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType commandType, Object param, Object param2) {
        MediaFoundationConfig.ResultCode retval = super.performLiveStreamCommand(commandType, param, param2);
        switch (commandType) {
            // Needs exactly three elements: room name, own stream id and a String[] of peer URLs.
            // Any other shape gives CommandTypeMismatch.
            case CommandCommonReportPKStartEventWithStruct://上报pk开始事件

                if (!(param instanceof Object[])) {
                    retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                } else {
                    Object[] paramArray = (Object[]) param;
                    if (paramArray.length != 3) {
                        retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    } else if (!(paramArray[0] instanceof String && paramArray[1] instanceof String && paramArray[2] instanceof String[])) {
                        retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    } else {
                        if (this.legacyRef != null && this.legacyRef.get() != null) {


                            // captureMuted chooses the path. When false, the normal PK start is
                            // reported; when true, the family start is reported, which is gated on
                            // connection and the family flag.
                            if (!this.legacyRef.get().liveStreamCore.captureMuted) {

                                this.postEventForStart((String) paramArray[0], (String) paramArray[1], (String[]) paramArray[2]);
                            } else {
                                this.postFamilyEventForStart((String) paramArray[0], (String) paramArray[1], (String[]) paramArray[2]);
                            }

                        } else {
                            retval = MediaFoundationConfig.ResultCode.GenericError;
                        }

                    }


                }

                break;
            case CommandCommonReportPKEndEventWithStruct://上报pk结束事件

                if (!(param instanceof Object[])) {
                    retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                } else {
                    Object[] paramArray = (Object[]) param;
                    // Needs exactly two Strings, room name and own stream id, and routes on
                    // captureMuted the same way as the start event.
                    if (paramArray.length != 2) {
                        retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    } else if (!(paramArray[0] instanceof String && paramArray[1] instanceof String)) {
                        retval = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    } else {
                        if (this.legacyRef != null && this.legacyRef.get() != null) {
                            if (!this.legacyRef.get().liveStreamCore.captureMuted) {
                                this.postEventForEnd((String) paramArray[0], (String) paramArray[1]);
                            } else {
                                this.postFamilyEventForEnd((String) paramArray[0], (String) paramArray[1]);
                            }

                        } else {
                            retval = MediaFoundationConfig.ResultCode.GenericError;
                        }
                    }
                }

                break;
        }
        return retval;
    }

    /**
     * Only the noise suppression setting is acted on. Every other type is ignored.
     */
    @Override
    public void refreshGlobalSetting(MediaFoundationSettings.SettingsType settingsType) {
        switch (settingsType) {

            case ELENoiseSuppressionFlagWithBoolean://设置回声噪声抑制

                // Reads the current value from the global MediaFoundation instance, which must be
                // a MediaFoundationImpl. The value must be a Boolean or the cast throws.
                Object object = ((MediaFoundationImpl) MediaFoundation.getInstance("")).getSetting(MediaFoundationSettings.SettingsType.ELENoiseSuppressionFlagWithBoolean, null);

                if (object != null) {

                    this.setEleNsEnabled(((Boolean) object).booleanValue());
                } else {

                    Log.e(settingsType + "not contain in global settings");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Chooses a path by projectionStarted. The projection path always reports OK, because
     * startStream returns nothing.
     */
    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        if (null != this.legacyRef && this.legacyRef.get() != null) {
            MediaFoundationConfig.ResultCode retval = MediaFoundationConfig.ResultCode.OK;
            if (!projectionStarted) {
                retval = this.startKronosStream(this.legacyRef.get().liveStreamCore.publishUrl);
            } else {
                int hardCode = 0;

                // Hardware encoding needs API 18 and the device adaptation config's support flag.
                if (android.os.Build.VERSION.SDK_INT >= 18 && AdaptConfigMgr.getInstance().SupportHardcode()) {
                    hardCode = 1;
                }
                this.startStream(this.legacyRef.get().liveStreamCore.publishUrl, hardCode == 1, false);
            }

            return retval;
        } else {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
    }


    /**
     * Releases the room in order: stop info requests, uninit the manager, release, then drop the
     * reference. The next start then logs in again.
     */
    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        MediaFoundationConfig.ResultCode retval = super.stopLiveStream();
        if (this.kronosState.kronosRoom != null) {
            Log.e("mKronosRoom unInitRoomManager");
            this.kronosState.kronosRoom.kronosStopGetInfo();
            this.kronosState.kronosRoom.unInitRoomManager();
            this.kronosState.kronosRoom.release();
            this.kronosState.kronosRoom = null;
        }

        // Clearing the endpoint makes an existing-room path wait for a fresh StreamInfoCallback
        // before registering or sending.
        kronosState.krnsIp = null;


        return retval;
    }

    /**
     * Synchronized on the instance like startStream, so stop and start cannot interleave. The
     * Kronos part also holds kronosState.lock, the lock used for registration.
     */
    @Override
    public synchronized void stopSend() {
        Log.e("stopSend, obj:" + this);
        this.stopRtmpSend();
        // Cancels a deferred restart so a later state change does not resume sending after the
        // stop.
        this.cameraState.pendingRestart = false;
        synchronized (this.kronosState.lock) {
            this.stopKronosLocked();
        }
        AudioRecorder.finalRelease();
        VideoSender.submitQualityInfo(true);
        System.currentTimeMillis();
        // Clears the send picture so the next startKronosStream does not reapply it.
        this.audioConfig.hasSendPicture = false;
        this.audioConfig.sendPictureBitmap = null;
        this.audioConfig.sendPictureParams = null;
    }


    /**
     * Sends app version, OS version and manufacturer_model strings to the room as string
     * parameters 2, 3 and 4. It does nothing when no room exists.
     */
    public final void initKronosDpExtInfo() {
        String osVersion = "Android_" + android.os.Build.VERSION.RELEASE;
        String deviceVersion = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
        Context context = this.legacyRef.get().liveStreamCore.context;
        PackageManager manager = this.legacyRef.get().liveStreamCore.context.getPackageManager();
        String versionName = null;

        try {
            // If the package lookup fails, versionName stays null and null is what gets passed to
            // the room.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = "" + info.versionName + "_Android";
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        Log.e("initKronosDpExtInfo cv:[" + versionName + "" + deviceVersion + "" + osVersion + "]");
        if (this.kronosState.kronosRoom != null) {
            this.kronosState.kronosRoom.kronosSetStrParam(versionName, 2);
            this.kronosState.kronosRoom.kronosSetStrParam(osVersion, 3);
            this.kronosState.kronosRoom.kronosSetStrParam(deviceVersion, 4);
        }

    }

    /**
     * Reports the family PK end only while one is active and the room is connected, then clears
     * the flag. A second call does nothing.
     */
    public void postFamilyEventForEnd(String fname, String selfstreamID) {
        Log.e("", "postFamilyEventForEnd, isFamilyPKStart:" + this.roomFlags.familyPkActive + ", krnsConnected:" + this.kronosState.connected);
        if (this.roomFlags.familyPkActive && this.kronosState.connected) {
            this.roomFlags.familyPkActive = false;
            this.postEventForEndInner(fname, selfstreamID, 1);
        }
    }


    public void postEventForStart(String fname, String selfstreamID, String[] urls) {
        this.postEventForStartInner(fname, selfstreamID, urls, 0);
    }

    public void postEventForEnd(String fname, String selfstreamID) {
        this.postEventForEndInner(fname, selfstreamID, 0);
    }

    /**
     * Routes a PK start to the room for Kronos streams that have a room. Otherwise it builds a
     * JSON event for the video sender. Either way it clears videoConfig.configured and refreshes
     * the speech engine from the parser.
     */
    public final void postEventForStartInner(String fname, String selfstreamID, String[] urls, int isFamily) {
        this.videoConfig.configured = false;
        Log.e("", "postEventForStartInner, roomID:" + fname + ", userUrl:" + selfstreamID + ", peerUrl:" + urls + ", pkType:" + isFamily);


        if (this.legacyRef.get().liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.KronosStream
                && this.kronosState.kronosRoom != null) {
            this.kronosState.kronosRoom.postEventForStart(fname, selfstreamID, urls, isFamily);
        } else {
            String message = "{\"eventtype\":23,\"pattern\":\"inke1v1\",\"peer_push\":{";

            // urls must be non-null because its length is read. With two URLs, the peer object
            // holds url0, url1 and url_num 2.
            for (int i = 0; i < urls.length; i++) {
                message += "\"url" + i + "\":\"" + urls[i] + "\",";
            }

            // Values are inserted without escaping, so a quote inside a name or URL would break
            // the JSON.
            message += "\"url_num\":" + urls.length + "},\"room_id\":\"" + fname + "\",\"user_push\":{\"url\":\"" + selfstreamID + "\"}}";
            Log.e("", "postEventForStart body:" + message);
            if (this.audioConfig.videoSender != null) {
                this.audioConfig.videoSender.postEventAI(23, message, message.length(), 0);
            }
        }


        // The speech engine flag is reloaded from the parser for each PK start.
        // postEventForEndInner always switches it off.
        this.roomFlags.speechEngineEnabled = this.legacyRef.get().liveStreamCore.streamParser.isEnableSpeechEngine();
        if (this.audioConfig.audioSender != null) {
            this.audioConfig.audioSender.setEnableSpeechEngine(this.roomFlags.speechEngineEnabled);
        }

        if (this.audioConfig.videoSender != null) {
            // The sender is told about the PK after the event has been posted.
            this.audioConfig.videoSender.notifyPKStart();
        }
    }

    /**
     * Mirrors the start routing. The room only receives the room id and type, while the JSON path
     * also carries the stream id.
     */
    public void postEventForEndInner(String roomID, String streamID, int pkType) {
        if (this.legacyRef.get().liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.KronosStream
                && this.kronosState.kronosRoom != null) {
            this.kronosState.kronosRoom.kronosPostEventForEnd(roomID, pkType);
        } else {
            String message = "{\"eventtype\":24,\"pattern\":\"inke\",\"room_id\":\"" + roomID + "\",\"user_push\":{\"url\":\"" + streamID + "\"}}";
            Log.e("", "postEventForEnd body:" + message);

            if (this.audioConfig.videoSender != null) {
                this.audioConfig.videoSender.postEventAI(24, message, message.length(), 0);
            }

        }

        if (this.audioConfig.audioSender != null) {
            this.audioConfig.audioSender.setEnableSpeechEngine(false);
        }


        if (this.audioConfig.videoSender != null) {
            this.audioConfig.videoSender.notifyPKEnd();
        }


    }

    /**
     * Runs the parent's start, then fills in Kronos send settings. With a room and a known
     * endpoint it sends immediately. With no room it logs in and requests info, and
     * StreamInfoCallback later finishes the start.
     */
    @Override
    public synchronized void startStream(String streamURL, boolean hardcode, boolean useCloudProxy) {
        super.startStream(streamURL, hardcode, useCloudProxy);

        StreamParser streamParser = this.legacyRef.get().liveStreamCore.streamParser;

        this.roomFlags.currentStreamId = streamURL;
        this.kronosState.fecLevel = streamParser.getKrnsFecLevel();
        this.audioConfig.channelCount = 2;
        this.roomFlags.opusCodec = 1 == streamParser.getUseOpus() ? 4 : 3;
        this.audioConfig.sampleRate = 48000;
        this.audioConfig.audioProfile = 1;
        // Unlike startKronosStream, fast mode and a 64000 AAC bitrate are fixed here instead of
        // read from flags and the parser.
        this.audioConfig.fastModeFlag = 1;
        this.audioConfig.aacBitrate = 64000;
        if (this.kronosState.kronosRoom != null) {
            Log.e("", "sc mKronosRoom not null mKrnsIP:" + this.kronosState.krnsIp);
            synchronized (this.kronosState.lock) {
                // With a room but no endpoint yet, nothing starts here. The pending
                // StreamInfoCallback takes over.
                if (this.kronosState.krnsIp != null) {
                    QualityAssurance.setStreamURL(true, this.roomFlags.currentStreamId, this.roomFlags.currentStreamId,
                            this.kronosState.krnsIp + ":" + this.kronosState.krnsPort + "" + this.kronosState.sessionIdB, false);
                    this.startKronosSend();
                }
            }
        } else {
            // Slot and room id must be set before startKronosInfoGet passes them to
            // kronosSetRoomInfo.
            this.kronosState.slot = streamParser.getSlot();
            this.kronosState.krnsRoomId = SDKToolkit.getKrnsRoomID(streamURL);
            this.loginKronosRoom(this.kronosState.krnsRoomId, this.legacyRef.get().liveStreamCore.sessionId, this.legacyRef.get().liveStreamCore.captureMuted);
            this.startKronosInfoGet();
        }


    }

}

/*
 * Adapts an IjkMediaPlayer to the AbstractPlayer contract driven by a PlayerController:
 * startPlayback reads the controller's coreInfo and diskVodInfo, configures the native player
 * through setStreamUrl, setPlayerType and the other setters, and then startPlayer and startNormal
 * resolve the final URL and call prepareAsync. Native callbacks arrive through the listener
 * fields, which turn message codes into VideoEvent codes, pipeline events and QualityAssurancePoly
 * reports. Errors and video audits stop the session, swap in a fresh native player with
 * resetPlayer and schedule errorRunnable, which retries each second until the network is up or
 * five attempts have passed. A watcher thread started by triggerOpenWatcher reports an open
 * failure if no first frame arrives within about ten seconds. Per-session state lives in the
 * PlayerContext and QualityState holders, which every listener, runnable and setter shares.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationConfig.PlayerType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationPlayer.Pipeline;
import com.wellara.mediafoundation.MediaFoundationPlayer.PlayerSettingType;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerBase.PlayerCoreInfo.PlayerState;
import com.quavatro.meelivevideo.AppUtils;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;

import app.player.mediafoundation.AbstractPlayer;
import app.player.mediafoundation.MediaFoundationImpl;
import app.player.mediafoundation.PlayerController;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements PlayersVoicePower so that startPlayback can register this object as the voice power
 * listener and route the strings to the pipeline. Implements TrackInfoListener so that both
 * QualityAssurancePoly instances created in initPlayer send their tracking info through
 * onSDKTrackInfo.
 */
public class MediaFoundationPlayerIJKImp extends AbstractPlayer implements VideoEvent.PlayersVoicePower, QualityAssurancePoly.TrackInfoListener {

    /**
     * Static and shared by every instance. The first initPlayer that has a live context fills it,
     * and later instances keep that value.
     */
    public static AudioManager audioManager;
    /**
     * Ignores the requested library name and loads the engine libraries through VideoEngine, so
     * every IjkMediaPlayer built with this loader goes through one loading path.
     */
    public static final IjkLibLoader libLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException {
            VideoEngine.loadLibraries();
        }
    };

    /**
     * Receives LRC timestamps as what 1 and a type-2 notice as what 2 from nativeInvokeListener.
     * While it is null, those reports are dropped.
     */
    public PlayerExtraEventListener extraEventListener;
    public final String className = MediaFoundationPlayerIJKImp.class.getName();
    /**
     * Holds the native player and all per-session fields. Listeners, runnables and the executor
     * read and write this one holder, so a reset replaces playerContext.player rather than the
     * holder itself.
     */
    public PlayerContext playerContext = new PlayerContext();
    public StreamStats statsHolder = new StreamStats();
    public QualityState qualityState = new QualityState();
    /**
     * Set by setVoicePowerListener. startPlayback passes this instance, so native voice power
     * strings end up in onPlayersVoicePower.
     */
    public VideoEvent.PlayersVoicePower voicePowerListener = null;

    /**
     * Dispatches native messages by msg.what, and for what 200 and 6000 also by msg.arg1. It
     * returns before any work when the controller, eventListener or native player is missing, so
     * the quality reports for those messages are skipped as well.
     */
    public IMediaPlayer.OnInkeMessageListener inkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {
        @Override
        public void onMessage(Message msg, Object userContext) {
            PlayerController playerLegacy = getLegacyContext();
            if (playerLegacy == null) {
                Log.e("onMessage playerLegacy is null");
                return;
            }

            if (null == eventListener || playerContext.player == null)
                return;
            int what = msg.what;
            switch (what) {
                // Marks the connection as finished in the quality stats before emitting event 603.
                case 1:
                    qualityState.qualityAssurance.setConnectionFinish();
                    eventListener.onVideoEvent(603);
                    break;
                // Clears the seek marker so that a later buffering end does not emit event 17,
                // then emits events 9 and 18.
                case 2:
                    playerContext.frameDelivered = false;
                    eventListener.onVideoEvent(9);
                    eventListener.onVideoEvent(18);
                    break;
                // arg1 and arg2 carry the width and height. They go to the quality stats and, as a
                // two-element array, to the controller's pipeline.
                case 5:
                    qualityState.qualityAssurance.setVideoSize(msg.arg1, msg.arg2);
                    Log.i(className, "video size:" + msg.arg1);
                    playerLegacy.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this,
                            playerLegacy.coreInfo.userObject, PlayerSettingType.EventAndroidVideoSizeChange,
                            new Object[]{msg.arg1, msg.arg2});
                    break;
                // Clears the seek marker and submits the exception report.
                case 100:
                    playerContext.frameDelivered = false;
                    qualityState.qualityAssurance.submitExceptionInfo();
                    break;
                case 200: {
                    switch (msg.arg1) {
                        // First-frame case. It records the time elapsed since openStartTime,
                        // captures the server IP and builds the open-detail JSON. It also cancels
                        // the eight-second prefix timeout and sets openSuccessFlag, so the open
                        // watcher exits without reporting a failure.
                        case 3: {
                            // openStartTime is stamped in startNormal just before prepareAsync, so
                            // a stamp of 1000 and a callback at 1850 store "850".
                            playerContext.renderFirstFrameTime = String.valueOf(System.currentTimeMillis() - playerContext.openStartTime);
                            // The node IP is only read when serverIpEnabled is true. Otherwise
                            // currentIp keeps whatever value it already had, which the
                            // buffering-end case can fill later.
                            if (playerContext.serverIpEnabled) {
                                String serverIP = playerContext.player.getNodeIp();
                                Log.i(className, "" + serverIP);
                                qualityState.qualityAssurance.setServerIP(serverIP);
                                playerContext.currentIp = serverIP;
                            }
                            // Indices 1 to 8 and 15 to 18 are read from the native debug table.
                            // Each stage below is the difference between neighbouring entries.
                            long openStart = playerContext.player.getDebugInfoLong(1);
                            long initEnd = playerContext.player.getDebugInfoLong(2);
                            long connectEnd = playerContext.player.getDebugInfoLong(3);
                            long firstRsp = playerContext.player.getDebugInfoLong(4);
                            long httpCode = playerContext.player.getDebugInfoLong(5);
                            long openSuccess = playerContext.player.getDebugInfoLong(6);
                            long decodeEnd = playerContext.player.getDebugInfoLong(7);
                            long renderEnd = playerContext.player.getDebugInfoLong(8);
                            long audioOpenBefore = playerContext.player.getDebugInfoLong(15);
                            long audioOpenAfter = playerContext.player.getDebugInfoLong(16);
                            long videoOpenBefore = playerContext.player.getDebugInfoLong(17);
                            long videoOpenAfter = playerContext.player.getDebugInfoLong(18);

                            // Integer division by 1000 truncates: openStart 2,000,000 and initEnd
                            // 2,345,678 give init_time 345. If a later entry is smaller than an
                            // earlier one, the stage comes out negative.
                            long initTimeMs = (initEnd - openStart) / 1000;
                            long connectTimeMs = (connectEnd - initEnd) / 1000;
                            long firstRspTimeMs = (firstRsp - connectEnd) / 1000;
                            long openSuccessTimeMs = (openSuccess - firstRsp) / 1000;
                            long decodeTimeMs = (decodeEnd - openSuccess) / 1000;
                            long renderTimeMs = (renderEnd - decodeEnd) / 1000;
                            long allTimeMs = (renderEnd - openStart) / 1000;

                            int videoDecoder = playerContext.player.getVideoDecoder();
                            // Maps decoder id 1 to 0, 2 to 1 and any other value to -1; for
                            // example, 3 gives -1.
                            int decoderMode = videoDecoder != 1 ? videoDecoder != 2 ? -1 : 1 : 0;

                            // Replaces any earlier detail string. getPlayerOpenDetail and the
                            // debug-view command return this latest value.
                            playerContext.playerOpenDetail = "{";
                            playerContext.playerOpenDetail += "\"open_status\":\"success\",";
                            playerContext.playerOpenDetail += "\"init_time\":" + initTimeMs + ",";
                            playerContext.playerOpenDetail += "\"connect_time\":" + connectTimeMs + ",";
                            playerContext.playerOpenDetail += "\"first_rsp_time\":" + firstRspTimeMs + ",";
                            playerContext.playerOpenDetail += "\"open_success_t\":" + openSuccessTimeMs + ",";
                            playerContext.playerOpenDetail += "\"decode_fft\":" + decodeTimeMs + ",";
                            playerContext.playerOpenDetail += "\"render_fft\":" + renderTimeMs + ",";
                            playerContext.playerOpenDetail += "\"http_code\":" + httpCode + ",";
                            playerContext.playerOpenDetail += "\"all_time\":" + allTimeMs + ",";
                            playerContext.playerOpenDetail += "\"audio_open\":" + (audioOpenAfter - audioOpenBefore) / 1000 + ",";
                            playerContext.playerOpenDetail += "\"video_open\":" + (videoOpenAfter - videoOpenBefore) / 1000 + ",";
                            playerContext.playerOpenDetail += "\"video_end_to_first_decode\":" + (decodeEnd - videoOpenAfter) / 1000 + ",";
                            playerContext.playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
                            playerContext.playerOpenDetail += "\"stream_url\":\"" + playerLegacy.coreInfo.streamUrl + "\",";
                            playerContext.playerOpenDetail += "\"final_stream_url\":\"" + playerContext.finalStreamUrl + "\"}";

                            // Only prefix-matched URLs arm the eight-second timeoutRunnable in
                            // startNormal, so only they need it removed here. For these URLs the
                            // IP is recorded as a fixed marker instead of the node IP.
                            if (matchesUrlPrefix(playerLegacy.coreInfo.streamUrl)) {
                                playerContext.currentIp = "quic_fake_ip";
                                playerContext.timeoutHandler.removeCallbacks(timeoutRunnable);
                            }

                            Log.i(className, "player" + MediaFoundationPlayerIJKImp.this + " open use time:" + allTimeMs
                                    + " playerOpenDetail:" + playerContext.playerOpenDetail);
                            qualityState.qualityAssurance.setPlayerOpenDetailTimeInfo(playerContext.playerOpenDetail);
                            eventListener.onVideoEvent(6);
                            eventListener.onVideoEvent(602);
                            qualityState.qualityAssurance.submitPlayerOpenInfo();
                            // Written after the reports are sent. The watcher thread polls this
                            // volatile flag every 100 ms and returns once it is true.
                            openSuccessFlag = true;
                        }
                        break;
                        // Buffering start stamps bufferingStartTime, which the buffering-end case
                        // subtracts to produce cacheDuration.
                        case 701:
                            playerContext.bufferingStartTime = System.currentTimeMillis();
                            Log.i(className, "player setInteruption");
                            qualityState.qualityAssurance.setInteruption();
                            eventListener.onVideoEvent(5);
                            eventListener.onVideoEvent(110);
                            break;
                        // Example: a bufferingStartTime of 5000 and an end at 5600 give a
                        // cacheDuration of "600".
                        case 702:
                            playerContext.cacheDuration = String.valueOf(System.currentTimeMillis() - playerContext.bufferingStartTime);
                            qualityState.qualityAssurance.setContinue();
                            // Fills currentIp only while it is still null, so an IP captured
                            // earlier by the first-frame or fallback native paths is kept.
                            if (playerContext.serverIpEnabled && playerContext.currentIp == null) {
                                String serverIP = playerContext.player.getNodeIp();
                                Log.i(className, "pzsp  MEDIA_INFO_BUFFERING_END serverIP:" + serverIP);
                                playerContext.currentIp = serverIP;
                            }
                            // frameDelivered is set by seekTo2, so event 17 is emitted once, for
                            // the first buffering end after a seek.
                            if (playerContext.frameDelivered) {
                                playerContext.frameDelivered = false;
                                eventListener.onVideoEvent(17);
                            }
                            eventListener.onVideoEvent(6);
                            break;
                        // Adds the player's current delay to arg2 before reporting; arg2 300 and a
                        // delay of 120 report 420.
                        case 6104: {
                            int alltime = msg.arg2 + (int) playerContext.player.getPlayerDelayMs();
                            qualityState.qualityAssurance.setP2PTimeInterval(alltime);
                        }
                        break;
                        case 6105: {
                            String text = "player setVideoFrameInterval:" + msg.arg2;
                            qualityState.qualityAssurance.setVideoFrameInterval(msg.arg2);
                        }
                        break;
                        // arg2 carries the rotation and is passed to the pipeline as a one-element
                        // array.
                        case 10001:
                            playerLegacy.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this,
                                    playerLegacy.coreInfo.userObject, PlayerSettingType.EventAndroidVideoRotationChange,
                                    new Object[]{msg.arg2});
                            break;
                        // Copies eventListener into a local before the null check, and calls only
                        // that copy.
                        case 10002: {
                            Log.i(className, "MEDIA_INFO_AUDIO_RENDERING_START");
                            VideoEvent.EventListener listener = eventListener;
                            if (null != listener) {
                                listener.onVideoEvent(604);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
                case 6000: {
                    switch (msg.arg1) {
                        // arg2 is stored as the bitrate that getBitrate, readBitrate and the debug
                        // text return.
                        case 91000: {
                            int bitrate = msg.arg2;
                            playerContext.bitrate = bitrate;
                            eventListener.onVideoEvent(501);
                            // The same bitrate value feeds the stream, network and video bitrate
                            // reports. The stream report also takes the native audio cache
                            // duration, cast to int.
                            qualityState.qualityAssurance.setStreamBitrate(bitrate, (int) playerContext.player.getAudioCachedDuration());

                            qualityState.qualityAssurance.setNetworkBitrate(bitrate);
                            qualityState.qualityAssurance.setVideoBitrate(bitrate);

                            // Counts every bitrate message but samples CDN cache info only within
                            // the first 60. A sample is taken only when the current second count
                            // is a multiple of five, so 1,000,005 s qualifies and 1,000,006 s does
                            // not.
                            if (++playerContext.debugTickCount <= 60 && ((System.currentTimeMillis() / 1000) % 5 == 0)) {
                                long cdnInfo0 = playerContext.player.getDebugInfoLong(100);
                                long cdnInfo1 = playerContext.player.getDebugInfoLong(101);
                                long cdnInfo2 = playerContext.player.getDebugInfoLong(102);
                                long cdnInfo3 = playerContext.player.getDebugInfoLong(103);
                                long cdnInfo4 = playerContext.player.getDebugInfoLong(104);
                                long cdnInfo5 = playerContext.player.getDebugInfoLong(105);
                                long cdnInfo6 = playerContext.player.getDebugInfoLong(106);
                                // Submits only when entries 101 and 102 agree. Entry 101 itself is
                                // not passed on.
                                if (cdnInfo1 == cdnInfo2) {
                                    qualityState.qualityAssurance.setCdnCacheInfo(cdnInfo0, cdnInfo2, cdnInfo3,
                                            cdnInfo4, cdnInfo5, cdnInfo6);
                                }
                            }
                        }
                        break;
                        // obj is cast to String, and a null obj is skipped.
                        case 91005: {
                            if (msg.obj != null) {
                                String info = (String) msg.obj;
                                qualityState.qualityAssurance.setKronosPlayInfo(info);
                            }
                        }
                        break;
                        case 91060:
                            qualityState.qualityAssurance.setPowerInfoDiffTime(msg.arg2);
                            break;
                        case 91070:
                            qualityState.qualityAssurance.setPowerInfoBuffTime(msg.arg2);
                            break;
                        // arg2 becomes videoCodecId, which getSdkDebugInfo reads to pick its codec
                        // label.
                        case 92000:
                            playerContext.videoCodecId = msg.arg2;
                            Log.i(className, "Video Player video codec ID:" + playerContext.videoCodecId);
                            break;
                        default:
                            break;
                    }
                }
                break;
                // Redispatch path: stops the native player, asks the Kronos room to redispatch
                // with the stored sync offset, and returns early. Without a controller, it only
                // logs.
                case 91006: {
                    WeakReference<PlayerController> legacyRef = MediaFoundationPlayerIJKImp.this.playerLegacy;
                    if (legacyRef != null) {
                        PlayerController legacy = legacyRef.get();
                        if (legacy != null) {
                            Log.e("Kronos player redispatch, SSRC : " + legacy.kronosInfo.syncOffset);
                            stopPlayer();
                            legacy.kronosInfo.kronosRoom.kronosRedispatch(false, legacy.kronosInfo.syncOffset);
                            return;
                        }
                    }
                    Log.e("Event 91006 mLegacyContext is null ,reDispatch error");
                }
                break;
                // Opens a traffic observation window. It enables sampling for what 91050 and
                // stamps the start time. Once thresholds and samples exist, it compares the oldest
                // and newest samples against the limits set by setObserveParameters.
                case 91040: {
                    playerContext.statsEnabled = true;
                    playerContext.statsStartTime = System.currentTimeMillis();
                    // A zero window or limit, or an empty sample list, ends the check. The enable
                    // flag and start time above are still set.
                    if (playerLegacy.diskVodInfo.renderedFrames == 0 || playerLegacy.diskVodInfo.droppedFrames == 0 || playerContext.samples.isEmpty()) {
                        break;
                    }
                    TrafficSample first = playerContext.samples.get(0);
                    TrafficSample last = playerContext.samples.get(playerContext.samples.size() - 1);

                    // Spans are absolute differences cast to int. For example, bytes of 1,000 and
                    // 26,000 give 25,000, which exceeds the default limit of 20,000 and emits
                    // event 502.
                    int byteSpan = (int) Math.abs(first.getBytes() - last.getBytes());
                    int countSpan = (int) Math.abs(first.getCount() - last.getCount());

                    if (byteSpan > playerLegacy.diskVodInfo.audioPower || countSpan > playerLegacy.diskVodInfo.droppedFrames) {
                        eventListener.onVideoEvent(502);
                    }
                }
                break;
                // Records one sample per message while the window is enabled. statsStartTime
                // starts at -1, so messages are ignored until what 91040 arrives.
                case 91050: {
                    if (!playerContext.statsEnabled || playerContext.statsStartTime <= 0)
                        break;

                    // The count goes up once per message, so a count span of more than five within
                    // the window trips the default limit.
                    StreamStats.incrementCount(statsHolder);

                    long currentTime = System.currentTimeMillis();
                    // The amount added to the byte total is the elapsed milliseconds since the
                    // window start. A start of 10,000 and a current time of 10,400 add 400.
                    int elapsed = (int) (currentTime - playerContext.statsStartTime);

                    StreamStats.addBytes(statsHolder, elapsed);
                    TrafficSample sample = new TrafficSample(currentTime, StreamStats.getBytes(statsHolder), StreamStats.getCount(statsHolder));
                    // Drops samples that are more than renderedFrames milliseconds older than the
                    // new one. With the default of 60,000, a sample taken 61 s earlier is removed,
                    // so the list covers about one window.
                    for (Iterator it = playerContext.samples.iterator(); it.hasNext(); ) {
                        TrafficSample oldSample = (TrafficSample) it.next();
                        if (sample.getTimestamp() - oldSample.getTimestamp() > playerLegacy.diskVodInfo.renderedFrames) {
                            it.remove();
                        }
                    }
                    playerContext.samples.add(sample);
                }
                break;
                // Forwards progress to the pipeline only when arg2 changes, so a repeated 40 is
                // sent once. The initial -1 lets the first non-negative value through.
                case 10016:
                    if (playerContext.cacheDownloadProgress != msg.arg2) {
                        playerContext.cacheDownloadProgress = msg.arg2;
                        playerLegacy.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this,
                                playerLegacy.coreInfo.userObject, PlayerSettingType.EventAndroidCacheDownloadPro,
                                new Object[]{msg.arg1, msg.arg2, (String) msg.obj});
                    }
                    break;
                // Applies the same change filter to errors, but starting from 0, so a first error
                // code of 0 is not forwarded.
                case 10017:
                    if (playerContext.cacheDownloadError != msg.arg2) {
                        playerContext.cacheDownloadError = msg.arg2;
                        Log.e("", "______________________msg");
                        playerLegacy.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this,
                                playerLegacy.coreInfo.userObject, PlayerSettingType.EventAndroidCacheDownloadError,
                                new Object[]{msg.arg1, msg.arg2, (String) msg.obj});
                    }
                    break;
                case 10018:
                    eventListener.onVideoEvent(16);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles native errors by restarting. After an optional event 3, it stops the session,
     * replaces the native player, reapplies the audio SID and options, and schedules errorRunnable
     * one second later. Every path returns true, so the error counts as handled.
     */
    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int arg1, int arg2) {

            String errormsg = "player Error: " + arg1 + "," + arg2;

            Log.i(className, errormsg);

            if (playerContext.player == null) return true;

            if (null == eventListener) return true;

            Log.i(className, "player Error 2");

            if (arg1 == -10000) {
                eventListener.onVideoEvent(3);
            }

            // stopPlayer submits the normal quality report and marks the state STOPED before
            // resetPlayer swaps in a new native instance.
            stopPlayer();

            resetPlayer();

            // After a reset, this refers to the fresh instance, so the SID and options are set on
            // it.
            playerContext.player.setAudioSID(playerContext.audioSid);

            applyPlayerOptions();
            // errorHandler runs on the main looper, so the retry runs on the main thread.
            playerContext.errorHandler.postDelayed(errorRunnable, 1000);

            return true;

        }

    };

    /**
     * On completion, it may restart through the same path as the error listener. It then emits
     * event 19 whenever an event listener is set.
     */
    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer imp) {
            PlayerController playerLegacy = getLegacyContext();
            if (playerLegacy == null) {
                Log.e("onCompletion playerLegacy is null");
                return;
            }

            Log.i(className, "stream onCompletion call this:" + this);

            if (playerContext.player == null) return;

            if (null != eventListener) {
                int result = playerLegacy.coreInfo.streamUrl.indexOf("");
                if (result > 0) {
                    Log.i("", "stream onCompletion reset");
                    stopPlayer();
                    resetPlayer();

                    playerContext.player.setAudioSID(playerContext.audioSid);
                    applyPlayerOptions();
                    playerContext.errorHandler.postDelayed(errorRunnable, 1000);
                }

                eventListener.onVideoEvent(19);
            }
        }
    };

    /**
     * Handles synchronous native invocations. Each recognised what code returns true; the fallback
     * records the final URL and server IP from the bundle and returns false.
     */
    public IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int what, Bundle args) {

            PlayerController playerLegacy = getLegacyContext();
            if (playerLegacy == null) {
                Log.e("onNativeInvoke playerLegacy is null");
                return false;
            }

            // Without a player or an event listener, the call is claimed as handled by returning
            // true.
            if (playerContext.player == null) return true;

            if (null == eventListener) return true;

            // Open-success variant of the first-frame report, built without the audio and video
            // open fields and without open_status. It does not set openSuccessFlag or remove the
            // timeout callback.
            if (what == 538382358) {
                Log.i(className, "sync player open event");
                if (playerContext.serverIpEnabled) {
                    String serverIP = playerContext.player.getNodeIp();
                    Log.i(className, "" + serverIP);
                    qualityState.qualityAssurance.setServerIP(serverIP);
                    playerContext.currentIp = serverIP;
                }
                // Stage durations come from the same debug entries and the same truncating
                // division by 1000 as the first-frame message.
                long openStart = playerContext.player.getDebugInfoLong(1);
                long initEnd = playerContext.player.getDebugInfoLong(2);
                long connectEnd = playerContext.player.getDebugInfoLong(3);
                long firstRsp = playerContext.player.getDebugInfoLong(4);
                long httpCode = playerContext.player.getDebugInfoLong(5);
                long openSuccess = playerContext.player.getDebugInfoLong(6);
                long decodeEnd = playerContext.player.getDebugInfoLong(7);
                long renderEnd = playerContext.player.getDebugInfoLong(8);

                long initTimeMs = (initEnd - openStart) / 1000;
                long connectTimeMs = (connectEnd - initEnd) / 1000;
                long firstRspTimeMs = (firstRsp - connectEnd) / 1000;
                long openSuccessTimeMs = (openSuccess - firstRsp) / 1000;
                long decodeTimeMs = (decodeEnd - openSuccess) / 1000;
                long renderTimeMs = (renderEnd - decodeEnd) / 1000;
                long allTimeMs = (renderEnd - openStart) / 1000;

                int videoDecoder = playerContext.player.getVideoDecoder();
                int decoderMode = videoDecoder != 1 ? videoDecoder != 2 ? -1 : 1 : 0;

                playerContext.playerOpenDetail = "{";
                playerContext.playerOpenDetail += "\"init_time\":" + initTimeMs + ",";
                playerContext.playerOpenDetail += "\"connect_time\":" + connectTimeMs + ",";
                playerContext.playerOpenDetail += "\"first_rsp_time\":" + firstRspTimeMs + ",";
                playerContext.playerOpenDetail += "\"open_success_t\":" + openSuccessTimeMs + ",";
                playerContext.playerOpenDetail += "\"decode_fft\":" + decodeTimeMs + ",";
                playerContext.playerOpenDetail += "\"render_fft\":" + renderTimeMs + ",";
                playerContext.playerOpenDetail += "\"http_code\":" + httpCode + ",";
                playerContext.playerOpenDetail += "\"all_time\":" + allTimeMs + ",";
                playerContext.playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
                playerContext.playerOpenDetail += "\"stream_url\":\"" + playerLegacy.coreInfo.streamUrl + "\",";
                playerContext.playerOpenDetail += "\"final_stream_url\":\"" + playerContext.finalStreamUrl + "\"}";

                // The fixed IP marker is set here, but the timeout callback stays posted.
                if (matchesUrlPrefix(playerLegacy.coreInfo.streamUrl)) {
                    playerContext.currentIp = "quic_fake_ip";
                }

                String msgOpen = "player" + MediaFoundationPlayerIJKImp.this + " open use time:" + allTimeMs + " playerOpenDetail:" + playerContext.playerOpenDetail;
                Log.i(className, msgOpen);
                qualityState.qualityAssurance.setPlayerOpenDetailTimeInfo(playerContext.playerOpenDetail);

                //event open successful
                VideoEvent.EventListener eventListener = MediaFoundationPlayerIJKImp.this.eventListener;
                if (null != eventListener) {
                    eventListener.onVideoEvent(6);
                    MediaFoundationPlayerIJKImp.this.eventListener.onVideoEvent(602);
                }
                qualityState.qualityAssurance.submitPlayerOpenInfo();
                return true;
            }
            if (what == 538448160) {
                args.getInt("");
                args.getString("");
                return true;
            }
            // Stores the LRC timestamp and forwards it together with the last reportInfo. The
            // counter only throttles logging to every 37th timestamp, such as the 37th and the
            // 74th.
            if (what == 538509849) {
                int timestamp = args.getInt("");
                long lrcTimestamp = timestamp;
                playerContext.lrcTimestamp = lrcTimestamp;
                playerContext.lrcCounter++;

                if ((playerContext.lrcCounter) % 37 == 0) {
                    String msgTimes = "player LRC timestamp recvd:" + timestamp + "";
                    Log.i(className, msgTimes);
                }

                if (null != extraEventListener) {
                    extraEventListener.reportEvent(1, lrcTimestamp, playerContext.reportInfo);
                }
                return true;
            }
            // Expects a comma-separated string whose first field is an integer type. "1,x" stores
            // x as reportInfo, type 2 sends reportEvent(2, 0, null), and other types are ignored.
            if (what == 538509864) {
                String info = args.getString("");

                Log.i(className, "" + info);

                if (info != null) {
                    String[] infos = info.split(",");

                    // A non-integer first field makes parseInt throw NumberFormatException. Type 1
                    // with no second field throws ArrayIndexOutOfBoundsException.
                    int type = Integer.parseInt(infos[0]);

                    if (type == 1) {
                        playerContext.reportInfo = infos[1];
                    } else if (type == 2 && null != extraEventListener) {
                        extraEventListener.reportEvent(2, 0L, null);
                    }
                }
                return true;
            }
            // Passes the voice_power string straight to the listener installed by
            // setVoicePowerListener.
            if (what == 538972439) {
                String voice_power = args.getString("voice_power");
                if (voicePowerListener != null)
                    voicePowerListener.onPlayersVoicePower(voice_power);
                return true;
            }
            // Fallback for any other code: overwrites finalStreamUrl with the bundle's url entry,
            // which may be null. A non-empty IP entry also updates the quality report and
            // currentIp.
            Log.i(className, "player onNativeInvoke bundle:" + args.toString());
            playerContext.finalStreamUrl = args.getString("url");
            String serverIP = args.getString("");
            if (serverIP != null && !serverIP.isEmpty()) {
                Log.i(className, "player onNativeInvoke get ip:" + serverIP);
                qualityState.qualityAssurance.setServerIP(serverIP);
                playerContext.currentIp = serverIP;
            }
            return false;
        }

    };

    /**
     * Picks a decoder for the requested MIME type; returning null lets the native player use its
     * default. The choice is the highest-ranked non-encoder codec whose rank reaches 600.
     */
    public IjkMediaPlayer.OnMediaCodecSelectListener codecSelectListener = new IjkMediaPlayer.OnMediaCodecSelectListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {

            PlayerController playerLegacy = getLegacyContext();
            // Without a controller, it returns an empty name rather than null.
            if (playerLegacy == null) {
                Log.e("onMediaCodecSelect playerLegacy is null");
                return "";
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                return null;

            // VOD streams use the default selection.
            if (playerContext.playerType == PlayerType.IJKPlayerVODStream) {
                return null;
            }

            if (TextUtils.isEmpty(mimeType)) {
                return null;
            }

            // When setHardDecode stored audioOnly as true, custom selection proceeds only if the
            // device config reports decode mode 1.
            if (playerLegacy.diskVodInfo.audioEnabled && AdaptConfigMgr.getInstance().getDecodeMode() != 1)
                return null;

            Log.i(className, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
            // Scans every codec the platform lists and keeps each decoder type that equals the
            // MIME type, ignoring case.
            ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                Log.d(className, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                if (codecInfo.isEncoder())
                    continue;

                String[] types = codecInfo.getSupportedTypes();
                if (types == null)
                    continue;

                for (String type : types) {
                    if (TextUtils.isEmpty(type))
                        continue;

                    Log.d(className, String.format(Locale.US, "    mime: %s", type));

                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }

                    // setupCandidate ranks the codec, and null means it is not usable for this
                    // MIME type.
                    IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                    if (candidate == null)
                        continue;

                    candidateCodecList.add(candidate);

                    Log.i(className, String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
                    candidate.dumpProfileLevels(mimeType);
                }
            }

            if (candidateCodecList.isEmpty()) {
                // no candidate, fall back to default
                return null;
            }

            // The strictly-greater comparison keeps the earliest codec on ties, so ranks 400, 700
            // and 700 select the second entry.
            IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);

            for (IjkMediaCodecInfo codec : candidateCodecList) {
                if (codec.mRank > bestCodec.mRank) {
                    // found better codec
                    bestCodec = codec;
                }
            }

            // A best rank below 600 falls back to the default: 599 is rejected and 600 is
            // accepted.
            if (bestCodec.mRank < 600) {
                Log.w(className, String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName()));
                return null;
            }

            Log.i(className, String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank));
            return bestCodec.mCodecInfo.getName();
        }
    };

    /**
     * Posted eight seconds after startNormal for prefix-matched URLs and removed by the
     * first-frame message. If it fires while the player is playing or in PLAYING state, the
     * session is rebuilt on the backup URL through setKronosStream, using the stored Kronos
     * values.
     */
    public Runnable timeoutRunnable = () -> {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("mTimeoutRunnable playerLegacy is null");
            return;
        }
        if (matchesUrlPrefix(playerLegacy.coreInfo.streamUrl) &&
                (isPlaying() ||
                        playerContext.playerState == PlayerState.STATE_PLAYING)) {

            resetPlayer();
            // playerContext.streamUrl holds the parser's backup URL saved by setStreamUrl. The
            // one-argument decode uses the platform default charset.
            String streamUrl = URLDecoder.decode(playerContext.streamUrl);
            long roomId = playerContext.kronosRoomId;
            long time = playerLegacy.coreInfo.startTime;
            boolean master = playerLegacy.diskVodInfo.buffering;
            int dynamic = playerLegacy.diskVodInfo.errorCode;
            // The setStreamUrl call inside changes the URL only when the state is IDLE.
            setKronosStream(streamUrl, false, roomId, time, master, dynamic);

            // The listeners are set again before the type and start, as on the error retry path.
            playerContext.player.setOnInkeMessageListener(inkeMessageListener);
            playerContext.player.setOnErrorListener(errorListener);
            setPlayerType(playerLegacy.coreInfo.playerType);

            startPlayer();
        }
    };

    /**
     * Counts errorRunnable attempts across runs and is reset to 0 whenever a restart is issued.
     */
    public int retryCount = 0;

    /**
     * Retry loop for errors and video audits. It stops when the state is IDLE and restarts at once
     * when the network is connected. Otherwise it reposts itself each second, and the fifth
     * attempt restarts regardless, so a device that stays offline reposts on attempts one to four.
     */
    public Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerController playerLegacy = getLegacyContext();
            if (playerLegacy == null) {
                Log.e("mErrorRunnable playerLegacy is null");
                return;
            }
            Log.i(className, "mErrorRunnable mTargetState:" + playerContext.playerState);

            // releasePlayer sets IDLE, so a release stops any further retries.
            if (playerContext.playerState == PlayerState.STATE_IDLE) return;
            int netWorkState = getNetworkState();
            Log.i(className, "mErrorRunnable netWorkState:" + netWorkState + "" + retryCount);

            retryCount++;
            if (1 == netWorkState || retryCount >= 5) {
                retryCount = 0;

                playerContext.player.setOnInkeMessageListener(inkeMessageListener);
                playerContext.player.setOnErrorListener(errorListener);
                // Reapplies the controller's URL and type before startPlayer, which sets PREPARING
                // and calls startNormal.
                setStreamUrl(playerLegacy.coreInfo.streamUrl, playerContext.forceOptimizedLink);
                setPlayerType(playerLegacy.coreInfo.playerType);
                startPlayer();

            } else {
                playerContext.errorHandler.postDelayed(errorRunnable, 1000);
            }
        }
    };
    /**
     * Guards openWatcher and openReported together in triggerOpenWatcher, cancelOpenWatcher and
     * reportOpenFailure.
     */
    public Object stateLock = new Object();
    /**
     * Open-watch countdown in 100 ms ticks; a value of 100 gives a limit of about ten seconds.
     */
    public AtomicInteger waitCounter = new AtomicInteger(100);
    /**
     * Set once per watch, so reportOpenFailure reports at most once until cancelOpenWatcher clears
     * it.
     */
    public boolean openReported = false;
    /**
     * Volatile so that the watcher thread sees the write made by the message callback.
     */
    public volatile boolean openSuccessFlag = false;

    /**
     * Creates the native player eagerly and wires it up. The handlers are bound to the main
     * looper, so the timeout and error runnables run on the main thread, whichever thread builds
     * the object.
     */
    public MediaFoundationPlayerIJKImp(Context context) {
        playerContext.contextRef = new WeakReference<Context>(context);
        // Prepares a looper on a thread that lacks one. The handlers below do not use it, because
        // they take the main looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        playerContext.timeoutHandler = new Handler(Looper.getMainLooper());
        playerContext.errorHandler = new Handler(Looper.getMainLooper());
        if (playerContext.player == null) {
            playerContext.player = new IjkMediaPlayer(libLoader);
        }
        initPlayer();
    }

    /**
     * Returns 1 only when an active network exists, is available and is connected. A lost context
     * or any exception yields 0.
     */
    public int getNetworkState() {
        int netState = 0;
        ConnectivityManager connectivityManager;
        NetworkInfo activeNetworkInfo;

        try {
            if (playerContext.contextRef != null && playerContext.contextRef.get() != null) {
                Context context = playerContext.contextRef.get();

                if (context != null) {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                    // A NetworkInfo that is present but not connected still yields 0.
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                        netState = 1;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return netState;
    }

    /**
     * Sets the fixed native options and, when a controller is attached, the Kronos values and mute
     * flag it holds. It is called for every new native instance, so those values survive resets.
     */
    public final void applyPlayerOptions() {
        PlayerController playerLegacy = getLegacyContext();
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);

        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", 1L);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);

        // Disable HTTP range detection
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);

        // Disable loop filtering
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);

        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);

        // Without a controller, only the generic options above are applied.
        if (playerLegacy == null) {
            return;
        }

        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", playerContext.kronosRoomId);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp",
                playerLegacy.coreInfo.startTime);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag",
                playerLegacy.diskVodInfo.buffering ? 1L : 0L);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type",
                playerLegacy.diskVodInfo.errorCode);
        //fm flag
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));
        // The mute flag is read from coreInfo, where setAudioMute2 stores it, so a user mute
        // carries over to the new instance.
        setAudioMute2(playerLegacy.coreInfo.playbackMute);
    }

    /**
     * Turns native voice power parsing on when a listener is given and off for null. The listener
     * is stored even if no native player exists yet.
     */
    public void setVoicePowerListener(VideoEvent.PlayersVoicePower listener) {
        if (null != playerContext.player) {
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke-parse-zego-defined-nalu", null != listener ? 1L : 0L);

        }
        voicePowerListener = listener;
    }

    // TODO: VERY CAREFULLY MANAGE RESOURCE
    public final void initPlayer() {

        // Wires a freshly built native player: options, message, error and completion listeners,
        // two quality recorders, default observe parameters, the native invoke and codec
        // selectors, and the shared AudioManager.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

        applyPlayerOptions();


        playerContext.player.setOnInkeMessageListener(inkeMessageListener);
        playerContext.player.setOnErrorListener(errorListener);
        playerContext.player.setOnCompletionListener(completionListener);

        // The main recorder starts in log type 512. setPlayerType later switches it according to
        // the stream type.
        qualityState.qualityAssurance = new QualityAssurancePoly();
        qualityState.qualityAssurance.setUnifiedReport(false);
        qualityState.qualityAssurance.setTrackInfoListener(this);

        qualityState.spareQualityAssurance = new QualityAssurancePoly();
        qualityState.spareQualityAssurance.setUnifiedReport(false);
        qualityState.spareQualityAssurance.setTrackInfoListener(this);

        qualityState.qualityAssurance.changeLogType(512);

        // Sets a 60,000 ms window and limits of 5 and 20,000. This needs an attached controller;
        // without one, setObserveParameters logs and leaves the values unchanged.
        setObserveParameters(60 * 1000, 5, 20 * 1000);

        playerContext.player.setOnNativeInvokeListener(nativeInvokeListener);
        playerContext.player.setOnMediaCodecSelectListener(codecSelectListener);

        if (audioManager == null) {
            if (playerContext.contextRef != null && playerContext.contextRef.get() != null) {
                audioManager = (AudioManager) playerContext.contextRef.get().getSystemService(Context.AUDIO_SERVICE);
            }
        }

    }

    /**
     * Pauses only when the native player reports playing. playerState is left unchanged.
     */
    public void pausePlayer() {
        if (playerContext.player == null) return;
        if (playerContext.player.isPlaying())
            playerContext.player.pause();
    }

    /**
     * Per-instance session state, read and written by listeners, runnables and setters without
     * locking.
     */
    public class PlayerContext {
        public IjkMediaPlayer player = null;
        public String finalStreamUrl = "";
        public String renderFirstFrameTime;
        public String streamUrl = "";
        public boolean statsEnabled = false;
        public long statsStartTime = -1;
        public int cacheDownloadProgress = -1;
        public int cacheDownloadError = 0;
        /**
         * Single-thread executor, so queued cache playback and releases run in submission order.
         */
        public ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();
        public boolean serverIpEnabled = false;
        public boolean forceOptimizedLink = false;
        /**
         * Traffic samples for the observation window, pruned by what 91050 and read by what 91040.
         */
        public ArrayList<TrafficSample> samples = new ArrayList<>();
        public int debugTickCount = 0;
        /**
         * True while a release runs on the executor. playCacheAsync skips its work and
         * reportOpenFailure skips native reads while it is set.
         */
        public boolean releasing = false;
        public String currentIp = null;
        public int lrcCounter = 0;
        public long lrcTimestamp;
        public String playerOpenDetail = null;
        /**
         * Set by seekTo2 and consumed by the buffering-end case to emit event 17 once.
         */
        public boolean frameDelivered = false;
        public String cacheDuration;
        public int videoCodecId = 0;
        public long openStartTime = 0;
        public int bitrate = 0;
        public long bufferingStartTime;
        public Handler timeoutHandler;
        public Handler errorHandler;
        public Surface surface;
        public long kronosRoomId = 0;
        public int audioSid = -1;
        public boolean hardwareDecodeBlocked = false;
        /**
         * IDLE until startPlayer sets PREPARING; startNormal sets PLAYING after prepareAsync,
         * stopPlayer sets STOPED, and releasePlayer returns it to IDLE.
         */
        public PlayerState playerState = PlayerState.STATE_IDLE;
        public PlayerType playerType = PlayerType.IJKPlayerHttpFlv;
        public String reportInfo = "";
        public WeakReference<Context> contextRef;
    }

    /**
     * Replaces the native instance. The old one is released on the executor while a new one is
     * created at once, so callers can keep configuring without waiting. Nothing happens in IDLE
     * state, and playerState is left as it was.
     */
    public void resetPlayer() {
        Log.i(className, "resetInner new this:" + this);

        if (playerContext.player == null) return;
        if (playerContext.playerState == PlayerState.STATE_IDLE) return;

        if (isPlaying()) stopPlayer();

        // The old instance is captured in the task, so clearing the field below does not affect
        // its release.
        releasePlayerAsync(playerContext.player);

        playerContext.player = null;

        playerContext.player = new IjkMediaPlayer(libLoader);

        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

        // Options are applied before the listeners are set. Both must be redone because they
        // belonged to the discarded instance.
        applyPlayerOptions();

        playerContext.player.setOnInkeMessageListener(inkeMessageListener);
        playerContext.player.setOnErrorListener(errorListener);
        playerContext.player.setOnCompletionListener(completionListener);
        playerContext.player.setOnNativeInvokeListener(nativeInvokeListener);
        playerContext.player.setOnMediaCodecSelectListener(codecSelectListener);
    }

    /**
     * Ends the session. In IDLE state the native player is released synchronously. Otherwise it is
     * stopped if playing and released on the executor, the state returns to IDLE, the audit block
     * is cleared, and pending error retries are removed.
     */
    public void releasePlayer() {
        if (playerContext.player == null) return;
        if (playerContext.playerState == PlayerState.STATE_IDLE) {
            if (null != playerContext.player) {
                Log.e("not use still need release 2");
                playerContext.player.release();
                playerContext.player = null;
            }
            return;
        }

        if (isPlaying()) stopPlayer();

        releasePlayerAsync(playerContext.player);

        playerContext.player = null;
        playerContext.playerState = PlayerState.STATE_IDLE;
        playerContext.hardwareDecodeBlocked = false;


        if (playerContext.errorHandler != null) {
            playerContext.errorHandler.removeCallbacks(errorRunnable);
        }
        if (errorRunnable != null) {
            errorRunnable = null;
        }
    }

    /**
     * Only the global volume setting is handled. The stored integer is treated as a percentage, so
     * 80 gives 0.8.
     */
    @Override
    public void refreshGlobalSetting(MediaFoundationSettings.SettingsType settingsType) {

        switch (settingsType) {

            case PlayerGlobalPlaybackVolumeWithInteger: {
                MediaFoundationImpl fundationImpl = (MediaFoundationImpl) MediaFoundation.getInstance("");

                if (fundationImpl == null) {
                    return;
                }

                Object settingValue = fundationImpl.getSetting(MediaFoundationSettings.SettingsType.PlayerGlobalPlaybackVolumeWithInteger, null);
                if (settingValue == null) {
                    return;
                }
                int volume = (int) settingValue;

                setGlobalVolume((float) (volume / 100.0));
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void setPlaybackMute(Boolean mute) {
        setAudioMute2(mute);
    }

    @Override
    public void setPlaybackVolume(int volume) {
        // Converts a percentage to a gain: 50 gives 0.5 and 150 gives 1.5, with no clamping here.
        float roundVolume = (float) (volume / 100.0);
        setPlayerVolume(roundVolume);
    }

    /**
     * Stores the observation window length and two limits in the controller's diskVodInfo, under
     * the field names shown. What 91050 prunes samples by the first value, and what 91040 compares
     * spans against the other two.
     */
    public final void setObserveParameters(int renderedFrames, int droppedFrames, int audioPower) {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("setObserveParameters playerLegacy is null");
            return;
        }
        playerLegacy.diskVodInfo.renderedFrames = renderedFrames;
        playerLegacy.diskVodInfo.droppedFrames = droppedFrames;
        playerLegacy.diskVodInfo.audioPower = audioPower;
    }

    @Override
    public void setPlayerListener(VideoEvent.EventListener value) {
        eventListener = value;
    }

    @Override
    public boolean isPlaying() {
        return playerContext.player != null && playerContext.player.isPlaying();
    }

    /**
     * Builds the native player if it was released, arms the open watcher, and applies the
     * controller's settings in order: display, URL, volume, fade, start time, decoder flags,
     * speed, type, mute and looping. forbidVideo selects background cache playback instead of
     * startPlayer.
     */
    @Override
    public ResultCode startPlayback() {

        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("startPlayback playerLegacy is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        if (null == playerContext.player) {
            playerContext.player = new IjkMediaPlayer(libLoader);
            initPlayer();
        }

        // Armed before any configuration, so the failure timeout covers the whole open.
        triggerOpenWatcher();

        setVoicePowerListener(this);

        Log.e("setDisplay surface=" + playerLegacy.coreInfo.surface);
        setSurface(playerLegacy.coreInfo.surface);
        // The two Kronos types skip setStreamUrl here; startPlayer copies kronosInfo.streamUrl
        // into coreInfo instead.
        if (playerLegacy.coreInfo.playerType != PlayerType.IJKPlayerKronosAudioOnly &&
                playerLegacy.coreInfo.playerType != PlayerType.IJKPlayerKronosStream) {
            setStreamUrl(playerLegacy.coreInfo.url, false);
        }
        // playMode 1 and negative values leave the volume untouched, while 70 gives 0.7.
        if (playerLegacy.coreInfo.playMode >= 0) {
            if (playerLegacy.coreInfo.playMode != 1) {
                setPlayerVolume((float) (playerLegacy.coreInfo.playMode / 100.0));
            }
        }
        if (playerLegacy.coreInfo.streamIndex > 0) {
            setAudioFade2(playerLegacy.coreInfo.streamIndex);
        }
        if (playerLegacy.diskVodInfo.minBitrate > 0) {
            setStartPlayTime(playerLegacy.diskVodInfo.minBitrate);
        }

        // Only Hardware and Software change the stored decoder flags; other decoder types keep the
        // values stored earlier.
        if (playerLegacy.coreInfo.decoderType == MediaFoundationPlayer.PlayerVideoDecoderType.Hardware) {
            setHardDecode(true, true);
        } else if (playerLegacy.coreInfo.decoderType == MediaFoundationPlayer.PlayerVideoDecoderType.Software) {
            setHardDecode(false, false);
        }

        // A speed of exactly 1.0 is not sent to the native player.
        if (playerLegacy.diskVodInfo.volume != 1.0f) {
            setAudioSpeed2(playerLegacy.diskVodInfo.volume);
        }
        setPlayerType(playerLegacy.coreInfo.playerType);
        setAudioMute2(playerLegacy.coreInfo.playbackMute);

        setLoopPlay(playerLegacy.diskVodInfo.forbidAudio);
        // For VOD streams with a pre-downloaded file, cache playback is queued on the executor
        // before startPlayer runs. The file name is the MD5 of the stream URL.
        if (playerLegacy.diskVodInfo.forbidVideo) {
            startCachePlayback(AppUtils.md5(playerLegacy.coreInfo.streamUrl), playerLegacy.coreInfo.streamUrl);
        } else {
            if (playerLegacy.coreInfo.playerType == PlayerType.IJKPlayerVODStream) {
                if (checkPreDownloadedFile2(AppUtils.md5(playerLegacy.coreInfo.streamUrl))) {
                    playCache(AppUtils.md5(playerLegacy.coreInfo.streamUrl), playerLegacy.coreInfo.streamUrl);
                }
            }
            startPlayer();
        }

        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public ResultCode stopPlayback() {
        // Cancelled first, so a stop cannot be reported as an open failure, even when the
        // controller is gone.
        cancelOpenWatcher();

        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("stopPlayback playerLegacy is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        if (playerLegacy.diskVodInfo.forbidVideo) {
            stopCachePreload();
        }
        stopPlayer();
        releasePlayer();
        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Mutes the native audio without touching coreInfo.playbackMute, so applyPlayerOptions
     * restores the user's mute setting after a reset.
     */
    @Override
    public void auditForbidAudio(boolean mute) {

        Log.e("auditForbidAudio mute=" + mute);
        try {
            if (playerContext.player != null) {
                playerContext.player.setAudioMute(mute);
            }
        } catch (Exception e) {
            SDKToolkit.INKELOGE("", "ijkMediaPlayer.setAudioMute fail for:" + e);
        }
    }

    /**
     * Sets hardwareDecodeBlocked, which makes setStreamUrl choose software decoding. It then
     * rebuilds the native player and lets errorRunnable restart one second later, and the native
     * audit flag is set on the new instance.
     */
    @Override
    public void auditForbidVideo(boolean mute) {

        Log.e("auditForbidVideo forbidVideo=" + mute);
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("auditForbidVideo playerLegacy is null");
            return;
        }

        playerContext.hardwareDecodeBlocked = mute;
        stopPlayer();
        resetPlayer();

        if (playerContext.player != null)
            playerContext.player.setAudioSID(playerContext.audioSid);
        // The retry is posted before the audit option is set, and it runs on the main looper
        // afterwards, so the option is already in place by then.
        playerContext.errorHandler.postDelayed(errorRunnable, 1000);
        if (playerContext.player != null)
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audit_forbid_video", mute ? 1L : 0L);
    }

    /**
     * Casts paramValue directly, so a wrong type throws ClassCastException, and a null unboxing
     * throws NullPointerException. Unhandled types return OK.
     */
    @Override
    public ResultCode configPlayerParam(PlayerSettingType paramType, Object paramValue) {

        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("configPlayerParam playerLegacy is null,paramType=" + paramType);
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        switch (paramType) {

            case ConfigIJKDiskVODPlaybackStartPositionWithInteger:
                seekTo2((int) paramValue);
                break;

            case ConfigIJKDiskVODPlaybackLoopFlagWithBoolean:
                setLoopPlay((Boolean) paramValue);
                break;

            case ConfigIJKDiskVODPlaybackRateWithFloat:
                setAudioSpeed2((Float) paramValue);
                break;

            case ConfigIJKDiskVODPlaybackAudioFadeOutDurationWithInteger:
                setAudioFade2((Integer) paramValue);
                break;

            case ConfigCommonPlayerCustomEventTrackingInfoWithStruct: {
                // Needs an array of at least two strings, passed on as the first and second
                // arguments.
                String[] struct = (String[]) paramValue;
                qualityState.qualityAssurance.setCustomEventTracking(struct[0], struct[1]);
            }
            break;
            default:
                break;
        }

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Runs a command and returns OK, GenericError when no controller is attached, or
     * ParameterTypeMismatch when commandData has the wrong type. Query commands deliver their
     * results by calling the supplied MediaFoundationBiFunction with resultListener.
     */
    @Override
    public ResultCode performPlayerCommand(PlayerSettingType commandType, Object commandData, Object resultListener) {

        ResultCode ret = MediaFoundationConfig.ResultCode.OK;

        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("performPlayerCommand playerLegacy is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        switch (commandType) {
            case CommandIJKDiskVODPausePlaybackWithoutParam:
                pausePlayer();
                break;

            case CommandIJKDiskVODResumePlaybackWithoutParam:
                // Resume is skipped without a player or when already playing. It calls start
                // directly instead of going through startNormal.
                if (playerContext.player == null) break;
                if (playerContext.player.isPlaying()) break;

                playerContext.player.start();
                break;

            case CommandCommonChangePKStateWithBoolean: {
                if (!(commandData instanceof Boolean)) {
                    Log.e("ParameterTypeMismatch");
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }
                boolean value = (boolean) commandData;
                if (null == qualityState.qualityAssurance) {
                    break;
                }
                if (value) {
                    qualityState.qualityAssurance.setPkFighting(1);
                } else {
                    qualityState.qualityAssurance.setPkFighting(0);
                }
            }
            break;

            case CommandIJKDiskVODQueryTotalDurationWithFunc: {

                // hasGenericInterface compares commandData's generic signature to this text, so
                // only a function typed over Long, Object and ResultCode passes.
                if (!hasGenericInterface(commandData, "<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                MediaFoundationBiFunction callbackFunc = (MediaFoundationBiFunction) commandData;

                callbackFunc.apply(getDuration2(), resultListener);

                ret = MediaFoundationConfig.ResultCode.OK;
            }
            break;

            case CommandIJKDiskVODQueryCurrentPlaybackPositionWithFunc: {

                if (!hasGenericInterface(commandData, "<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                MediaFoundationBiFunction callbackFunc = (MediaFoundationBiFunction) commandData;

                callbackFunc.apply(getCurrentPosition2(), resultListener);

                ret = MediaFoundationConfig.ResultCode.OK;
            }
            break;

            case CommandIJKDiskVODPlaybackSeekToPositionWithInteger: {
                if (!(commandData instanceof Integer)) {
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                Integer position = (Integer) commandData;
                seekTo2(position);
            }
            break;

            case CommandCommonQosQueryDebugViewInfoWithFunc: {
                if (!hasGenericInterface(commandData, "<java.util.HashMap<java.lang.String, java.lang.String>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    Log.e("CommandCommonQosQueryDebugViewInfoWithFunc:ParameterTypeMismatch");
                    break;
                }

                MediaFoundationBiFunction callbackFunc = (MediaFoundationBiFunction) commandData;

                // Fills the keys sdkDebugInfo, curIPString and playerOpenDetail. The last two may
                // be null before an open or an IP capture.
                HashMap<String, String> dicParam = new HashMap<String, String>();
                dicParam.put("sdkDebugInfo", getSdkDebugInfo());
                dicParam.put("curIPString", getCurrentIp());
                dicParam.put("playerOpenDetail", getPlayerOpenDetail());

                callbackFunc.apply(dicParam, resultListener);

                ret = MediaFoundationConfig.ResultCode.OK;
            }
            break;

            case CommandIJKShortVideoQueryDownloadInfoWithFunc: {

                if (!hasGenericInterface(commandData, "<java.util.HashMap<java.lang.String, java.lang.String>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                MediaFoundationBiFunction callbackFunc = (MediaFoundationBiFunction) commandData;

                HashMap<String, String> dicParam = new HashMap<String, String>();

                // Joins five static fields with a trailing comma. Unset fields print as null,
                // giving "null,null,null,null,null,".
                StringBuffer paramBuffer = new StringBuffer();

                paramBuffer.append(DownloadInfo.getCdnIp()).append(",");
                paramBuffer.append(DownloadInfo.getPlayerVersion()).append(",");
                paramBuffer.append(DownloadInfo.getStreamId()).append(",");
                paramBuffer.append(DownloadInfo.getSdkVersion()).append(",");
                paramBuffer.append(DownloadInfo.getNetworkType()).append(",");

                String param = paramBuffer.toString();

                dicParam.put("param", param);
                dicParam.put("", DownloadInfo.getAppVersion());

                callbackFunc.apply(dicParam, resultListener);

                ret = MediaFoundationConfig.ResultCode.OK;
            }
            break;

            case CommandIJKShortVideoQueryHitCacheStorageWithFunc: {
                if (!hasGenericInterface(commandData, "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                MediaFoundationBiFunction callbackFunc = (MediaFoundationBiFunction) commandData;
                String urlString = playerLegacy.coreInfo.streamUrl;
                String md5val = AppUtils.md5(urlString);

                // The callback's return value is only logged when it is not OK; ret stays OK.
                Object result = callbackFunc.apply(checkPreDownloadedFile2(md5val), resultListener);
                if (result != ResultCode.OK) {
                    Log.d(className, "callbackFunc return value is not ResultCode.OK");
                }
            }
            break;

            case CommandIJKShortVideoDumpAudioStartWithString: {

                if (!(commandData instanceof String)) {
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                String dumpStartString = (String) commandData;

                setAudioDumpPath2(dumpStartString);
                startAudioDump();
            }
            break;

            case CommandIJKShortVideoDumpAudioFinishWithoutParam: {
                stopAudioDump();
            }
            break;

            case CommandCommonCustomActionWithHashMap: {

                // Requires an ActionSettingType key. A String value equal to the literal sets
                // customActionEnabled, and any other value returns OK with nothing changed.
                if (!(commandData instanceof HashMap)) {
                    Log.e("queryValue is not HashMap!");
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                HashMap<String, Object> videoCommand = (HashMap<String, Object>) commandData;

                if (!videoCommand.containsKey("ActionSettingType")) {
                    Log.e("HashMap not contain key:'ActionSettingType'!");
                    ret = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    break;
                }

                Object actionSettingType = videoCommand.get("ActionSettingType");

                if (actionSettingType instanceof String) {
                    String actionSettingTypeString = (String) actionSettingType;
                    if (actionSettingTypeString.equals("")) {
                        this.playerLegacy.get().coreInfo.customActionEnabled = true;
                    }
                    break;
                }
            }
            break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Returns the last bitrate from message 91000, or 0 before any has arrived.
     */
    @Override
    public int getBitrate() {
        return readBitrate();
    }

    @Override
    public int getCurrentAudioPowerLevel() {
        return getVoicePower2();
    }

    @Override
    public ResultCode configPlayerPipeline(Pipeline pipeline, Object customEventListener) {
        return ResultCode.OK;
    }

    /**
     * start audio dump
     *
     * @throws IllegalStateException
     */
    public int startAudioDump() throws IllegalStateException {
        // Each dump helper returns 0 without a native player and otherwise returns the native
        // result.
        if (playerContext.player == null) return 0;
        return playerContext.player.setAudioDumpStart();
    }

    public int stopAudioDump() throws IllegalStateException {
        if (playerContext.player == null) return 0;
        return playerContext.player.setAudioDumpStop();
    }

    public int setAudioDumpPath2(String path) throws IllegalStateException {
        if (playerContext.player == null) return 0;
        return playerContext.player.setAudioDumpPath(path);
    }

    /**
     * Used by startPlayback when diskVodInfo.minBitrate is positive, passing that value as the
     * start time.
     */
    public void setStartPlayTime(long startTime) {
        if (playerContext.player == null) return;
        playerContext.player.startPlayTime(startTime);
    }

    /**
     * check pre-downloaded file
     *
     * @throws IllegalStateException
     */
    public boolean checkPreDownloadedFile2(String name) throws IllegalStateException {
        // Exceptions from the native check are logged and reported as false.
        IjkMediaPlayer player = playerContext.player;
        boolean ret = false;
        if (player == null) return false;
        try {
            ret = playerContext.player.checkPreDownloadedFile(name);
        } catch (Exception e) {
            Log.e("playCacheBackground fail for:" + e);
        }
        return ret;
    }

    public void playCache(String name, String url) throws IllegalStateException {
        if (playerContext.player == null) return;
        IjkMediaPlayer player1 = playerContext.player;

        playCacheAsync(player1, name, url);
    }

    /**
     * Runs playCache on the single-thread executor with the instance captured at call time, so a
     * later reset does not redirect it. The task is skipped if a release is in progress when it
     * runs, and openStartTime is stamped just before the native call.
     */
    public final void playCacheAsync(final IjkMediaPlayer player, final String name, final String url) {
        Log.i(className, "asyncPlayCache start");
        playerContext.asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (playerContext.releasing) {
                    Log.e("asyncPlayCache is releasing return");
                    return;
                }
                try {
                    playerContext.openStartTime = System.currentTimeMillis();
                    player.playCache(name, url);
                } catch (Exception e) {
                    Log.e("playCache fail for:" + e);
                }
                Log.i(className, "asyncPlayCache over");
            }
        });
    }

    /**
     * Releases off the calling thread. The releasing flag brackets the native release so that
     * queued cache playback and failure reports can detect it.
     */
    public final void releasePlayerAsync(final IjkMediaPlayer player) {
        Log.i(className, "asyncReleasePlayer start this:" + this);
        playerContext.asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                playerContext.releasing = true;
                player.release();
                playerContext.releasing = false;
                Log.i(className, "asyncReleasePlayer over this:" + MediaFoundationPlayerIJKImp.this);
            }
        });
    }

    /**
     * play cache in background
     */
    public void startCachePlayback(String name, String url) throws IllegalStateException {
        // Stamps openStartTime and then starts background cache playback synchronously; failures
        // are only logged.
        if (playerContext.player == null) return;
        try {
            playerContext.openStartTime = System.currentTimeMillis();
            playerContext.player.playCacheBackground(name, url);
        } catch (Exception e) {
            Log.e("playCacheBackground fail for:" + e);
        }
    }

    /**
     * stop pre-download task
     *
     * @throws IllegalStateException
     */
    public void stopCachePreload() throws IllegalStateException {
        if (playerContext.player == null) return;
        playerContext.player.stopPlayerCachePreload();
    }

    /**
     * pre-download a file
     *
     * @throws IllegalStateException
     */
    public static void setCachePreload(String url, long cacheTime) throws IllegalStateException {
        // Static, so preloading needs no player instance.
        IjkMediaPlayer.setPlayerCachePreload(url, cacheTime);
    }

    /**
     * Returns 0 without a native player.
     */
    public int getVoicePower2() {
        if (playerContext.player != null) {
            return playerContext.player.getVoicePower();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (playerContext.player == null) return 0;
        return playerContext.player.getVideoWidth();
    }

    @Override
    public int getHeight() {
        if (playerContext.player == null) return 0;
        return playerContext.player.getVideoHeight();
    }

    /**
     * Stores the surface even without a player. The display is cleared before the new surface is
     * set.
     */
    public void setSurface(Surface surface) {
        Log.i(className, "this:" + this + " setDisplay:" + surface);

        playerContext.surface = surface;
        if (playerContext.player == null) return;
        playerContext.player.setDisplay((Surface) null);
        playerContext.player.setDisplay(surface);
    }

    @Override
    public void updateSurface(Surface surface) {
        Log.e("update Surface surface=" + surface);
        setSurface(surface);
    }

    public void setLoopPlay(boolean loopPlay) {
        Log.i(className, "setLoopPlay:" + loopPlay + " this:" + this);
        if (playerContext.player == null) return;
        playerContext.player.setLooping(loopPlay);
    }

    /**
     * True only for non-empty URLs longer than seven characters whose first seven characters equal
     * the literal, so shorter URLs never match.
     */
    public final boolean matchesUrlPrefix(String urlStr) {
        return !TextUtils.isEmpty(urlStr) && urlStr.length() > 7 && "".equals(urlStr.substring(0, 7));
    }

    /**
     * Configures the native player for a new URL and records it. It does nothing unless the state
     * is IDLE, the URL is non-empty and a native player exists.
     */
    public void setStreamUrl(final String streamUrl, boolean optimized) {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("setStreamUrl2 playerLegacy is null");
            return;
        }
        Log.i(className, "this:" + this + " setStreamUrl:" + streamUrl);
        if (playerContext.playerState != PlayerState.STATE_IDLE) {
            Log.e("not STATE_IDLE do not change URL");
            return;
        }
        if (TextUtils.isEmpty(streamUrl)) {
            Log.e("The url is null!");
            return;
        }

        float slowChaseRate = playerLegacy.coreInfo.streamParser.getSlowChaseRate();
        float fastChaseRate = playerLegacy.coreInfo.streamParser.getFastChaseRate();
        int minChaseDelay = playerLegacy.coreInfo.streamParser.getMinDelayForChase();
        int maxChaseDelay = playerLegacy.coreInfo.streamParser.getMaxDelayForChase();
        int enableHardDecode = playerLegacy.coreInfo.streamParser.getEnableHardWareDecoder();
        // When the SDKToolkit value 1000 equals 1, software decoding is forced even if the parser
        // asks for hardware.
        if ((1 == enableHardDecode) && (SDKToolkit.getIntValue(1000) == 1)) {
            Log.i(className, "fm close video mediacodec");
            enableHardDecode = 0;
        }
        int useHevc = playerLegacy.coreInfo.streamParser.getPullHevc();

        if (playerContext.player == null) return;
        // The chase rate is applied only when diskVodInfo.videoEnabled is true and at least one
        // rate differs from 1.0.
        if (playerLegacy.diskVodInfo.videoEnabled && (slowChaseRate != 1.0f || fastChaseRate != 1.0f)) {
            Log.i(className, "[setPlaybackChaseRate]:slowChaseRate:" + slowChaseRate + "fastChaseRate:" + fastChaseRate + "minDelayForChase:" + minChaseDelay + "maxDelayForChase:" + maxChaseDelay);
            playerContext.player.setPlaybackChaseRate(true, slowChaseRate, fastChaseRate, minChaseDelay, maxChaseDelay);
        }

        // Hardware decoding needs the parser's flag, the loopEnabled flag stored by setHardDecode,
        // and no video audit block. Otherwise mediacodec is turned off.
        if (enableHardDecode > 0 && playerLegacy.diskVodInfo.loopEnabled && !playerContext.hardwareDecodeBlocked) {
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1L);

            // AVC is set first and is replaced by HEVC only when the stream requests it and the
            // device config allows HEVC decoding.
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
            Log.i(className, "useHevc: " + useHevc + " getHevcDecodeMode: " + AdaptConfigMgr.getInstance().getHevcDecodeMode());
            if (useHevc == 1 && AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1) {
                playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");
                playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1L);
                playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1L);
                Log.i(className, "set hevc decoder parameters success.");
            }

            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cdn-url-backup", streamUrl);
        } else {
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
        }

        // The audio output option comes from the parser and overrides the 0 set by
        // applyPlayerOptions.
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", playerLegacy.coreInfo.streamParser.getIkPlayerAOut());

        playerLegacy.coreInfo.streamUrl = streamUrl;
        // The backup URL is kept for the rebuild in timeoutRunnable.
        playerContext.streamUrl = playerLegacy.coreInfo.streamParser.getBackUrl();
        String[] urls = {streamUrl};
        FastServerSelector.getInstance().preloadLiveStream(urls);
        // The parser's optimize flag becomes the fast flag reported by startNormal when
        // serverIpEnabled is set.
        playerContext.forceOptimizedLink = playerLegacy.coreInfo.streamParser.getOptimize();

        Log.e("PW_LINK or others");
    }

    /**
     * Stores the Kronos values in the controller and playerContext before setting them natively,
     * so applyPlayerOptions can restore them after a reset. The URL is then applied through
     * setStreamUrl.
     */
    public void setKronosStream(String streamUrl, boolean forceOpt, long kronos_roomId, long kronos_timestamp,
                                boolean isMaster, int errorCode) {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("setStreamUrl playerLegacy is null");
            return;
        }

        playerContext.kronosRoomId = kronos_roomId;
        playerLegacy.coreInfo.startTime = kronos_timestamp;
        playerLegacy.diskVodInfo.buffering = isMaster;
        playerLegacy.diskVodInfo.errorCode = errorCode;
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", kronos_roomId);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", kronos_timestamp);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", isMaster ? 1L : 0L);
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", errorCode);

        setStreamUrl(streamUrl, forceOpt);
    }

    /**
     * Returns 0 on every path. inke_live_stream is 1 only for the HTTP-FLV and Kronos stream
     * types, and KronosAudioOnly leaves the quality log type unchanged.
     */
    public int setPlayerType(PlayerType type) {
        if (playerContext.player == null) return 0;
        playerContext.playerType = type;
        playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream",
                playerContext.playerType == PlayerType.IJKPlayerHttpFlv || playerContext.playerType == PlayerType.IJKPlayerKronosStream ? 1L : 0L);
        // the following setup is only for tracker record and report
        if (playerContext.playerType == PlayerType.IJKPlayerKronosStream || playerContext.playerType == PlayerType.IJKPlayerHttpFlv) {
            qualityState.qualityAssurance.changeLogType(512);
        } else if (playerContext.playerType == PlayerType.IJKPlayerVODStream) {
            qualityState.qualityAssurance.changeLogType(4096);
        } else if (playerContext.playerType == PlayerType.IJKPlayerDiskFile) {
            qualityState.qualityAssurance.changeLogType(4352);
        }
        return 0;
    }

    @Override
    public String getCacheDuration() {
        return playerContext.cacheDuration;
    }

    @Override
    public String getRenderFirstFrameTime() {
        return playerContext.renderFirstFrameTime;
    }

    /**
     * Stores the mute flag in coreInfo.playbackMute before the native call, so applyPlayerOptions
     * reapplies it to later instances. Native failures are only logged.
     */
    public void setAudioMute2(boolean mute) {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("setAudioMute playerLegacy is null");
            return;
        }

        if (null != qualityState.qualityAssurance) {
            qualityState.qualityAssurance.setPlayerAudioMute(mute);
        }

        Log.i(className, "MediaFoundationPlayerIJKImp this:" + this + " setAudioMute,mute=" + mute);
        playerLegacy.coreInfo.playbackMute = mute;
        try {
            if (playerContext.player != null) {
                playerContext.player.setAudioMute(mute);
            }
        } catch (Exception e) {
            Log.e("ijkMediaPlayer.setAudioMute fail for:" + e);
        }
    }

    /**
     * update volume
     */
    public void setPlayerVolume(float v) {

        // The volume is recorded in the quality stats even when no player exists.
        if (null != qualityState.qualityAssurance) {
            qualityState.qualityAssurance.setPlayerVolume(v);
        }

        if (playerContext.player == null) return;
        playerContext.player.setVolume_(v);
    }

    /**
     * update global volume
     */
    public void setGlobalVolume(float v) {
        // Without a player, neither the native gain nor the global quality value is updated.
        if (playerContext.player == null) return;
        playerContext.player.setAllVolume_(v);
        QualityAssurance.setPlayerGlobalVolume(v);
    }

    /**
     * set audio speed
     */
    public void setAudioSpeed2(float speed) {
        if (playerContext.player == null) return;
        playerContext.player.setAudioSpeed(speed);
    }

    /**
     * set audio fade duration
     */
    public void setAudioFade2(int time) throws IllegalStateException {
        if (playerContext.player == null) return;
        playerContext.player.setAudioFade(time);
    }

    /**
     * Only stores the flags: setStreamUrl reads loopEnabled, and codec selection reads
     * audioEnabled.
     */
    public void setHardDecode(boolean flag, boolean audioOnly) {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("setHardDecode playerLegacy is null");
            return;
        }
        playerLegacy.diskVodInfo.loopEnabled = flag;
        playerLegacy.diskVodInfo.audioEnabled = audioOnly;
    }

    /**
     * Marks frameDelivered so that the next buffering end emits event 17.
     */
    public void seekTo2(long msec) {
        if (playerContext.player == null) return;
        playerContext.frameDelivered = true;
        playerContext.player.seekTo(msec);
    }

    /**
     * Sets PREPARING, swaps in the Kronos URL for the two Kronos types when kronosInfo exists, and
     * then calls startNormal.
     */
    public void startPlayer() {
        Log.e("start() this:" + this);

        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("start playerLegacy is null");
            return;
        }
        playerContext.playerState = PlayerState.STATE_PREPARING;
        if ((playerLegacy.coreInfo.playerType == PlayerType.IJKPlayerKronosAudioOnly
                || playerLegacy.coreInfo.playerType == PlayerType.IJKPlayerKronosStream) && playerLegacy.kronosInfo != null) {
            Log.e("Kronos start");
            this.playerLegacy.get().coreInfo.streamUrl = playerLegacy.kronosInfo.streamUrl;
            playerContext.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                    "inke_kronos_fm", SDKToolkit.getIntValue(1000));
        }

        startNormal();
    }

    public void stopPlayer() {
        if (playerContext.player == null) return;

        getNetworkState();

        if (playerContext.playerState == PlayerState.STATE_IDLE) return;

        // Samples CDN cache info unless more than 60 bitrate ticks have passed. Unlike the tick
        // case, it submits without comparing entries 101 and 102.
        if (playerContext.debugTickCount <= 60) {
            long cdnInfo0 = playerContext.player.getDebugInfoLong(100);
            playerContext.player.getDebugInfoLong(101);
            long cdnInfo2 = playerContext.player.getDebugInfoLong(102);
            long cdnInfo3 = playerContext.player.getDebugInfoLong(103);
            long cdnInfo4 = playerContext.player.getDebugInfoLong(104);
            long cdnInfo5 = playerContext.player.getDebugInfoLong(105);
            long cdnInfo6 = playerContext.player.getDebugInfoLong(106);
            qualityState.qualityAssurance.setCdnCacheInfo(cdnInfo0, cdnInfo2, cdnInfo3, cdnInfo4, cdnInfo5, cdnInfo6);
        }

        // Stops the player and marks it STOPED before submitting the normal quality report; IDLE
        // sessions returned earlier.
        playerContext.player.stop();
        playerContext.playerState = PlayerState.STATE_STOPED;

        qualityState.qualityAssurance.submitNormalInfo();
    }

    /**
     * Reports an open failure once per watch, and only from the watcher thread registered in
     * qualityState.openWatcher. Calls from other threads, or made after cancelOpenWatcher, return
     * without reporting.
     */
    public final synchronized void reportOpenFailure() {

        if (openReported) return;

        synchronized (stateLock) {
            if (null == qualityState.openWatcher) {
                return;
            } else if (Thread.currentThread().getId() != qualityState.openWatcher.getId()) {
                return;
            }
            openReported = true;
        }

        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("normalStart playerLegacy is null");
            return;
        }
        if (eventListener != null) {
            eventListener.onVideoEvent(7);
        }

        // The time elapsed since openStartTime is stored as the first-frame time even on failure.
        playerContext.renderFirstFrameTime = String.valueOf(System.currentTimeMillis() - playerContext.openStartTime);
        playerContext.playerOpenDetail = "{";
        playerContext.playerOpenDetail += "\"open_status\":\"failed\"";

        // Native timings are skipped when the player is gone or being released, which leaves only
        // the status field.
        if (playerContext.player != null && !playerContext.releasing) {
            playerContext.playerOpenDetail += ",";

            if (playerContext.serverIpEnabled) {
                String serverIP = playerContext.player.getNodeIp();
                String ipString = "" + serverIP;
                qualityState.qualityAssurance.setServerIP(serverIP);
                playerContext.currentIp = serverIP;
            }

            long openStart = playerContext.player.getDebugInfoLong(1);
            long initEnd = playerContext.player.getDebugInfoLong(2);
            long connectEnd = playerContext.player.getDebugInfoLong(3);
            long firstRsp = playerContext.player.getDebugInfoLong(4);
            long httpCode = playerContext.player.getDebugInfoLong(5);
            long openSuccess = playerContext.player.getDebugInfoLong(6);
            long decodeEnd = playerContext.player.getDebugInfoLong(7);
            long renderEnd = playerContext.player.getDebugInfoLong(8);
            long audioOpenBefore = playerContext.player.getDebugInfoLong(15);
            long audioOpenAfter = playerContext.player.getDebugInfoLong(16);
            long videoOpenBefore = playerContext.player.getDebugInfoLong(17);
            long videoOpenAfter = playerContext.player.getDebugInfoLong(18);

            long initTimeMs = (initEnd - openStart) / 1000;
            long connectTimeMs = (connectEnd - initEnd) / 1000;
            long firstRspTimeMs = (firstRsp - connectEnd) / 1000;
            long decodeTimeMs = (decodeEnd - openSuccess) / 1000;
            long renderTimeMs = (renderEnd - decodeEnd) / 1000;
            long allTimeMs = (renderEnd - openStart) / 1000;

            int videoDecoder;
            if (playerContext.player != null) {
                videoDecoder = playerContext.player.getVideoDecoder();
            } else {
                videoDecoder = 0;
            }
            int decoderMode = videoDecoder != 1 ? videoDecoder != 2 ? -1 : 1 : 0;

            playerContext.playerOpenDetail += "\"init_time\":" + initTimeMs + ",";
            playerContext.playerOpenDetail += "\"connect_time\":" + connectTimeMs + ",";
            playerContext.playerOpenDetail += "\"first_rsp_time\":" + firstRspTimeMs + ",";
            playerContext.playerOpenDetail += "\"decode_fft\":" + decodeTimeMs + ",";
            playerContext.playerOpenDetail += "\"render_fft\":" + renderTimeMs + ",";
            playerContext.playerOpenDetail += "\"http_code\":" + httpCode + ",";
            playerContext.playerOpenDetail += "\"all_time\":" + allTimeMs + ",";
            playerContext.playerOpenDetail += "\"audio_open\":" + (audioOpenAfter - audioOpenBefore) / 1000 + ",";
            playerContext.playerOpenDetail += "\"video_open\":" + (videoOpenAfter - videoOpenBefore) / 1000 + ",";
            playerContext.playerOpenDetail += "\"video_end_to_first_decode\":" + (decodeEnd - videoOpenAfter) / 1000 + ",";
            playerContext.playerOpenDetail += "\"DecoderMode\":" + decoderMode + ",";
            playerContext.playerOpenDetail += "\"stream_url\":\"" + playerLegacy.coreInfo.streamUrl + "\",";
            playerContext.playerOpenDetail += "\"final_stream_url\":\"" + playerContext.finalStreamUrl;
        }
        playerContext.playerOpenDetail += "\"}";


        String msg = "player open err, delay or er playerOpenDetail:" + playerContext.playerOpenDetail;

        qualityState.qualityAssurance.setPlayerOpenDetailTimeInfo(playerContext.playerOpenDetail);
        qualityState.qualityAssurance.submitPlayerOpenInfo();
    }

    /**
     * Interrupts and forgets the watcher, then resets the once-flag and the counter. Because
     * openWatcher becomes null, a watcher still running fails the thread check in
     * reportOpenFailure.
     */
    public void cancelOpenWatcher() {
        synchronized (stateLock) {
            if (null != qualityState.openWatcher) {
                qualityState.openWatcher.interrupt();
            }

            qualityState.openWatcher = null;
            openReported = false;
            waitCounter.set(100);
        }
    }

    /**
     * Starts one watcher per open; while one exists, repeated calls do nothing.
     */
    public final void triggerOpenWatcher() {

        synchronized (stateLock) {
            if (null == qualityState.openWatcher) {
                waitCounter.set(100);
                openSuccessFlag = false;
                // The loop exits when openSuccessFlag is set or the thread is interrupted between
                // checks.
                qualityState.openWatcher = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!Thread.currentThread().isInterrupted()) {
                            if (openSuccessFlag) {
                                String logString = "openSuccess:" + openSuccessFlag + " (ijkMediaPlayer ==null):" + (playerContext.player == null);
                                return;
                            }

                            // The counter starts at 100 and drops by one after each 100 ms sleep.
                            // Failure is reported when it goes below zero, after 101 sleeps or
                            // about 10.1 s.
                            if (waitCounter.get() < 0) {
                                reportOpenFailure();
                                break;
                            }

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            waitCounter.getAndDecrement();
                        }
                    }
                });

                qualityState.openWatcher.start();
            }
        }
    }

    /**
     * Resolves the URL to open and starts preparing. Fast-server info or an optimal link may
     * replace the URL and server IP, prefix URLs arm an eight-second timeout, some URLs get auth
     * parameters, and the quality stats are reset. prepareAsync then runs, and the state becomes
     * PLAYING even if the setup above threw.
     */
    public final void startNormal() {

        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("normalStart playerLegacy is null");
            return;
        }
        Log.i(className, "normalStart() " + "this:" + this);
        if (playerContext.player == null) return;
        // A second start is ignored while the player is playing or in PLAYING state.
        if (isPlaying() || playerContext.playerState == PlayerState.STATE_PLAYING) {
            return;
        }
        try {
            String finalString = playerLegacy.coreInfo.streamUrl;

            String serverIp = "";

            // Disk files keep an empty server IP.
            if (playerContext.playerType != PlayerType.IJKPlayerDiskFile) {
                serverIp = SDKToolkit.getUrlHost(playerLegacy.coreInfo.streamUrl);
            }

            boolean fastServerFlag = false;
            if (playerLegacy.coreInfo.streamUrl.contains("") && playerLegacy.coreInfo.streamUrl.contains("")) {
                String info = SDKToolkit.getFastServerInfo(playerLegacy.coreInfo.streamUrl);
                if (!info.isEmpty()) {
                    // The fast-server info must split on | into exactly three non-empty fields:
                    // flag, URL and IP. For example, "1|<url>|<ip>" sets the flag, the URL to open
                    // and the IP. Anything else keeps the original URL.
                    String[] infoArr = info.split("\\|");
                    if (infoArr != null && infoArr.length == 3 && infoArr[0] != null
                            && !infoArr[0].isEmpty() && infoArr[1] != null
                            && !infoArr[1].isEmpty() && infoArr[2] != null
                            && !infoArr[2].isEmpty()) {
                        fastServerFlag = infoArr[0].charAt(0) == '1';

                        finalString = infoArr[1];
                        serverIp = infoArr[2];
                    }
                }
                Log.i(className, "fastServerFlag " + fastServerFlag + " finalString: " + finalString + " serverIp: " + serverIp);
            }

            if (!playerLegacy.coreInfo.streamUrl.contains("") && playerLegacy.coreInfo.streamUrl.contains("")) {
                int optimizeLevel = MediaFoundationPlayerBase.PlayerCoreInfo.InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
                InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(playerLegacy.coreInfo.streamUrl);
                StreamStats.setPingInfo(statsHolder, info.pingDebugInfo);

                // A rebuilt URL from the link preference replaces any fast-server result and marks
                // the link as fast.
                if (info.optimalLevel > optimizeLevel) {
                    String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(playerLegacy.coreInfo.streamUrl, info.optimalIp, info.optimalPort);
                    if (!rebuildUrl.isEmpty()) {
                        serverIp = info.optimalIp;
                        Log.i(className, "[start] rebuildUrl : " + rebuildUrl + " mStreamUrl : " + playerLegacy.coreInfo.streamUrl + " info.optimalLevel: " + info.optimalLevel + " optimizeLevel:" + optimizeLevel);
                        finalString = rebuildUrl;
                        fastServerFlag = true;
                    }
                }
            }

            // The timeout is posted before setDataSource and cancelled by the first-frame message.
            if (matchesUrlPrefix(playerLegacy.coreInfo.streamUrl)) {
                playerContext.timeoutHandler.postDelayed(timeoutRunnable, 8 * 1000);
            }

            boolean fastServer = false;
            if (playerLegacy.coreInfo.streamUrl.indexOf("") > 0) {
                if (!matchesUrlPrefix(playerLegacy.coreInfo.streamUrl)) {
                    // Auth parameters are added to the resolved URL, never to prefix-matched URLs.
                    finalString = buildAuthUrl(finalString);
                    Log.i(className, "makeAuthUrl finalString:" + finalString);
                }
            }
            // With serverIpEnabled, the reported fast flag comes from the parser's optimize
            // setting; otherwise it comes from the resolution above.
            if (playerContext.serverIpEnabled) {
                fastServer = playerContext.forceOptimizedLink;
            } else {
                fastServer = fastServerFlag;
            }

            // The original URL stays in coreInfo, and only finalString is opened.
            playerContext.player.setDataSource(finalString);

            Log.i(className, "setDataSource : " + finalString);

            qualityState.qualityAssurance.setStreamURL(false, playerLegacy.coreInfo.streamUrl, finalString, serverIp, fastServer);
            qualityState.qualityAssurance.setLiveStreamType(
                    !qualityState.qualityAssurance.isMediaLiveType(playerLegacy.coreInfo.streamUrl) ? 2 : 3);
            //是否声音直播
            boolean isAudioLive = false;
            // A SDKToolkit value 1000 of 1 or a parser link path of 1 marks the session as audio
            // live in the quality stats.
            if (SDKToolkit.getIntValue(1000) == 1) {
                isAudioLive = true;
            } else {
                if (playerLegacy.coreInfo.streamParser.getLinkPath() == 1) {
                    isAudioLive = true;
                }
            }

            qualityState.qualityAssurance.setAudioLive(isAudioLive);
            qualityState.qualityAssurance.setServerIP(serverIp);
            qualityState.qualityAssurance.setSlot(String.valueOf(playerLegacy.coreInfo.streamParser.getSlot()));


            if (playerLegacy.coreInfo.streamUrl.startsWith("")) {
                qualityState.qualityAssurance.setLiveStreamType(0);
            }
            // Reset after all stream fields are set, then the start time node is stamped.
            qualityState.qualityAssurance.resetData();
            qualityState.qualityAssurance.setStartTimeNode();

        } catch (Exception e) {
            Log.e("normalStart befor prepareAsync fail for:" + e);
            e.printStackTrace();
        }

        VideoEvent.EventListener eventListener = this.eventListener;
        if (null != eventListener) {
            eventListener.onVideoEvent(5);
        }

        // Stamped right before prepareAsync; the first-frame and failure timings subtract it.
        playerContext.openStartTime = System.currentTimeMillis();

        try {
            playerContext.player.prepareAsync();
        } catch (Exception e) {
            Log.e("start prepareAsync fail for:" + e);
        }

        // Set after prepareAsync even when it threw. The display is then bound to the controller's
        // surface.
        playerContext.playerState = PlayerState.STATE_PLAYING;
        Log.e("setDisplay surface2=" + playerLegacy.coreInfo.surface);
        playerContext.player.setDisplay(this.playerLegacy.get().coreInfo.surface);

    }

    /**
     * 获取当前IP
     *
     * @return 当前IP
     */
    public String getCurrentIp() {
        return playerContext.currentIp;
    }

    /**
     * 获取播放器打开详情
     *
     * @return 打开详情
     */
    public String getPlayerOpenDetail() {
        return playerContext.playerOpenDetail;
    }

    /**
     * Builds a one-line debug string from native debug entries and counters. Without a player, it
     * returns a fixed text with a null URL and IP.
     */
    public String getSdkDebugInfo() {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("getSdkDebugInfo playerLegacy is null");
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (playerContext.player == null) {
            return builder.append("URL: null").append("").append("")
                    .append(" IP: null").append("").append("")
                    .append("").append("")
                    .append("").append("")
                    .append("").append("")
                    .append("\nPing:<off>").toString();
        }
        // The open time is entry 8 minus entry 1, divided by 1000 and clamped to 0 when not
        // positive.
        long openTimeMs = (playerContext.player.getDebugInfoLong(8) - playerContext.player.getDebugInfoLong(1)) / 1000;
        String codecName = 1 == playerContext.videoCodecId ? "" : 2 == playerContext.videoCodecId ? "" : "";
        String hardDecodeState = playerContext.player.getVideoDecoder() == 1 ? "close" : "open";
        // The bitrate is multiplied by 8 and divided by 1000, so 250,000 gives 2000. Entry 11 is
        // divided by 1000.0 as a float, and entry 12 by the integer 1000.
        return builder.append("URL:").append(playerLegacy.coreInfo.streamUrl).append("").append(codecName).append("")
                .append(playerContext.player.getVideoWidth()).append("").append(playerContext.player.getVideoHeight())
                .append("").append(hardDecodeState).append("").append(openTimeMs <= 0 ? 0L : openTimeMs).append("")
                .append("").append(playerContext.currentIp).append("").append(playerContext.player.getDebugInfoLong(9))
                .append("").append("").append((float) playerContext.player.getDebugInfoLong(11) / 1000.0)
                .append("").append(playerContext.player.getDebugInfoLong(12) / 1000)
                .append("").append(playerContext.player.getDebugInfoLong(14)).append("")
                .append("").append(readBitrate() * 8 / 1000).append("").append("")
                .append(playerContext.player.getDebugInfoLong(13)).append("fps").append("")
                .append(StreamStats.getCount(statsHolder)).append("").append(StreamStats.getBytes(statsHolder)).append("\nPing:")
                .append(StreamStats.getPingInfo(statsHolder)).toString();
    }

    public long getCurrentPosition2() {
        if (playerContext.player == null) return 0;
        return playerContext.player.getCurrentPosition();
    }

    public long getDuration2() {
        if (playerContext.player == null) return 0;
        return playerContext.player.getDuration();
    }

    public int readBitrate() {
        return playerContext.bitrate;
    }

    /**
     * Returns the controller from the weak reference, or null with a log when it is unset or
     * collected. Most callers return early on null.
     */
    public PlayerController getLegacyContext() {
        WeakReference<PlayerController> legacyRef = playerLegacy;
        if (legacyRef != null && legacyRef.get() != null) {
            return playerLegacy.get();
        }
        Log.e("mLegacyContext is null");
        return null;
    }

    /**
     * Forwards voice power text from the native callback to the controller's pipeline.
     */
    @Override
    public void onPlayersVoicePower(String tlv) {
        PlayerController playerLegacy = getLegacyContext();
        if (playerLegacy == null) {
            Log.e("onVideoEvent playerLegacy is null");
            return;
        }

        playerLegacy.coreInfo.pipeline.onPlayerEvent(this, playerLegacy.coreInfo.userObject, PlayerSettingType.EventCommonPlayerTransferVoicePowerLevel, tlv);
    }

    /**
     * Forwards tracking info from either quality recorder to the pipeline. A missing controller or
     * pipeline is silently ignored.
     */
    @Override
    public void onSDKTrackInfo(String info) {
        if (null == playerLegacy) {
            return;
        }

        if (null == playerLegacy.get()) {
            return;
        }

        if (null == playerLegacy.get().coreInfo.pipeline) {
            return;
        }

        Log.e("onSDKTrackInfo info=" + info);
        playerLegacy.get().coreInfo.pipeline.onPlayerEvent(this, playerLegacy.get().coreInfo.userObject, PlayerSettingType.EventCommonPlayerDataTrackingInfo, info);
    }

    /**
     * Holds the open watcher thread and the two quality recorders created in initPlayer.
     */
    public class QualityState {
        public Thread openWatcher;
        public QualityAssurancePoly qualityAssurance;
        public QualityAssurancePoly spareQualityAssurance;
    }

    /**
     * what 1 carries an LRC timestamp and report text, while what 2 carries 0 and null.
     */
    public interface PlayerExtraEventListener {

        void reportEvent(int what, long timestamp, String extraInfo);
    }

    /**
     * Traffic counters for the observation window and the debug text, updated through the static
     * helpers from the message callback.
     */
    public static class StreamStats {
        public long count = 0;
        public long bytes = 0;
        public String pingInfo;

        public StreamStats() {
            pingInfo = "<off>";
        }

        public static long getBytes(StreamStats stats) {
            return stats.bytes;
        }

        /**
         * Post-increment: returns the count before adding one, so a count of 4 returns 4 and
         * leaves 5.
         */
        public static long incrementCount(StreamStats stats) {
            return stats.count++;
        }

        /**
         * Returns the new total, so 100 plus 40 returns 140.
         */
        public static long addBytes(StreamStats stats, long count) {
            return stats.bytes += count;
        }

        public static long getCount(StreamStats stats) {
            return stats.count;
        }

        public static String getPingInfo(StreamStats stats) {
            return stats.pingInfo;
        }

        /**
         * Returns the value it stores; startNormal sets it from the link preference's ping info.
         */
        public static String setPingInfo(StreamStats stats, String val) {
            stats.pingInfo = val;
            return val;
        }
    }

    /**
     * Static values read by the download-info command. No code here assigns them, so unset values
     * print as null.
     */
    public static class DownloadInfo {
        public static String networkType;
        public static String playerVersion;
        public static String streamId;
        public static String cdnIp;
        public static String sdkVersion;
        public static String appVersion;

        public static String getNetworkType() {
            return networkType;
        }

        public static String getAppVersion() {
            return appVersion;
        }

        public static String getCdnIp() {
            return cdnIp;
        }

        public static String getPlayerVersion() {
            return playerVersion;
        }

        public static String getStreamId() {
            return streamId;
        }

        public static String getSdkVersion() {
            return sdkVersion;
        }

    }

    /**
     * One traffic sample: the time in milliseconds and the byte and count totals at that moment.
     */
    public class TrafficSample {
        public long timestamp;
        public long bytes;
        public long count;

        public TrafficSample(long timestamp, long bytes, long count) {
            this.timestamp = timestamp;
            this.bytes = bytes;
            this.count = count;
        }

        public long getCount() {
            return count;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getBytes() {
            return bytes;
        }
    }

    /**
     * Appends the SDK version, auth version 1, the timestamp and a four-character signature to the
     * url. Without a live context, it returns an empty string.
     */
    public final String buildAuthUrl(String url) {
        if (playerContext.contextRef != null && playerContext.contextRef.get() != null) {
            String appVer = AppUtils.getLocalVersionName(playerContext.contextRef.get());
            long ts = System.currentTimeMillis();

            // The digest covers the version, "1", the timestamp and a fixed salt; characters 0, 8,
            // 16 and 24 of the digest string form the signature.
            String authakmd5 = AppUtils.md5(appVer + "1" + ts + "<auth-salt>");
            String authvalue = String.valueOf(authakmd5.charAt(0)) + authakmd5.charAt(8) + authakmd5.charAt(16) + authakmd5.charAt(24);

            return url + "&sdk_version=" + appVer + "&sdk_auth_version=1&sdk_ts=" + ts + "" + authvalue;
        }
        return "";
    }


}

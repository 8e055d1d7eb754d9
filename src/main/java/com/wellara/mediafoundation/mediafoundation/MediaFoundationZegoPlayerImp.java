/*
 * Plays a live stream for an AbstractPlayer through the shared IZegoSaber wrapper, and reaches the
 * current stream through a weakly held PlayerController. Most methods do nothing, or return
 * GenericError or -1, once that controller is gone. startPlayback sets up quality reporting,
 * starts an open watchdog of about ten seconds, may log into a room, registers callbacks and then
 * starts the stream. Event code 604 marks the open as successful and submits a report; if that
 * never happens, the watchdog thread reports a failure instead. Track-info and forbid
 * notifications are passed on to the controller's pipeline or command handler.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.interfaces.TrackInfoListener;
import com.quavatro.meelivevideo.zego.interfaces.ZegoOuterNotify;

import app.player.mediafoundation.MediaFoundationImpl;
import app.player.mediafoundation.AbstractPlayer;
import app.player.mediafoundation.PlayerController;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives track info from two sources: the QualityAssurancePoly created in the constructor, and
 * the wrapper's track-info callback.
 */
public class MediaFoundationZegoPlayerImp extends app.player.mediafoundation.AbstractPlayer implements TrackInfoListener, QualityAssurancePoly.TrackInfoListener {
  /**
   * Internal listener registered with the wrapper in startPlayback; it passes each event code on
   * to eventListener and handles the open-success code itself.
   */
  public VideoEvent.EventListener eventListener2 = null;
  /**
   * Holds the per-player quality reporter and the watchdog thread; startPlayback, the listeners
   * and the failure report all use it.
   */
  public PlaybackSession session;
  public Context context;

  public MediaFoundationZegoPlayerImp(Context context) {
    session = new PlaybackSession();
    this.context = context;

    // The reporter must exist before any other method runs, because startPlayback,
    // configPlayerParam and both open reports use it without a null check.
    session.qualityAssurance = new QualityAssurancePoly();
    session.qualityAssurance.setUnifiedReport(false);
    session.qualityAssurance.setTrackInfoListener(this);

    eventListener2 = new VideoEvent.EventListener() {
      @Override
      public void onVideoEvent(int code) {
        // Every code is passed on first, so the outer listener also sees 604 before this player
        // reacts to it.
        if (eventListener != null) {
          eventListener.onVideoEvent(code);
        }
        if (code == 604) {

          WeakReference<PlayerController> weakReference = playerLegacy;
          if (weakReference != null) {
            PlayerController context = weakReference.get();
            if (context != null) {
              MediaFoundationPlayerBase.PlayerSourceInfo zegoInfo = context.zegoInfo;
              // Setting this flag is what makes the watchdog thread exit quietly instead of
              // reporting a failure.
              openSucceeded = true;

              IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
              // The open time is looked up by zegoInfo.url, while the report below names
              // coreInfo.url as the stream.
              long openTimestamp = zegoSaber.getPlayStateOpenTime(zegoInfo.url);

              String playerOpenDetail = "{";
              playerOpenDetail += "\"stream_url\":\"" + context.coreInfo.url + "\",";
              playerOpenDetail += "\"all_time\":\"" + openTimestamp + "\",";
              playerOpenDetail += "\"open_status\":\"success\"";
              playerOpenDetail += "}";

              session.qualityAssurance.setPlayerOpenDetailTimeInfo(playerOpenDetail);
              session.qualityAssurance.submitPlayerOpenInfo();
              return;
            }
          }
          // Reached only for code 604 when the controller is unreachable; no success is recorded,
          // so the watchdog can still report a failure.
          Log.e("mLegacyContext is null");
        }
      }
    };
  }

  @Override
  public void OnTrackInfoCallback(String info, String playerInfo) {
    // Forwards only playerInfo to the pipeline as a data-tracking event; the info argument is not
    // used.
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        if (context.coreInfo.pipeline == null) {
          Log.e("OnTrackInfoCallback pipeline is null");
          return;
        }
        Log.e("OnTrackInfoCallback player info=" + playerInfo);
        context.coreInfo.pipeline.onPlayerEvent(this, context.coreInfo.userObject, MediaFoundationPlayer.PlayerSettingType.EventCommonPlayerDataTrackingInfo, playerInfo);
        return;
      }
    }
    Log.e("OnTrackInfoCallback mLegacyContext is null");
  }

  /**
   * 禁视频
   */
  @Override
  public void auditForbidVideo(boolean forbid) {
    // To lift the ban, null is passed instead of the stream URL.
    if (playerLegacy != null && playerLegacy.get() != null) {
      IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
      if (forbid) {
        zegoSaber.forbidVideo(playerLegacy.get().zegoInfo.url);
      } else {
        zegoSaber.forbidVideo(null);
      }
    } else {
      Log.e("auditForbidVideo error mLegacyContext is null");
    }
  }

  /**
   * 禁音频
   */
  @Override
  public void auditForbidAudio(boolean forbid) {
    if (playerLegacy != null && playerLegacy.get() != null) {
      IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
      // Muting sets the stream volume to 0 and unmuting sets it to 100, whatever it was before.
      zegoSaber.setVolume(playerLegacy.get().zegoInfo.url, forbid ? 0 : 100);
    } else {
      Log.e("auditForbidVideo error mLegacyContext is null");
    }
  }

  public class PlaybackSession {
    public QualityAssurancePoly qualityAssurance;
    public Thread worker;

  }

  /**
   * Guards creation of session.worker and the check in reportOpenFailure that the caller is the
   * watchdog thread.
   */
  public Object lock = new Object();

  // Reports an open failure if playback has not succeeded within about 10 seconds
  public final void startOpenWatchdog(){
    synchronized (lock){
      // Once a worker has been created, later calls do nothing, because nothing in this class sets
      // session.worker back to null.
      if(session.worker == null){
        retryCountdown.set(100);
        session.worker = new Thread( new Runnable() {
          @Override
          public void run() {
            // Each pass checks for success, then for an expired countdown, then sleeps 100 ms and
            // decrements. Starting from 100, the count reaches -1 after 101 sleeps, so failure is
            // reported after about 10.1 s.
            while(!Thread.currentThread().isInterrupted()){
              if(openSucceeded){
                return;
              } else if(retryCountdown.get() < 0){
                reportOpenFailure();
                break;
              } else {
                try {
                  Thread.sleep( 100 );
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
                retryCountdown.getAndDecrement();
              }
            }
          }
        } );
        session.worker.start();
      }

    }
  }

  /**
   * Set only by event code 604 in eventListener2, and read by the watchdog thread.
   */
  public boolean openSucceeded = false;

  /**
   * Counts down the watchdog's 100 ms steps; startOpenWatchdog resets it to 100.
   */
  public AtomicInteger retryCountdown = new AtomicInteger( 100 );

  /**
   * Makes sure a failure is reported at most once.
   */
  public boolean openFailed = false;

  public final synchronized void reportOpenFailure(){
    if(openFailed)return;
    synchronized( lock ){
      // Only the watchdog thread may record the failure; a call from any other thread returns
      // without reporting.
      if(session.worker!=null && Thread.currentThread().getId() == session.worker.getId()){
        openFailed = true;
      } else {
        return;
      }
    }


    // Code 7 tells the outer listener that the open failed; the same failed status then goes to
    // the quality reporter.
    if(eventListener!=null)
      eventListener.onVideoEvent( 7 );
    String playerOpenDetail = "{";
    playerOpenDetail += "\"open_status\":\"failed\"";
    playerOpenDetail += "}";
    session.qualityAssurance.setPlayerOpenDetailTimeInfo(playerOpenDetail);
    session.qualityAssurance.submitPlayerOpenInfo();
  }


  /**
   * Registered per stream in startPlayback. It packs the six notification fields, in order, into
   * an Object[] and sends them to the controller as a CommandCommonForbidInfoUpdateWithStruct
   * command.
   */
  public ZegoOuterNotify outerNotify = (streamID, type, encodeJson, buleiTraffic, zegoBusinessType, zegoDateTime) -> {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        context.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonForbidInfoUpdateWithStruct, new Object[] { streamID,type,encodeJson,buleiTraffic,zegoBusinessType,zegoDateTime },context.coreInfo.userObject);
        return;
      }
    }
    Log.e("mLegacyContext is null");
  };



  /**
   * Scales a 0.0–1.0 volume to the wrapper's integer range, for example 0.5 becomes 50. It passes
   * an empty stream key and also records the value in QualityAssurance.
   */
  public void setGlobalVolume(float volume) {
    IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
    zegoSaber.setVolume("", (int) (100 * volume));
    QualityAssurance.setPlayerGlobalVolume(volume);
  }


  /**
   * Initialises the factory and the SDK with the application context before logging in; appEnv is
   * used as the SDK environment.
   */
  public static void loginToLongTimeRoom(String liveId, int appEnv) {
    Log.e("loginToLongTimeRoom rid:" + liveId + ",appEnvId=" + appEnv);
    ZegoFactory.globalInit(SDKToolkit.getApplicationContext());

    IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
    zegoSaber.initSDK(SDKToolkit.getApplicationContext(), appEnv);
    zegoSaber.loginToLongTimeRoom(liveId, null, 2);

  }


  @Override
  public MediaFoundationConfig.ResultCode performPlayerCommand(MediaFoundationPlayer.PlayerSettingType key, Object params, Object legacyParams) {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        return MediaFoundationConfig.ResultCode.OK;
      }
    }
    return MediaFoundationConfig.ResultCode.GenericError;
  }

  @Override
  public MediaFoundationConfig.ResultCode configPlayerParam(MediaFoundationPlayer.PlayerSettingType key, Object value) {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        switch (key) {

          case ConfigCommonPlayerCustomEventTrackingInfoWithStruct: {

            // The value must be a String[] with at least two entries, which become the tracking
            // key and value. Other keys are ignored but still return OK.
            String[] str = (String[]) value;
            session.qualityAssurance.setCustomEventTracking(str[0], str[1]);
          }
          break;
        }
        return MediaFoundationConfig.ResultCode.OK;
      }
    }
    return MediaFoundationConfig.ResultCode.GenericError;
  }

  @Override
  public MediaFoundationConfig.ResultCode configPlayerPipeline(MediaFoundationPlayer.Pipeline key, Object value) {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        return MediaFoundationConfig.ResultCode.OK;
      }
    }
    return MediaFoundationConfig.ResultCode.GenericError;
  }

  @Override
  public void onSDKTrackInfo(String info) {
    // Nothing is forwarded unless the controller and its pipeline are both present.
    if (playerLegacy != null && playerLegacy.get() != null && playerLegacy.get().coreInfo.pipeline != null) {
      Log.e("onSDKTrackInfo info=" + info);
      playerLegacy.get().coreInfo.pipeline.onPlayerEvent(MediaFoundationZegoPlayerImp.this, playerLegacy.get().coreInfo.userObject, MediaFoundationPlayer.PlayerSettingType.EventCommonPlayerDataTrackingInfo, info);
    }
  }

  @Override
  public void refreshGlobalSetting(MediaFoundationSettings.SettingsType type) {

    switch (type) {
      case PlayerGlobalPlaybackVolumeWithInteger: {
        MediaFoundationImpl player = (MediaFoundationImpl) MediaFoundation.getInstance("");
        if (player == null) return;
        // The stored setting is an integer percentage; for example 80 becomes 0.8, and
        // setGlobalVolume turns it back into 80.
        int value = (int) player.getSetting(MediaFoundationSettings.SettingsType.PlayerGlobalPlaybackVolumeWithInteger, null);
        setGlobalVolume((float) (value / 100.0));
      }
      break;
    }
  }

  @Override
  public void setPlaybackVolume(int volume) {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        zegoSaber.setVolume(context.zegoInfo.url, volume);
        if (session.qualityAssurance != null) {
          session.qualityAssurance.setPlayerVolume(volume);
        }
      }
    }
  }

  @Override
  public void setPlaybackMute(Boolean aBoolean) {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        // Unmuting sets a fixed volume of 40; it does not restore an earlier setPlaybackVolume
        // value.
        zegoSaber.setVolume(context.zegoInfo.url, aBoolean ? 0 : 40);
      }
    }
  }

  @Override
  public int getWidth() {
    // Unlike most methods, this one does not check for a controller; it asks the wrapper directly.
    IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
    return zegoSaber.getPlayerWidth();
  }

  @Override
  public int getHeight() {
    IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
    return zegoSaber.getPlayerHeight();
  }

  @Override
  public int getBitrate() {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        // Returns the wrapper's audio bitrate, or -1 below when there is no controller.
        return zegoSaber.getPlayerAudioBitrate();
      }
    }

    return -1;
  }

  @Override
  public int getCurrentAudioPowerLevel() {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        int value = zegoSaber.getSoundLevelOfStream(context.zegoInfo.url);
        return value;
      }
    }

    return -1;
  }

  @Override
  public boolean isPlaying() {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        //检查播放是正常
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        return zegoSaber.isPlayingStream(context.zegoInfo.url);
      }
    }

    return false;
  }

  @Override
  public MediaFoundationConfig.ResultCode stopPlayback() {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        //stop play
        zegoSaber.stopPlay(context.zegoInfo.url);
        return MediaFoundationConfig.ResultCode.OK;
      }
    }
    Log.e("stopPlayback mLegacyContext is null");
    return MediaFoundationConfig.ResultCode.GenericError;
  }

  @Override
  public MediaFoundationConfig.ResultCode startPlayback() {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        MediaFoundationPlayerBase.PlayerSourceInfo zegoInfo = context.zegoInfo;
        MediaFoundationPlayerBase.PlayerCoreInfo coreInfo = context.coreInfo;
        if (zegoInfo == null) {
          Log.e("zegoInfo is null");
          return MediaFoundationConfig.ResultCode.GenericError;
        }
        // Quality reporting is set up before the watchdog starts, so either open report can use
        // it.
        session.qualityAssurance.changeLogType(0x00000200);
        session.qualityAssurance.setLiveStreamType(1);
        // The stream counts as audio-only if SDKToolkit's integer value 1000 is 1 or the stream
        // parser's link path is 1.
        boolean isMClient = SDKToolkit.getIntValue(1000) == 1;
        isMClient = isMClient || context.coreInfo.streamParser.getLinkPath() == 1;
        session.qualityAssurance.setAudioLive(isMClient);
        session.qualityAssurance.setStreamURL(false, coreInfo.url, coreInfo.url, "", false);

        // Started before any early return, so the countdown runs for every attempt that gets this
        // far.
        startOpenWatchdog();

        //use the stream's appid/sign
        Log.e("Player set isTestEnv:" + zegoInfo.hasAudio + ",appenvid=" + zegoInfo.streamIndex);
        ZegoKeeper.setZegoTestEnv(zegoInfo.hasAudio);
        // App info is applied only when timestamp is not -1 and extraData is non-empty; the log
        // shows its first and last elements.
        if (zegoInfo.timestamp != -1 && zegoInfo.extraData != null && zegoInfo.extraData.length > 0) {
          Log.e("Player set signInfo APPID:" + zegoInfo.timestamp + ", mAppKey[0]:" + zegoInfo.extraData[0] + ",mAppKey[" + (zegoInfo.extraData.length - 1) + "]=" + zegoInfo.extraData[zegoInfo.extraData.length - 1]);
          ZegoKeeper.setZegoAppInfo(zegoInfo.streamIndex, zegoInfo.timestamp, zegoInfo.extraData);
        }
        //登录房间
        if (zegoInfo.hasVideo && !playerLegacy.get().coreInfo.roomLogged) {
          Log.e("player isLongTimeRoom");
          loginToLongTimeRoom(zegoInfo.liveId, zegoInfo.streamIndex);
        }

        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        if (zegoSaber.isPublishingStream()
            && (coreInfo.url.lastIndexOf("") == coreInfo.url.length() - 3
            || coreInfo.url.lastIndexOf("") == coreInfo.url.length() - 3)
        ) {
          // This path returns before any callbacks are registered or startPlay is called.
          zegoSaber.startPlayGiftMusic(coreInfo.url);
          return MediaFoundationConfig.ResultCode.OK;
        }


        // The callbacks must be registered before startPlay, so event 604 can reach eventListener2
        // and set openSucceeded before the watchdog runs out.
        zegoSaber.setPlayerTrackInfoCallback(zegoInfo.url, this);

        zegoSaber.setMeetStream(false);
        zegoSaber.setOriginUrl(coreInfo.url);
        zegoSaber.setAlScale(coreInfo.streamParser.getAlScale());
        zegoSaber.setPlayerEventCallback(eventListener2, zegoInfo.url);
        zegoSaber.setParentPlayer(outerNotify, zegoInfo.url);

        // Only the "mlinkm" domain re-initialises the SDK, using streamIndex as the environment;
        // it is skipped if no Context was given.
        if (zegoInfo.domain.equals("mlinkm")) {
          //init
          Context appContext = this.context;
          if (appContext != null) {
            zegoSaber.initSDK(appContext, zegoInfo.streamIndex);
          }
        }


        /** 设置显示视图*/
        zegoSaber.setPlayViewFor(coreInfo.surface, zegoInfo.domain, zegoInfo.url);

        // Overwrites sourceUrl with the wrapper's UID.
        zegoInfo.sourceUrl = zegoSaber.getUID();

        // A URL containing "mlinkm" triggers a normal room login before playback, unless the
        // controller is already logged in.
        if (zegoInfo.url.contains("mlinkm") && !playerLegacy.get().coreInfo.roomLogged) {
          Log.e("First stream need to be login room:" + zegoInfo.liveId);
          zegoSaber.loginRoom(zegoInfo.liveId, zegoInfo.url, 2);
        }
        Log.e("zegoSaber.startPlay:" + zegoInfo.url);
        zegoSaber.startPlay(zegoInfo.url);
        return MediaFoundationConfig.ResultCode.OK;
      }
    }
    Log.e("mLegacyContext is null");
    return MediaFoundationConfig.ResultCode.GenericError;
  }

  @Override
  public void setPlayerListener(VideoEvent.EventListener listener) {
    // Replaces the outer listener; eventListener2 reads it at each event, so the change takes
    // effect immediately.
    this.eventListener = listener;
  }


  @Override
  public void updateSurface(Surface aSurface) {
    WeakReference<PlayerController> weakReference = playerLegacy;
    if (weakReference != null) {
      PlayerController context = weakReference.get();
      if (context != null) {
        MediaFoundationPlayerBase.PlayerSourceInfo zegoInfo = context.zegoInfo;

        IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
        // Rebinds the new Surface to the current stream with the same domain and URL that
        // startPlayback used.
        zegoSaber.setPlayViewFor(aSurface, zegoInfo.domain, zegoInfo.url);
        return;
      }
    }
    Log.e("updateSurface fail mLegacyContext is null");
  }


}

/*
 * Adapts one generic player interface onto a backend player that it picks from the pull URL, and
 * creates that backend on demand. Setup calls go through configPlayerParam and commands go through
 * performPlayerCommand, after a category digit check. Each handler updates the controller's own
 * state first and then forwards the same key and value to the current backend. startPlayback asks
 * the configured pipeline, through synchronous events, for any missing URL, render window or
 * credentials. A per-controller TextureView supplies the render surface and can start a playback
 * that was deferred. Every controller shares a static list of live backends, guarded by LOCK, so
 * that setAllPlayerVolume can reach all of them. The caller must set the pipeline before any
 * parameter, command or start.
 */
package app.player.mediafoundation;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig.PlayerType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings.SettingsType;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerBase;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerIJKImp;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerKronosImp;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationZegoPlayerImp;
import com.quavatro.meelivevideo.AuditUtils;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import app.player.video.AspectRatioUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Backend events come back through onVideoEvent, because createPlayer registers this controller as
 * the listener of each backend it builds.
 */
public class PlayerController implements MediaFoundationPlayer, VideoEvent.EventListener
{

    public static final String TAG = "";
    /**
     * Central state that the methods below read and write. It holds the pipeline, the user object,
     * the pull URL, the resolved player type, the render container or surface, the deferred-start
     * flag and the audio and decoder settings.
     */
    public MediaFoundationPlayerBase.PlayerCoreInfo coreInfo = new MediaFoundationPlayerBase.PlayerCoreInfo();

    /**
     * Per-backend details. fillParamsByUrl and setPlayerParam fill them, and stopPlayback resets
     * all three.
     */
    public MediaFoundationPlayerBase.KrnsInfo kronosInfo = new MediaFoundationPlayerBase.KrnsInfo();
    public MediaFoundationPlayerBase.PlaybackOptions diskVodInfo = new MediaFoundationPlayerBase.PlaybackOptions();
    public MediaFoundationPlayerBase.PlayerSourceInfo zegoInfo = new MediaFoundationPlayerBase.PlayerSourceInfo();

    /**
     * The current backend. It is null until createPlayer succeeds, it is cleared by stopPlayback,
     * and it is replaced on a URL switch and on a live-stream restart.
     */
    public MediaFoundationPlayerBase player;
    public TextureView textureView = null;
    /**
     * -1 means the size is still unknown, and updateRenderLayout does nothing while either value
     * is -1. Both are set from the backend on the first-frame event.
     */
    public int videoWidth = -1;
    public int videoHeight = -1;

    /**
     * Guards the static players list and the check-then-create step in createPlayer, so two
     * threads never build two backends for one controller.
     */
    public static final Object LOCK = new Object();
    /**
     * Shared by every controller in the process. It is created lazily, and stopPlayback sets it
     * back to null once the last backend is removed.
     */
    public static Vector<MediaFoundationPlayerBase> players = null;
    /**
     * Held weakly, so the owner can be collected. Most public entry points return an error or a
     * sentinel once the referent is gone.
     */
    public WeakReference<MediaFoundationPlayerImpl> playerContext = null;

    /**
     * Takes the app context and user id from the MediaFoundation singleton, which must already be
     * a MediaFoundationImpl, or the cast throws ClassCastException. It also creates the single
     * TextureView this controller reuses for every backend.
     */
    public PlayerController(MediaFoundationPlayerImpl playerImp)
    {
        this.playerContext = new WeakReference<MediaFoundationPlayerImpl>(playerImp);
        // stopPlayback clears this parser. The URL handlers pass the current parser, which may be
        // null, to SDKToolkit.parseUrl and then use the parser it returns.
        coreInfo.streamParser = new StreamParser();

        MediaFoundationImpl mediaFoundationImp = (MediaFoundationImpl) MediaFoundation.getInstance("");
        this.coreInfo.context = mediaFoundationImp.getAppContext();
        this.coreInfo.userId = mediaFoundationImp.getAppUserId();
        SDKToolkit.setUID(coreInfo.userId);
        SDKToolkit.setApplicationContext(this.coreInfo.context);

        this.textureView = new TextureView(coreInfo.context);
        // The listener supplies coreInfo.surface and triggers deferred starts, so it must be
        // attached before the view is added to any container.
        this.textureView.setSurfaceTextureListener(this.surfaceListener);

        // The list is static, so creation is locked to stop two constructors on different threads
        // from each making their own list.
        synchronized (LOCK) {
            if(this.players == null)
                this.players = new Vector<MediaFoundationPlayerBase>();
        }
    }

    /**
     * 更新播放器配置参数
     *
     * @param playerSettingType 配置参数的Key
     * @param value             参数值
     * @return 异常错误码
     */
    @Override
    public ResultCode configPlayerParam(PlayerSettingType playerSettingType, Object value)
    {
        // The owner may have been collected, because it is held only through a weak reference.
        if(this.playerContext == null || this.playerContext.get() == null)
        {
            Log.e("configPlayerParam mPlayerContext is null");
            return ResultCode.GenericError;
        }

        if(this.coreInfo == null)
        {
            Log.e("configPlayerParam mCoreInfo is null");
            return ResultCode.GenericError;
        }

        // Setup values are accepted only after configPlayerPipeline has run. Before that, every
        // setting is refused with NoPipelineError.
        if(this.coreInfo.pipeline == null)
        {
            Log.e("configPlayerParam pipeline is null");
            return ResultCode.NoPipelineError;
        }

        // The thousands digit of the key's integer value marks its category, and 1 means a setup
        // parameter. For example, 21005 % 10000 = 1005 and 1005 / 1000 = 1, so the key is
        // accepted. A key whose digit is 2 is a command and is refused here.
        int intValue = playerSettingType.getIntValue();
        if(intValue % 10000 / 1000 == 1)
            return setPlayerParam(playerSettingType, value);      //Config condition
        else
        {
            Log.e("configPlayerParam ConfigTypeMismatch paramType：" + playerSettingType);
            return ResultCode.ConfigTypeMismatch;
        }
    }

    /**
     * 设置流水线 入参不能为空
     *
     * @param pipeline 设置的pipeline
     * @param userData 回调时带回的用户数据
     * @return 异常错误码
     */
    @Override
    public ResultCode configPlayerPipeline(Pipeline pipeline, Object userData)
    {
        if(this.playerContext == null || this.playerContext.get() == null)
        {
            Log.e("configPlayerPipeline mPlayerContext is null");
            return ResultCode.GenericError;
        }

        // A null pipeline is refused, so once one is set this method cannot clear it.
        if(pipeline == null)
        {
            Log.e("configPlayerPipeline Pipeline is null!");
            return ResultCode.ParameterInvalid;
        }

        if(this.coreInfo == null)
        {
            Log.e("configPlayerPipeline mCoreInfo is null");
            return ResultCode.GenericError;
        }

        // The user data is handed back unchanged as the second argument of every onPlayerEvent
        // call this controller makes.
        this.coreInfo.pipeline = pipeline;
        this.coreInfo.userObject = userData;

        Log.e("pipeline=" + pipeline + ",userData=" + userData);
        return ResultCode.OK;
    }

    /**
     * 用于回调传递事件
     */
    @Override
    public void onVideoEvent(int EventCode)
    {
        Log.e("onVideoEvent eventCode=" + EventCode);
        // Without a pipeline there is nobody to notify, so the event is dropped after it is
        // logged.
        if(this.coreInfo.pipeline == null)
        {
            Log.e("onVideoEvent Pipeline is null EventCode=" + EventCode);
            return;
        }

        Pipeline pipeline = this.coreInfo.pipeline;

        switch(EventCode)
        {
        case 5: // 开始缓冲
            pipeline.onPlayerEvent(this, this.coreInfo.userObject, PlayerSettingType.EventCommonPlayerStateBuffering, System.currentTimeMillis());
            break;
        // The first rendered frame is the first point where the backend knows the real video size.
        // It is stored here so that later render-mode changes and surface callbacks can lay out
        // the view again.
        case 602: // 首帧渲染
            // 处理横屏视频的适配
            if(player != null)
            {
                videoWidth = player.getWidth();
                videoHeight = player.getHeight();
                PlayerController.layoutVideo(this, videoWidth, videoHeight, this.coreInfo.renderMode);
                pipeline.onPlayerEvent(this, this.coreInfo.userObject, PlayerSettingType.EventAndroidVideoFirstRender, player.getRenderFirstFrameTime());
            }
            else
            {
                Log.e("VIDEO_FIRST_RENDERING mPlayer is null no setVideoRenderMode!");
            }
            break;
        case 6: // 缓冲结束
            // The event value here is the current backend's cache duration rather than a
            // timestamp.
            pipeline.onPlayerEvent(this, this.coreInfo.userObject, PlayerSettingType.EventCommonPlayerStateReplaying, player.getCacheDuration());
            break;
        case 4096: // 存活通知
            pipeline.onPlayerEvent(this, this.coreInfo.userObject, PlayerSettingType.EventCommonPlayerStateAliveNotify, System.currentTimeMillis());
            break;
        case 604: // 开始播放
            pipeline.onPlayerEvent(this, this.coreInfo.userObject, PlayerSettingType.EventCommonPlayerStateStartPlaying, System.currentTimeMillis());
            break;
        // For a live stream of type IJKPlayerKronosStream, the backend is torn down, rebuilt and
        // restarted. The Finish event is sent afterwards for every player type. If the rebuild
        // fails, the method returns before the Finish event is sent.
        case 19: // 流结束
            //restart the player of a living Kronos stream
            if(this.coreInfo.playerType == PlayerType.IJKPlayerKronosStream && this.player != null)
            {
                Log.e("Living stream get STREAM_COMPLETE info start to reset");
                this.player.stopPlayback();
                synchronized (LOCK) {
                    if(this.players != null) {

                        // The backend is removed by identity, and only the first match, because
                        // each backend is added to the list only after any earlier copy has been
                        // removed.
                        for(Iterator<MediaFoundationPlayerBase> it = this.players.iterator(); it.hasNext(); ) {
                            MediaFoundationPlayerBase item = it.next();
                            if(item == this.player) {

                                this.players.remove(item);
                                break;
                            }
                        }
                    }
                    // Clearing the field is what lets createPlayer build a fresh backend, since
                    // createPlayer returns early while a backend exists.
                    this.player = null;
                }

                // createPlayer picks the backend class from coreInfo.playerType, which still holds
                // the resolved live-stream type, so the replacement is of the same kind.
                ResultCode ret = createPlayer();
                if(ret != ResultCode.OK) return;

                synchronized (LOCK) {
                    if(this.players != null)
                        this.players.add(this.player);
                }
                // The new backend is started directly. This skips the controller's own URL, window
                // and credential checks, because those values are still in coreInfo from the first
                // start.
                this.player.startPlayback();
            }
            pipeline.onPlayerEvent(this, this.coreInfo.userObject, PlayerSettingType.EventCommonPlayerStateFinish, System.currentTimeMillis());
            break;
        }
    }

    /**
     * 执行指令 用于播放过程中的参数更新
     *
     * @param playerCmdType 执行指令的Key
     * @param param         指令参数
     * @param callbackFunc  回调反馈函数的附加参数
     * @return 异常错误码
     */
    @Override
    public ResultCode performPlayerCommand(PlayerSettingType playerCmdType, Object param, Object callbackFunc)
    {
        if(this.playerContext == null || this.playerContext.get() == null)
            return ResultCode.GenericError;

        if(this.coreInfo == null)
        {
            Log.e("performPlayerCommand mCoreInfo is null");
            return ResultCode.GenericError;
        }

        if(this.coreInfo.pipeline == null)
        {
            Log.e("performPlayerCommand pipeline is null");
            return ResultCode.NoPipelineError;
        }

        // A command key needs 2 as its thousands digit. For example, 12003 % 10000 = 2003 and 2003
        // / 1000 = 2, so it is accepted.
        int intValue = playerCmdType.getIntValue();
        if(intValue % 10000 / 1000 == 2)
            return executeCommand(playerCmdType, param, callbackFunc);          //Command condition
        else
        {
            Log.e("performPlayerCommand cmdType=" + playerCmdType);
            return ResultCode.CommandTypeMismatch;
        }
    }

    /**
     * 获取播放器的类型
     *
     * @return PlayerType 播放器类型
     */
    @Override
    public PlayerType playerType()
    {
        // MaxValue serves as the "unavailable" answer. When a backend exists, the reply is the
        // backend's own type rather than coreInfo.playerType.
        if(this.playerContext == null || this.playerContext.get() == null)
        {
            Log.e("playerType mPlayerContext is null");
            return PlayerType.MaxValue;
        }

        if(this.coreInfo == null)
        {
            Log.e("playerType mCoreInfo is null");
            return PlayerType.MaxValue;
        }

        if(this.player == null)
        {
            Log.e("playerType impPlayer is null");
            return PlayerType.MaxValue;
        }

        return this.player.playerType();
    }

    /**
     * 开始播放
     *
     * @return 异常错误码
     */
    @Override
    public ResultCode startPlayback()
    {
        Log.e(this + ", startPlayback url:" + this.coreInfo.url);
        if(this.playerContext == null || this.playerContext.get() == null)
        {
            Log.e("startPlayback mPlayerContext is null");
            return ResultCode.GenericError;
        }

        if(this.coreInfo == null)
        {
            Log.e("startPlayback mCoreInfo is null");
            return ResultCode.GenericError;
        }

        if(this.coreInfo.pipeline == null)
        {
            Log.e("startPlayback pipeline is null");
            return ResultCode.NoPipelineError;
        }

        // When no URL is set, the pipeline is asked for one. The check that follows passes only if
        // the handler stores a URL during this same callback, for example through
        // configPlayerParam with the pull-URL key.
        if(TextUtils.isEmpty(this.coreInfo.url))
        {
            Log.e("startPlayback url is null1");
            this.coreInfo.pipeline.onPlayerEvent(this,
                                       this.coreInfo.userObject,
                                       PlayerSettingType.EventCommonRequirePlayerPullURL,
                                       0);

            if(TextUtils.isEmpty(this.coreInfo.url))
            {
                Log.e("startPlayback url is null2");
                return ResultCode.NoPlayerPullURL;
            }
        }

        // Stream types need a render target. The pipeline is asked for one in the same synchronous
        // way, and the start fails if the handler sets neither a container nor a surface.
        if(this.coreInfo.playerType == PlayerType.IJKPlayerKronosStream
                || this.coreInfo.playerType == PlayerType.ZegoStream)
        {
            if(this.coreInfo.viewContainer == null && this.coreInfo.surface == null)
            {
                this.coreInfo.pipeline.onPlayerEvent(this,
                                           this.coreInfo.userObject,
                                           PlayerSettingType.EventCommonRequireRenderVideoWindow,
                                           0);

                Log.e("startPlayback EventCommonRequireRenderVideoWindow viewGroup=" + this.coreInfo.viewContainer
                                                                                                 + ", surface=" + this.coreInfo.surface);
                if(this.coreInfo.viewContainer == null && this.coreInfo.surface == null)
                {
                    Log.e("startPlayback Display ViewGroup  is null");
                    return ResultCode.GenericError;
                }
            }
        }

        //窗口已设置但surface尚未可用时，等surface可用后再开始播放
        if(this.coreInfo.playerType == PlayerType.IJKPlayerKronosStream
                || this.coreInfo.playerType == PlayerType.ZegoStream || this.coreInfo.playerType == PlayerType.IJKPlayerHttpFlv)
        {
            // Returning OK here does not mean playback has begun. onSurfaceTextureAvailable clears
            // autoStart and calls startPlayback again once the TextureView has a surface.
            // IJKPlayerHttpFlv takes this path only when a container was already set, because the
            // window request above skips that type.
            if(this.coreInfo.viewContainer != null && this.coreInfo.surface == null)
            {
                this.coreInfo.autoStart = true;
                return ResultCode.OK;
            }
        }

        // For the two stream-provider types, credentials are stored in zegoInfo.timestamp and
        // zegoInfo.extraData, and -1 or a null array means unset. They are first loaded from the
        // global custom-action setting, and only then is the pipeline consulted.
        if(this.coreInfo.playerType == PlayerType.ZegoStream || this.coreInfo.playerType == PlayerType.ZegoAudioOnly)
        {
            if(this.zegoInfo.timestamp == -1 || this.zegoInfo.extraData == null || this.zegoInfo.extraData.length == 0)
            {
                //get defined appId and signKey
                this.fetchZegoAuthor();

                // This second check does not treat an empty array as missing, unlike the check
                // that opens the block.
                if(this.zegoInfo.timestamp == -1 || this.zegoInfo.extraData == null)
                {
                    ResultCode ret = this.coreInfo.pipeline.onPlayerEvent(this,
                                                                this.coreInfo.userObject,
                                                                PlayerSettingType.EventZegoUseDefaultAppIdSecret,
                                                                null);

                    //check error
                    boolean isBizError = ret == ResultCode.DisagreeAdvise;
                    // Only a DisagreeAdvise reply leads to the explicit app id and secret requests
                    // and a second fetch. Any other reply carries on without checking the
                    // credentials again.
                    if(isBizError) {
                        //bizError check
                        if(this.zegoInfo.timestamp == -1 || this.zegoInfo.extraData == null)
                        {
                            this.coreInfo.pipeline.onPlayerEvent(this,
                                                       this.coreInfo.userObject,
                                                       PlayerSettingType.EventZegoRequireAppId,
                                                       0);

                            this.coreInfo.pipeline.onPlayerEvent(this,
                                                       this.coreInfo.userObject,
                                                       PlayerSettingType.EventZegoRequireAppSecret,
                                                       0);

                            //one more time
                            this.fetchZegoAuthor();
                            if(this.zegoInfo.timestamp == -1 || this.zegoInfo.extraData == null)
                            {
                                Log.e("startPlayback ZegoNoAPPIDError");
                                return ResultCode.ZegoLogicError;
                            }
                        }
                    }
                }

                //buzCheck useTest
                if(!this.zegoInfo.hasAudio) {
                    ResultCode ret = this.coreInfo.pipeline.onPlayerEvent(this,
                                                                this.coreInfo.userObject,
                                                                PlayerSettingType.EventZegoUseProductEnvironment,
                                                                null);
                    this.zegoInfo.hasAudio = ret == ResultCode.DisagreeAdvise;
                }
            }
        }

        // The backend is created when the pull URL is configured. Starting before a URL has been
        // accepted therefore fails here.
        if(this.player == null)
        {
            Log.e("startPlayback impPlayer is null");
            return ResultCode.GenericError;
        }

        // The list may have been set to null by another controller's stopPlayback, so it is
        // created again. The backend is then removed and added back, so it appears only once, at
        // the end.
        synchronized (LOCK) {
            if(this.players == null)
                this.players = new Vector<MediaFoundationPlayerBase>();
            if(this.players != null) {

                for(Iterator<MediaFoundationPlayerBase> it = this.players.iterator(); it.hasNext(); ) {
                    MediaFoundationPlayerBase item = it.next();
                    if(item == this.player) {

                        this.players.remove(item);
                        break;
                    }
                }

                this.players.add(this.player);
            }
        }

        // Hands the controller to the backend again before starting, after any URL, window or
        // credentials the pipeline supplied above.
        this.player.initLegacyContext(this);
        return this.player.startPlayback();
    }

    /**
     * 停止播放
     *
     * @return 异常错误码
     */
    @Override
    public ResultCode stopPlayback()
    {
        Log.e(this + ", stopPlayback");
        if(this.playerContext == null || this.playerContext.get() == null)
        {
            Log.e("stopPlayback mPlayerContext is null");
            return ResultCode.GenericError;
        }

        if(this.coreInfo.pipeline == null)
        {
            Log.e("stopPlayback pipeline is null");
            return ResultCode.NoPipelineError;
        }

        // OK is returned when no backend exists. Otherwise the backend's stop result is returned,
        // even though the reset below always runs.
        ResultCode ret = ResultCode.OK;

        if(this.player != null) {

            ret = this.player.stopPlayback();
        }

        // After a stop, the next URL is detected from scratch. The backend and parser are dropped,
        // so a new URL must be configured before startPlayback can succeed again.
        this.coreInfo.playerType = PlayerType.AutoFromURL;
        this.coreInfo.streamParser = null;
        // Cleared so that a surface arriving later cannot start a playback that has already been
        // stopped.
        this.coreInfo.autoStart = false;

        if(this.kronosInfo != null)
            this.kronosInfo.reset();

        if(this.diskVodInfo != null)
            this.diskVodInfo.reset();

        if(this.zegoInfo != null)
            this.zegoInfo.reset();

        // When the list becomes empty it is set to null. setAllPlayerVolume then logs an error and
        // does nothing until a constructor or startPlayback creates the list again.
        synchronized (LOCK) {

            if(this.players != null) {

                for(Iterator<MediaFoundationPlayerBase> it = this.players.iterator(); it.hasNext(); ) {

                    MediaFoundationPlayerBase item = it.next();
                    if(item == this.player) {

                        this.players.remove(item);
                        break;
                    }
                }
            }

            this.player = null;

            if(this.players != null && this.players.isEmpty())
                this.players = null;
        }

        return ret;
    }

    /**
     * A static wrapper around updateRenderLayout, used from the first-frame event and from the
     * surface listener.
     */
    public static void layoutVideo(PlayerController playerController, int width, int height, PlayerVideoRenderMode playerVideoRenderMode)
    {
        playerController.updateRenderLayout(width, height, playerVideoRenderMode);
    }
    
    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors that take the controller explicitly. The anonymous listener and the
     * runnables below reach the view, backend and video size through them.
     */
    public static TextureView getTextureView(PlayerController controller)
    {
        return controller.textureView;
    }

    public static MediaFoundationPlayerBase getPlayer(PlayerController controller)
    {
        return controller.player;
    }

    public static int getVideoWidth(PlayerController controller)
    {
        return controller.videoWidth;
    }

    public static int getVideoHeight(PlayerController controller)
    {
        return controller.videoHeight;
    }

    public static int[] getScreenSizeOf(PlayerController controller)
    {
        return controller.getScreenSize();
    }

    /**
     * Splits the URL into the per-type fields each backend needs. Only the live-stream types can
     * fail, when no room id or a negative slot is found. Other types, and unknown types, return
     * OK.
     */
    public final ResultCode fillParamsByUrl(String url)
    {
        switch(coreInfo.playerType)
        {
        case ZegoProvider:
        case ZegoStream:
        case ZegoAudioOnly:
            // Only the part before the first '?' is used for the stream and room ids. split
            // returns the whole URL as segment[0] when there is no query.
            String[] segment = url.split("\\?");
            zegoInfo.url = SDKToolkit.getStreamId(segment[0]);
            zegoInfo.liveId = SDKToolkit.getRoomId(segment[0]);
            // The stream index comes from the link path already parsed into streamParser, so
            // parseUrl must run before this method.
            zegoInfo.streamIndex = coreInfo.streamParser.getLinkPath();
            // domain is built from the room id, a hyphen and the stream id, and only afterwards is
            // liveId replaced by the stream id. Swapping these two lines would change domain. The
            // replacement also overwrites any room id that ConfigZegoPersistenceRoomIDWithString
            // set earlier.
            this.zegoInfo.domain = "" + this.zegoInfo.liveId + "-" + this.zegoInfo.url;
            this.zegoInfo.liveId = "" + this.zegoInfo.url;
            break;

        case IJKPlayerKronosAudioOnly:
        case IJKPlayerKronosStream:
            this.kronosInfo.slot = coreInfo.streamParser.getSlot();
            this.kronosInfo.roomId = SDKToolkit.getKrnsRoomID(url);
            String domain = coreInfo.streamParser.getDomain();
            // routeFlag depends on the parsed domain and on pkState. pkState is set by
            // CommandCommonChangePKStateWithBoolean, so that command affects routing only if it
            // runs before the URL is configured.
            kronosInfo.routeFlag = (!TextUtils.isEmpty(domain) && domain.equals(""))|| kronosInfo.pkState;

            if(TextUtils.isEmpty(this.kronosInfo.roomId) || this.kronosInfo.slot < 0)
            {
                Log.e("get Kronos info error! RoomID:%d" + this.kronosInfo.roomId + ",slot:%d" + this.kronosInfo.slot);
                return ResultCode.GenericError;
            }
            break;

        case IJKPlayerProvider:
        case IJKPlayerDiskFile:
        case IJKPlayerVODStream:
        case IJKPlayerHttpFlv:
            break;
        default:
            Log.e("fillParamByUrl invalid PlayerType:" + coreInfo.playerType);
            break;
        }

        return ResultCode.OK;
    }

    /**
     * Detects the backend type from the parser's link path and from the URL text, and returns
     * MaxValue when nothing matches or the URL is empty. The checks run in order and the first
     * match wins.
     */
    public final PlayerType getProviderType(String url)
    {
        PlayerType providerType = PlayerType.MaxValue;

        if(TextUtils.isEmpty(url))
        {
            Log.e("getProvider url is empty");
            return providerType;
        }

        // Reads the parser that the caller has just filled through SDKToolkit.parseUrl. A link
        // path of 1 or 2 overrides anything the URL text would suggest.
        int linkPath = this.coreInfo.streamParser.getLinkPath();
        
        if(linkPath == 1)
        {
            providerType = PlayerType.ZegoAudioOnly;
        }
        else if(linkPath == 2)
        {
            providerType = PlayerType.ZegoStream;
        }
        else {
            // The audio-only variant is chosen only when SDKToolkit.getIntValue(1000) returns 1.
            // Otherwise the same URL test falls through to the stream variant.
            if(url.contains("") && SDKToolkit.getIntValue(1000) == 1)
            {
                providerType = PlayerType.IJKPlayerKronosAudioOnly;
            }
            else if(url.contains(""))
            {
                providerType = PlayerType.IJKPlayerKronosStream;
            }
            else if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith(""))
            {
                providerType = PlayerType.IJKPlayerHttpFlv;
            }
            else if(url.contains("sdcard") || url.contains("storage"))
                providerType = PlayerType.IJKPlayerDiskFile;
            else
                Log.e("not support this Provider!");
        }

        return providerType;
    }

    /**
     * Each case checks the runtime type of value and stores it in controller state. A wrong type
     * returns ParameterTypeMismatch and is not forwarded. After the switch, a successful key,
     * including any key with no case, is passed to the backend when one exists.
     */
    public ResultCode setPlayerParam(PlayerSettingType playerSettingType, Object value)
    {
        ResultCode retCode = ResultCode.OK;
        switch(playerSettingType)
        {
        case ConfigCommonPlayerTypeWithEnumValue:
        {
            if(!(value instanceof PlayerType))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // A type set here takes effect when the URL is configured. checkProviderType then
            // rejects URLs that resolve to a different type.
            this.coreInfo.playerType = (PlayerType) value;
            Log.e("user set player type:" + this.coreInfo.playerType);
            break;
        }

        case ConfigCommonVideoRenderWindowWithTextureView:
        {
            //此处支持了两种入参类型 一类为ViewGroup另一类是Surface User请按照需求传入不同的类型
            if(value instanceof ViewGroup)
            {
                this.coreInfo.viewContainer = (ViewGroup) value;

                // The view change is posted to the container's message queue. The TextureView is
                // first detached from its old parent, because Android throws IllegalStateException
                // when a view that already has a parent is added. Every existing child of the
                // container is then removed.
                this.coreInfo.viewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        final ViewGroup parent = (ViewGroup) PlayerController.this.getTextureView(PlayerController.this).getParent();
                        if(parent != null) {

                            parent.removeView(PlayerController.this.getTextureView(PlayerController.this));
                        }

                        PlayerController.this.coreInfo.viewContainer.removeAllViews();
                        PlayerController.this.coreInfo.viewContainer.addView(PlayerController.this.getTextureView(PlayerController.this), 0);
                    }
                });

                Log.e("user set surface:" + this.coreInfo.viewContainer);
            }
            else if(value instanceof Surface)
            {
                Surface surface = (Surface) value;
                Log.e("mCoreInfo.surface:" + this.coreInfo.surface);
                Log.e("surface:" + surface);

                if(this.coreInfo.surface != null) {

                    Log.e("equals:" + this.coreInfo.surface.equals(surface));
                }

                // The running backend is switched only when it already had a different surface. On
                // the first call, only coreInfo.surface is set.
                if(this.player != null && this.coreInfo.surface != null && !this.coreInfo.surface.equals(surface))
                    this.player.updateSurface(surface);

                this.coreInfo.surface = surface;
                Log.e("user set surface:" + this.coreInfo.surface);
            }
            else
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }
            break;
        }

        case ConfigCommonPlayerPullURLWithString:
        {
            if(!(value instanceof String))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The default type comes from the owning object, because setting a URL starts type
            // resolution over from that owner's choice.
            MediaFoundationPlayerImpl playerImpl = this.playerContext.get();
            //temp set by user
            this.coreInfo.playerType = playerImpl.playerType();

            String url = "" + (String) value;

            //修改url 协议
            url = this.rewriteForcePushUrl(url);

            // Parse, check, create and fill run in that order, and each step runs only if the one
            // before returned OK. coreInfo.url is stored only when all of them succeed, so a
            // failed URL leaves startPlayback to request one.
            this.coreInfo.streamParser = SDKToolkit.parseUrl(url, this.coreInfo.streamParser);

            retCode = this.checkProviderType(url);
            if(retCode == ResultCode.OK)
            {
                // If a backend already exists, createPlayer keeps it unchanged. To change backend
                // type, use CommandCommonSwitchPlayerTypeWithStruct, which clears the backend
                // first.
                retCode = this.createPlayer();
                if(retCode == ResultCode.OK)
                {
                    retCode = this.fillParamsByUrl(url);
                    if(retCode == ResultCode.OK)
                    {
                        this.coreInfo.url = url;
                        Log.e("user set url:" + this.coreInfo.url);
                    }
                }
            }
            break;
        }

        case ConfigCommonVideoRenderModeWithEnumValue:
        {
            if(!(value instanceof PlayerVideoRenderMode))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            this.coreInfo.renderMode = (PlayerVideoRenderMode) value;

            // The layout is redone at once. This does nothing while the video size is unknown (-1)
            // or while the TextureView has no parent.
            this.updateRenderLayout(this.videoWidth, this.videoHeight, this.coreInfo.renderMode);

            Log.e("user set videoRenderMode:" + this.coreInfo.renderMode);
            break;
        }
        case ConfigCommonPlaybackVolumeWithInteger:
        {
            if(!(value instanceof Integer))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            int val = (Integer) value;

            // Only 0 to 100 inclusive is accepted. For example, 101 returns ParameterInvalid,
            // which leaves playMode unchanged and skips the backend.
            if(val < 0 || val > 100)
            {
                retCode = ResultCode.ParameterInvalid;
                break;
            }

            // The volume is stored in coreInfo.playMode.
            // CommandCommonQueryPlayerParametersWithFunc later reports that field as
            // playbackVolume.
            this.coreInfo.playMode = val;
            if(this.player != null)
                this.player.setPlaybackVolume(this.coreInfo.playMode);

            Log.e("user set playbackVolume:" + this.coreInfo.playMode);
            break;
        }

        case ConfigCommonPlaybackMuteWithBoolean:
        {
            if(!(value instanceof Boolean))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            this.coreInfo.playbackMute = (boolean) value;
            if(this.player != null)
                this.player.setPlaybackMute(this.coreInfo.playbackMute);

            Log.e("user set playbackVolume:" + this.coreInfo.playbackMute);
            break;
        }

        case ConfigCommonPlaybackAudioFadeInDurationWithInteger:
        {
            if(!(value instanceof Integer))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The fade-in duration is stored in coreInfo.streamIndex. The backend receives the raw
            // value through the forward after the switch.
            this.coreInfo.streamIndex = (int) value;
            Log.e("user set playbackVolume:" + this.coreInfo.streamIndex);
            break;
        }

        case ConfigCommonPlayerVideoDecoderTypeWithEnumValue:
        {
            if(!(value instanceof PlayerVideoDecoderType))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // Stored so that CommandCommonQueryPlayerParametersWithFunc can report it.
            this.coreInfo.decoderType = (PlayerVideoDecoderType) value;
            Log.e("user set videoDecoderType:" + this.coreInfo.decoderType);
            break;
        }
        case ConfigCommonPlayerCustomEventTrackingInfoWithStruct:
        {
            // Only the type is checked here. The array reaches the backend through the forward
            // after the switch.
            if(!(value instanceof String[]))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }
            break;
        }
        case ConfigCommonQosDebugViewInfoWithHashMap:
        {
            // Only the type is checked here. The map itself is used by the backend through the
            // forward.
            if(!(value instanceof HashMap))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            break;
        }

        case ConfigIJKPlayerStreamSyncInfoWithStruct:
        {
            // Expects at least three longs. Index 0 becomes the room id as text, index 1 the start
            // timestamp and index 2 the sync client type. An index-2 value matching neither Master
            // nor Slave leaves the previous client type as it was.
            if(!(value instanceof long[]))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            //3 param need
            long[] arrValue = (long[]) value;
            if(arrValue.length < 3)
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            this.kronosInfo.roomId = "" + arrValue[0];
            this.kronosInfo.startTimestamp = arrValue[1];

            if(arrValue[2] == PlayerStreamSyncClientType.Master.getIntValue())
                this.kronosInfo.syncClientType = PlayerStreamSyncClientType.Master;
            else if(arrValue[2] == PlayerStreamSyncClientType.Slave.getIntValue())
                this.kronosInfo.syncClientType = PlayerStreamSyncClientType.Slave;

            Log.e("user set clientType:" + this.kronosInfo.syncClientType);
            break;
        }

        case ConfigIJKDiskVODPlaybackLoopFlagWithBoolean:
        {
            if(!(value instanceof Boolean))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The loop flag is stored in diskVodInfo.forbidAudio.
            this.diskVodInfo.forbidAudio = (boolean) value;
            Log.e("user set vodPlaybackLoop:" + this.diskVodInfo.forbidAudio);
            break;
        }

        case ConfigIJKDiskVODPlaybackStartPositionWithInteger:
        {
            if(!(value instanceof Integer))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The start position is stored in diskVodInfo.minBitrate.
            this.diskVodInfo.minBitrate = (int) value;
            Log.e("user set diskVODAudioStartPosition:" + this.diskVodInfo.minBitrate);
            break;
        }

        case ConfigIJKDiskVODPlaybackRateWithFloat:
        {
            if(!(value instanceof Float))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The rate must be a boxed Float. A Double such as 1.5 fails the instanceof check and
            // returns ParameterTypeMismatch.
            this.diskVodInfo.volume = (float) value;
            Log.e("user set playerPlaybackRate:" + this.diskVodInfo.volume);
            break;
        }

        case ConfigIJKDiskVODPlaybackAudioFadeOutDurationWithInteger:
        {
            if(!(value instanceof Integer))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The fade-out duration is stored in diskVodInfo.maxBitrate.
            this.diskVodInfo.maxBitrate = (int) value;
            Log.e("user set diskVODAudioFadeOutDuration:" + this.diskVodInfo.maxBitrate);
            break;
        }

        case ConfigIJKShortVideoDownloadOnlyFlagWithBoolean:
        {
            if(!(value instanceof Boolean))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            diskVodInfo.forbidVideo = (boolean) value;
            Log.e("user set downloadOnlyFlag:" + diskVodInfo.forbidVideo);

            //默认50M
            MediaFoundationImpl mediaFoundationImp = (MediaFoundationImpl) MediaFoundation.getInstance("");
            // The default cap is 50 × 1024 × 1024 = 52,428,800 bytes. A Long value in
            // ShortVideoCacheFileDataSizeWithLong replaces it.
            long cacheFileMaxSize = 50 * 1024 * 1024;
            Object queryValue = mediaFoundationImp.getSetting(SettingsType.ShortVideoCacheFileDataSizeWithLong, cacheFileMaxSize);
            if(queryValue instanceof Long)
                cacheFileMaxSize = (long) queryValue;

            Context appContext = mediaFoundationImp.getAppContext();
            // Execution continues after a missing app context. The default directory then becomes
            // null, and the error code only blocks the forward to the backend.
            if(appContext == null)
            {
                retCode = ResultCode.GenericError;
                Log.e("appContext is null Please make sure appContext has set!");
            }

            String defaultPath = PlayerController.getShortVideoCacheDir(appContext);

            // A String directory setting overrides the default. The result and the size cap are
            // applied through a static call on the IJK backend class, so they are not tied to this
            // controller.
            queryValue = mediaFoundationImp.getSetting(SettingsType.ShortVideoCacheStorageDirectoryWithString, defaultPath);
            String cacheFilePath = defaultPath;
            if(queryValue instanceof String)
                cacheFilePath = (String) queryValue;

            MediaFoundationPlayerIJKImp.setCachePreload(cacheFilePath, cacheFileMaxSize);
            break;
        }

        case ConfigZegoAppIdWithLong:
        {
            if(!(value instanceof Long))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The app id is stored in zegoInfo.timestamp, where -1 means unset for the credential
            // checks in startPlayback.
            this.zegoInfo.timestamp = (long) value;
            Log.e("user set appID:" + this.zegoInfo.timestamp);
            break;
        }

        case ConfigZegoAppSecretWithString:
        {
            if(!(value instanceof String))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The secret arrives as Base64 and is stored decoded. Invalid Base64 makes
            // Base64.decode throw IllegalArgumentException.
            this.zegoInfo.extraData = android.util.Base64.decode((String) value, android.util.Base64.DEFAULT);
            Log.e("user set signKey:" + this.zegoInfo.extraData);
            break;
        }

        case ConfigZegoPersistenceRoomIDWithString:
        {
            if(!(value instanceof String))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // fillParamsByUrl replaces liveId whenever a stream-provider URL is configured, so
            // this value survives only if it is set after the URL.
            this.zegoInfo.liveId = (String) value;
            Log.e("user set zegoRoomID:" + this.zegoInfo.liveId);
            break;
        }

        case ConfigCommonPlayerCurrentStreamOwnerUserIDWithString:
        {
            if(!(value instanceof String))
            {
                Log.e("ParameterTypeMismatch paramType=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            this.kronosInfo.targetUserId = (String) value;
            Log.e("user set targetUserID:" + this.kronosInfo.targetUserId);
            break;
        }

        default:
            break;
        }

        if(retCode != ResultCode.OK)
            return retCode;

        // Forwarding happens only after local handling succeeded, so the backend never sees a
        // value this controller rejected.
        if(this.player != null)
            retCode = this.player.configPlayerParam(playerSettingType, value);

        return retCode;
    }

    /**
     * Changes the URL only while SDKToolkit reports force-push audio. URLs with the matched prefix
     * get a suffix appended. Otherwise every "ikPath=2" becomes "ikPath=1", since String.replace
     * replaces all matches. For example, "a?ikPath=2" becomes "a?ikPath=1".
     */
    public final String rewriteForcePushUrl(String url)
    {
        //强制推音频时改写url
        if(SDKToolkit.getForcePushAudio())
        {
            if(url.startsWith(""))
            {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(url);
                urlBuilder.append("");
                url = urlBuilder.toString();

            }
            else if(url.contains("ikPath="))
            {
                url = url.replace("ikPath=2", "ikPath=1");
            }
        }

        return url;
    }

    /**
     * Returns the default display's width and height in pixels, as {width, height}. The values
     * follow the orientation in effect when the method is called.
     */
    public final int[] getScreenSize()
    {
        WindowManager wm = (WindowManager) coreInfo.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        return new int[] {width,height};
    }

    /**
     * Loads credentials from the global custom-action map only when that map's ActionSettingType
     * entry matches the expected string. Each of the three keys is applied only if present and of
     * the right type, so absent keys keep their current values.
     */
    public final void fetchZegoAuthor()
    {
        MediaFoundationImpl mediaFoundationImp = (MediaFoundationImpl) MediaFoundation.getInstance("");
        Object queryValue = mediaFoundationImp.getSetting(SettingsType.CustomActionSettingWithHashMap, null);
        if(!(queryValue instanceof HashMap))
        {
            Log.e("getZegoAuthor error queryValue is not HashMap!");
            return;
        }

        // The unchecked cast cannot fail, because generics are erased. Only String keys are looked
        // up afterwards.
        HashMap<String, Object> settingValue = (HashMap<String, Object>) queryValue;
        String key = "ActionSettingType";
        if(!settingValue.containsKey(key))
        {
            Log.e("getZegoAuthor error HashMap not contain key:'ActionSettingType'!");
            return;
        }

        queryValue = settingValue.get(key);
        String matchStr = "";
        if(!(queryValue instanceof String) || !((String) queryValue).equals(matchStr))
        {
            Log.e("getZegoAuthor error matchStr is invalid!");
            return;
        }

        key = "ZegoAppId";
        if(settingValue.containsKey(key))
        {
            queryValue = settingValue.get(key);
            if(queryValue instanceof Long)
                this.zegoInfo.timestamp = (long) queryValue;
        }

        key = "ZegoSignKey";
        if(settingValue.containsKey(key))
        {
            queryValue = settingValue.get(key);
            if(queryValue instanceof String)
                this.zegoInfo.extraData = android.util.Base64.decode((String) queryValue, android.util.Base64.DEFAULT);

        }

        key = "ZegoProductEnv";
        if(settingValue.containsKey(key))
        {
            queryValue = settingValue.get(key);
            // A true product-environment flag stores false in hasAudio, which also means
            // startPlayback will not ask the pipeline about the environment.
            if(queryValue instanceof Boolean)
                this.zegoInfo.hasAudio = !(boolean) queryValue;    //反馈的是打开正式环境
        }
    }

    /**
     * Runs three gates on the type detected from the URL: it must be detectable, it must fit a
     * provider family if one was chosen, and it must equal any specific type already set. For
     * example, AutoFromURL with an https URL passes and becomes IJKPlayerHttpFlv. ZegoStream with
     * a URL detected as ZegoAudioOnly is rejected.
     */
    public final ResultCode checkProviderType(String url)
    {
        PlayerType providerType = this.getProviderType(url);
        if(providerType == PlayerType.MaxValue)
        {
            Log.e("checkProvider Protocol of url is not support: " + url);
            return ResultCode.GenericError;
        }

        if(this.coreInfo.playerType == PlayerType.IJKPlayerProvider)
        {
            if(providerType != PlayerType.IJKPlayerHttpFlv
                    && providerType != PlayerType.IJKPlayerKronosAudioOnly
                    && providerType != PlayerType.IJKPlayerKronosStream
                    && providerType != PlayerType.IJKPlayerDiskFile)
            {
                Log.e("checkProvider player type not match playerType=" + this.coreInfo.playerType);
                return ResultCode.GenericError;
            }
        }
        else if(this.coreInfo.playerType == PlayerType.ZegoProvider)
        {
            if(providerType != PlayerType.ZegoAudioOnly
                    && providerType != PlayerType.ZegoStream)
            {
                Log.e("checkProvider player type not match playerType=" + this.coreInfo.playerType);
                return ResultCode.GenericError;
            }
        }

        // null, MaxValue and AutoFromURL mean no specific type was chosen, so the detected type is
        // accepted as it is.
        PlayerType userConfigPtype = this.coreInfo.playerType;
        if(userConfigPtype != null
                && userConfigPtype != PlayerType.MaxValue
                && userConfigPtype != PlayerType.AutoFromURL)
        {
            if(providerType != userConfigPtype)
            {
                Log.e("checkProvider url is not match playerType=" + this.coreInfo.playerType + ",url=" + url);
                return ResultCode.GenericError;
            }
        }

        // The detected type replaces the configured one, and that decides the backend class in
        // createPlayer.
        this.coreInfo.playerType = providerType;
        Log.e("playerType=" + this.coreInfo.playerType);
        return ResultCode.OK;
    }

    /**
     * 按当前播放器类型创建播放器实例，已存在时直接返回
     *
     * @return 异常错误码
     */
    public final ResultCode createPlayer()
    {
        Log.e("genHandler playerType=" + this.coreInfo.playerType);
        ResultCode retErrorCode = ResultCode.OK;
        // The existence check and the construction happen under one lock, so concurrent callers
        // cannot each create a backend.
        synchronized(LOCK)
        {
            // An existing backend is kept even if coreInfo.playerType has changed since. Callers
            // that need a new backend set player to null first.
            if(this.player != null)
            {
                Log.i(PlayerController.TAG, "genHandler mplayer is not null");
                return ResultCode.OK;
            }

            MediaFoundationImpl mediaFoundationImp = (MediaFoundationImpl) MediaFoundation.getInstance("");

            // The three IJK file and flv types share one class, the two Zego types share another,
            // and the two Kronos types share a third. Provider, AutoFromURL or MaxValue types get
            // GenericError and no backend.
            switch(this.coreInfo.playerType)
            {
            case IJKPlayerHttpFlv:
            case IJKPlayerDiskFile:
            case IJKPlayerVODStream:
                this.player = new MediaFoundationPlayerIJKImp(mediaFoundationImp.getAppContext());
                SDKToolkit.setApplicationContext(mediaFoundationImp.getAppContext());
                break;
            case ZegoStream:
            case ZegoAudioOnly:
                this.player = new MediaFoundationZegoPlayerImp(mediaFoundationImp.getAppContext());
                break;
            case IJKPlayerKronosAudioOnly:
            case IJKPlayerKronosStream:
                this.player = new MediaFoundationPlayerKronosImp(mediaFoundationImp.getAppContext());
                SDKToolkit.setApplicationContext(mediaFoundationImp.getAppContext());
                break;
            default:
            {
                retErrorCode = ResultCode.GenericError;
                Log.e("no match Player Type mCoreInfo.playerType=" + this.coreInfo.playerType);
                break;
            }
            }

            // Wiring the new backend to this controller is what makes its events reach
            // onVideoEvent. Adding it to the players list is left to the callers.
            if(this.player != null) {
                this.player.initLegacyContext(this);
                this.player.setPlayerListener(this);
            }

            return retErrorCode;
        }
    }

    /**
     * Handles each command locally, then forwards it to the backend only if local handling
     * returned OK and a backend exists.
     */
    public ResultCode executeCommand(PlayerSettingType playerSettingType, Object value, Object callbackFunc)
    {
        ResultCode retCode = ResultCode.OK;
        switch(playerSettingType)
        {
        case CommandCommonRefreshVideoRenderWindowLayoutWithoutParam:
        {
            // Without a backend the result is GenericError, yet the layout is still refreshed. The
            // error only stops the command from being forwarded.
            if(this.player == null)
            {
                Log.e("parseCommandParam mplayer has not Generated cmdType=" + playerSettingType);
                retCode = ResultCode.GenericError;
            }

            this.updateRenderLayout(this.videoWidth, this.videoHeight, this.coreInfo.renderMode);
            break;
        }
        case CommandCommonHideVideoRenderWindowWithoutParam:
        {
            if(this.player == null)
            {
                Log.e("parseCommandParam mplayer has not Generated cmdType=" + playerSettingType);
                retCode = ResultCode.GenericError;
            }

            this.textureView.setVisibility(View.GONE);
            break;
        }

        // A missing container returns at once, skipping the forward. The removal is posted so that
        // it runs on the container's queue.
        case CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam:
        {
            if(this.coreInfo.viewContainer == null)
            {
                Log.e("CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam viewGroup is null");
                return ResultCode.GenericError;
            }

            this.coreInfo.viewContainer.post(new Runnable() {
                @Override
                public void run() {
                    PlayerController.this.coreInfo.viewContainer.removeView(PlayerController.this.getTextureView(PlayerController.this));
                }
            });

            break;
        }

        // Expects Object[]{String url, PlayerType type}. The current backend is stopped,
        // unregistered and cleared, and the URL chain then runs again to build a new one. If any
        // step fails, the old backend stays stopped and removed.
        case CommandCommonSwitchPlayerTypeWithStruct:
        {
            if(this.player == null)
            {
                Log.e("parseCommandParam mplayer has not Generated cmdType=" + playerSettingType);
                retCode = ResultCode.GenericError;
                break;
            }

            if(!(value instanceof Object[]))
            {
                Log.e("ParameterTypeMismatch cmdtype=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            Object[] arrValue = (Object[]) value;
            if(arrValue.length < 2)
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            if(!(arrValue[0] instanceof String) || !(arrValue[1] instanceof PlayerType))
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The backend is stopped before the reference is dropped, because after this line
            // nothing else holds it.
            this.player.stopPlayback();

            synchronized (LOCK) {
                if(this.players != null) {

                    for(Iterator<MediaFoundationPlayerBase> it = this.players.iterator(); it.hasNext(); ) {
                        MediaFoundationPlayerBase item = it.next();
                        if(item == this.player) {

                            this.players.remove(item);
                            break;
                        }
                    }
                }
                // Clearing the reference lets createPlayer build a backend of the new type instead
                // of returning the old one.
                this.player = null;
            }

            MediaFoundationPlayerImpl playerImpl = this.playerContext.get();

            // The requested type becomes the configured type, so checkProviderType rejects a URL
            // that resolves to any other type.
            this.coreInfo.playerType = (PlayerType) arrValue[1];
            String newUrl = "" + (String) arrValue[0];
            newUrl = this.rewriteForcePushUrl(newUrl);
            this.coreInfo.streamParser = SDKToolkit.parseUrl(newUrl, this.coreInfo.streamParser);

            retCode = this.checkProviderType(newUrl);
            if(retCode == ResultCode.OK)
            {
                retCode = this.createPlayer();
                if(retCode == ResultCode.OK)
                {
                    retCode = this.fillParamsByUrl(newUrl);
                    if(retCode == ResultCode.OK)
                    {
                        this.coreInfo.url = newUrl;

                        Log.e("parseCommandParam switch url:" + this.coreInfo.url);

                        synchronized (LOCK) {
                            if(this.players != null)
                                this.players.add(this.player);
                        }

                        //make sure viewGroup has added textureView
                        if(this.coreInfo.viewContainer != null) {
                            this.coreInfo.viewContainer.post(new Runnable() {
                                @Override
                                public void run() {

                                    // The container is rebuilt only when the TextureView is not
                                    // already among its children. Rebuilding removes every other
                                    // child as well.
                                    boolean isNeedResetView = true;
                                    int count = PlayerController.this.coreInfo.viewContainer.getChildCount();
                                    for(int i = 0; i < count; ++i) {
                                        Object child = PlayerController.this.coreInfo.viewContainer.getChildAt(i);
                                        if(child == PlayerController.this.getTextureView(PlayerController.this))
                                            isNeedResetView = false;
                                    }

                                    Log.e("switch Url isNeedResetView=" + isNeedResetView);
                                    if(isNeedResetView) {

                                        PlayerController.this.coreInfo.viewContainer.removeAllViews();
                                        PlayerController.this.coreInfo.viewContainer.addView(PlayerController.this.getTextureView(PlayerController.this));
                                    }
                                }
                            });
                        }
                        // The start result is ignored. retCode still holds the fill result, and a
                        // start may be deferred until the surface exists.
                        this.startPlayback();
                    }
                }
            }
            break;
        }

        case CommandCommonQueryBitrateWithFunc:
        {
            if(this.player == null)
            {
                Log.e("parseCommandParam mplayer has not Generated cmdType=" + playerSettingType);
                retCode = ResultCode.GenericError;
                break;
            }

            // The callback must be a MediaFoundationBiFunction declared with exactly these type
            // arguments. The function receives the backend's bitrate and callbackFunc, and its own
            // result is only logged.
            if(!this.matchesFunctionType(value, "<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            ResultCode result = ((MediaFoundationBiFunction<Integer, Object, ResultCode>) value).apply(this.player.getBitrate(),
                                                                                                       callbackFunc);
            if(result != ResultCode.OK)
                Log.d(TAG, "callbackFunc return value is not ResultCode.OK");
            break;
        }

        case CommandCommonQueryPlayerVoicePowerLevelWithFunc:
        {
            if(this.player == null)
            {
                Log.e("parseCommandParam mplayer has not Generated cmdType=" + playerSettingType);
                retCode = ResultCode.GenericError;
                break;
            }

            if(!this.matchesFunctionType(value, "<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            ResultCode result = ((MediaFoundationBiFunction<Integer, Object, ResultCode>) value).apply(this.player.getCurrentAudioPowerLevel(),
                                                                                                       callbackFunc);
            if(result != ResultCode.OK)
                Log.d(TAG, "callbackFunc return value is not ResultCode.OK");
            break;
        }

        case CommandCommonQueryPlayerWorkingStateWithFunc:
        {
            if(!this.matchesFunctionType(value, "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // The only query that works without a backend: it then reports false instead of
            // failing.
            ResultCode result = ((MediaFoundationBiFunction<Boolean, Object, ResultCode>) value).apply(
                this.player != null && this.player.isPlaying(),
                callbackFunc);

            if(result != ResultCode.OK)
                Log.d(TAG, "callbackFunc return value is not ResultCode.OK");
            break;
        }

        case CommandCommonQueryPlayerParametersWithFunc:
        {
            if(this.player == null)
            {
                Log.e("parseCommandParam mplayer has not Generated cmdType=" + playerSettingType);
                retCode = ResultCode.GenericError;
                break;
            }

            if(!this.matchesFunctionType(value, "<com.wellara.mediafoundation.MediaFoundationPlayer$PlayerParameters, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
            {
                Log.e("ParameterTypeMismatch cmdtype=" + playerSettingType);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // Reports the configured URL, the backend's current video size, the render mode, the
            // stored volume from playMode and the decoder type.
            PlayerParameters playerParams = new PlayerParameters();
            playerParams.playerPullURL = this.coreInfo.url;
            playerParams.videoWidth = this.player.getWidth();
            playerParams.videoHeight = this.player.getHeight();
            playerParams.videoRenderMode = this.coreInfo.renderMode;
            playerParams.playbackVolume = this.coreInfo.playMode;
            playerParams.videoDecoderType = this.coreInfo.decoderType;

            ResultCode result = ((MediaFoundationBiFunction<PlayerParameters, Object, ResultCode>) value).apply(playerParams,
                                                                                                                callbackFunc);
            if(result != ResultCode.OK)
                Log.d(TAG, "callbackFunc return value is not ResultCode.OK");

            break;
        }

        case CommandCommonChangePKStateWithBoolean:
        {
            if(!(value instanceof Boolean))
            {
                Log.e("ParameterTypeMismatch paramType=" + value);
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            // Changes only stored state. routeFlag picks it up the next time a URL is parsed.
            this.kronosInfo.pkState = (boolean) value;
            break;
        }

        case CommandCommonForbidInfoUpdateWithStruct:
        {
            if(!(value instanceof Object[]))
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }
            Object tempValue[] = (Object[]) value;

            // Needs at least six elements: room id, app name, uid, Integer type, toast text and
            // request id. Each element is cast directly, so a wrong element type throws
            // ClassCastException rather than returning a mismatch code.
            if(tempValue.length < 6)
            {
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }
            String strRoomID = ((String) tempValue[0]);
            String appName = ((String) tempValue[1]);
            String uid = ((String) tempValue[2]);
            int type = ((Integer) tempValue[3]);
            String reqID = ((String) tempValue[5]);
            String toastStr = ((String) tempValue[4]);
            this.processForbidInfo(strRoomID, appName, uid, type, toastStr, reqID);
            break;
        }

        case CommandCommonRefreshGlobalSettingWithEnumValue:
        {
            if(!(value instanceof SettingsType))
            {
                // This command reports a wrong value type as ConfigTypeMismatch, unlike the other
                // commands.
                retCode = ResultCode.ConfigTypeMismatch;
                break;
            }

            if(this.player != null)
                this.player.refreshGlobalSetting((SettingsType) value);

            break;
        }

        case CommandCommonCustomActionWithHashMap:
        {
            if(!(value instanceof HashMap))
            {
                Log.e("queryValue is not HashMap!");
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            HashMap<String, Object> settingValue = (HashMap<String, Object>) value;
            String key = "ActionSettingType";
            if(!settingValue.containsKey(key))
            {
                Log.e("HashMap not contain key:'ActionSettingType'!");
                retCode = ResultCode.ParameterTypeMismatch;
                break;
            }

            Object queryValue = settingValue.get(key);
            String matchStr = "";
            // A map whose ActionSettingType value does not match is ignored with OK and still
            // forwarded. Only a match sets customActionEnabled.
            if(!(queryValue instanceof String) || !((String) queryValue).equals(matchStr))
                break;

            this.coreInfo.customActionEnabled = true;
            break;
        }

        default:
            break;
        }

        if(retCode != ResultCode.OK) {
            Log.e("parseCommandParam find error ret=" + retCode + ",cmdType=" + playerSettingType);
            return retCode;
        }

        if(this.player != null)
            retCode = this.player.performPlayerCommand(playerSettingType, value, callbackFunc);

        return retCode;
    }

    /**
     * Returns true only when the object's class directly implements MediaFoundationBiFunction with
     * type arguments whose text exactly matches funcType. Interfaces inherited through a
     * superclass are not checked, and null returns false.
     */
    public final boolean matchesFunctionType(Object source, String funcType)
    {
        final String BiFunctionBaseType = "com.wellara.mediafoundation.MediaFoundationBiFunction";

        Type[] genericInterfaces = null;

        if (source != null) {
            genericInterfaces = source.getClass().getGenericInterfaces();
        }

        boolean isBiFunction = false;
        if (genericInterfaces != null) {
            for (Type genericInterface : genericInterfaces) {
                // The comparison is on the text of the generic type, for example
                // "com.wellara.mediafoundation.MediaFoundationBiFunction<java.lang.Integer,
                // java.lang.Object, ...>". Spacing and nested-class '$' names must match exactly.
                if (genericInterface.toString().compareTo(BiFunctionBaseType + funcType) == 0) {
                    isBiFunction = true;
                    break;
                }
            }

            if (!isBiFunction) {
                genericInterfaces = null;
            }
        }

        return genericInterfaces != null;
    }

    /**
     * Applies the volume to every registered backend of every controller under LOCK. Each
     * controller's coreInfo.playMode is left as it was, so parameter queries still report the old
     * volume.
     */
    public static void setAllPlayerVolume(int volume) {

        synchronized (LOCK) {
            if (PlayerController.players == null) {
                Log.e("setAllPlayerVolume error");
                return;
            }

            Iterator<MediaFoundationPlayerBase> playerIt = PlayerController.players.iterator();
            while (playerIt.hasNext()) {
                playerIt.next().setPlaybackVolume(volume);
            }
        }
    }

    public final void processForbidInfo(String param_liveID, String param_appName, String param_uid, int param_type, String toastStr, String param_reqID)
    {
        /*控制信令处理：
          - sdkOptType：
                1：关闭视频 2：关闭音频  3：恢复视频和音频
            * */

        final String processForbidInfo_log =
        "[audit] play processForbidInfo liveID:"+param_liveID+
        " appName:"+param_appName+" uid:"+param_uid+
        " sdkOptType:"+param_type + " reqID:" + param_reqID;
        // The work is posted to the main thread, and player is read when it runs. A stop in
        // between turns the whole action into a no-op.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(()-> {
            if (player == null) return;
            boolean  needNotify = false;
            // Codes other than 1, 2 and 3 change nothing and send no notification.
            switch (param_type )
            {
                case 1:
                    player.auditForbidVideo(true);
                    needNotify = true;
                    break;
                case 2:
                    player.auditForbidAudio(true);
                    needNotify = true;
                    break;
                case 3:
                    player.auditForbidAudio(false);
                    player.auditForbidVideo(false);
                    needNotify = true;
                    break;

            }
            if (needNotify) {
                //通知APP层 弹框提示
                if (this.coreInfo.pipeline != null) {
                    // The pipeline receives the pair {type, toastStr} as the event value, and only
                    // when a pipeline is configured. The audit report is sent either way.
                    Object[] param = new Object[] {param_type, toastStr};
                    this.coreInfo.pipeline.onPlayerEvent(this,
                            this.coreInfo.userObject,
                            PlayerSettingType.EventCommonForbidToastWithStruct,
                            param);
                }

                AuditUtils.getInstance().outerNotifyRequest(param_liveID, param_appName, param_uid, param_type, param_reqID);
            }
        });
    }

    /**
     * 按渲染模式计算TextureView的尺寸和边距并更新其布局
     *
     * @param width                  视频宽度
     * @param height                 视频高度
     * @param playerVideoRenderModer 渲染模式
     */
    public final void updateRenderLayout(int width, int height, PlayerVideoRenderMode playerVideoRenderModer) {
        final ViewGroup parent = (ViewGroup) this.getTextureView(this).getParent();
        // Does nothing until the TextureView is attached and both video dimensions are known.
        if(parent != null && width != -1 && height != -1)
            parent.post(new Runnable() {
                @Override
                public void run() {
                    // The parent's size is read when the runnable runs, not when it is posted. A
                    // parent that has not been measured yet reports 0 × 0.
                    int parentWidth = parent.getMeasuredWidth();
                    int parentHeight = parent.getMeasuredHeight();

                    AspectRatioUtils.FloatRect rect = null;
                    PlayerVideoRenderMode mode = playerVideoRenderModer;
                    // The first three modes fit the video to the parent's box, and the full-screen
                    // modes use the display size from getScreenSize. FullScreenFill stretches to
                    // the whole display, and any other mode, including null, fills the parent
                    // exactly.
                    if (mode == PlayerVideoRenderMode.AspectFit) {
                        rect = AspectRatioUtils.computeFillRect(new AspectRatioUtils.FloatRect(0,0, width, height),
                                new AspectRatioUtils.FloatRect(0,0,parentWidth,parentHeight));
                    } else if (mode == PlayerVideoRenderMode.AspectFill) {
                        rect = AspectRatioUtils.computeFitRect(new AspectRatioUtils.FloatRect(0,0, width, height),
                                new AspectRatioUtils.FloatRect(0,0,parentWidth,parentHeight));
                    } else if (mode == PlayerVideoRenderMode.AspectFillAnchorTopLeft) {
                        rect = AspectRatioUtils.fitRect(new AspectRatioUtils.FloatRect(0,0,width, height),
                                new AspectRatioUtils.FloatRect(0, 0, parentWidth, parentHeight));
                    } else if (mode == PlayerVideoRenderMode.FullScreenAspectFill) {
                        int[] screenSize = PlayerController.this.getScreenSize();
                        rect = AspectRatioUtils.computeFitRect(new AspectRatioUtils.FloatRect(0,0,width, height),
                                new AspectRatioUtils.FloatRect(0, 0, screenSize[0], screenSize[1]));
                    } else if (mode == PlayerVideoRenderMode.FullScreenAspectFillAnchorTopLeft) {
                        int[] screenSize = PlayerController.this.getScreenSize();
                        rect = AspectRatioUtils.fitRect(new AspectRatioUtils.FloatRect(0,0,width, height),
                                new AspectRatioUtils.FloatRect(0, 0, screenSize[0], screenSize[1]));
                    } else if (mode == PlayerVideoRenderMode.FullScreenAspectFit) {
                        int[] screenSize = PlayerController.this.getScreenSize();
                        rect = AspectRatioUtils.computeFillRect(new AspectRatioUtils.FloatRect(0,0,width, height),
                                new AspectRatioUtils.FloatRect(0, 0, screenSize[0], screenSize[1]));
                    } else if (mode == PlayerVideoRenderMode.FullScreenFill) {
                        int[] screenSize = PlayerController.this.getScreenSize();
                        rect = new AspectRatioUtils.FloatRect(0, 0, screenSize[0], screenSize[1]);
                    } else {
                        rect = new AspectRatioUtils.FloatRect(0,0,parentWidth, parentHeight);
                    }

                    // New params are built with the same class as the current ones so the parent
                    // accepts them. The float rectangle is truncated, so 359.6 becomes 359. Other
                    // LayoutParams types leave the view unchanged.
                    ViewGroup.LayoutParams lp = PlayerController.this.getTextureView(PlayerController.this).getLayoutParams();
                    if (lp instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) rect.width, (int) rect.height);
                        params.setMargins((int) rect.left, (int) rect.top, (int) rect.left, (int) rect.top);
                        PlayerController.this.getTextureView(PlayerController.this).setLayoutParams(params);
                    } else if (lp instanceof FrameLayout.LayoutParams)  {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) rect.width, (int) rect.height);
                        params.setMargins((int) rect.left, (int) rect.top, (int) rect.left, (int) rect.top);
                        PlayerController.this.getTextureView(PlayerController.this).setLayoutParams(params);
                    } else if (lp instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) rect.width, (int) rect.height);
                        params.setMargins((int) rect.left, (int) rect.top, (int) rect.left, (int) rect.top);
                        PlayerController.this.getTextureView(PlayerController.this).setLayoutParams(params);
                    }
                }
            });
    }

    /**
     * Bridges the TextureView's lifecycle into the controller: it supplies the surface, re-lays
     * out the video and runs any start deferred by startPlayback.
     */
    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Each callback wraps the new SurfaceTexture in a fresh Surface and hands it to an
            // existing backend. The Surface is also stored so that a backend created later can
            // find it in coreInfo.
            Surface sur = new Surface(surface);
            if (PlayerController.this.getPlayer(PlayerController.this) != null) {
                PlayerController.this.getPlayer(PlayerController.this).updateSurface(sur);
            }
            PlayerController.this.coreInfo.surface = sur;
            PlayerController.layoutVideo(PlayerController.this, PlayerController.this.getVideoWidth(PlayerController.this), PlayerController.this.getVideoHeight(PlayerController.this), PlayerController.this.coreInfo.renderMode);

            // The flag is cleared before the call. coreInfo.surface is now set, so startPlayback
            // will not defer again.
            if (PlayerController.this.coreInfo.autoStart) {
                PlayerController.this.coreInfo.autoStart = false;
                PlayerController.this.startPlayback();
            }
            Log.e(PlayerController.this.getTag(), "player onSurfaceTextureAvailable width: " + width + ",height: " + height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.e(PlayerController.this.getTag(), "player onSurfaceTextureSizeChanged width: " + width + ",height: " + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.e("player onSurfaceTextureDestroyed");
            // The stored Surface is released only in container mode. A Surface the caller passed
            // in directly, without a container, is left alone.
            if (PlayerController.this.coreInfo.viewContainer != null && PlayerController.this.coreInfo.surface != null) {
                Log.e("onSurfaceTextureDestroyed player surface release");
                PlayerController.this.coreInfo.surface.release();
                PlayerController.this.coreInfo.surface = null;
            }
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Returns null for a null context. Otherwise it prefers the app's external files directory
     * when storage is mounted and falls back to the internal files directory. For example, a files
     * directory of "/x/files" gives "/x/files/mediasdk/shortVideo/cache".
     */
    public static String getShortVideoCacheDir(Context context)
    {
        if(context == null)
            return null;

        String cacheFilePath = "";
        String cacheFileDir = File.separator + "mediasdk" + File.separator + "shortVideo" + File.separator + "cache";
        //locate app  data dir
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File externalFilesDir = context.getExternalFilesDir(null);
            if(externalFilesDir != null)
                cacheFilePath = externalFilesDir.getAbsolutePath() + cacheFileDir;
            else
                cacheFilePath = context.getFilesDir().getAbsolutePath() + cacheFileDir;
        }
        else
        {
            cacheFilePath = context.getFilesDir().getAbsolutePath() + cacheFileDir;
        }

        //mkdir
        File folder = new File(cacheFilePath);
        // The result of mkdirs is not checked, so the path is returned even if the directory could
        // not be created.
        if(!folder.exists())
            folder.mkdirs();

        return cacheFilePath;
    }
}

/*
 * Serves as the media framework's entry point: a process-wide singleton that is created and
 * returned only for the matching API verification string. Global state lives in one SettingsState
 * holding the weak app context, load flags, user ID, identity and a settings map.
 * configAndroidApplication should come first. initializeLibrary, which globalSettings,
 * createPlayer and createLiveStream each call, runs VideoEngine.loadLibraries once but sets up
 * network listeners and the adaptation cache only once an app context exists. config validates a
 * typed setting, applies any side effect and caches it for getSetting. The monitor on
 * MediaFoundation.class guards the instance, app context and initialization, while the settings
 * map is locked on itself.
 */
package app.player.mediafoundation;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.wellara.mediafoundation.EasyMediaFoundation.MediaFoundationWrapperTools;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.wellara.mediafoundation.protocal.InkeConnApiImp;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.LogcatHelper;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.meicam.sdk.NvsStreamingContext;
import com.network_optimization.NetworkLinkPreference;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Also implements AdaptReqCallback with empty methods; initializeLibrary registers its own logging
 * callback rather than this object.
 */
public class MediaFoundationImpl implements MediaFoundation, MediaFoundationSettings, AdaptReqCallback {
    //region 1.静态全局资源定义
    public static MediaFoundation instance = null;
    //endregion

    //region 2.配置结构体
    public class SettingsState {
        /**
         * 全局APP识别串
         */
        public String appIdentity;

        /**
         * 应用程序上下文,这里使用弱引用,避免Context泄漏问题
         */
        public WeakReference<Context> appContext = new WeakReference<>(null);

        /**
         * 多媒体框架是否初始化完毕
         */
        public boolean libraryLoaded = false;

        /**
         * 网络监听与硬编等级控制库是否初始化完毕
         */
        public boolean adaptInitialized = false;

        /**
         * APP用户ID
         */
        public String appUserId = "";


        /**
         * 全局配置信息集合
         * <p>
         * 内部增删改查以集合自身为锁,保证线程安全
         */
        public HashMap<SettingsType, Object> settingsMap = new HashMap<>();

        /**
         * 美摄 SDK License 是否已验证成功,只验证一次
         */
        public boolean licenseLoaded = false;
    }

    /**
     * One per singleton, so every caller shares these values.
     */
    public SettingsState settings = new SettingsState();

    //endregion

    //region 3.单例获取

    /**
     * 类方法:获取MediaFoundation唯一实例
     *
     * @return 返回MediaFoundation唯一实例;获取失败返回null
     */
    public static MediaFoundation getInstance(String apiVerifyStr) {
        // Uses the same class monitor as getAppContext, configAndroidApplication and
        // initializeLibrary. apiVerifyStr must be non-null, since compareTo is called on it.
        synchronized (MediaFoundation.class) {
            if (null == instance) {
                if (0 == apiVerifyStr.compareTo("0.1.1.2")) {
                    instance = new MediaFoundationImpl();
                }
            }
        }

        /// 返回的也是静态变量,这里不用互斥保护
        if (0 == apiVerifyStr.compareTo("0.1.1.2")) {
            return instance;
        }
        return null;
    }

    //endregion

    //region 4.MediaFoundation多媒体框架核心功能

    /**
     * Android应用程序上下文获取
     *
     * @return 返回有效的Context,无效返回null
     */
    public Context getAppContext() {
        // Null before configAndroidApplication has stored a context, or after the weak referent is
        // cleared.
        synchronized (MediaFoundation.class) {
            return settings.appContext.get();
        }
    }


    /**
     * 获取多媒体框架的版本
     *
     * @return 返回多媒体框架版本
     */
    @Override
    public String libraryVersion() {
        // Reports the same version text that getInstance requires.
        return "Android_ver:0.1.1.2";
    }

    /**
     * 配置Android Application上下文
     */
    @Override
    public void configAndroidApplication(Application application) {
        Context ctx = null;
        if (null != application) { /// 检测APP是否有效
            ctx = application.getApplicationContext();
        }

        // Only the first call with a usable application takes effect. While the stored context is
        // still reachable, later calls are ignored, so the three toolkits are initialized with
        // that first application.
        if (null != ctx && null == getAppContext()) {
            synchronized (MediaFoundation.class) {
                settings.appContext = new WeakReference<>(ctx);
                SDKToolkit.setApplicationContext(application);
                MediaFoundationWrapperTools.init(application);
                InkeConnApiImp.init(application);
            }
        }
    }

    @Override
    public void configAppUserID(String userID) {
        // Stored as given; getAppUserId turns a null into an empty string.
        settings.appUserId = userID;
    }

    @Override
    public MediaFoundationConfig.ResultCode config(SettingsType type, Object queryValue) {
        // Missing input is rejected before any side effect, so nothing is cached.
        if (null == type || null == queryValue) {
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }

        /// 配置是否保存，默认保存
        boolean needPerform = true;
        // Unless a case changes idealResult or clears needPerform, the original value is cached
        // unchanged after the switch.
        Object valueToCache = queryValue;
        MediaFoundationConfig.ResultCode idealResult = MediaFoundationConfig.ResultCode.OK;

        switch (type) {
            // True starts and false stops LogcatHelper, which is built from the SDKToolkit context
            // that configAndroidApplication sets.
            case LibrarySettingFileLogFlagWithBoolean:
                ///< 是否输出Log文件开关 使用Boolean
                if (!(queryValue instanceof Boolean)) {
                    idealResult = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch type:" + type);
                } else {
                    if ((Boolean) queryValue) {
                        LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).start();
                    } else {
                        LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).stop();
                    }
                }
                break;
            case MeiSheLicenseFileWithString:///< 美摄SDK授权文件路径 使用String
                if (!(queryValue instanceof String)) {
                    idealResult = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch type:" + type);
                } else {
                    // Initialization repeats until one call succeeds. licenseLoaded turns true
                    // only when NvsStreamingContext.init returns non-null, so a failed attempt is
                    // retried on the next call, and after success later strings are only cached.
                    if (!settings.licenseLoaded) {
                        NvsStreamingContext context = NvsStreamingContext.init(getAppContext(), (String) queryValue, 0);
                        settings.licenseLoaded = (null != context);
                    }
                }
                break;
            // Only the type is checked here; beyond caching the value for getSetting, no action is
            // taken.
            case ELENoiseSuppressionFlagWithBoolean:///< 降噪功能开关 使用Boolean
                if (!(queryValue instanceof Boolean)) {
                    idealResult = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch type:" + type);
                }
                break;
            case PlayerGlobalPlaybackVolumeWithInteger:///< 全局播放音量 使用Integer
                if (!(queryValue instanceof Integer)) {
                    idealResult = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch type:" + type);
                }
                break;
            // True selects MODE_NORMAL with speakerphone on. False selects MODE_IN_COMMUNICATION,
            // raises the voice-call stream to its maximum volume and turns speakerphone off. A
            // missing app context is reported with the same ConfigTypeMismatch code as a wrong
            // type, and the value is then not cached.
            case AudioPlaybackModeDefaultToSpeakerFlagWithBoolean:///< 全局音频播放模式(听筒/大声公)
                if (!(queryValue instanceof Boolean)) {
                    idealResult = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch type:" + type);
                } else {
                    Context ctx = getAppContext();
                    if (null == ctx) {
                        idealResult = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                        Log.e("appContext is null!");
                    } else {
                        boolean useSpeaker = (boolean) queryValue;
                        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                        if (useSpeaker) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        } else {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                        }
                        audioManager.setSpeakerphoneOn(useSpeaker);
                    }
                }
                break;
            // This case and the next report ParameterTypeMismatch rather than ConfigTypeMismatch.
            // They store the value directly here and again through the common cache step below.
            case ShortVideoCacheStorageDirectoryWithString:///< 短视频模块缓存目录路径 使用String
                if (!(queryValue instanceof String)) {
                    idealResult = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    Log.e("ParameterTypeMismatch " + type);
                } else {
                    settings.settingsMap.put(SettingsType.ShortVideoCacheStorageDirectoryWithString, queryValue);
                }
                break;
            case ShortVideoCacheFileDataSizeWithLong:///< 短视频模块缓存文件最大容量 使用Long
                if (!(queryValue instanceof Long)) {
                    idealResult = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    Log.e("ParameterTypeMismatch " + type);
                } else {
                    settings.settingsMap.put(SettingsType.ShortVideoCacheFileDataSizeWithLong, queryValue);
                }
                break;
            // The map must contain the key ActionSettingType. When its value is a String equal to
            // the literal compared below, ZegoKeeper.releaseZegoSDK is called and needPerform is
            // cleared, so the map is not cached. Any other value lets the map be cached as given.
            case CustomActionSettingWithHashMap:///< 自定义随机动作/行为配置 使用HashMap
                if (!(queryValue instanceof HashMap)) {
                    Log.e("queryValue is not HashMap!");
                    idealResult = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                } else {
                    HashMap customVal = (HashMap) queryValue;
                    if (!customVal.containsKey("ActionSettingType")) {
                        Log.e("HashMap not contain key:'ActionSettingType'!");
                        idealResult = MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                    } else {
                        Object customType = customVal.get("ActionSettingType");
                        if (customType instanceof String && ((String) customType).equals("")) {
                            Log.e("Release Zego");
                            ZegoKeeper.releaseZegoSDK();
                            needPerform = false;
                        }
                    }
                }
                break;
            // Types without a case are accepted without checks and cached as given.
            default:
                break;
        }

        /// 配置成功时保存
        if (MediaFoundationConfig.ResultCode.OK == idealResult && needPerform) {
            synchronized (settings.settingsMap) {
                settings.settingsMap.put(type, valueToCache);
            }
        }

        return idealResult;
    }

    /**
     * Returns the cached value, or defaultValue when none was cached; because config rejects null
     * values, a null here means absent. For example,
     * getSetting(PlayerGlobalPlaybackVolumeWithInteger, 100) gives 100 until config stores an
     * Integer.
     */
    public Object getSetting(SettingsType type, Object defaultValue) {
        Object resultValue = null;
        synchronized (settings.settingsMap) {
            resultValue = settings.settingsMap.get(type);
        }

        if (null == resultValue) {
            resultValue = defaultValue;
        }
        return resultValue;
    }

    @Override
    public void configAppIdentityInfo(String appIdentity, HashMap<String, Object> appConfigMap) {
        // Sets the identity and passes it to SDKToolkit.setAppName.
        settings.appIdentity = appIdentity;
        SDKToolkit.setAppName(appIdentity);
    }

    @Override
    public MediaFoundationSettings globalSettings() {
        // Runs initializeLibrary before handing out the settings interface, which is this same
        // object.
        initializeLibrary();///检测确保多媒体框架初始化成功
        return this;
    }

    /**
     * 获取APP用户ID
     *
     * @return 返回APP用户ID
     */
    public String getAppUserId() {
        return (null != settings.appUserId ? settings.appUserId : "");
    }

    /**
     * 初始化多媒体框架
     */
    @Override
    public void initializeLibrary() {
        // Idempotent: the library load runs once, and the listener and adaptation setup is retried
        // on each call until an app context exists. For example, a call before
        // configAndroidApplication loads libraries but skips the rest. The first call afterwards
        // registers the listeners and sets adaptInitialized, so they are not registered twice.
        synchronized (MediaFoundation.class) {
            if (!settings.libraryLoaded) {
                /// 视频引擎内部加载所有动态库
                VideoEngine.loadLibraries();
                settings.libraryLoaded = true;
            }

            if (!settings.adaptInitialized) {
                Context ctx = getAppContext();
                if (null != ctx) {
                    {
                        // On API 24 and up, a default-network callback routes both onAvailable and
                        // onLost to onNetworkChanged. Older versions register
                        // NetworkChangeReceiver for the connectivity broadcast on the app context.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ConnectivityManager connectivityManager =
                                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                                @Override
                                public void onAvailable(Network network) {
                                    super.onAvailable(network);
                                    onNetworkChanged(true);
                                }

                                @Override
                                public void onLost(Network network) {
                                    super.onLost(network);
                                    onNetworkChanged(false);
                                }
                            };
                            connectivityManager.registerDefaultNetworkCallback(networkCallback);

                        } else {
                            /// 7.0以下使用广播监听网络变化
                            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
                            ctx.registerReceiver(receiver, intentFilter);
                        }
                    }

                    /// 初始化硬编硬解等级库
                    AdaptConfigMgr.getInstance()
                            .setContext(ctx)
                            .initCache(
                                    new AdaptReqCallback() {
                                        // The adaptation cache reports request outcomes to this
                                        // callback, which only logs them.
                                        @Override
                                        public void onAdaptReqSuccess(int request, String url) {
                                            Log.e("onAdaptReqSuccess " + url);
                                        }

                                        @Override
                                        public void onAdaptReqFailure(int request, String url) {
                                            Log.e("onAdaptReqFailure " + url);
                                        }
                                    }
                            );

                    // Set only when an app context was available, which lets a later call complete
                    // the setup.
                    settings.adaptInitialized = true;
                }
            }
        }
    }

    /**
     * 连接检测
     *
     * @param urls 待探测的流地址,空地址会被替换
     */
    @Override
    public void probeStreamURL(String[] urls) {
        // 当地址列表为空时不发起连接探测
        if (urls == null) {
            return;
        }

        // Only a null array is skipped; a zero-length array is still passed to the probe. Entries
        // are replaced in the caller's own array, so {"a", null, ""} becomes {"a",
        // "invalid_stream_url", "invalid_stream_url"} before probing.
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] == null || urls[i].isEmpty()) {
                urls[i] = "invalid_stream_url";
            }
        }

        NetworkLinkPreference.probeStreamURL(urls);
    }

    @Override
    public MediaFoundationPlayer createPlayer(MediaFoundationConfig.PlayerType type) {
        initializeLibrary();///检测确保多媒体框架初始化成功
        // Each call builds a new player after initializeLibrary.
        MediaFoundationPlayerImpl player = new MediaFoundationPlayerImpl(type);
        return player;
    }

    @Override
    public MediaFoundationLiveStream createLiveStream(MediaFoundationConfig.LiveStreamType type) {
        initializeLibrary();///检测确保多媒体框架初始化成功
        // Each call builds a new wrapper of the requested type after initializeLibrary.
        LiveStreamWrapper liveStreamWrapper = new LiveStreamWrapper(type);
        return liveStreamWrapper;
    }

    /**
     * 网络状态改变
     *
     * @param connected true 连接 false 断开
     */
    public void onNetworkChanged(boolean connected) {
        // Connect and loss events are handled alike: each clears the NetworkLinkPreference cache.
        NetworkLinkPreference.cleanCache();
    }

    @Override
    public void onAdaptReqSuccess(int request, String url) {

    }

    @Override
    public void onAdaptReqFailure(int request, String errmsg) {

    }

    /**
     * Reaches the framework through the static singleton and ignores the broadcast while none
     * exists yet.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            MediaFoundationImpl imp = (MediaFoundationImpl) MediaFoundationImpl.instance;
            if (null != imp) {
                // No active network counts as disconnected.
                imp.onNetworkChanged(null != networkInfo ? networkInfo.isConnected() : false);
            }
        }
    }
    //endregion
}

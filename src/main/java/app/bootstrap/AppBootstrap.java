/*
 * Starts the app's SDKs at launch and passes app lifecycle events on. onCreate always runs
 * initSdks, and onLateCreate runs it again only when AppState.isReady() is true. initSdks builds
 * the shared OkHttp client, then sets up StrictMode (test builds only), the IKLog logger, crash
 * reporting, auto-tracking, the Flutter engine, the media library, device adapt config and the
 * Flutter bridge, in that order. Logged lines are mirrored into BuglyLog, and the crash callback
 * flushes the xlog appender before a report goes out. Login and logout push the current uid to
 * crash reporting and the media library; most other events go to ComponentBridge.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.wellara.core.annotation.InkeComponent;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.ingkee.autotrack.AutoTrackConfig;
import com.quavatro.ingkee.autotrack.AutoTrackManager;
import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.logger.config.IKLogConfig;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import lib.core.base.utils.common.text.StringUtils2;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import app.framework.component.lifecycle.ComponentBridge;
import app.common.base.AppComponent;
import app.common.base.AppState;
import app.common.base.global.context.AppContext;
import app.common.lib.thread.pool.executor.TaskExecutors;
import app.cache.storage.CacheDirectory;
import e.j.b.m.channel.ChannelConstants;
import e.j.b.m.channel.ChannelHelper;
import app.net.OkHttpHolder;
import app.util2.ErrorLogger;
import app.util2.ProcessCheck;
import user.session.UserManager;
import app.flutter.bridge.FlutterBridge;
import rx.Single;

import io.flutter.FlutterInjector;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@Deprecated
@InkeComponent
public class AppBootstrap implements AppComponent {
    /**
     * Tags crash reports with the user. When getUid() returns 0, ChannelConstants.appVersion is
     * used instead; if that is empty too, it falls back to the uid as text, so uid 0 with no
     * version gives "0".
     */
    public static void setCrashUserId() {
        int uid = UserManager.getInstance().getUid();
        String uidStr;
        if (uid == 0) {
            uidStr = ChannelConstants.appVersion;
        } else {
            uidStr = String.valueOf(uid);
        }
        CrashReport.setUserId(TextUtils.isEmpty(uidStr) ? String.valueOf(UserManager.getInstance().getUid()) : uidStr);
    }

    @Override
    public void onCreate(Application application) {
        initSdks(application);
    }

    @Override
    public void onLateCreate(Application application) {
        // initSdks runs here only once AppState reports ready.
        if (AppState.isReady()) {
            initSdks(application);
        }
    }

    @Override
    public void onAppStart() {
        // Only the main process sets the crash user id on start.
        if (!ProcessCheck.isMainProcess()) {
            return;
        }
        runCrashUserIdSafely();
    }

    /**
     * startInitialization must come first: ensureInitializationComplete blocks the calling thread
     * until the Flutter loader has finished.
     */
    public final void initFlutter(Application application) {
        FlutterInjector.instance().flutterLoader().startInitialization(application);
        FlutterInjector.instance().flutterLoader().ensureInitializationComplete(AppContext.getContext(), null);
    }

    public final void initNetwork(Application application) {
        // Calls run on TaskExecutors.networkExecutor, with a 10 s connect timeout and 20 s read
        // and write timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(TaskExecutors.networkExecutor.get()))
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        // Network setup comes first in initSdks.
        OkHttpHolder.setClient(okHttpClient, application);
    }

    public final void initMediaFoundation(Application application) {
        // The app identity and Application are set before initializeLibrary. The user id is set
        // after it, so a user who is not logged in is sent as "0".
        MediaFoundation mediaApi = MediaFoundation.getInstance("");
        mediaApi.configAppIdentityInfo("silian", null);
        mediaApi.configAndroidApplication(application);
        mediaApi.initializeLibrary();
        mediaApi.configAppUserID(String.valueOf(UserManager.getInstance().getUid()));
        // Turns the library's noise suppression off.
        mediaApi.globalSettings().config(MediaFoundationSettings.SettingsType.ELENoiseSuppressionFlagWithBoolean, false);
    }

    /**
     * The logger is set up before crash reporting, so the crash callback and the BuglyLog
     * mirroring both have IKLog ready.
     */
    public final void initSdks(Application application) {
        initNetwork(application);
        setupStrictMode();
        initLogger(application);
        initCrashReport();
        initAutoTrack(application);
        initFlutter(application);
        initMediaFoundation(application);
        initAdaptConfig();
        initSdkContext(application);
    }

    public final void postCrashUserId() {
        // Runs setCrashUserId on the Rx IO executor, off the calling thread.
        RxExecutors.Io.submit(() -> setCrashUserId());
    }

    public final void setupStrictMode() {
        // StrictMode is turned on only when the manifest marks a test server.
        if (!ChannelHelper.isTestServerFromManifest()) {
            return;
        }
        // Watches for leaked activities, closeable objects and SQLite objects. Registration leaks
        // are added on API 16+ and file URI exposure on API 24+, and violations are only logged.
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                .detectActivityLeaks()
                .detectLeakedClosableObjects()
                .detectLeakedSqlLiteObjects();
        if (Build.VERSION.SDK_INT >= 16) {
            vmPolicyBuilder.detectLeakedRegistrationObjects();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            vmPolicyBuilder.detectFileUriExposure();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            vmPolicyBuilder.detectLeakedRegistrationObjects();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            vmPolicyBuilder.detectFileUriExposure();
        }
        StrictMode.setVmPolicy(vmPolicyBuilder.penaltyLog().build());

        // Flags custom slow calls and network use on the thread, plus resource mismatches on API
        // 23+. It logs each hit and flashes the screen.
        StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                .detectCustomSlowCalls()
                .detectNetwork();
        if (Build.VERSION.SDK_INT >= 23) {
            threadPolicyBuilder.detectResourceMismatches();
        }
        StrictMode.setThreadPolicy(threadPolicyBuilder.penaltyLog().penaltyFlashScreen().build());
    }

    public final void initCrashReport() {
        // Reports carry the ad channel code and version name.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppContext.getContext());
        strategy.setAppChannel(ChannelHelper.getAdCode());
        strategy.setAppVersion(ChannelHelper.getVersionName());
        String currentProcessName = Processes.getProcessName();
        // Reports are uploaded only from the main process; a null process name counts as not main.
        strategy.setUploadProcess(currentProcessName != null && currentProcessName.equals(AppContext.getMainProcessName()));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int code, String msg, String k, String v) {
                try {
                    IKLog.i("*****Flush Before Crash!*****");
                    IKLog.e("CrashType : " + code);
                    IKLog.e("ErrorType : " + msg);
                    IKLog.e("ErrorMessage : " + k);
                    IKLog.e("ErrorStack : " + v);
                    Log.appenderFlush(true);
                    Log.appenderClose();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return new LinkedHashMap();
            }
        });
        // Bugly's report server comes from a setting where one is given (tests and the console point it at this machine)
        String buglyServer = ServiceInfoManager.setting("BUGLY_SERVER_URL");
        // The server URL is overridden only when the setting is non-empty; otherwise Bugly keeps
        // its default.
        if (!TextUtils.isEmpty(buglyServer)) {
            CrashReport.setServerUrl(buglyServer);
        }
        // The false argument keeps Bugly's debug mode off.
        CrashReport.initCrashReport(AppContext.getContext(), "", false, strategy);
    }

    public final void runCrashUserIdSafely() {
        // Failures to submit the task are printed, not thrown, so app start goes on.
        try {
            postCrashUserId();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void initAdaptConfig() {
        // There is no subscribeOn, so the cache load runs on the subscribing thread. Errors go to
        // ErrorLogger tagged "initSV", and success is ignored.
        Single.fromCallable(() -> {
            AdaptConfigMgr.getInstance().initCache(null, AppContext.getApplication().getApplicationContext());
            return null;
        }).subscribe(abc -> {
        }, new ErrorLogger("initSV"));
    }

    public final void initSdkContext(Context context) {
        FlutterBridge.init(context);
    }

    public final void initLogger(Context context) {
        String flavorName;
        // Test-server builds log into separate "SilianTest" folders, so their logs don't mix with
        // release logs.
        if (ChannelHelper.isTestServerFromManifest()) {
            flavorName = "SilianTest";
        } else {
            flavorName = "Silian";
        }
        IKLogConfig config = new IKLogConfig();
        config.bizName = "silian";
        // For example, a release build writes logs to <root>/recorder_log/Silian, with its cache
        // under <root>/recorder_log_cache/Silian.
        config.cachePath = CacheDirectory.getRootDir() + "/recorder_log_cache/" + flavorName;
        config.logPath = CacheDirectory.getRootDir() + "/recorder_log/" + flavorName;
        config.showLog = false;
        config.namePreFix = "SILIAN";
        // 31457280 bytes is 30 × 1024 × 1024, i.e. 30 MiB.
        config.maxLogSize = 31457280;
        config.logLevel = 2;
        IKLog.init(context, config, new IKLog.LogListener() {
            @Override
            public void beforeLog(int level, String format, Object... args) {
            }

            @Override
            public void afterLog(int level, String format, Object... args) {
                // Levels 1 to 4 map to Bugly debug, info, warn and error. The message is formatted
                // with its args first, and any other level is not mirrored.
                switch (level) {
                    case 1:
                        BuglyLog.d("Silian", StringUtils2.format(format, args));
                        return;
                    case 2:
                        BuglyLog.i("Silian", StringUtils2.format(format, args));
                        return;
                    case 3:
                        BuglyLog.w("Silian", StringUtils2.format(format, args));
                        return;
                    case 4:
                        BuglyLog.e("Silian", StringUtils2.format(format, args));
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public final void initAutoTrack(Application application) {
        AutoTrackConfig config = new AutoTrackConfig();
        if (ChannelHelper.isTestServer()) {
            config.appid = "";
            config.appToken = "";
            config.userToken = "";
            config.biz = "silian";
            config.debuggable = false;
        } else {
            config.appid = "";
            config.appToken = "";
            config.userToken = "";
            config.biz = "silian";
            config.debuggable = false;
        }
        // Auto-tracking is registered with the Application, so it can follow its activities.
        AutoTrackManager.getInstance().initAutoTrack(application, config);
    }

    @Override
    public void onLogin() {
        // Unlike postCrashUserId, this updates the crash user id on the calling thread. It then
        // sends a tracking heartbeat and gives the media library the new uid.
        setCrashUserId();
        AutoTrackManager.getInstance().sendHeartBeat();
        MediaFoundation.getInstance("").configAppUserID(String.valueOf(UserManager.getInstance().getUid()));
    }

    @Override
    public void onLogout() {
        // Resets the media library's user id to "0", the same value a uid of 0 gives.
        MediaFoundation.getInstance("").configAppUserID("0");
    }

    @Override
    public void activityResume() {
        // The remaining callbacks only forward to ComponentBridge with this component.
        ComponentBridge.activityResume(this);
    }

    @Override
    public void onAppBackground() {
        ComponentBridge.onAppBackground(this);
    }

    /**
     * Foregrounding is not forwarded here, unlike the other events.
     */
    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppExit() {
        ComponentBridge.onAppExit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ComponentBridge.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        ComponentBridge.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        ComponentBridge.onTrimMemory(this, level);
    }
}

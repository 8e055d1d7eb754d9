/*
 * Provides channel codes and version settings. Channel codes come from the name of a marker entry
 * inside the installed apk. Version settings come from the application manifest metadata. Each is
 * loaded through a supplier created at class load, and the public getters read only through those
 * suppliers. isTestServer lets a stored user preference override the manifest flag.
 */
package e.j.b.m.channel;

import android.content.pm.ApplicationInfo;

import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.logger.IKLog;

import app.common.base.global.context.AppContext;
import app.core.base.lib.utils.storage.PrefsHelper;
import app.base.function.CachedSupplier;
import lib.shared.kit.base.utils.tuple.Pair2;

public class ChannelHelper {
    /**
     * channelSupplier wraps loadChannelInfo, and versionSupplier wraps loadVersionInfo; every
     * getter below goes through one of them.
     */
    public static final CachedSupplier<ChannelInfo> channelSupplier = Suppliers.b(Suppliers.a(ChannelHelper::loadChannelInfo));
    public static final CachedSupplier<Pair2<String, Boolean>> versionSupplier = Suppliers.b(Suppliers.a(ChannelHelper::loadVersionInfo));

    public static String getAdCode() {
        return channelSupplier.get().adCode;
    }

    public static String getChannelCode() {
        return channelSupplier.get().channelCode;
    }

    public static String getLicenceId() {
        return channelSupplier.get().licenceId;
    }

    private static Pair2<String, Boolean> loadVersionInfo() {
        String versionName = "";
        boolean testServer = false;
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null.
            ApplicationInfo applicationInfo = AppContext.getPackageManager().getApplicationInfo(AppContext.getPackageName(), 128);
            // If any step throws, for example a missing metadata bundle, the catch keeps the
            // defaults of "" and false.
            versionName = applicationInfo.metaData.getString("QX_CLIENT_VERSION");
            testServer = applicationInfo.metaData.getBoolean("IS_TEST_SERVER");
            IKLog.i("客户端版本号: %s, 是否是测试环境: %s", versionName, Boolean.valueOf(testServer));
        } catch (Exception e) {
        }
        return Pair2.of(versionName, Boolean.valueOf(testServer));
    }

    /**
     * Prefers a valid ChannelInfo read from the apk. Otherwise it returns cachedInstance, which
     * may itself be invalid.
     */
    private static ChannelInfo loadChannelInfo() {
        ChannelInfo channelInfo;
        // The cached instance is read once, so the fallback and the validity check below use the
        // same object.
        ChannelInfo cached = ChannelInfo.cachedInstance;
        try {
            try {
                // Any failure to find or parse the entry, thrown or returned as null, ends in the
                // cached instance, because null fails isValid.
                channelInfo = readChannelInfoFromApk();
                IKLog.d("从apk中读取到渠道信息 info: %s", channelInfo);
            } catch (Exception e) {
                e.printStackTrace();
                channelInfo = cached;
            }
            // fall back to the cached instance when the apk carries no usable channel entry
            if (ChannelInfo.isValid(channelInfo)) {
                return channelInfo;
            }
            return cached;
        } finally {
            new StringBuilder().append("final channelInfo :").append(cached).toString();
        }
    }

    public static String getVersionName() {
        return versionSupplier.get().first();
    }

    public static boolean isTestServer() {
        // When the "user_set" preference is true, "user_set_value" decides the answer. For
        // example, user_set true and user_set_value false give false even if the manifest says
        // true. Otherwise the manifest flag is used.
        return PrefsHelper.booleanPref("user_set", false).get() ? PrefsHelper.booleanPref("user_set_value", false).get() : versionSupplier.get().second().booleanValue();
    }

    public static boolean isTestServerFromManifest() {
        return versionSupplier.get().second().booleanValue();
    }

    public static ChannelInfo readChannelInfoFromApk() {
        String sourceDir = AppContext.getApplicationInfo().sourceDir;
        IKLog.d("从apk: %s", sourceDir, new Object[0]);
        // Only one prefix is searched, so slot 0 holds the first matching entry name, or null if
        // the apk has none.
        return ChannelInfo.parseChannelInfo(ChannelInfo.findChannelEntries(sourceDir, new String[]{"META-INF/channel_"})[0]);
    }
}

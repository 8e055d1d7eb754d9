package cn.zenbedex.android.bugly.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.bugly.app.AppInfo;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CrashHandlerTest {
    private static List<File> logs(Context context) {
        return FileUtils.listLogFiles(FileUtils.getLogDir(context), AppInfo.getAppId());
    }

    @Test
    public void crashOfTheAppIsWrittenListedAndRecognised() {
        Context context = RuntimeEnvironment.getApplication();
        AppInfo.init(context, "sdk.tag.not.in.trace", context.getPackageName());

        new CrashHandler().handleException(new IllegalStateException("boom"));

        List<File> files = logs(context);
        assertEquals(1, files.size());
        assertTrue(FileUtils.readTextFile(files.get(0)).contains("IllegalStateException: boom"));
        assertTrue(LogChecker.isSdkCrash(files.get(0)));
    }

    @Test
    public void foreignCrashIsKeptOnlyWhenItCarriesTheSdkTag() {
        Context context = RuntimeEnvironment.getApplication();
        AppInfo.init(context, "sdk.tag.not.in.trace", "other.app");
        new CrashHandler().handleException(new RuntimeException("foreign"));
        assertEquals(0, logs(context).size());

        AppInfo.init(context, "cn.zenbedex.android", "other.app");
        new CrashHandler().handleException(new RuntimeException("ours by trace"));
        assertEquals(1, logs(context).size());
    }
}

package zz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import com.alipay.sdk.app.PayTask;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AliScratchTest {
    @Test
    public void t() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Thread t = new Thread(() -> System.out.println("RESULT " + new PayTask(a).payV2("order", true)));
        t.start();
        t.join(4000);
        for (StackTraceElement e : t.getStackTrace()) System.out.println("  at " + e);
        System.out.println("started " + shadowOf(a).getNextStartedActivity());
        System.out.println("started app " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

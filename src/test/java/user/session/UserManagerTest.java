package user.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.base.global.context.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    @Test
    public void sessionSurvivesARestartUntilLogout() {
        AppContext.attach(RuntimeEnvironment.getApplication());
        UserManager first = new UserManager();
        assertFalse(first.login(new LoginResultModel(5, "")));
        assertTrue(first.login(new LoginResultModel(5, "s1")));
        first.updateSession("s2");

        // a new process reads the stored login and user
        UserManager restarted = new UserManager();
        assertTrue(restarted.isLoggedIn());
        assertEquals(5, restarted.getUid());
        assertEquals("s2", restarted.getSession());
        assertEquals(5, restarted.getUser().id);

        restarted.logout();
        assertFalse(new UserManager().isLoggedIn());
        assertNull(new UserManager().getUser());
    }
}

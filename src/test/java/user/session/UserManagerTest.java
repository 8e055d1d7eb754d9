package user.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void switchingAccountLeavesTheOldLoginAndAForeignUserIsNotAnnounced() {
        AppContext.attach(RuntimeEnvironment.getApplication());
        UserManager manager = new UserManager();
        assertTrue(manager.login(new LoginResultModel(5, "s1")));
        List<String> events = new ArrayList<>();
        manager.addListener(new LoggingUserLoginListener() {
            @Override
            public void onPrepareLogin() {
                events.add("prepare " + manager.getUid() + " " + manager.getSession());
            }

            @Override
            public void onUserUpdated(UserModel oldUser, UserModel newUser) {
                events.add("updated " + newUser.id);
            }
        });

        // listeners preparing for the new account still see the old one as it was
        assertTrue(manager.login(new LoginResultModel(6, "s6")));
        assertEquals("prepare 5 s1", events.get(0));
        assertEquals("s6", manager.getSession());

        // a model of another user is refused without telling anyone
        events.clear();
        assertFalse(manager.updateUserInfo(new UserModel(7, "", "")));
        assertTrue(events.toString(), events.isEmpty());
        assertEquals(6, manager.getUser().id);
    }
}

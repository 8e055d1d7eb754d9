/*
 * Base listener that writes a debug log line for each login, logout and user-update event.
 * Subclasses override only the events they need and keep the logging for the rest.
 */
package user.session;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.logger.IKLog;

public abstract class LoggingUserLoginListener implements UserLoginListener {

    @Override
    public void onPrepareLogout() {
        IKLog.d("准备登出");
    }

    @Override
    public void onPrepareLogin() {
        IKLog.d("准备登陆");
    }

    @Override
    public void onLogoutSuccess() {
        IKLog.d("登出成功了");
    }

    @Override
    public void onLoginSuccess() {
        IKLog.d("登陆成功了");
    }

    @Override
    public void onUserUpdated(UserModel oldUser, UserModel newUser) {
        IKLog.d("用户登陆信息更新了，old: %s, new: %s", oldUser, newUser);
    }
}

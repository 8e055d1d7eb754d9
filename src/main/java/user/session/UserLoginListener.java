/*
 * Callbacks that UserManager sends around login, logout and changes to the stored user profile.
 */
package user.session;

import com.quavatro.ingkee.common.plugin.model.UserModel;

public interface UserLoginListener {

    /**
     * 准备进行登陆
     */
    void onPrepareLogin();

    /**
     * 已经成功登陆
     */
    void onLoginSuccess();

    /**
     * Either argument may be null: oldUser when no profile was stored, and newUser when the user
     * is cleared.
     */
    void onUserUpdated(UserModel oldUser, UserModel newUser);

    /**
     * 准备进行登出
     */
    void onPrepareLogout();

    /**
     * 已经完成登出
     */
    void onLogoutSuccess();
}

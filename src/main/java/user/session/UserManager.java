/*
 * Process-wide holder of the login result and the current user profile, each kept in a small cache
 * that mirrors SessionStore. login validates a LoginResultModel, clears a previous account's
 * profile on an account switch, and stores the result plus a placeholder user, with prepare and
 * success events sent before and after; logout removes both. Shared state is guarded by the
 * instance monitor. dispatch calls listeners on a copy of the listener set, outside the lock.
 * Being logged in means the stored result has a non-zero uid and a non-empty session.
 */
package user.session;

import android.text.TextUtils;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.logger.IKLog;

import app.core.base.data.store.SessionStore;
import app.util2.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

public class UserManager implements UserSessionMarker {
    public static final UserManager INSTANCE = new UserManager();
    /**
     * Method references handed to dispatch, so every event reaches all listeners through the same
     * loop.
     */
    public static final Action1<UserLoginListener> DISPATCH_LOGIN = UserLoginListener::onPrepareLogin;
    public static final Action1<UserLoginListener> DISPATCH_LOGIN_SUCCESS = UserLoginListener::onLoginSuccess;
    public static final Action1<UserLoginListener> DISPATCH_PREPARE_LOGOUT = UserLoginListener::onPrepareLogout;
    public static final Action1<UserLoginListener> DISPATCH_LOGOUT_SUCCESS = UserLoginListener::onLogoutSuccess;
    /**
     * Insertion-ordered and free of duplicates, so a listener added twice is called once per
     * event, in registration order.
     */
    public final Set<UserLoginListener> listeners;
    public static class Sentinel {
    }

    public final UserModelCache userCache;
    public final LoginResultCache loginResultCache;
    /**
     * Optional trace hook; log writes only when it is set.
     */
    public LogSink logSink;


    public interface LogSink {

        void write(String tag);
    }


    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserManager() {
        this.listeners = new LinkedHashSet<>();
        this.userCache = new UserModelCache();
        this.loginResultCache = new LoginResultCache();
        new Sentinel();
    }

    public synchronized void addListener(UserLoginListener listener) {
        Preconditions.checkNotNull(listener);
        listeners.add(listener);
    }

    public final void log(String tag) {
        LogSink sink = logSink;
        if (sink != null) {
            sink.write(tag);
        }
    }

    /**
     * 设置用户
     */
    public boolean setUser(UserModel user) {
        // A null user clears the current profile; any other user is stored only if it matches the
        // logged-in uid.
        if (user == null) {
            return clearUser();
        } else {
            return updateUserInfo(user);
        }
    }

    /**
     * Returns 0 when not logged in or when no login result is stored; 0 is also the invalid uid
     * that isValidUid rejects.
     */
    public int getUid() {
        synchronized (this) {
            if (!isLoggedIn()) {
                return 0;
            }

            LoginResultModel loginResult = getLoginResult();
            return loginResult != null ? loginResult.uid : 0;
        }
    }

    /**
     * Looks up the profile for the current uid, which may reload it from SessionStore; returns
     * null when logged out.
     */
    public UserModel getUser() {
        synchronized (this) {
            if (!isLoggedIn()) {
                return null;
            }

            int uid = getUid();
            return userCache.get(uid);
        }

    }

    public LoginResultModel getLoginResult() {
        synchronized (this) {
            return loginResultCache.get();
        }
    }

    /**
     * 判断用户是否为登陆状态
     *
     * @return
     */
    @Deprecated
    public boolean isLoggedIn() {
        synchronized (this) {
            // The monitor is reentrant, so the nested synchronized calls here and in getUid and
            // getUser do not block.
            return isValidLogin(getLoginResult());
        }
    }

    public boolean isValidUid(int uid) {
        return uid != 0;
    }

    public boolean isValidUser(UserModel user) {
        return (user != null && user.id != 0);
    }

    public boolean isValidLogin(LoginResultModel result) {
        // Example: uid 42 with an empty session fails, uid 0 with any session fails, and uid 42
        // with a non-empty session passes.
        return result != null && isValidUid(result.uid) && !TextUtils.isEmpty(result.session);
    }

    /**
     * 设置登陆 session
     *
     * @param sessionStr
     */
    public void updateSession(String sessionStr) {
        // An empty session is ignored, and so is any session while logged out, so this method
        // cannot log a user in.
        if (TextUtils.isEmpty(sessionStr)) {
            return;
        }
        if (isLoggedIn()) {
            LoginResultModel loginResultModel = getLoginResult();
            if (loginResultModel == null) {
                return;
            }
            // The cached object is changed in place, then save rewrites it under the visitor key
            // or the login key, depending on isVisitor.
            loginResultModel.session = sessionStr;
            loginResultCache.save(loginResultModel);
        }
    }

    public String getSession() {
        String session = "";
        if (isLoggedIn()) {
            LoginResultModel loginResult = getLoginResult();
            if (loginResult != null) {
                session = loginResult.session;
            }
        }
        return session;
    }


    /**
     * Does nothing when not logged in. Listeners get the prepare event while the data still
     * exists, and the success event after both caches are cleared.
     */
    public void logout() {
        if (!isLoggedIn()) {
            return;
        }

        // 登出前分发事件
        dispatch(DISPATCH_PREPARE_LOGOUT);

        synchronized (this) {
            final int uid = getUid();
            // The uid must be read before loginResultCache.clear. Once the result is gone, getUid
            // returns 0, and clear(0) would skip removing the stored profile.
            userCache.clear(uid);
            loginResultCache.clear();
        }

        // 分发登出成功的事件
        dispatch(DISPATCH_LOGOUT_SUCCESS);
    }

    /**
     * Copies the listeners under the lock and calls them outside it. A listener can then add
     * listeners or call back into this manager without a ConcurrentModificationException, and the
     * monitor is not held during the callbacks.
     */
    public final void dispatch(Action1<UserLoginListener> action) {
        final List<UserLoginListener> listenersCopy;
        synchronized (this) {
            listenersCopy = new ArrayList<>(listeners);
        }

        for (UserLoginListener listener : listenersCopy) {
            action.call(listener);
        }
    }

    /**
     * Returns false, and logs an error with a stack trace, for a result that fails isValidLogin;
     * otherwise it stores the result and returns true.
     */
    public boolean login(LoginResultModel result) {
        log("UserManager.login called");
        if (!isValidLogin(result)) {
            IKLog.e(new RuntimeException("TRACE"), "登陆信息非法 loginResult: %s", result);
            log("UserManager.login logResult invalid:" + result);
            return false;
        }

        // A repeat login for the same uid first refreshes the stored session.
        if (getUid() == result.uid) {
            updateSession(result.session);
        }
        log("UserManager.login start dispatchLogin");
        dispatch(DISPATCH_LOGIN);
        log("UserManager.login end dispatchLogin");


        synchronized (this) {
            // Read before the new result is saved, so it still reflects the previous account.
            // Example: logged in as 100 and logging in as 200 gives oldUid 100, so the profile
            // stored for 100 is cleared; logging in as 100 again keeps it.
            final int oldUid = getUid();
            // 清理一下之前的 uid 的信息
            log("UserManager.login lastUid=" + oldUid + " model.uid=" + result.uid);
            if (isValidUid(oldUid) && result.uid != oldUid) {
                // 切换账号，清理上个用户的缓存
                userCache.clear(oldUid);
                log("UserManager.login clear complete");
            }

            // Compared by reference, so a distinct but equal result object is still written to
            // storage.
            loginResultCache.saveIfChanged(result);
            // The result is saved first so updateUserInfo sees a logged-in state. The placeholder
            // is built from the uid, and its onUserUpdated callbacks run while this monitor is
            // held.
            setUser(new UserModel(result.uid, "", ""));
            log("UserManager.login set complete, " + loginResultCache.get());
        }

        dispatch(DISPATCH_LOGIN_SUCCESS);
        return true;
    }

    /**
     * Rejected when logged out, when the user is null or has id 0, or when its id differs from the
     * logged-in uid. Otherwise the old profile is read and replaced under the lock, and listeners
     * are told afterwards, outside it.
     */
    public final boolean updateUserInfo(UserModel user) {
        if (!isLoggedIn()) {
            IKLog.w("非登陆状态，不能更新用户信息， model: %s", user);
            return false;
        }

        if (!isValidUser(user)) {
            return false;
        }

        final UserModel oldUser;
        synchronized (this) {
            int uid = getUid();
            if (user.id != uid) {
                IKLog.e("要更新的UserModel: %s 和 LoginResult: %s  id 不匹配", user, getLoginResult());
                return false;
            }

            oldUser = getUser();
            userCache.put(uid, user);
        }

        notifyUserChanged(user, oldUser);

        return true;
    }

    /**
     * Listeners are notified with the outgoing user before its cache entry is removed. Always
     * returns true, even when no user was stored.
     */
    public final boolean clearUser() {
        UserModel currentUser = getUser();
        notifyUserChanged(null, currentUser);
        synchronized (this) {
            if (currentUser != null) {
                userCache.clear(currentUser.id);
            }
        }

        return true;
    }

    /**
     * The parameter order is new then old, while listeners receive old then new.
     */
    public final void notifyUserChanged(UserModel newUser, UserModel oldUser) {
        final List<UserLoginListener> listenersCopy;
        synchronized (this) {
            listenersCopy = new ArrayList<>(listeners);
        }

        for (UserLoginListener listener : listenersCopy) {
            listener.onUserUpdated(oldUser, newUser);
        }
    }


    /**
     * Single-slot cache holding one profile at a time. get reloads from SessionStore whenever the
     * slot is empty or holds a different uid, so asking for another uid replaces the slot.
     */
    public static class UserModelCache {

        public volatile UserModel user;

        public void clear(int uid) {
            user = null;

            // A uid of 0 is never written, so for it only the in-memory slot is cleared.
            if (uid != 0) {
                SessionStore.remove(getStorageKey(uid));
            }
        }

        public UserModel get(int uid) {
            if (user == null || user.id != uid) {
                try {
                    // A null read empties the slot.
                    user = SessionStore.read(getStorageKey(uid), UserModel.class);
                } catch (Exception e) {
                    // 读取失败时保留原值
                }
            }

            return user;
        }

        public void put(int uid, UserModel value) {
            user = value;

            SessionStore.write(getStorageKey(uid), value);
        }

        public final String getStorageKey(int uid) {
            return SessionStore.getUserKey(uid);
        }
    }

    /**
     * Keeps the login result in memory and under one of two SessionStore keys: visitor results
     * under the visitor key, all others under the login key.
     */
    public static class LoginResultCache {

        public volatile LoginResultModel loginResult;

        public void save(LoginResultModel loginResult) {
            if (loginResult == null) {
                return;
            }

            this.loginResult = loginResult;

            // Saving a visitor result removes any non-visitor result, so get cannot fall back to
            // the older account. A non-visitor save leaves the visitor entry in place.
            if (loginResult.isVisitor) {
                SessionStore.write(getStorageKey(), loginResult);

                SessionStore.remove(SessionStore.getLoginKey());
            } else {
                SessionStore.write(SessionStore.getLoginKey(), loginResult);
            }
        }

        public LoginResultModel get() {
            if (loginResult == null) {
                try {
                    // The login key is tried before the visitor key, so a stored non-visitor
                    // result wins when both exist.
                    loginResult = SessionStore.read(SessionStore.getLoginKey(), LoginResultModel.class);

                    if (loginResult == null) {
                        loginResult = SessionStore.read(getStorageKey(), LoginResultModel.class);
                    }
                } catch (Exception e) {
                    // 读取失败时保留原值
                }
            }

            return loginResult;
        }

        public final String getStorageKey() {
            return SessionStore.getVisitorKey();
        }

        public void clear() {
            loginResult = null;

            // Both keys are removed, so get finds nothing and isLoggedIn becomes false.
            SessionStore.remove(getStorageKey());
            SessionStore.remove(SessionStore.getLoginKey());
        }

        public void saveIfChanged(final LoginResultModel m) {
            // Makes the same writes as save, but skips them when m is the very object already
            // held.
            if (loginResult == null || loginResult != m) {
                loginResult = m;

                if (m.isVisitor) {
                    SessionStore.write(getStorageKey(), m);
                    SessionStore.remove(SessionStore.getLoginKey());
                } else {
                    SessionStore.write(SessionStore.getLoginKey(), m);
                }
            }
        }
    }


}

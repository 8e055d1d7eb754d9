package app.common.base;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * A component of the app, driven by AppSdk. Every hook is optional. The components spell the
 * same lifecycle point in several ways; AppSdk calls every spelling of a point.
 */
public interface AppComponent extends ComponentCallbacks2 {

    // created on a launch whose privacy acceptance was stored earlier
    default void onCreate(Application application) {
    }

    default void create(Application application) {
    }

    // created right after the user accepted the privacy policy
    default void onLateCreate(Application application) {
    }

    default void onDelayedCreate(Application application) {
    }

    default void onPostCreate(Application application) {
    }

    default void postCreate(Application application) {
    }

    // once a process, after every component was created
    default void onAppStart() {
    }

    default void onStartup() {
    }

    default void start() {
    }

    default void onLogin() {
    }

    default void onUserLogin() {
    }

    default void refresh() {
    }

    default void onLogout() {
    }

    default void onUserLogout() {
    }

    default void onUserUpdate() {
    }

    default void onUserUpdated() {
    }

    default void onAppForeground() {
    }

    default void resume() {
    }

    default void activityResume() {
    }

    default void onAppBackground() {
    }

    default void pause() {
    }

    default void onAppExit() {
    }

    default void onAppStop() {
    }

    default void stop() {
    }

    default void destroy() {
    }

    default void finish() {
    }

    @Override
    default void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    default void onLowMemory() {
    }

    @Override
    default void onTrimMemory(int level) {
    }
}

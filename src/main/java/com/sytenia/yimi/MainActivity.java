/*
 * Hosts the Flutter UI. It creates one FlutterEngine per activity instance with automatic plugin
 * registration off, so plugins come from PluginRegistry2, attached when the engine is configured
 * and detached at cleanup. Lifecycle hooks record launch events with AppLaunchTracker, turn
 * Trackers on while resumed and off after stop, and release BackgroundService on destroy. On a
 * test server it can show a QA floating view through reflection and turns volume keys into "light"
 * and "dark" events on the EventBus.
 */
package com.sytenia.yimi;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.ingkee.tracker.Trackers;

import e.j.b.m.channel.ChannelHelper;
import app.base.core.global.context.night.NightModeHelper;
import app.base.core.util.reflect.ReflectUtil;
import app.bootstrap.AppLaunchTracker;
import app.bridge.channel.BridgeChannel;
import app.bridge.plugins.PluginRegistry2;

import org.greenrobot.eventbus.EventBus;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;

public class MainActivity extends FlutterActivity implements NightModeHelper.EngineLifecycleListener{

    public FlutterEngine cachedEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // The navigation bar color takes effect only with this flag set, and both are set before
        // super.onCreate attaches the Flutter view.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so it affects only later reads of this intent; the Flutter
        // embedding reads this extra when deciding whether to destroy the engine with the
        // activity.
        MainActivity.this.getIntent().putExtra("destroy_engine_with_activity", true);
        // Pairs with onRestart: a fresh creation records (0, true) and a return from stopped
        // records (1, false).
        AppLaunchTracker.record(0, true);

        // 仅测试服且有悬浮窗权限时才显示悬浮球
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ChannelHelper.isTestServer()) {
            // canDrawOverlays exists from API 23, hence the M check above. Reflection errors are
            // swallowed, so a build without the QA class still starts normally.
            if (Settings.canDrawOverlays(this)) {
                try {
                    ReflectUtil.forName("com.wellara.qa_test.QAManager")
                            .invoke("getInstance")
                            .invoke("init", new Object[]{getApplicationContext()});
                    ReflectUtil.forName("com.wellara.qa_test.QAManager")
                            .invoke("getInstance")
                            .invoke("floatViewShow");
                }catch (Exception e){}
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BackgroundService.INS.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        Trackers.getInstance().setEnable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Trackers.getInstance().setEnable(true);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppLaunchTracker.record(1, false);
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // Built lazily on first request and reused after that. The last constructor argument turns
        // off automatic plugin registration, leaving configureFlutterEngine to attach plugins.
        if(cachedEngine == null){
            cachedEngine = new FlutterEngine(
                    this,
                    FlutterLoader.getInstance(),
                    new FlutterJNI(),
                    getFlutterShellArgs().toArray(),
                    false
            );
        }
        return cachedEngine;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        PluginRegistry2.getInstance().attachPlugins(getFlutterEngine());
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        PluginRegistry2.getInstance().detachPlugins(getFlutterEngine());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 测试服的时候才监听
        if (ChannelHelper.isTestServer()) {
            // 音量加，变亮
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                EventBus.getDefault().post(new BridgeChannel("light"));
            }

            // 音量减，变暗
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                EventBus.getDefault().post(new BridgeChannel("dark"));
            }
        }

        // The key still goes to super, so volume keeps working; holding the key repeats onKeyDown
        // and posts the event again on each repeat.
        return super.onKeyDown(keyCode, event);
    }
}

package com.sytenia.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.bridge.plugins.PluginRegistry2;
import app.testing.Dart;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The Flutter host: every plugin on the engine while the activity lives; push and scheme intents go to Dart. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pluginsLiveWithTheActivityAndIntentsReachDart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().setData(Uri.parse("silian://live?id=9"))).setup();
        FlutterEngine engine = controller.get().getFlutterEngine();
        Dart dart = new Dart(engine, null);
        Set<Class<? extends FlutterPlugin>> attached = new HashSet<>();
        for (FlutterPlugin plugin : PluginRegistry2.getInstance().plugins) {
            assertTrue(plugin.getClass().getName(), engine.getPlugins().has(plugin.getClass()));
            attached.add(plugin.getClass());
        }
        assertEquals(32, attached.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[yimi.pushwebopen.flutter.bridge openSchemePage \"silian://live?id=9\"]",
                dart.received("yimi.pushwebopen.flutter.bridge").toString());
        controller.newIntent(new Intent());
        controller.newIntent(new Intent());
        controller.newIntent(new Intent().putExtra("EXTRA_PUSH", "{\"url\":\"x\"}"));
        assertEquals("yimi.pushwebopen.flutter.bridge openPushPage \"{\\\"url\\\":\\\"x\\\"}\"",
                dart.received("yimi.pushwebopen.flutter.bridge").get(1).toString());
        assertEquals(2, dart.received("yimi.pushwebopen.flutter.bridge").size());
        assertEquals(2, dart.received("yimi.pushwebopen.flutter.bridge").size());

        controller.pause().stop().destroy();
        for (Class<? extends FlutterPlugin> type : attached) assertFalse(type.getName(), engine.getPlugins().has(type));
        assertTrue(PluginRegistry2.getInstance().plugins.isEmpty());
    }
}

/*
 * Tracks the Flutter plugins this app attaches to a FlutterEngine. attachPlugins constructs each
 * plugin, some with a name string, and addPlugin records it in a set and adds it to the engine.
 * detachPlugins removes each recorded plugin from the engine by class, empties the set and
 * requests garbage collection. The set is the only record of what was attached, so detach undoes
 * only plugins added through addPlugin.
 */
package app.bridge.plugins;

import com.sytenia.yimi.plugins.UrlLauncherPlugin;
import com.tekartik.sqflite.SqflitePlugin;

import app.bridge.AppMethodHandler;
import app.bridge.VibratorPlugin;
import app.bridge.VideoPlayerPlugin2;
import app.bridge.VideoEditPlugin;
import app.bridge.LoginPlugin;
import app.bridge.LocationHandler;
import app.bridge.GiftPlayerHandler;
import app.bridge.MessageBridgeHandler;
import app.bridge.PermissionPlugin;
import app.bridge.NativeViewsPlugin;
import app.bridge.PushPlugin;
import app.bridge.RoomLinkPlugin;
import app.bridge.StreamPlugin;
import app.bridge.ShareBridge;
import app.bridge.PluginRegistrarAdapter;
import app.bridge.IdentifyRealBridge;
import app.flutter.risk.RiskPlugin;
import app.flutter.uploader.UploaderPlugin;
import analytics.flutter.AnalyticsPlugin;
import flutter.bridge.FlutterBridgePlugin;
import spine.texture.plugin.SpineTexturePlugin;
import app.flutter.network.NetworkPlugin;
import atom.flutter.AtomPlugin;
import plugins.misc.MiscPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugins.connectivity.ConnectivityPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sensors.SensorsPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import java.util.HashSet;

public class PluginRegistry2 {
    public static PluginRegistry2 instance = new PluginRegistry2();

    /**
     * Filters only a plugin equal to one already recorded; attachPlugins builds new objects on
     * each call, so whether a repeat call is filtered depends on how those classes define equals.
     */
    public final HashSet<FlutterPlugin> plugins = new HashSet<>();

    public static PluginRegistry2 getInstance() {
        return instance;
    }

    /**
     * The engine's plugin registry is keyed by plugin class, and removing a plugin there detaches
     * it from the engine.
     */
    public void detachPlugins(FlutterEngine flutterEngine) {
        for (FlutterPlugin plugin : plugins) {
            flutterEngine.getPlugins().remove(plugin.getClass());
        }
        // Clearing releases the detached instances so the set neither keeps them alive nor reports
        // them as attached.
        plugins.clear();
        // Only a request; the JVM may ignore it.
        System.gc();
    }

    /**
     * The engine attaches each plugin as it is added, so the order of these calls is the attach
     * order.
     */
    public void attachPlugins(FlutterEngine flutterEngine) {

        addPlugin(flutterEngine, new AppMethodHandler("yimi.base.flutter.bridge"));
        addPlugin(flutterEngine, new PermissionPlugin("yimi.permission.flutter.bridge"));
        addPlugin(flutterEngine, new LoginPlugin("yimi.login.flutter.bridge"));
        addPlugin(flutterEngine, new ShareBridge());
        addPlugin(flutterEngine, new RoomLinkPlugin());
        addPlugin(flutterEngine, new MessageBridgeHandler());
        addPlugin(flutterEngine, new UrlLauncherPlugin("plugins.flutter.io/url_launcher"));

        addPlugin(flutterEngine, new IdentifyRealBridge("yimi.identify.flutter.bridge"));
        addPlugin(flutterEngine, new VideoEditPlugin("yimi.video.flutter.bridge"));
        addPlugin(flutterEngine, new PushPlugin("yimi.pushwebopen.flutter.bridge"));
        addPlugin(flutterEngine, new GiftPlayerHandler());
        addPlugin(flutterEngine, new VideoPlayerPlugin2("yimi.ui.video.player"));
        addPlugin(flutterEngine, new VideoPlayerPlugin());
        addPlugin(flutterEngine, new LocationHandler());
        addPlugin(flutterEngine, new StreamPlugin());
        addPlugin(flutterEngine, new SpineTexturePlugin());
        addPlugin(flutterEngine, new VibratorPlugin());
        addPlugin(flutterEngine, new SensorsPlugin());
        addPlugin(flutterEngine, new MiscPlugin());

        addPlugin(flutterEngine, new WebViewFlutterPlugin());
        addPlugin(flutterEngine, new ConnectivityPlugin());
        addPlugin(flutterEngine, new FlutterBridgePlugin());
        addPlugin(flutterEngine, new SharedPreferencesPlugin());
        addPlugin(flutterEngine, new PathProviderPlugin());
        addPlugin(flutterEngine, new SqflitePlugin());
        addPlugin(flutterEngine, new AnalyticsPlugin());
        addPlugin(flutterEngine, new NetworkPlugin());
        addPlugin(flutterEngine, new AtomPlugin());
        addPlugin(flutterEngine, new UploaderPlugin());
        addPlugin(flutterEngine, new RiskPlugin());
        addPlugin(flutterEngine, new NativeViewsPlugin());
        addPlugin(flutterEngine, new PluginRegistrarAdapter());
    }

    /**
     * Keeps the set and the engine in step; a plugin added to the engine some other way is not
     * tracked and is not removed by detachPlugins.
     */
    public final void addPlugin(FlutterEngine engine, FlutterPlugin plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
            engine.getPlugins().add(plugin);
        }
    }

}

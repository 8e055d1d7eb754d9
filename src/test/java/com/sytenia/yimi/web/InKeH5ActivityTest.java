package com.sytenia.yimi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavatro.ingkee.atom.AtomManager;
import com.sun.net.httpserver.HttpServer;
import com.sytenia.yimi.plugins.UrlLauncherPlugin;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class InKeH5ActivityTest {
    @Test
    public void launchLoadsThePageWithAtomParamsTitleBackAndBridgeToDart() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            byte[] body = "<html><title>Hello</title></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        AtomManager.getInstance().edit().put("uid", "42").commit();

        Dart dart = Dart.attach(new UrlLauncherPlugin("plugins.flutter.io/url_launcher"));
        String pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        assertEquals("ok true", dart.call("plugins.flutter.io/url_launcher", "launch",
                Dart.args("url", pageUrl, "title", "Help", "needAtom", true)).toString());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InKeH5Activity page = Robolectric.buildActivity(InKeH5Activity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);

        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(pageUrl + "?") && url.contains("uid=42"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Hello"));
        }
        assertTrue(queries.get(0).contains("uid=42"));
        server.stop(0);

        assertEquals("Help", page.titleView.getText().toString());
        web.getWebChromeClient().onReceivedTitle(page.webView, "Hello");
        assertEquals("Hello", page.titleView.getText().toString());

        ((YimiJSInterface) web.getJavascriptInterface("YMFlutter")).postMessage("{\"message\":\"shareResult\",\"data\":\"done\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plugins.flutter.io/url_launcher shareResult \"done\"", dart.received("plugins.flutter.io/url_launcher").get(0).toString());

        web.setCanGoBack(true);
        page.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        page.backButton.performClick();
        assertTrue(page.isFinishing());

        // without needAtom the page opens as given
        assertEquals("ok true", dart.call("plugins.flutter.io/url_launcher", "launch", Dart.args("url", pageUrl)).toString());
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(pageUrl, shadowOf(Robolectric.buildActivity(InKeH5Activity.class, intent).setup().get().webView).getLastLoadedUrl());
        dart.engine.getPlugins().removeAll();
    }
}

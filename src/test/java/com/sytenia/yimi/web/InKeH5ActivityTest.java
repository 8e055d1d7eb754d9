package com.sytenia.yimi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavatro.ingkee.atom.AtomManager;
import com.sun.net.httpserver.HttpServer;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;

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

@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = android.app.Application.class)
public class InKeH5ActivityTest {
    @Test
    public void loadsThePageWithAtomParamsShowsTitleAndGoesBack() throws Exception {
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

        InKeH5ActivityParams params = new InKeH5ActivityParams();
        params.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        params.title = "Help";
        params.needAtom = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InKeH5Activity.class).putExtra("WEBKIT_PARAMS", params);
        InKeH5Activity page = Robolectric.buildActivity(InKeH5Activity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);

        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(params.url + "?") && url.contains("uid=42"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Hello"));
        }
        assertTrue(queries.get(0).contains("uid=42"));
        server.stop(0);

        assertEquals("Help", page.titleView.getText().toString());
        web.getWebChromeClient().onReceivedTitle(page.webView, "Hello");
        assertEquals("Hello", page.titleView.getText().toString());

        web.setCanGoBack(true);
        page.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        page.backButton.performClick();
        assertTrue(page.isFinishing());
    }
}

package com.sytenia.yimi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.quavatro.ingkee.atom.AtomManager;
import com.sytenia.yimi.plugins.UrlLauncherPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import app.testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class InKeH5ActivityTest {
    @Test
    public void launchLoadsThePageWithAtomParamsTitleBackAndBridgeToDart() {
        AtomManager.getInstance().edit().put("uid", "42").commit();

        Dart dart = Dart.attach(new UrlLauncherPlugin("plugins.flutter.io/url_launcher"));
        // the web view stands in for a browser engine: it records the url it was told to load
        String pageUrl = "http://127.0.0.1:8000/page";
        assertEquals("ok true", dart.call("plugins.flutter.io/url_launcher", "launch",
                Dart.args("url", pageUrl, "title", "Help", "needAtom", true)).toString());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InKeH5Activity page = Robolectric.buildActivity(InKeH5Activity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);

        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(pageUrl + "?") && url.contains("uid=42"));

        // a link tapped in the page is left to the web view to open, once
        WebResourceRequest tap = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("http://127.0.0.1:8000/next"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, tap));
        assertEquals(url, web.getLastLoadedUrl());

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
        dart.engine.getPlugins().removeAll();
    }
}

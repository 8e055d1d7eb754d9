package com.sytenia.yimi.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.bridge.plugins.Fixture;
import app.model.value.NamedValue;
import app.testing.Dart;

/** Links open in the app's own web page; the page's events come back to Dart on the same channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlLauncherPluginTest {
    private static final String URL = "plugins.flutter.io/url_launcher";
    private final Dart dart = Fixture.attach();

    @After
    public void tearDown() {
        Fixture.detach(dart);
    }

    @Test
    public void launchOpensTheWebPage() {
        assertEquals("ok true", dart.call(URL, "canLaunch", Dart.args("url", "https://a.b/c")).toString());
        assertEquals("ok false", dart.call(URL, "canLaunch", Dart.args("url", "tel:110")).toString());
        assertEquals("ok true", dart.call(URL, "launch", Dart.args("url", "https://a.b/c", "title", "T", "needAtom", true)).toString());
        Intent started = shadowOf(dart.engine.getPlugins().getActivityPluginBinding().getActivity()).getNextStartedActivity();
        assertEquals(InKeH5Activity.class.getName(), started.getComponent().getClassName());
        InKeH5ActivityParams params = (InKeH5ActivityParams) started.getSerializableExtra("WEBKIT_PARAMS");
        assertEquals("https://a.b/c T true", params.url + " " + params.title + " " + params.needAtom);

        EventBus.getDefault().post(new NamedValue("onShare", "{\"id\":1}"));
        assertEquals("plugins.flutter.io/url_launcher onShare \"{\\\"id\\\":1}\"", dart.received(URL).get(0).toString());
        assertEquals("ok \"\"", dart.call(URL, "closeWebView", null).toString());
    }
}

/*
 * Serves a Flutter method channel for opening pages in InKeH5Activity. canLaunch and launch read
 * call arguments. closeWebView posts an EmptyModel on EventBus, which InKeH5Activity handles by
 * finishing without its slide-out animation. In the other direction, each NamedValue posted on
 * EventBus, such as one built by YimiJSInterface from page JavaScript, is sent to the Dart side as
 * a method call named by its name. The EventBus registration made in the constructor is undone in
 * teardownHandlers.
 */
package com.sytenia.yimi.plugins;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;

import app.bridge.MethodChannelPlugin;
import app.model.value.EmptyModel;
import app.model.value.NamedValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UrlLauncherPlugin extends MethodChannelPlugin {
    public UrlLauncherPlugin(String channelName) {
        super(channelName);
        registerHandler("canLaunch", this::canLaunch);
        registerHandler("launch", this::launch);
        registerHandler("closeWebView", this::closeWebView);
        EventBus.getDefault().register(this);
    }

    public final void canLaunch(MethodCall methodCall, MethodChannel.Result result) {
        String url = (String) methodCall.argument("url");
        result.success(Boolean.valueOf(!TextUtils.isEmpty(url) && url.startsWith("http")));
    }

    public final void launch(MethodCall methodCall, MethodChannel.Result result) {
        // Without a current activity the call reports false and opens nothing.
        if (getActivity() == null) {
            result.success(false);
            return;
        }
        InKeH5ActivityParams inKeH5ActivityParams = new InKeH5ActivityParams();
        inKeH5ActivityParams.url = (String) methodCall.argument("url");
        inKeH5ActivityParams.title = (String) methodCall.argument("title");
        inKeH5ActivityParams.needAtom = (Boolean) methodCall.argument("needAtom");
        InKeH5Activity.start(getActivity(), inKeH5ActivityParams);
        result.success(true);
    }

    public final void closeWebView(MethodCall methodCall, MethodChannel.Result result) {
        EventBus.getDefault().post(new EmptyModel());
        result.success("");
    }

    @Override
    public void teardownHandlers() {
        super.teardownHandlers();
        EventBus.getDefault().unregister(this);
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NamedValue namedValue) {
        // Events arriving while the plugin is not attached are dropped.
        if (namedValue != null && this.attached) {
            try {
                this.channel.invokeMethod(namedValue.name, namedValue.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

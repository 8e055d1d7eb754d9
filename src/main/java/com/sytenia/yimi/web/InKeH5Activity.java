/*
 * Shows one web page full screen with a title bar, opened through start with an
 * InKeH5ActivityParams serialized under WEBKIT_PARAMS. onCreate registers with EventBus, inflates
 * the layout, then runs initViews before initWebView, which reads the params, loads the page and
 * attaches FlutterWebWebChromeClient and YimiJSInterface. EventBus drives the activity from
 * outside: a ValueBox loads its text as a URL, and an EmptyModel closes the page without the
 * slide-out animation. The title follows the page and falls back to params.title. finish and
 * onDestroy both call releaseWebView, which nulls webView so the second call does nothing.
 */
package com.sytenia.yimi.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.ralteren.silian.R;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.base.utils.android.AndroidUnit;

import app.model.value.EmptyModel;
import app.model.value.ValueBox;

import lib.core.base.utils.common.text.StringUtils2;
import app.net.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

public class InKeH5Activity extends Activity implements View.OnClickListener {
    public static final String TAG = InKeH5Activity.class.getSimpleName();
    public ImageButton backButton;
    public InKeH5ActivityParams params;
    public boolean paused;
    public boolean skipExitAnimation;
    public TextView rightText;
    public ImageButton rightButton;
    public FlutterWebWebChromeClient webChromeClient;
    public TextView titleView;
    public View loadingView;
    public InKeWebView webView;
    public WebViewClient webViewClient;

    /**
     * With needAtom set, the atom parameters from AtomManager are added to params.url through
     * UrlBuilder with an empty extra map; otherwise the url is used unchanged.
     */
    public final String buildUrl() {
        return params.needAtom ? UrlBuilder.buildUrl(params.url, new HashMap(), AtomManager.getInstance().getAtomModel().getAtomParams()) : params.url;
    }

    /**
     * Must run before initWebView, which uses the webView, loadingView and titleView found here.
     */
    public final void initViews() {
        this.loadingView = findViewById(R.id.loading_nocontent);
        this.loadingView.setOnClickListener(this);
        this.titleView = (TextView) findViewById(com.wellara.qa_test.R.id.title);
        this.titleView.setText("");
        if (Build.VERSION.SDK_INT >= 21) {
            // Elevation is applied only on API 21 and up, as 1.5 dp converted to pixels.
            findViewById(R.id.title_bar).setElevation(AndroidUnit.DP.toPx(1.5f));
        }
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.rightText = (TextView) findViewById(R.id.right_txt);
        this.rightText.setOnClickListener(this);
        this.rightButton = (ImageButton) findViewById(R.id.rbtn);
        this.rightButton.setOnClickListener(this);
        this.webView = (InKeWebView) findViewById(R.id.webview);
    }

    public final void initWebView() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Finishes at once when the extras carry no params or an empty url, so later code may
            // read params freely.
            this.params = (InKeH5ActivityParams) intent.getSerializableExtra("WEBKIT_PARAMS");
            if (this.params == null || StringUtils2.isEmpty(this.params.url)) {
                finish();
                return;
            }
            // Runs after params is set, since an empty WebView title falls back to params.title.
            updateTitle(this.webView.getTitle());
            this.webView.clearView();
            this.webView.clearHistory();
            if (this.webViewClient == null) {
                this.webViewClient = new WebViewClient() {
                    // The request-based overload returns false, so the WebView loads every
                    // navigation itself.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        super.onPageFinished(webView, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        // The string overload defers to the default on API 21 and up; below that
                        // it calls loadUrl itself.
                        if (Build.VERSION.SDK_INT >= 21) {
                            return super.shouldOverrideUrlLoading(webView, url);
                        }
                        webView.loadUrl(url);
                        return false;
                    }
                };
            }
            this.webView.setWebViewClient(this.webViewClient);
            // Titles reported by the page go through updateTitle.
            this.webChromeClient = new FlutterWebWebChromeClient(this, title -> updateTitle(title));
            this.webView.setWebChromeClient(this.webChromeClient);
            this.webView.getSettings().setJavaScriptEnabled(true);
            // loadingView is a tap-to-retry view (see onClick) and starts hidden.
            this.loadingView.setVisibility(View.GONE);
            this.webView.loadUrl(buildUrl());
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            // Exposes YimiJSInterface to page scripts as YMFlutter; its postMessage reaches
            // Flutter through EventBus and UrlLauncherPlugin.
            this.webView.addJavascriptInterface(new YimiJSInterface(), "YMFlutter");
            return;
        }
        finish();
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueBox valueBox) {
        // webView is null after releaseWebView, so late events are ignored.
        if (this.webView != null) {
            this.webView.loadUrl(valueBox.text);
        }
    }

    public final void releaseWebView() {
        // Failures while tearing down are swallowed; nulling webView makes repeat calls no-ops and
        // guards the other handlers.
        try {
            if (this.webView != null) {
                this.webView.clearAnimation();
                this.webView.clearChildFocus(this.webView);
                this.webView.clearDisappearingChildren();
                this.webView.clearFocus();
                this.webView.clearFormData();
                this.webView.clearHistory();
                this.webView.clearMatches();
                this.webView.clearSslPreferences();
                this.webView.clearView();
                this.webView.clearCache(true);
                this.webView.onPause();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Throwable ignored) {
        }
    }

    public final void updateTitle(String title) {
        if (this.titleView == null) {
            return;
        }
        // An empty page title falls back to the title passed in params.
        if (TextUtils.isEmpty(title)) {
            title = this.params.title;
        }
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
        // The right image button is hidden on every title update.
        this.rightButton.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // skipExitAnimation, set by the EmptyModel handler, swaps the slide-out for the empty
        // animation.
        overridePendingTransition(R.anim.empyt_anim, this.skipExitAnimation ? R.anim.empyt_anim : R.anim.slide_right_out);
        releaseWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarding here is what lets a pending file upload in the page complete.
        if (this.webChromeClient != null) {
            this.webChromeClient.onFileChooserResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Steps back through web history first; the activity closes only when there is none.
            if (this.webView != null && this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
        // Besides the back button, only the loading view acts on taps, reloading the WebView's
        // original URL.
        if (id != R.id.loading_nocontent || this.webView == null) {
            return;
        }
        this.webView.loadUrl(this.webView.getOriginalUrl());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        setProgressBarVisibility(false);
        setContentView(R.layout.activity_main_web);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        initViews();
        initWebView();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.webChromeClient != null) {
            // Detaching stops the chrome client from reaching this destroyed activity.
            this.webChromeClient.detach();
        }
        releaseWebView();
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyModel emptyModel) {
        this.skipExitAnimation = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is routed to onBackPressed and consumed, so web history is walked before
        // leaving.
        if (keyCode == 4) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause notifies the page, by calling its sendInkeJsInfo
        // function with the pageWillAppearNeedRefresh action; the first resume after onCreate does
        // not.
        if (this.paused) {
            this.webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
        }
        this.paused = false;
    }

    public static void start(Context context, InKeH5ActivityParams inKeH5ActivityParams) {
        Intent intent = new Intent(context, InKeH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", inKeH5ActivityParams);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

package com.sytenia.yimi.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

    public final String buildUrl() {
        InKeH5ActivityParams inKeH5ActivityParams = this.params;
        String str = inKeH5ActivityParams.url;
        return inKeH5ActivityParams.needAtom ? UrlBuilder.buildUrl(str, new HashMap(), AtomManager.getInstance().getAtomModel().getAtomParams()) : str;
    }

    public final void initViews() {
        this.loadingView = findViewById(R.id.loading_nocontent);
        this.loadingView.setOnClickListener(this);
        this.titleView = (TextView) findViewById(com.wellara.qa_test.R.id.title);
        this.titleView.setText("");
        if (Build.VERSION.SDK_INT >= 21) {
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
            this.params = (InKeH5ActivityParams) intent.getSerializableExtra("WEBKIT_PARAMS");
            InKeH5ActivityParams inKeH5ActivityParams = this.params;
            if (inKeH5ActivityParams == null || StringUtils2.isEmpty(inKeH5ActivityParams.url)) {
                finish();
                return;
            }
            updateTitle(this.webView.getTitle());
            this.webView.clearView();
            this.webView.clearHistory();
            if (this.webViewClient == null) {
                this.webViewClient = new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView webView, String str) {
                        super.onPageFinished(webView, str);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            return super.shouldOverrideUrlLoading(webView, str);
                        }
                        webView.loadUrl(str);
                        return false;
                    }
                };
            }
            this.webView.setWebViewClient(this.webViewClient);
            this.webChromeClient = new FlutterWebWebChromeClient(this, title -> updateTitle(title));
            this.webView.setWebChromeClient(this.webChromeClient);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.loadingView.setVisibility(8);
            this.webView.loadUrl(buildUrl());
            this.webView.setBackgroundColor(0);
            this.webView.addJavascriptInterface(new YimiJSInterface(), "YMFlutter");
            return;
        }
        finish();
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueBox valueBox) {
        InKeWebView inKeWebView = this.webView;
        if (inKeWebView != null) {
            inKeWebView.loadUrl(valueBox.text);
        }
    }

    public final void releaseWebView() {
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

    public final void updateTitle(String str) {
        if (this.titleView == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            str = this.params.title;
        }
        if (!TextUtils.isEmpty(str)) {
            this.titleView.setVisibility(0);
            this.titleView.setText(str);
        }
        this.rightButton.setVisibility(8);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, this.skipExitAnimation ? R.anim.empyt_anim : R.anim.slide_right_out);
        releaseWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        FlutterWebWebChromeClient flutterWebWebChromeClient = this.webChromeClient;
        if (flutterWebWebChromeClient != null) {
            flutterWebWebChromeClient.onFileChooserResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        try {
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
        if (id != R.id.loading_nocontent || this.webView == null) {
            return;
        }
        InKeWebView inKeWebView = this.webView;
        inKeWebView.loadUrl(inKeWebView.getOriginalUrl());
    }

    @Override
    public void onCreate(Bundle bundle) {
        requestWindowFeature(1);
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        setProgressBarVisibility(false);
        setContentView(R.layout.activity_main_web);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        initViews();
        initWebView();
        Window window = getWindow();
        window.clearFlags(134217728);
        window.addFlags(Integer.MIN_VALUE);
        window.setNavigationBarColor(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FlutterWebWebChromeClient flutterWebWebChromeClient = this.webChromeClient;
        if (flutterWebWebChromeClient != null) {
            flutterWebWebChromeClient.detach();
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
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        context.startActivity(intent);
    }
}

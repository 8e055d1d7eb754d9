package com.sytenia.yimi.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of activity_main_web.
 */
public class InKeWebView extends WebView {
    public InKeWebView(Context context) {
        this(context, null);
    }

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

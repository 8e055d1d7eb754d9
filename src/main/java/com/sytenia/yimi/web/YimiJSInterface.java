/*
 * Receives postMessage calls from page JavaScript, reads the string as a JSON object and posts its
 * message and data fields as a NamedValue on EventBus.
 */
package com.sytenia.yimi.web;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.model.value.NamedValue;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class YimiJSInterface {
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    @Keep
    public void postMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            // optString gives "" for a missing key; empty or malformed input posts nothing.
            EventBus.getDefault().post(new NamedValue(jSONObject.optString("message"), jSONObject.optString("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

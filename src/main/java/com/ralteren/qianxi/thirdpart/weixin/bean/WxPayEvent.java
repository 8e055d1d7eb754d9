/*
 * Carries a WeChat payment result over EventBus: either the response written into a Bundle, with
 * errorCode defaulting to 0 for success, or an error code and message.
 */
package com.ralteren.qianxi.thirdpart.weixin.bean;

import android.os.Bundle;

import java.io.Serializable;

import app.net.JsonUtils;

public class WxPayEvent implements Serializable {

    public int errorCode;
    public String errorMsg;

    public WxPayEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle bundle;


    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public WxPayEvent(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}

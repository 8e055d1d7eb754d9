/*
 * Carries a WeChat login result over EventBus: either the whole response as JSON, with errorCode
 * left at 0 for success, or an error code and message.
 */
package com.ralteren.qianxi.thirdpart.weixin.bean;

import java.io.Serializable;

import app.net.JsonUtils;

public class WxLoginEvent implements Serializable {

    public WxLoginEvent(String json) {
        this.json = json;
    }

    public int errorCode;
    public String errorMsg;

    public String json;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public WxLoginEvent(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}

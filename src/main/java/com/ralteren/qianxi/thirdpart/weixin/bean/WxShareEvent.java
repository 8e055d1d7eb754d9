package com.ralteren.qianxi.thirdpart.weixin.bean;

import java.io.Serializable;

import app.net.JsonUtils;

public class WxShareEvent implements Serializable {

    /**
     * 0 success, -2 cancelled, -3 failed (see WXEntryActivity).
     */
    public int errorCode;
    public String errorMsg;

    public WxShareEvent(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

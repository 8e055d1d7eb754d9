// Stand-in for the WeBank face SDK's verification result (closed SDK); the stand-in SDK never produces a success.
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceVerifyResult implements Serializable {
    boolean success;
    WbFaceError error;
    String userImageString, liveRate, similarity, orderNo;

    public WbFaceVerifyResult(WbFaceError error) {
        this.error = error;
    }

    public boolean isSuccess() { return success; }
    public WbFaceError getError() { return error; }
    public String getUserImageString() { return userImageString; }
    public String getLiveRate() { return liveRate; }
    public String getSimilarity() { return similarity; }
    public String getOrderNo() { return orderNo; }
}

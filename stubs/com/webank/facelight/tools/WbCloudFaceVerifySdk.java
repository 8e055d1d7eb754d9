// Stand-in for the WeBank face-verification SDK (closed SDK, needs the camera and WeBank's servers): face
// verification can't run on this device, so the SDK login answers that failure.
package com.webank.facelight.tools;

import android.app.Activity;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    static final WbFaceError UNAVAILABLE = new WbFaceError("WBFaceErrorDomainNativeProcess", "-1",
            "人脸识别在本设备上无法运行", "face verification SDK is not available on this device");

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public interface FaceVerifyResultListener {
        void onFinish(WbFaceVerifyResult result);
    }

    public void initSdk(Activity activity, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        listener.onLoginFailed(UNAVAILABLE);
    }

    public void startWbFaceVeirifySdk(Activity activity, FaceVerifyResultListener listener) {
        listener.onFinish(new WbFaceVerifyResult(UNAVAILABLE));
    }

    public static class InputData implements Serializable {
        public final String faceId, orderNo, appId, version, nonce, userId, sign, license;
        public final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String license) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.license = license;
        }
    }
}

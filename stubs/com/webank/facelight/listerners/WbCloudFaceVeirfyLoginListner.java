// Stand-in for the WeBank face SDK's login listener (closed SDK).
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();
    void onLoginFailed(WbFaceError error);
}

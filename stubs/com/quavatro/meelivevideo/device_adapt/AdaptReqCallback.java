// Stand-in for the in-house media SDK's device-adapt request callback.
package com.quavatro.meelivevideo.device_adapt;

public interface AdaptReqCallback {
    void onAdaptReqSuccess(int request, String url);

    void onAdaptReqFailure(int request, String errmsg);
}

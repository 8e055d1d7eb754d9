// Stand-in for the in-house effects SDK's face-detect listener (IKCVFaceDetectListener), which can't be had.
package com.quavatro.inke.effects;

public interface IKCVFaceDetectListener {
    void faceDetectResult(CheetahResult[] results);
}

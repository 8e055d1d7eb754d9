/*
 * Static face-detection callback that ignores both the listener and the results.
 */
package app.effects.listener;

import com.quavatro.inke.effects.CheetahResult;
import com.quavatro.inke.effects.IKCVFaceDetectListener;

public final class FaceDetectListenerDefaults {

    public static void faceDetectResult(IKCVFaceDetectListener iKCVFaceDetectListener, CheetahResult[] cheetahResultArr) {
    }
}

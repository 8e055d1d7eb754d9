// Stand-in for the WeBank face SDK's verification modes (closed SDK).
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode { REFLECTION }
}

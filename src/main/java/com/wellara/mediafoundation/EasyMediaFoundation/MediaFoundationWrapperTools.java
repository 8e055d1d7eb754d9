/*
 * Declares two static native methods that return strings, plus a static init method that takes the
 * Application.
 */
package com.wellara.mediafoundation.EasyMediaFoundation;

import android.app.Application;

public class MediaFoundationWrapperTools {
    public static native String getUserID();
    public static native String getAppName();

    public static void init(Application app){
    }
}

/*
 * Declares two private native callbacks that take a body string, and a static init that does
 * nothing.
 */
package com.wellara.mediafoundation.protocal;

import android.app.Application;

public class InkeConnApiImp {
    private native void onDidReceiveMessage(String body);
    private native void onConnectionLoginSucceess(String strBody,long code);
    public static void init(Application app){
    }
}

/*
 * Answers WebView file-upload requests with a system image picker and returns the chosen file to
 * the page. The openFileChooser overloads store a single-Uri callback, and onShowFileChooser
 * stores the Uri-array callback; all of them start an ACTION_PICK for images with request code
 * 12312424. The hosting activity must pass its onActivityResult to onFileChooserResult. That
 * method answers the pending callback with a file Uri or, on any failure, with null. Page titles
 * go to titleCallback until detach clears it.
 */
package com.sytenia.yimi.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;

import lib.bridge.core.web.util.UriUtils;

import java.io.File;

import rx.functions.Action1;

public class FlutterWebWebChromeClient extends WebChromeClient {
    public Activity activity;
    public String cameraPhotoPath = null;
    public Action1<String> titleCallback;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    public ValueCallback<Uri> uploadMessage;

    public FlutterWebWebChromeClient(Activity activity, Action1<String> titleCallback) {
        this.activity = activity;
        this.titleCallback = titleCallback;
        this.uploadMessage = null;
        this.uploadMessageAboveL = null;
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.uploadMessage = valueCallback;
        openImageChooser();
    }

    public final void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_PICK, (Uri) null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.activity.startActivityForResult(intent, 12312424);
    }

    public void detach() {
        this.activity = null;
        this.titleCallback = null;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (this.titleCallback != null) {
            this.titleCallback.call(title);
        }
    }

    @Override
    @Keep
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadMessageAboveL = valueCallback;
        openImageChooser();
        // Returning true tells WebView the app owns the chooser, so valueCallback must later be
        // answered, which onFileChooserResult or clearPendingCallbacks does.
        return true;
    }

    @Keep
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        openFileChooser((ValueCallback<Uri>) valueCallback);
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback);
    }

    public void onFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // After detach the activity is null and results are ignored.
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        if (requestCode != 12312424) {
            return;
        }
        // A cancelled pick or a missing intent gives null here.
        Uri data = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
        // Falls back to cameraPhotoPath when no Uri came back and that file exists, announcing the
        // file to the media scanner.
        if (data == null && !TextUtils.isEmpty(this.cameraPhotoPath)) {
            File file = new File(this.cameraPhotoPath);
            if (file.exists()) {
                data = Uri.fromFile(file);
                this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data));
            }
        }
        if (data != null) {
            // The returned Uri is resolved to a filesystem path and re-wrapped as a file Uri; a
            // path that cannot be resolved answers null at once.
            String path = UriUtils.getPath(activity, data);
            if (TextUtils.isEmpty(path)) {
                clearPendingCallbacks();
                return;
            }
            File pickedFile = new File(path);
            if (pickedFile.exists() && pickedFile.isFile()) {
                Uri fromFile = Uri.fromFile(pickedFile);
                // On API 21 and up only the array callback is answered, below that only the single
                // one; a null matching callback falls through to clearPendingCallbacks.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (this.uploadMessageAboveL != null && fromFile != null) {
                        this.uploadMessageAboveL.onReceiveValue(new Uri[]{fromFile});
                        this.uploadMessageAboveL = null;
                        return;
                    }
                } else if (this.uploadMessage != null && fromFile != null) {
                    this.uploadMessage.onReceiveValue(fromFile);
                    this.uploadMessage = null;
                    return;
                }
            }
        }
        clearPendingCallbacks();
    }

    public final void clearPendingCallbacks() {
        // Each callback is answered once with null and then cleared, so a later result cannot
        // reach it again.
        ValueCallback<Uri[]> valueCallback = this.uploadMessageAboveL;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
            this.uploadMessageAboveL = null;
        }
        ValueCallback<Uri> uriCallback = this.uploadMessage;
        if (uriCallback != null) {
            uriCallback.onReceiveValue(null);
            this.uploadMessage = null;
        }
    }
}

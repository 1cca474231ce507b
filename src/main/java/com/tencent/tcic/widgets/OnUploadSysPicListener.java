package com.tencent.tcic.widgets;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Answers the page's file chooser requests (for example picking a picture to upload).
 */
public interface OnUploadSysPicListener {
    /**
     * Older form of the request: one file, with the accepted type and capture hint.
     */
    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    /**
     * @return true when the listener will answer filePathCallback itself
     */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}

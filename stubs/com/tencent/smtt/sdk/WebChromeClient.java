// Stand-in for the outside browser-engine SDK: its chrome client, over the system one.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

/**
 * A system WebChromeClient whose file chooser call is handed on in the engine SDK's types:
 * subclasses override {@link #onShowFileChooser(WebView, ValueCallback, FileChooserParams)} and
 * {@link #openFileChooser(ValueCallback, String, String)}.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    @Override
    public boolean onShowFileChooser(android.webkit.WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        ValueCallback<Uri[]> callback = filePathCallback::onReceiveValue;
        return onShowFileChooser(webView instanceof WebView ? (WebView) webView : null, callback,
                new FileChooserParams(fileChooserParams));
    }

    /**
     * @return true when the client answers the callback itself; false (the default) cancels the choice.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * File chooser of older pages (single file); does nothing unless overridden.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
    }

    /**
     * The chooser parameters of the system web view.
     */
    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams params;

        public FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public String[] getAcceptTypes() {
            return params == null ? new String[0] : params.getAcceptTypes();
        }

        public Intent createIntent() {
            return params == null ? null : params.createIntent();
        }
    }
}

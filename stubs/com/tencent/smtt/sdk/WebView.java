// Stand-in for the outside browser-engine SDK: its web view, here the system web view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

/**
 * A plain android.webkit.WebView. No engine core is present, so there is no engine extension.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return always null: the system web view has no engine extension.
     */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }
}

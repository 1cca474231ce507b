/*
 * Shows a TCICWebView in a full-screen, cancellable dialog and loads the URL or HTML carried by
 * the action's OpenSubWebViewParams. The constructor links the view to its parent web view and
 * registers the dialog as its event listener, so a close() raised by the page tears the view down
 * and dismisses the dialog. Every dismiss path, including a touch outside, first blanks, detaches
 * and destroys the web view, then nulls the field so later calls skip the teardown. Every listener
 * callback except close() is empty.
 */
package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.tcic.R;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;

public class TCICWebViewDialog extends Dialog implements OnWebViewEventListener {

    private final static String TAG = "TCICWebViewDialog";

    private TCICWebView tcicWebView;

    public TCICWebViewDialog(Context context, TCICWebView parentView, InteractiveAction action) {
        super(context, R.style.BaseMenuDialog);
        // With this flag, touches outside the window arrive as ACTION_OUTSIDE, which onTouchEvent
        // turns into a dismiss.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        this.getWindow().setBackgroundDrawable(null);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_webview_layout);

        // The view only exists after setContentView above, so this lookup must stay after it.
        tcicWebView = findViewById(R.id.content);
        tcicWebView.setParentInfo(parentView, action);
        tcicWebView.setOnWebViewEventListener(this);

        // The cast requires the action to carry OpenSubWebViewParams; any other params type throws
        // ClassCastException here.
        OpenSubWebViewParams params = (OpenSubWebViewParams) action.getParams();

        tcicWebView.loadUrl(params.getUrl(), params.getHtmlContent());

        Logger.i(TAG, "TCICWebViewDialog", params.getUrl());
    }

    private void releaseContainer(){
        if (tcicWebView != null) {
            // An empty page is loaded and history cleared first, so the old content stops before
            // the view is destroyed.
            tcicWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            tcicWebView.clearHistory();

            ((ViewGroup) tcicWebView.getParent()).removeView(tcicWebView);
            tcicWebView.destroy();
            // Nulling the field lets dismiss run again without a second teardown.
            tcicWebView = null;
        }
    }

    @Override
    public void dismiss() {
        releaseContainer();
        super.dismiss();
    }

    @Override
    public void onReceivedError(int errorCode, String description, long exceptionId) {

    }

    @Override
    public void onWebViewPageFinished() {

    }

    @Override
    public void closeSplashView() {

    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void close() {
        // After this block, dismiss() calls releaseContainer, which finds the field null and skips
        // straight to closing the dialog.
        if (tcicWebView != null) {
            tcicWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            tcicWebView.clearHistory();

            ((ViewGroup) tcicWebView.getParent()).removeView(tcicWebView);
            tcicWebView.destroy();
            tcicWebView = null;
        }

        dismiss();
    }

    @Override
    public void onCustomMessageReceived(String msg) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Returning false leaves the event unconsumed, even after the dialog has been dismissed.
        if (action == MotionEvent.ACTION_OUTSIDE)
            dismiss();

        return false;
    }

    @Override
    public void show() {
        // The window is sized to the display and pinned at 0,0 before super.show(), so the dialog
        // opens full screen.
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        layoutParams.width = displaySize.x;
        layoutParams.height = displaySize.y;
        layoutParams.x = 0;
        layoutParams.y = 0;
        getWindow().setAttributes(layoutParams);

        super.show();
    }
}

/*
 * Measures the soft keyboard's height by showing a zero-width, full-height popup over the
 * activity's content view and watching how far the input method shrinks the popup's visible frame.
 * Each global layout of the popup runs handleOnGlobalLayout, which compares the screen height with
 * the bottom of that frame and reports only changed heights, with the current orientation, to the
 * observer. The popup is shown either by start or by the attach listener once the content view
 * gets a window. close and dismiss remove that listener and hide the popup.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.tcic.R;
import com.tencent.tcic.common.log.Logger;

public class KeyboardHeightProvider extends PopupWindow {
    private static final String TAG = KeyboardHeightProvider.class.getSimpleName();

    /**
     * Same value as Configuration.ORIENTATION_PORTRAIT, which getScreenOrientation returns in
     * portrait.
     */
    private static final int ORIENTATION_PORTRAIT = 1;

    private int keyboardLandscapeHeight;

    private int keyboardPortraitHeight;

    private View popupView;

    private View parentView;

    private Activity activity;

    private KeyboardHeightObserver observer;

    /**
     * Height last reported to the observer; a layout pass notifies only when the measured height
     * differs from it, so repeated layouts with the keyboard unchanged stay silent.
     */
    private int lastHeight = 0;

    /**
     * Screen height seen on the previous layout pass; when it changes, for example after a
     * rotation, the portrait compensation in dtHeight is reset.
     */
    private int lastScreenHeight = 0;

    // 竖屏下可见区域底部超出屏幕高度时的补偿值，屏幕高度变化时清零
    private int dtHeight = 0;

    private View.OnAttachStateChangeListener attachStateChangeListener;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflator.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);

        // Adjust-resize makes the input method shrink this popup's window instead of panning it,
        // which is what lets the visible frame show where the keyboard begins.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);
        Log.i(TAG, "KeyboardHeightProvider parentView: " + parentView.toString());
        // Zero width keeps the popup from covering the activity's content, while its full height
        // still spans the screen so the keyboard can shrink it.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Logger.i(TAG, "onGlobalLayout", "");
            if (popupView != null) {
                handleOnGlobalLayout();
            }
        });

        // 父视图挂载到窗口后再显示弹窗
        attachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Logger.i(TAG, "onViewAttachedToWindow", "");
                // showAtLocation needs the anchor's window token, so the popup is shown only when
                // the content view really has a window.
                if (v.getWindowToken() != null) {
                    setBackgroundDrawable(new ColorDrawable(0));
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Logger.i(TAG, "onViewDetachedFromWindow", "");
            }
        };
        parentView.addOnAttachStateChangeListener(attachStateChangeListener);
    }

    private void handleOnGlobalLayout() {
        Logger.i(TAG, "handleOnGlobalLayout", "");
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        if (screenSize.y != lastScreenHeight) {
            lastScreenHeight = screenSize.y;
            dtHeight = 0;
        }

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int orientation = getScreenOrientation();
        // Example: screen height 2400 and frame bottom 1500 with no compensation give 900. In
        // portrait, a frame bottom of 2480 gives -80, so dtHeight becomes 80 and 0 is reported; a
        // later bottom of 1500 then gives 2400 - 1500 + 80 = 980.
        int keyboardHeight = screenSize.y - (rect.bottom) + dtHeight;
        // A negative result means the visible frame reaches past the reported screen height; only
        // portrait keeps that overshoot as compensation, landscape drops it, and the height is
        // clamped to 0 in both cases.
        if (keyboardHeight < 0) {
            if (orientation == ORIENTATION_PORTRAIT) {
                dtHeight = -keyboardHeight;
            } else {
                dtHeight = 0;
            }
            keyboardHeight = 0;
        }
        if (keyboardHeight != lastHeight) {
            Logger.i(TAG, "handleOnGlobalLayout", "keyboardHeight: " + keyboardHeight + ", lastHeight: " + lastHeight + "/" + screenSize.y + ", " + rect.bottom);
            notifyKeyboardHeightChanged(keyboardHeight, orientation);
            lastHeight = keyboardHeight;
        }
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public void close() {
        // The observer is cleared before dismissing, so no further heights are delivered even if a
        // layout pass still runs.
        this.observer = null;
        dismiss();
    }

    @Override
    public void dismiss() {
        // Removing the attach listener first stops a later re-attach of the content view from
        // showing the popup again after it was dismissed.
        parentView.removeOnAttachStateChangeListener(attachStateChangeListener);
        super.dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        Logger.i(TAG, "notifyKeyboardHeightChanged", "height: " + height + ", orientation: " + orientation);
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }

    public void start() {
        // Shows the popup only when it is hidden and the anchor already has a window; otherwise
        // the attach listener shows it once the content view is attached.
        if (!isShowing() && parentView.getWindowToken() != null) {
            Logger.i(TAG, "start", "!isShowing() && parentView.getWindowToken() != null");
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}

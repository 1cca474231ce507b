package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tcic.common.log.Logger;

/**
 * A question with a title, a message and two option buttons side by side: the first, on the left
 * (index 0), confirms; the second (index 1) cancels. Either button dismisses the dialog before the listener hears it.
 */
public class ConfirmDialog extends Dialog {
    private static final String TAG = "ConfirmDialog";

    private final TextView titleView;
    private final TextView messageView;
    private final Button confirmButton;
    private final Button cancelButton;

    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int padding = InformDialog.dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(17);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setPadding(0, padding / 2, 0, padding);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(new ConfirmDialogClickListener(this, 0));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        cancelButton = new Button(context);
        cancelButton.setOnClickListener(new ConfirmDialogClickListener(this, 1));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    public void setMessageAndOption(String title, String message, String confirmOption, String cancelOption) {
        titleView.setText(title);
        messageView.setText(message);
        confirmButton.setText(confirmOption);
        cancelButton.setText(cancelOption);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public static void onFirstButtonClick(ConfirmDialog dialog, View view) {
        Logger.i(TAG, "onFirstButtonClick");
        dialog.dismiss();
        if (dialog.onConfirmListener != null) {
            dialog.onConfirmListener.onConfirmClick();
        }
    }

    public static void onSecondButtonClick(ConfirmDialog dialog, View view) {
        Logger.i(TAG, "onSecondButtonClick");
        dialog.dismiss();
        if (dialog.onConfirmListener != null) {
            dialog.onConfirmListener.onCancelClick();
        }
    }

    public interface OnConfirmListener {
        void onConfirmClick();

        void onCancelClick();
    }
}

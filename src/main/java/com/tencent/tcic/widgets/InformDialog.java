package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tcic.common.log.Logger;

/**
 * A notice with a title, a message and one option button. The option button (index 0) confirms;
 * the close button in the corner (index 1) cancels. The dialog is not cancelled by back or outside
 * touches, so one of the two buttons always answers.
 */
public class InformDialog extends Dialog {
    private static final String TAG = "InformDialog";

    private final TextView titleView;
    private final TextView messageView;
    private final Button optionButton;
    private final Button closeButton;

    private OnInformListener onInformListener;

    public InformDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(17);
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        closeButton = new Button(context);
        closeButton.setText("\u00D7");
        closeButton.setOnClickListener(new InformDialogClickListener(this, 1));
        titleRow.addView(closeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(titleRow);

        messageView = new TextView(context);
        messageView.setPadding(0, padding / 2, 0, padding);
        root.addView(messageView);

        optionButton = new Button(context);
        optionButton.setOnClickListener(new InformDialogClickListener(this, 0));
        root.addView(optionButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    public void setMessageAndOption(String title, String message, String option) {
        titleView.setText(title);
        messageView.setText(message);
        optionButton.setText(option);
    }

    public void setOnInformListener(OnInformListener listener) {
        this.onInformListener = listener;
    }

    /**
     * The option button: the listener decides whether the dialog goes away.
     */
    public static void onFirstButtonClick(InformDialog dialog, View view) {
        Logger.i(TAG, "onFirstButtonClick");
        if (dialog.onInformListener != null) {
            dialog.onInformListener.onConfirmClick();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * The close button: the dialog is dismissed, then the listener hears the cancel.
     */
    public static void onSecondButtonClick(InformDialog dialog, View view) {
        Logger.i(TAG, "onSecondButtonClick");
        dialog.dismiss();
        if (dialog.onInformListener != null) {
            dialog.onInformListener.onCancelClick();
        }
    }

    static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public interface OnInformListener {
        void onConfirmClick();

        void onCancelClick();
    }
}

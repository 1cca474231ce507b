/*
 * Forwards a view click to one of two static ConfirmDialog handlers, picked by the index fixed at
 * construction, so one listener class can serve both dialog buttons.
 */
package com.tencent.tcic.widgets;

import android.view.View;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    public final int index;
    public final ConfirmDialog dialog;

    public ConfirmDialogClickListener(ConfirmDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ConfirmDialog.onFirstButtonClick(dialog, view);
                break;
            // Any index other than 0, such as 1, 2 or a negative value, goes to the second-button
            // handler.
            default:
                ConfirmDialog.onSecondButtonClick(dialog, view);
                break;
        }
    }
}

/*
 * Gives subclasses a stored context and one onBackPressed hook to override; handleBackPress only
 * forwards to it, so subclasses need not implement BackPressable themselves.
 */
package com.tencent.tcic;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's fragments: keeps the context from attach on, and answers the activity's back
 * press through onBackPressed.
 */
public class BaseFragment extends Fragment implements BackPressable {

    /**
     * Null until onAttach runs; nothing in this class clears it.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void initView(View view) {
    }

    /**
     * True when the fragment consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleBackPress() {
        return onBackPressed();
    }
}

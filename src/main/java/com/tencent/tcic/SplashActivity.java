/*
 * Shows the splash layout, then after a 1500 ms delay posts a DispatchRunnable on the main thread;
 * navigateToLogin is a static entry point that opens the H5 login screen and closes the splash.
 */
package com.tencent.tcic;

import android.content.Intent;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.tcic.app.R;
import com.tencent.tcic.h5.H5LoginActivity;

public class SplashActivity extends Activity {

    public static void navigateToLogin(SplashActivity splashActivity) {
        splashActivity.openLoginAndFinish();
    }

    private void openLoginAndFinish() {
        startActivity(new Intent(this, H5LoginActivity.class));
        // finish removes the splash from the back stack, so Back on the login screen does not
        // return to it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new DispatchRunnable(0, this), 1500L);
    }
}

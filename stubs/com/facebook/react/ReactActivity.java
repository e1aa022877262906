/*
 * Stand-in for React Native's ReactActivity (host code); not the real library. It hosts the
 * component "main" in a root view from the application's React host. With no JavaScript to handle
 * a back press, every back press takes the default path, invokeDefaultOnBackPressed, which is the
 * Activity's own back behaviour.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
    protected String getMainComponentName() {
        return "main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactHost host = ((ReactApplication) getApplication()).getReactHost();
        setContentView(host.createSurface(this, getMainComponentName()));
    }

    @Override
    public void onBackPressed() {
        invokeDefaultOnBackPressed();
    }

    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}

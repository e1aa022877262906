/*
 * Stand-in for React Native's ReactActivity (host code), under the name the app's MainActivity
 * extends; not the real library. It hosts the component "main" in a root view from the
 * application's React host. With no JavaScript to handle a back press, every back press takes the
 * default path, invokeDefaultBackPressed, which is the Activity's own back behaviour.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;

public abstract class BaseReactActivity extends Activity {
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
        invokeDefaultBackPressed();
    }

    public void invokeDefaultBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Hosts the React Native component named main and registers the activity with ActivityStartup
 * before the base onCreate runs; on Android 11 and lower, invokeDefaultOnBackPressed() moves the
 * task to the background instead of taking the default path.
 */
package icu.laplace.backtrace

import appshell.DelegateWrapper

import android.os.Build
import android.os.Bundle

import com.facebook.react.defaults.a_2
import com.facebook.react.defaults.b_2
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

import startup.ActivityStartup

class MainActivity : ReactActivity() {
    override fun invokeDefaultOnBackPressed() {
        // API 30 and below try moveTaskToBack first, and every newer version goes straight to
        // super.invokeDefaultOnBackPressed(), so each version reaches exactly one branch.
        if (Build.VERSION.SDK_INT <= 30) {
            // 在根Activity中处理返回键时，将应用移入后台
            if (!moveTaskToBack(false)) {
                // 如果移入后台失败，则调用super保持默认行为（退出应用）
                super.invokeDefaultOnBackPressed()
            }
        } else if (Build.VERSION.SDK_INT > 30) {
            super.invokeDefaultOnBackPressed()
        }
    }

    protected fun getMainComponentName(): String = "main"

    /**
     * Returns the instance of the [ReactActivityDelegate], which will be used to manage
     * the lifecycle of your React Native app.
     *
     * Here you can decide whether you want to use the New or Legacy Architecture.
     * The example below use the New Architecture by default.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DelegateWrapper(
            this,
            true,
            object : b_2(
                this,
                getMainComponentName(),
                a_2.a(),
            ) {},
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityStartup.register(this)
        // Passes null rather than savedInstanceState, so the base class gets no saved state to
        // restore.
        super.onCreate(null)
    }
}

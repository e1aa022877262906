/*
 * Sets up the application process: the host returned by getReactHost() is built lazily, and
 * onCreate sets the release stage, then calls I_2.a and LifecycleDispatcher in that order, after
 * super.onCreate.
 */
package icu.laplace.backtrace

import appshell.HostFactory
import appshell.LifecycleDispatcher

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.I_2
import com.facebook.react.defaults.a_2
import com.facebook.react.g_2
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost

import release.ReleaseStage

class MainApplication :
    Application(),
    ReactApplication {
    /**
     * Built from the application context on first access and reused for every later getReactHost() call.
     */
    private val reactHost: ReactHost by lazy {
        HostFactory.createHost(
            this.applicationContext,
            g_2(this).a(),
        )
    }

    override fun getReactHost(): ReactHost = reactHost

    override fun onCreate() {
        super.onCreate()
        a_2.a.e(
            try {
                // Falls back to STABLE if the uppercased name matches no ReleaseStage constant.
                ReleaseStage.valueOf("stable".uppercase())
            } catch (e: IllegalArgumentException) {
                ReleaseStage.STABLE
            },
        )
        I_2.a(this)
        LifecycleDispatcher.onApplicationCreate(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LifecycleDispatcher.onConfigurationChanged(this, newConfig)
    }
}

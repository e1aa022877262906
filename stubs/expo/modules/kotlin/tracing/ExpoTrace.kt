/* Stand-in for Expo modules core's trace helper (host code); not the real library. */
package expo.modules.kotlin.tracing

import android.os.Trace

object ExpoTrace {
    @JvmStatic
    fun beginSection(name: String, prefix: String, cls: Class<*>) {
        Trace.beginSection((prefix + cls.simpleName + name).take(127))
    }

    @JvmStatic
    fun endSection() {
        Trace.endSection()
    }
}

/*
 * Names the ApkUpdate module accepts for files in its apk-updates folder, and the flags its
 * installer query passes on API 33 and later.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi

object ApkFileNames {
    /** A plain file name (no folder, not hidden) of an APK or a patch, e.g. "app-2.apk" or "app-2.patch". */
    @JvmStatic
    fun isApkOrPatchName(name: String): Boolean =
        !name.startsWith(".") && name.none { it == '/' || it == '\\' } &&
            (name.endsWith(".apk") || name.endsWith(".patch"))
}

object ResolveFlagsCompat {
    /** MATCH_SYSTEM_ONLY | MATCH_DEFAULT_ONLY, as the int overload takes them before API 33. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun queryFlags(): PackageManager.ResolveInfoFlags =
        PackageManager.ResolveInfoFlags.of((PackageManager.MATCH_SYSTEM_ONLY or PackageManager.MATCH_DEFAULT_ONLY).toLong())
}

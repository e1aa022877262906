/*
 * Adds nothing to the AndroidX FileProvider, so it inherits all of that class's file-sharing
 * behaviour unchanged.
 */
package icu.laplace.apkupdate;

import androidx.core.content.FileProvider;

public final class ApkFileProvider extends FileProvider {
}

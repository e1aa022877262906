/*
 * Declares a concrete FileProvider subclass that adds no members of its own.
 */
package icu.laplace.apkupdate

import androidx.core.content.FileProvider

class ApkFileProvider : FileProvider()

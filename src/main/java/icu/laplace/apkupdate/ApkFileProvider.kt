/*
 * Declares a concrete ProviderBase subclass that adds no members of its own.
 */
package icu.laplace.apkupdate

import provider.ProviderBase

class ApkFileProvider : ProviderBase()

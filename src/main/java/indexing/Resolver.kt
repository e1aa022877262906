/*
 * Defines an Int-to-Int resolve contract whose companion object forwards each call to the single
 * instance that ResolverFactory.create() returns when the companion is initialized.
 */
package indexing

import platform.ResolverFactory

import java.io.Serializable

/**
 * Base resolver. The companion [DefaultResolver] forwards every call to the platform-provided instance.
 */
abstract class Resolver {
  companion object DefaultResolver : Resolver(), Serializable {
    private val delegate: Resolver = ResolverFactory.create()

    override fun resolve(doc: Int): Int = delegate.resolve(doc)
  }

  abstract fun resolve(doc: Int): Int
}

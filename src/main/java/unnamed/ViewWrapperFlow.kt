/*
 * Forwards every yt5 member to source except q. q builds a we from c40(10), ref and a j0 of
 * config, collector and source, and hands it to bd.z.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

class ViewWrapperFlow(
    val source: yt5,
    val ref: AtomicReference<Any?>,
    val config: hn0
) : yt5 by source {

    override suspend fun q(collector: rt5): Nothing {
        val wrapped = c40(10)
        bd.z(we(
            wrapped,
            ref,
            j0(config, collector, source, null, 13),
            null,
            15
        ))
    }
}

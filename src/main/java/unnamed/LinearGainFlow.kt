/*
 * Feeds vertical nested-scroll deltas into the drag state of envelope. The suspend t and p0 pass y
 * through envelope.a. M and H0 pass drag.q of the y delta to gb.b and return its difference from
 * drag.r(), packed as (0, y) by packFloatBits.
 */
package unnamed

class LinearGainFlow(
    val envelope: pf7,
    context: sa0
) : pa5 {

    val context: lm2 = context

    override suspend fun t(consumed: Long, available: Long): dt8 {
        val velocityY = dt8.c(available)
        return dt8(
            mv6.c(
                dt8.b(consumed),
                envelope.a(context, velocityY)
            )
        )
    }

    override suspend fun p0(available: Long): dt8 {
        val velocityY = dt8.c(available)
        val drag = envelope.e
        val prevVolume = drag.r()
        val targetVolume = drag.l().e()
        return dt8(
            if (velocityY < 0.0f && prevVolume > targetVolume) {
                envelope.a(context, velocityY)
                available
            } else {
                0L
            }
        )
    }

    override fun M(phase: Int, currencyDeltas: Long): Long {
        // Only the low 32 bits are read as the y float; the high half holding x is ignored.
        val deltaY = Float.fromBits((currencyDeltas and 0xFFFFFFFFL).toInt())
        // Only a negative y in phase 1 is handled here, while H0 below accepts either sign.
        return if (deltaY < 0.0F && phase == 1) {
            val drag = envelope.e
            val curY = drag.q(deltaY)
            // consumedY is taken against the value drag.r() gives before gb.b receives curY.
            val consumedY = curY - drag.r()
            gb.b(drag.k as gb, curY)
            packFloatBits(consumedY)
        } else {
            0L
        }
    }

    override fun H0(nestedScrollAxes: Long, availableYTotal: Long, phase: Int): Long {
        val deltaY = Float.fromBits((availableYTotal and 0xFFFFFFFFL).toInt())
        return if (deltaY != 0.0F && phase == 1) {
            val drag = envelope.e
            val curY = drag.q(deltaY)
            val consumedY = curY - drag.r()
            gb.b(drag.k as gb, curY)
            packFloatBits(consumedY)
        } else {
            0L
        }
    }

    // Packs (0, deltaY) into one long: x in the high 32 bits, y in the low 32 bits.
    fun packFloatBits(deltaY: Float): Long {
        val vx = 0.0f.toRawBits().toLong() and 0xFFFFFFFFL
        // The mask is needed because toLong sign-extends. Without it, a negative float's bits
        // would fill the high half and overwrite x.
        val vy = deltaY.toRawBits().toLong() and 0xFFFFFFFFL
        return (vx shl 32) or vy
    }
}

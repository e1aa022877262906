/*
 * The DeviceTilt module's bodies, told apart by index: 0 start observing onTilt, 1 stop observing,
 * 2 module destroy, which stops as well.
 */
package unnamed

class TiltCallback(private val module: DeviceTiltModule, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (index) {
            0 -> module.tiltHandler.start()
            1, 2 -> module.tiltHandler.stop()
            else -> BranchErrors.noMatch()
        }
        return null
    }
}

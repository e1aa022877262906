/*
 * Abstract base for node elements that carry seven drawing properties. It compares and hashes
 * those properties and copies them onto an IndicatorNode through updateNode.
 */
package ui.progress

import D1.h_2
import O0.x0_2
import Q0.k_2
import h1.b0_2

// 指示器节点元素基类：updateNode() 把各属性写入节点
internal abstract class IndicatorModifier<N : IndicatorNode>(
    open val color : Long,
    open val trackColor : Long, open val stroke : k_2,
    open val trackStroke : k_2,
    open val gapSize : Float,
    open val wavelength : Float,
    open val waveSpeed : Float
) : b0_2<N>() {
    override fun equals(other : Any?) : Boolean {
        if (this === other) return true

        // Any IndicatorModifier matches, whatever its node type N, if all seven properties agree;
        // colors go through x0_2.m and floats through h_2.l.
        if (other !is IndicatorModifier<*>) return false

        if (!x0_2.m(color, other.color)) return false
        if (!x0_2.m(trackColor, other.trackColor)) return false
        if (stroke != other.stroke) return false
        if (trackStroke != other.trackStroke) return false
        if (!h_2.l(gapSize, other.gapSize)) return false
        if (!h_2.l(wavelength, other.wavelength)) return false
        if (!h_2.l(waveSpeed, other.waveSpeed)) return false

        return true
    }

    /**
     * Uses the same seven values as equals, in the same order.
     */
    override fun hashCode() : Int {
        var result = x0_2.s(color)
        result = 31 * result + x0_2.s(trackColor)
        result = 31 * result + stroke.hashCode()
        result = 31 * result + trackStroke.hashCode()
        result = 31 * result + h_2.m(gapSize)
        result = 31 * result + h_2.m(wavelength)
        result = 31 * result + h_2.m(waveSpeed)
        return result
    }

    /**
     * Every property is written on each call, so the node takes all its values from this element.
     */
    internal fun updateNode(node : IndicatorNode) {
        node.setColor(color)
        node.setTrackColor(trackColor)
        node.setStroke(stroke)
        node.setTrackStroke(trackStroke)
        node.setGapSize(gapSize)
        node.setWavelength(wavelength)
        node.setWaveSpeed(waveSpeed)
    }
}

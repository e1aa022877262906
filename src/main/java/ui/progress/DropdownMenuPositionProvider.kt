/*
 * Chooses where a popup goes relative to an anchor inside a window. For each axis it tries a fixed
 * list of placement strategies in order. It keeps the first result that leaves the popup within
 * the margins, or else the last entry unchecked. The x and y results are packed into one Long,
 * passed with the anchor bounds to onPositionCalculated, and returned.
 */
package ui.progress

import D1.d_2
import D1.j_2
import D1.n_2
import D1.p_2
import D1.q_2
import D1.t_2
import androidx.compose.ui.window.x_2
import h0.E8_2

// 锚点 bounds + 窗口大小 + 下拉菜单尺寸 → 绝对坐标
class DropdownMenuPositionProvider
/**
 * Margins default to density conversions of E8_2 values; the callback defaults to doing nothing.
 */
internal constructor(
    private val contentOffset : Long, private val density : d_2,
    private val verticalMargin : Int = with(density) { S0(E8_2.C()) },
    private val horizontalMargin : Int = with(density) {
        S0(E8_2.B())
    },
    private val onPositionCalculated : (p_2, p_2) -> Unit = { _, _ -> }
) : x_2 {
    // Strategies are built once per instance from the constructor values, so a only calls place on
    // them.
    private val anchorPositionLeft =
        MenuPlacementStrategies.leftAlignment(density.S0(j_2.f(contentOffset)))

    private val anchorPositionRight =
        MenuPlacementStrategies.rightAlignment(density.S0(j_2.f(contentOffset)))

    private val noEnoughSpaceRight = MenuPlacementStrategies.centerAlignment(horizontalMargin)

    private val noEnoughSpaceLeft = MenuPlacementStrategies.edgeAlignment(horizontalMargin)

    private val anchorPositionTop = MenuPlacementStrategies.topAlignment(
        density
            .S0(
                j_2.g(contentOffset)
            )
    )

    private val anchorPositionBottom =
        MenuPlacementStrategies.bottomAlignment(
            density
                .S0(
                    j_2.g(contentOffset)
                )
        )

    private val anchorPositionMiddle =
        MenuPlacementStrategies.middleAlignment(
            density
                .S0(
                    j_2.g(contentOffset)
                )
        )

    private val heightUpToAnchor = MenuPlacementStrategies.topFallback(verticalMargin)

    private val heightDownToAnchor =
        MenuPlacementStrategies.bottomFallback(verticalMargin)

    override fun a(
        anchorBounds : p_2, windowSize : Long,
        layoutDirection : t_2, popupContentSize : Long
    ) : Long {
        // 尺寸打包在 Long 中：高 32 位为宽，低 32 位为高
        val windowWidth = (windowSize shr 32).toInt()
        // The third candidate depends on the anchor: values below windowWidth / 2 (integer
        // division) pick noEnoughSpaceRight. For example, 539 against a 1080-wide window picks it,
        // while 540 picks noEnoughSpaceLeft.
        val horizontalPositions = listOf(
            anchorPositionLeft,
            anchorPositionRight,
            if (n_2.i(anchorBounds.e()) < windowWidth / 2) {
                noEnoughSpaceRight
            } else {
                noEnoughSpaceLeft
            }
        )

        var popupX = 0
        for (index in horizontalPositions.indices) {
            val it = horizontalPositions[index]
            val popupWidth = (popupContentSize shr 32).toInt()

            popupX =
                it.place(
                    anchorBounds, windowSize,
                    popupWidth, layoutDirection
                )

            // Checked before the margin test so the last candidate's x is kept even if it crosses
            // the margins.
            if (index == horizontalPositions.lastIndex) break
            // Example: windowWidth 1080, horizontalMargin 48, popupWidth 300: x = 800 fails
            // because 1100 > 1032, so the next candidate is tried.
            if (popupX >= horizontalMargin &&
                popupX + popupWidth <= windowWidth - horizontalMargin
            ) break
        }

        val windowHeight = (windowSize and 0xffffffffL).toInt()
        val verticalPositions = listOf(
            anchorPositionTop, anchorPositionBottom,
            anchorPositionMiddle,
            if (n_2.j(anchorBounds.e()) < windowHeight / 2) {
                heightUpToAnchor
            } else {
                heightDownToAnchor
            }
        )

        var popupY = 0
        for (index in verticalPositions.indices) {
            val it = verticalPositions[index]
            val popupHeight = (popupContentSize and 0xffffffffL).toInt()

            // Vertical strategies get no layout direction.
            popupY = it.place(anchorBounds, windowSize, popupHeight)

            if (index == verticalPositions.lastIndex) break
            if (popupY >= verticalMargin &&
                popupY + popupHeight <= windowHeight - verticalMargin
            ) break
        }

        // Masking y keeps a negative y from sign-extending over the x bits; y = -1 unmasked would
        // set all 64 bits.
        val offset =
            n_2.d((popupX.toLong() shl 32) or (popupY.toLong() and 0xffffffffL))
        // The callback runs on every call, before the offset is returned.
        onPositionCalculated(anchorBounds, q_2.a(offset, popupContentSize))
        return offset
    }

    // Compares every constructor value, contentOffset through j_2.e; the strategy fields are
    // derived from these and are not compared.
    override fun equals(other : Any?) : Boolean {
        if (this === other) return true

        if (other !is DropdownMenuPositionProvider) return false

        if (!j_2.e(contentOffset, other.contentOffset)) return false
        if (density != other.density) return false
        if (verticalMargin != other.verticalMargin) return false
        if (horizontalMargin != other.horizontalMargin) return false
        if (onPositionCalculated != other.onPositionCalculated) return false

        return true
    }

    // Hashes the same five values as equals, so equal providers hash alike.
    override fun hashCode() : Int {
        var result = j_2.h(contentOffset)
        result = 31 * result + density.hashCode()
        result = 31 * result + verticalMargin
        result = 31 * result + horizontalMargin
        result = 31 * result + onPositionCalculated.hashCode()
        return result
    }

    override fun toString() : String {
        return "DropdownMenuPositionProvider(contentOffset=${j_2.i(contentOffset)}, " +
                "density=$density, " +
                "verticalMargin=$verticalMargin, " +
                "horizontalMargin=$horizontalMargin, " +
                "onPositionCalculated=$onPositionCalculated)"
    }
}

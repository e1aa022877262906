/* Stand-in for Expo modules core's constant definition (host code); not the real library. */
package expo.modules.kotlin.objects

class ConstantComponent(val name: String) {
    var body: (() -> Any?)? = null

    fun value(): Any? = body?.invoke()
}

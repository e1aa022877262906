/*
 * Stand-in for Expo modules core's function definitions (host code); not the real library.
 * Arguments are converted to the declared types before a body runs; async bodies run on a coroutine.
 */
package expo.modules.kotlin.functions

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.types.AnyType
import expo.modules.kotlin.types.ReturnType

abstract class FunctionComponent(val name: String, val args: Array<AnyType>) {
    fun convertArgs(values: List<Any?>): Array<Any?> {
        if (values.size != args.size) {
            throw CodedException("ERR_INVALID_ARGS_NUMBER",
                "Function '$name' takes ${args.size} arguments, but ${values.size} were given", null)
        }
        return Array(args.size) { i -> args[i].convert(values[i]) }
    }
}

class SyncFunctionComponent(
    name: String,
    args: Array<AnyType>,
    val returnType: ReturnType,
    val body: (Array<Any?>) -> Any?
) : FunctionComponent(name, args) {
    fun call(values: List<Any?>): Any? = returnType.convert(body(convertArgs(values)))
}

class AsyncFunctionComponent(
    name: String,
    args: Array<AnyType>,
    val body: suspend (Array<Any?>) -> Any?
) : FunctionComponent(name, args) {
    suspend fun call(values: List<Any?>): Any? = body(convertArgs(values)).takeUnless { it === Unit }
}

class AsyncFunctionBuilder(val name: String) {
    var component: AsyncFunctionComponent? = null
}

/*
 * Stand-in for Expo modules core's argument and return types (host code); not the real library.
 * AnyType converts what a caller passes (numbers as any Number, strings, booleans, maps, lists) to
 * the Kotlin type a function declares, a map to a record and each element of a list.
 */
package expo.modules.kotlin.types

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.records.Record
import expo.modules.kotlin.records.RecordConverter
import kotlin.reflect.KClass
import kotlin.reflect.KType

class AnyType(val type: KType) {
    fun convert(value: Any?): Any? {
        if (value == null) {
            if (type.isMarkedNullable) return null
            throw CodedException("ERR_NULL_ARGUMENT", "Argument of type $type cannot be null", null)
        }
        val cls = type.classifier as? KClass<*>
        // A list converts each element to its type argument; a map given for a record fills one in.
        val elementType = type.arguments.firstOrNull()?.type
        if (cls == List::class && value is List<*> && elementType != null) {
            return value.map { AnyType(elementType).convert(it) }
        }
        if (cls != null && Record::class.java.isAssignableFrom(cls.java) && value is Map<*, *>) {
            return RecordConverter.fromMap(cls.java, value)
        }
        val converted: Any? = if (cls == null) value else castValue(cls.javaObjectType, value)
        return converted ?: throw CodedException("ERR_ARGUMENT_CAST",
            "Cannot convert '$value' (${value.javaClass.simpleName}) to $type", null)
    }
}

/** value as an instance of type (a number from any Number), or null when it cannot be one. */
fun castValue(type: Class<*>, value: Any): Any? = when (type) {
    java.lang.Long::class.java -> (value as? Number)?.toLong()
    java.lang.Integer::class.java -> (value as? Number)?.toInt()
    java.lang.Double::class.java -> (value as? Number)?.toDouble()
    java.lang.Float::class.java -> (value as? Number)?.toFloat()
    else -> value.takeIf { type.isInstance(it) }
}

class ReturnType(val type: Class<*>) {
    fun convert(value: Any?): Any? = if (value === Unit) null else value
}

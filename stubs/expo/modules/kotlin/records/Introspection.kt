/*
 * Stand-in for the introspection data a record gives about itself (host code); not the real
 * library. A record lists its properties with their names, types and index, and an accessor reads
 * and writes a property by index; RecordConverter fills a record from a map through it.
 */
package expo.modules.kotlin.records

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.types.castValue

/** Marks a record class whose introspection data is generated. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IntrospectedRecord

/** An annotation as introspection data keeps it: its class and its values by name. */
class AnnotationData(val annotationClass: Class<out Annotation>, val values: Map<String, Any?>)

enum class Visibility { PUBLIC }

/** How a record class is made. */
class RecordKind private constructor(val description: String) {
    companion object {
        /** A class with a no-argument constructor. */
        @JvmField
        val CLASS = RecordKind("class with a no-argument constructor")
    }
}

/** A property's type: its class, whether it may be null and its type arguments. */
class TypeData(
    val rawType: Class<*>,
    val nullable: Boolean,
    val arguments: List<TypeData>,
    val componentType: TypeData?
) {
    fun convert(value: Any?, what: String): Any? {
        if (value == null) {
            if (nullable) return null
            throw CodedException("ERR_NULL_ARGUMENT", "$what cannot be null", null)
        }
        val converted: Any? = when (rawType) {
            List::class.java -> (value as? List<*>)?.map { element -> arguments[0].convert(element, "An element of $what") }
            else -> castValue(rawType, value)
        }
        return converted ?: throw CodedException("ERR_ARGUMENT_CAST",
            "Cannot convert '$value' (${value.javaClass.simpleName}) to ${rawType.simpleName} for $what", null)
    }

    companion object {
        /** String. */
        @JvmField
        val STRING = TypeData(String::class.java, false, emptyList(), null)

        /** Double. */
        @JvmField
        val DOUBLE = TypeData(java.lang.Double::class.java, false, emptyList(), null)

        /** Boolean. */
        @JvmField
        val BOOLEAN = TypeData(java.lang.Boolean::class.java, false, emptyList(), null)
    }
}

/** Reads and writes the property with the given index on a record. */
interface PropertyAccessor {
    fun get(target: Any?, propertyIndex: Int): Any?

    fun set(target: Any?, propertyIndex: Int, value: Any?)
}

class PropertyData(
    val name: String,
    val visibility: Visibility,
    val annotations: Array<AnnotationData>,
    val type: TypeData,
    val index: Int,
    val accessor: PropertyAccessor,
    val readable: Boolean,
    val writable: Boolean,
    val optional: Boolean
)

class ClassData(
    val type: Class<*>,
    val annotations: Array<AnnotationData>,
    val properties: Array<PropertyData>,
    val kind: RecordKind,
    val superclassData: ClassData?
)

interface Introspectable {
    fun getIntrospectionData(): ClassData
}

object RecordConverter {
    /** A new record with each writable property that values names set; the others keep their defaults. */
    fun fromMap(type: Class<*>, values: Map<*, *>): Any {
        val record = type.getDeclaredConstructor().newInstance()
        val data = (record as? Introspectable)?.getIntrospectionData()
            ?: throw CodedException("ERR_ARGUMENT_CAST", "${type.simpleName} gives no introspection data", null)
        for (property in data.properties) {
            if (!property.writable || !values.containsKey(property.name)) continue
            property.accessor.set(record, property.index, property.type.convert(values[property.name], "${type.simpleName}.${property.name}"))
        }
        return record
    }
}

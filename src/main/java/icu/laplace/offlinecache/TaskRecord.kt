/*
 * Holds six mutable, annotated properties and exposes them by index. The nested Introspector
 * object builds, once on first use, one table of six property entries, each with a name,
 * annotation array, type descriptor and index, plus class-level annotations. getIntrospectionData
 * returns that same shared table for every instance. Introspector's get and set read and write the
 * field for an index, so the index given to each entry must match the same branch in both when
 * blocks.
 */
package icu.laplace.offlinecache

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import expo.modules.kotlin.records.AnnotationData
import expo.modules.kotlin.records.RecordKind
import expo.modules.kotlin.records.ClassData
import expo.modules.kotlin.records.Introspectable
import expo.modules.kotlin.records.PropertyData
import expo.modules.kotlin.records.PropertyAccessor
import expo.modules.kotlin.records.TypeData
import expo.modules.kotlin.records.Visibility
import expo.modules.kotlin.records.IntrospectedRecord

class TaskRecord : Record, Introspectable {
    /**
     * Every field starts at an empty or zero default, so a new record can be read through get before
     * any set call.
     */
    @Field
    var file : String = ""
    @Field
    var urls : List<String> = emptyList()
    @Field
    var size : Double = 0.0
    @Field
    var title : String = ""
    @Field
    var label : String = ""
    @Field
    var metered : Boolean = false

    override fun getIntrospectionData() : ClassData {
        return Introspector.introspectionData
    }

    object Introspector : PropertyAccessor
    {
        val introspectionData = run {
            val classAnnotations = arrayOf(
                AnnotationData(IntrospectedRecord::class.java, emptyMap())
            )

            val fileAnnotations = arrayOf(
                AnnotationData(Field::class.java, emptyMap())
            )
            // fileType is shared: it is also the type of title and label, and the single type
            // argument of urlsType.
            val fileType = TypeData.STRING
            // The 0 here is the index that selects the file branch in get and set.
            val fileProperty = PropertyData(
                "file", Visibility.PUBLIC, fileAnnotations, fileType,
                0, Introspector, true, true,
                false
            )

            val urlsAnnotations = arrayOf(
                AnnotationData(Field::class.java, emptyMap())
            )
            // The urls descriptor names MutableList with fileType as its element type, while the
            // field itself is declared List<String>.
            val urlsType = TypeData(
                MutableList::class.java, false,
                listOf(fileType), null
            )
            val urlsProperty = PropertyData(
                "urls", Visibility.PUBLIC, urlsAnnotations, urlsType,
                1, Introspector, true, true,
                false
            )

            val sizeAnnotations = arrayOf(
                AnnotationData(Field::class.java, emptyMap())
            )
            val sizeType = TypeData.DOUBLE
            val sizeProperty = PropertyData(
                "size", Visibility.PUBLIC, sizeAnnotations, sizeType,
                2, Introspector, true, true,
                false
            )

            val titleAnnotations = arrayOf(
                AnnotationData(Field::class.java, emptyMap())
            )
            val titleProperty = PropertyData(
                "title", Visibility.PUBLIC, titleAnnotations, fileType,
                3, Introspector, true, true,
                false
            )

            val labelAnnotations = arrayOf(
                AnnotationData(Field::class.java, emptyMap())
            )
            val labelProperty = PropertyData(
                "label", Visibility.PUBLIC, labelAnnotations, fileType,
                4, Introspector, true, true,
                false
            )

            val meteredAnnotations = arrayOf(
                AnnotationData(Field::class.java, emptyMap())
            )
            val meteredType = TypeData.BOOLEAN
            val meteredProperty = PropertyData(
                "metered", Visibility.PUBLIC, meteredAnnotations, meteredType,
                5, Introspector, true, true,
                false
            )

            // Array order follows indices 0 to 5.
            val properties = arrayOf(fileProperty, urlsProperty, sizeProperty, titleProperty, labelProperty,
                meteredProperty)
            val clazz = TaskRecord::class.java
            ClassData(
                clazz, classAnnotations, properties,
                RecordKind.CLASS, null
            )
        }

        // Casts target on every call, so a null or non-TaskRecord target throws. An index outside
        // 0 to 5 throws IndexOutOfBoundsException with the index as its message. Example:
        // get(record, 5) returns metered boxed as Boolean.
        override fun get(target : Any?, propertyIndex : Int) : Any? {

            return when (propertyIndex) {
                0 -> (target as TaskRecord).file
                1 -> (target as TaskRecord).urls
                2 -> (target as TaskRecord).size
                3 -> (target as TaskRecord).title
                4 -> (target as TaskRecord).label
                5 -> (target as TaskRecord).metered
                else -> throw IndexOutOfBoundsException(propertyIndex.toString())
            }
        }

        override fun set(target : Any?, propertyIndex : Int, value : Any?) {

            when (propertyIndex) {
                0 -> { (target as TaskRecord).file = value as String }
                1 -> { (target as TaskRecord).urls = value as List<String> }
                // The value must already be a Double: set(record, 2, 3) throws on the cast, while
                // set(record, 2, 3.0) sets size to 3.0.
                2 -> { (target as TaskRecord).size = value as Double }
                3 -> { (target as TaskRecord).title = value as String }
                4 -> { (target as TaskRecord).label = value as String }
                5 -> { (target as TaskRecord).metered = value as Boolean }
                else -> throw IndexOutOfBoundsException(propertyIndex.toString())
            }
        }
    }
}

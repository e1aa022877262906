/*
 * Holds six mutable, annotated properties and exposes them by index. The nested Introspector
 * object builds, once on first use, one table of six property entries, each with a name,
 * annotation array, type descriptor and index, plus class-level annotations. getIntrospectionData
 * returns that same shared table for every instance. Introspector's a and b read and write the
 * field for an index, so the index given to each entry must match the same branch in both when
 * blocks.
 */
package icu.laplace.offlinecache

import expo.modules.kotlin.records.Field as a_2
import expo.modules.kotlin.records.Record as e_2
import expo.modules.kotlin.records.AnnotationData as f_2
import expo.modules.kotlin.records.RecordKind as g_2
import expo.modules.kotlin.records.ClassData as i_2
import expo.modules.kotlin.records.Introspectable as j_2
import expo.modules.kotlin.records.PropertyData as k_2
import expo.modules.kotlin.records.PropertyAccessor as l_2
import expo.modules.kotlin.records.TypeData as s_2
import expo.modules.kotlin.records.Visibility as t_2
import expo.modules.kotlin.records.IntrospectedRecord as x_2

class TaskRecord : e_2, j_2 {
    /**
     * Every field starts at an empty or zero default, so a new record can be read through a before
     * any b call.
     */
    @a_2
    var file : String = ""
    @a_2
    var urls : List<String> = emptyList()
    @a_2
    var size : Double = 0.0
    @a_2
    var title : String = ""
    @a_2
    var label : String = ""
    @a_2
    var metered : Boolean = false

    override fun getIntrospectionData() : i_2 {
        return Introspector.introspectionData
    }

    object Introspector : l_2
    {
        val introspectionData = run {
            val classAnnotations = arrayOf(
                f_2(x_2::
                class.java, emptyMap())
            )

            val fileAnnotations = arrayOf(
                f_2(a_2::
                class.java, emptyMap())
            )
            // fileType is shared: it is also the type of title and label, and the single type
            // argument of urlsType.
            val fileType = s_2.l
            // The 0 here is the index that selects the file branch in a and b.
            val fileProperty = k_2(
                "file", t_2.PUBLIC, fileAnnotations, fileType,
                0, Introspector, true, true,
                false
            )

            val urlsAnnotations = arrayOf(
                f_2(a_2::
                class.java, emptyMap())
            )
            // The urls descriptor names MutableList with fileType as its element type, while the
            // field itself is declared List<String>.
            val urlsType = s_2.i(
                MutableList::class.java, false,
                listOf(fileType), null
            )
            val urlsProperty = k_2(
                "urls", t_2.PUBLIC, urlsAnnotations, urlsType,
                1, Introspector, true, true,
                false
            )

            val sizeAnnotations = arrayOf(
                f_2(a_2::
                class.java, emptyMap())
            )
            val sizeType = s_2.j
            val sizeProperty = k_2(
                "size", t_2.PUBLIC, sizeAnnotations, sizeType,
                2, Introspector, true, true,
                false
            )

            val titleAnnotations = arrayOf(
                f_2(a_2::
                class.java, emptyMap())
            )
            val titleProperty = k_2(
                "title", t_2.PUBLIC, titleAnnotations, fileType,
                3, Introspector, true, true,
                false
            )

            val labelAnnotations = arrayOf(
                f_2(a_2::
                class.java, emptyMap())
            )
            val labelProperty = k_2(
                "label", t_2.PUBLIC, labelAnnotations, fileType,
                4, Introspector, true, true,
                false
            )

            val meteredAnnotations = arrayOf(
                f_2(a_2::
                class.java, emptyMap())
            )
            val meteredType = s_2.n
            val meteredProperty = k_2(
                "metered", t_2.PUBLIC, meteredAnnotations, meteredType,
                5, Introspector, true, true,
                false
            )

            // Array order follows indices 0 to 5.
            val properties = arrayOf(fileProperty, urlsProperty, sizeProperty, titleProperty, labelProperty,
                meteredProperty)
            val clazz = TaskRecord::class.java
            i_2(
                clazz, classAnnotations, properties,
                g_2.c, null
            )
        }

        // Casts target on every call, so a null or non-TaskRecord target throws. An index outside
        // 0 to 5 throws IndexOutOfBoundsException with the index as its message. Example:
        // a(record, 5) returns metered boxed as Boolean.
        override fun a(target : Any?, propertyIndex : Int) : Any? {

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

        override fun b(target : Any?, propertyIndex : Int, value : Any?) {

            when (propertyIndex) {
                0 -> { (target as TaskRecord).file = value as String }
                1 -> { (target as TaskRecord).urls = value as List<String> }
                // The value must already be a Double: b(record, 2, 3) throws on the cast, while
                // b(record, 2, 3.0) sets size to 3.0.
                2 -> { (target as TaskRecord).size = value as Double }
                3 -> { (target as TaskRecord).title = value as String }
                4 -> { (target as TaskRecord).label = value as String }
                5 -> { (target as TaskRecord).metered = value as Boolean }
                else -> throw IndexOutOfBoundsException(propertyIndex.toString())
            }
        }
    }
}

/*
 * String and file-text helpers the Java files call, under the names each file uses.
 */
package unnamed

import java.io.File

object StringChecks {
    @JvmStatic
    fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)

    @JvmStatic
    fun endsWith(text: String, suffix: String): Boolean = text.endsWith(suffix)

    @JvmStatic
    fun toLongOrNull(text: String): Long? = text.toLongOrNull()
}

object TextMatch {
    @JvmStatic
    fun endsWith(text: String, suffix: String): Boolean = StringChecks.endsWith(text, suffix)
}

object StringSlicing {
    /** The text after the last delimiter, or all of it when there is none. */
    @JvmStatic
    fun substringAfterLast(text: String, delimiter: Char): String = text.substringAfterLast(delimiter)
}

object TextSplit {
    /** The text before the last delimiter, or all of it when there is none. */
    @JvmStatic
    fun substringBeforeLast(text: String, delimiter: Char): String = text.substringBeforeLast(delimiter)
}

object TextConcat {
    @JvmStatic
    fun concat(first: String, second: String): String = first + second
}

object FileText {
    @JvmStatic
    fun readText(file: File): String = file.readText()

    @JvmStatic
    fun writeText(file: File, text: String) = file.writeText(text)
}

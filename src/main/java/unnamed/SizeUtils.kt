/*
 * Formats a byte count as text, dividing by 1024 per unit and choosing the largest unit whose
 * value exceeds one.
 */
package unnamed

object SizeUtils {
    const val K = 1024f

    fun Long.toKB() = this / K
    fun Long.toMB() = this.toKB() / K
    fun Long.toGB() = this.toMB() / K

    fun Long.toSizeString() = getSizeStringOfBytes(this)

    fun getSizeStringOfBytes(bytes: Long): String {
        val gb = bytes.toGB()
        if (gb > 1) return "%.2f GB".format(gb)
        val mb = bytes.toMB()
        if (mb > 1) return "%.2f MB".format(mb)
        val kb = bytes.toKB()
        // The checks are strict, so exactly 1024 bytes gives kb = 1.0 and prints "1024 B".
        if (kb > 1) return "%.2f KB".format(kb)
        return "$bytes B"
    }
}

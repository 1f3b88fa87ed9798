/*
 * Converts between Int, big-endian byte arrays, hex text, fixed-width ASCII bytes and dotted IPv4
 * strings. The helpers build on one another: toInt reverses toByteArray, ipToInt packs four octets
 * into an Int, and intToIp unpacks them through toByteArray. main prints sample conversions.
 */
package com.xyz.lib.geoip

object Utils {

    @JvmStatic
    fun main(args: Array<String>) {
        val byteArray = 0x123_4434.toByteArray(2)
        println(String.format("0x%X.toByteArray() >>> size: ${byteArray.size}, hexString: ${byteArray.toHexString()}", 0x123_4434))
        println(String.format("toByteArray.toInt() >>> int: 0x%X",byteArray.toInt()))
        println()

        println("\"1308D406F373\".doubleHexCharStringToByteArray() = ${"1308D406F373".hexCharStringToByteArray().toHexString()}")
        println("\"1308D406F373\".doubleHexCharStringToByteArray().inv() = ${"1308D406F373".hexCharStringToByteArray().inv().toHexString()}")
        println()

        println("1701655628 byteArray >>> ${1701655628.toByteArray().toHexString()}")
        println("\"174\".toAsciiArray() >>> ${"174".toAsciiArray().toHexString()}")
        println("\"aa5555aa\".hexCharStringToByteArray(1) >>> ${"aa5555aa".hexCharStringToByteArray(2).toHexString()}")

        val ipAddress = "127.0.0.1"
        val numericIp = ipAddress.toNumericIp()
        val stringIp = numericIp.toStringIp()
        println("IP Address: $ipAddress, Numeric IP: $numericIp, HEX Numeric IP: ${Integer.toHexString(numericIp)}, ")
        println("Numeric IP: $numericIp, IP Address: $stringIp")

        val stringIp1 = "777bcc68".hexCharStringToByteArray().toInt().toStringIp()
        println("stringIp1 = $stringIp1")

        val a1 = "434e".hexCharStringToByteArray().inv()
        val a2 = "bcb1".hexCharStringToByteArray()
        println("a1 = ${a1.toHexString()}, a2 = ${a2.toHexString()}")
        println("toInt = ${"434e".hexCharStringToByteArray().toInt()}")

        val toByteArray1 = 20532.toByteArray(size = 2)
        println("toByteArray1 = ${toByteArray1.toInt()}")
        val s1 = toByteArray1.toHexString()
        val s2 = toByteArray1.inv().toHexString()
        println("s1 = $s1, s2 = $s2")
    }

    /**
     * Writes the lowest realSize bytes, most significant first, and drops any higher bytes. For
     * example, 20532 (0x5034) with size 2 gives [0x50, 0x34]. A size above 4 is cut to 4, shr
     * brings the chosen byte to the bottom, and toByte keeps only those 8 bits.
     */
    fun Int.toByteArray(size: Int = 4): ByteArray {
        val realSize = size.coerceAtMost(4)
        val byteArray = ByteArray(realSize)
        for(sizeIndex in 0 until realSize) {
            val byteIndex = realSize - 1 - sizeIndex
            val value = this shr (byteIndex * 8)
            byteArray[sizeIndex] = value.toByte()
        }
        return byteArray
    }

    /**
     * The output has a fixed width: characters past size are dropped and missing ones become zero
     * bytes, so "174" gives 31, 37, 34, 00. Each Char code is narrowed to a byte.
     */
    fun String.toAsciiArray(size: Int = 4): ByteArray {
        return ByteArray(size) {
            getOrNull(it)?.code?.toByte() ?: 0
        }
    }

    /**
     * Big-endian inverse of toByteArray. The and 0xff stops negative bytes from sign-extending,
     * and the first byte is shifted furthest, so [0x50, 0x34] gives 0x5034 = 20532.
     */
    fun ByteArray.toInt(): Int {
        var result = 0
        forEachIndexed { index, byte ->
            val byteAsInt = byte.toInt() and 0xff
            val leftShiftValue = (lastIndex - index) * 8
            val number = byteAsInt shl leftShiftValue
            result += number
        }
        return result
    }

    /**
     * Complements each byte, so 0x43 becomes 0xBC. For 0xFF (-1 as a Byte), 255 - (-1) = 256,
     * which the mask turns into 0.
     */
    fun ByteArray.inv(): ByteArray {
        return ByteArray(size) {
            ((255 - this[it]) and 0xff).toByte()
        }
    }

    /**
     * The mask keeps negative bytes at two hex digits, so -1 prints as FF rather than FFFFFFFF.
     */
    fun ByteArray.toHexString(separator: CharSequence = ", "): String {
        return joinToString(separator) { byte ->
            String.format("%02X", byte.toInt() and 0xff)
        }
    }

    fun String.hexCharStringToByteArray(charSizeOfEachHexValue: Int = 2): ByteArray {
        // Text of odd length gets one leading 0, so with the default size "abc" is read as 0a, bc.
        val string = if(this.length % charSizeOfEachHexValue == 0) this else "0$this"
        val byteArray = ByteArray(string.length / charSizeOfEachHexValue)
        byteArray.forEachIndexed { index, byte ->
            val startIndex = charSizeOfEachHexValue * index
            val endIndex = startIndex + charSizeOfEachHexValue
            // Each slice is parsed in base 16 and then narrowed, so "ff" is stored as -1.
            byteArray[index] = string.substring(startIndex, endIndex).toInt(16).toByte()
        }
        return byteArray
    }

    fun String.toNumericIp(): Int {
        return ipToInt(this)
    }

    fun ipToInt(ip: String): Int {
        val regex = "\\.".toRegex()
        val strings = ip.split(regex)
        var value = 0
        for (i in 0..3) {
            value = value shl 8
            val partValue = strings[i].toInt()
            value = value or partValue
        }
        return value
    }

    fun Int.toStringIp(): String {
        return intToIp(this)
    }

    fun intToIp(ipInt: Int): String {
        val byteArray = ipInt.toByteArray(4)
        return byteArray.joinToString(".") { it.toInt().and(0xff).toString() }
    }

    fun Byte.toAsciiChar(): Char {
        return toInt().toChar()
    }

}

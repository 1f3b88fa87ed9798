/*
 * Encrypts and decrypts byte arrays with DES, using a key built from the bytes of a password
 * string. encrypt and decrypt each create a fresh key and Cipher on every call, so they share no
 * state. A buffer from encrypt can only be read back by decrypt with the same password. main runs
 * a round trip that turns the ciphertext into a digit string and then parses it back.
 */
package com.xyz.base.utils

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object DES {

    @JvmStatic
    @Throws(Exception::class)
    fun main(args: Array<String>) {
        val str = """
            /**
             * DES加密介绍
             * DES是一种对称加密算法，所谓对称加密算法即：加密和解密使用相同密钥的算法。DES加密算法出自IBM的研究，
             * 后来被美国政府正式采用，之后开始广泛流传，但是近些年使用越来越少，因为DES使用56位密钥，以现代计算能力，
             * 24小时内即可被破解。虽然如此，在某些简单应用中，我们还是可以使用DES加密算法，本文简单讲解DES的JAVA实现
             * 。
             * 注意：DES加密和解密过程中，密钥长度都必须是8的倍数
             */
        """.trimIndent();
        val bytes = str.toByteArray()
        // Adding 255 to a signed byte (-128..127) gives 127..382, so every byte becomes exactly
        // three digits; for example, -1 gives "254" and 0 gives "255".
        val s = DES.encrypt(bytes, "88888888").map { (it + 255).toString().trim() }.joinToString("")
        println("加密后：$s")

        // Splits the string back into three-digit groups, which works only because of the fixed
        // width set above; the number of groups is the string length divided by three.
        val list = IntArray(s.length / 3){
            it
        }.map { s.substring(it*3,it*3+3).trim().toInt() }
        val byteArray = list.map { (it - 255).toByte() }.toByteArray()


        val dec = DES.decrypt(byteArray, "88888888")
        println("解密后：${dec.toString(Charsets.UTF_8)}")
    }

    fun encrypt(datasource: ByteArray, password: String): ByteArray {
        return try {
            val random = SecureRandom()

            val desKey = DESKeySpec(password.toByteArray())

            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
            val factory: SecretKeyFactory = SecretKeyFactory.getInstance("DES")
            val securekey: SecretKey = factory.generateSecret(desKey)

            // Cipher对象实际完成加密操作
            val cipher: Cipher = Cipher.getInstance("DES")
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random)

            cipher.doFinal(datasource)

        } catch (e: Throwable) {
            // Any failure, including a password shorter than the eight bytes DESKeySpec needs, is
            // printed and turned into an empty array instead of an exception.
            e.printStackTrace()
            ByteArray(0)
        }
    }

    /**
     * Unlike encrypt, this lets errors from the key spec or the cipher reach the caller instead of
     * catching them.
     */
    @Throws(Exception::class)
    fun decrypt(src: ByteArray, password: String): ByteArray {
        // DES算法要求有一个可信任的随机数源
        val random = SecureRandom()

        // 创建一个DESKeySpec对象
        val desKey = DESKeySpec(password.toByteArray())
        // 创建一个密匙工厂
        val factory = SecretKeyFactory.getInstance("DES")
        // 将DESKeySpec对象转换成SecretKey对象
        val securekey = factory.generateSecret(desKey)
        // Cipher对象实际完成解密操作
        val cipher = Cipher.getInstance("DES")
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random)
        // 真正开始解密操作
        return cipher.doFinal(src)
    }
}

/*
 * Encrypts a UTF-8 string to uppercase hex and decrypts such hex back, using AESAlgorithm with a
 * 128-bit key taken from a fixed 16-byte UTF-8 string. Input bytes are split into 16-byte blocks,
 * and each block is laid out column-major as a 4x4 state, with a short final block filled out with
 * byte 9. Each block is ciphered on its own with the same expanded key. Decoding inverse-ciphers
 * every block, strips the trailing 9 bytes and decodes the rest as UTF-8. Each failure logs a
 * message and returns null.
 */
package com.brinedor.proxads.utils

import android.util.Log
import com.brinedor.proxads.aes.AESAlgorithm
import java.nio.charset.StandardCharsets

object AESUtils {
    private const val TYPE_HEX = 0
    private const val TYPE_UTF8 = 1

    fun encode(input: String): String? {
        val aes = AESAlgorithm(128)
        val bytePlain =
            getByte(aes, TYPE_UTF8, input) ?: return null.apply {
                Log.d("aes", "encodeCache: bytePlain is null")
            }
        // An empty input gives zero blocks, so encode returns an empty string.
        val ver = getVer(bytePlain)

        val byteKey =
            getByte(aes, TYPE_UTF8, "KEY_PLACEHOLDER_") ?: return null.apply {
                Log.d("aes", "encodeCache: byteKey is null")
            }
        // The key must be exactly 16 bytes for the 128-bit AESAlgorithm, so any multi-byte UTF-8
        // character in the key string would change the count.
        if (byteKey.size != 16) {
            return null.apply {
                Log.d("aes", "encodeCache: NAME_KEY_AES error")
            }
        }
        val keyArray = aes.createKeyExpansion(byteKey)

        val pArray = getByteConvert(ver, bytePlain)
        return getStrEncode(aes, ver, keyArray, pArray)
    }

    fun decode(input: String): String? {
        val aes = AESAlgorithm(128)
        val byteCipher =
            getByte(aes, TYPE_HEX, input) ?: return null.apply {
                Log.d("aes", "decodeCache: byteCipher is null")
            }
        // Ciphertext must be made of whole blocks, so 32 bytes gives ver 2, while 20 bytes is
        // rejected.
        if (byteCipher.size % 16 != 0) {
            return null.apply { Log.d("aes", "decodeCache: byteCipher error") }
        }
        val ver = getVer(byteCipher)

        val byteKey =
            getByte(aes, TYPE_UTF8, "KEY_PLACEHOLDER_") ?: return null.apply {
                Log.d("aes", "decodeCache: byteKey is null")
            }
        if (byteKey.size != 16) {
            return null.apply {
                Log.d("aes", "decodeCache: NAME_KEY_AES error")
            }
        }
        val keyArray = aes.createKeyExpansion(byteKey)

        val cArray = getByteConvert(ver, byteCipher)
        return getStrDecode(aes, ver, keyArray, cArray)
    }

    private fun getStrDecode(
        aes: AESAlgorithm,
        ver: Int,
        keyArray: IntArray,
        cArray: Array<Array<ByteArray>>
    ): String {
        val decodeArray = Array(ver) { Array(4) { ByteArray(4) } }
        val byteArrayList = ArrayList<Byte>()

        // Each state is read back in the same column-major order that getByteConvert used, which
        // restores the original byte sequence.
        for (i in 0 until ver) {
            decodeArray[i] = aes.invCipher(cArray[i], keyArray)
            (0 until 4).forEach { b ->
                (0 until 4).forEach { w ->
                    byteArrayList.add(decodeArray[i][w][b])
                }
            }
        }

        val byteArray = arrayListToArray(byteArrayList)!!

        return String(byteArray, StandardCharsets.UTF_8)
    }

    // Strips the trailing padding bytes (value 9) added by getByteConvert.
    private fun arrayListToArray(arrayList: ArrayList<Byte>): ByteArray? {
        // This stays null when the list is empty or every byte is 9; otherwise it is sized up to
        // the last non-9 byte, so [65,66,9,9] gives a size of 2.
        var byteArray: ByteArray? = null
        run {
            var i = arrayList.size - 1
            while (i > -1) {
                val b = arrayList[i]
                if (b != 9.toByte()) {
                    byteArray = ByteArray(i + 1)
                    break
                } else {
                    arrayList.removeAt(i)
                }
                i--
            }
        }
        byteArray?.let {
            for (i in it.indices) {
                it[i] = arrayList[i]
            }
        }
        return byteArray
    }

    private fun getStrEncode(
        aes: AESAlgorithm,
        ver: Int,
        keyArray: IntArray,
        pArray: Array<Array<ByteArray>>
    ): String {
        val encodeArray = Array(ver) { Array(4) { ByteArray(4) } }
        var strEncode = ""

        // Each block becomes 32 hex characters, read column by column from the ciphered state, so
        // a 20-byte input yields 64 characters.
        for (i in 0 until ver) {
            encodeArray[i] = aes.cipher(pArray[i], keyArray)
            val strBuilder = StringBuilder()
            (0 until 4).forEach { b ->
                (0 until 4).forEach { w ->
                    strBuilder.append(String.format("%02X", encodeArray[i][w][b]))
                }
            }
            strEncode += strBuilder
        }

        return strEncode
    }

    /**
     * Byte index i*16+byte*4+word is stored at [i][word][byte], so each column holds four
     * consecutive bytes; for example, index 6 lands in block 0, row 2, column 1, and positions
     * past the end get 9.
     */
    private fun getByteConvert(ver: Int, byteArray: ByteArray): Array<Array<ByteArray>> {
        val mArray = Array(ver) { Array(4) { ByteArray(4) } }

        for (i in 0 until ver) {
            for (byte in 0 until 4) {
                for (word in 0 until 4) {
                    val index = i * 16 + byte * 4 + word
                    if (index < byteArray.size) {
                        mArray[i][word][byte] = byteArray[index]
                    } else {
                        mArray[i][word][byte] = 9
                    }
                }
            }
        }

        return mArray
    }

    /**
     * Rounds the block count up: 16 bytes gives 1, 17 gives 2 and 0 gives 0.
     */
    private fun getVer(byteArray: ByteArray): Int {
        return if (byteArray.size % 16 == 0) {
            byteArray.size / 16
        } else {
            byteArray.size / 16 + 1
        }
    }

    /**
     * Returns null for an unknown type, and the TYPE_HEX result is whatever
     * AESAlgorithm.decodeHexString returns.
     */
    private fun getByte(aes: AESAlgorithm, type: Int, content: String): ByteArray? {
        return when (type) {
            TYPE_HEX -> {
                aes.decodeHexString(content)
            }
            TYPE_UTF8 -> {
                content.toByteArray(StandardCharsets.UTF_8)
            }
            else -> null
        }
    }
}

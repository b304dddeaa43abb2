/*
 * Encrypts a string into uppercase hex and decrypts such hex back into a string, using a fixed
 * built-in key with the round helpers of AesUtils and the tables and round counts of AESConstants.
 * Both directions use toBytes to turn text or hex into bytes and expand the 16-byte key once. They
 * then cut the data into 4x4 column-major blocks with toStateBlocks, which pads the last block
 * with the byte 9. encrypt runs each block through its rounds and hex-encodes it, while decrypt
 * applies the round-key offsets in reverse order, collects the bytes, drops trailing 9 bytes and
 * decodes them as UTF-8. The object keeps no state between calls.
 */
package com.brinedor.proxpurchase

import android.util.Log
import com.google.ads.pro.aes.AESConstants

object AesCacheCodec {
    /**
     * Encoded with toBytes type 1; both methods return null unless the encoded key is exactly 16
     * bytes, so a replacement key must encode to 16 bytes, such as 16 ASCII characters.
     */
    private const val NAME_KEY_AES: String = "YOUR_AES_KEY_16B"

    @JvmStatic
    fun encrypt(input: String): String? {
        val aesUtils: AesUtils = AesUtils()
        val bytePlain: ByteArray = toBytes(aesUtils, 1, input) ?: run {
            Log.d("aes", "encodeCache: bytePlain is null")
            return null
        }
        // Ceiling of size/16: a 20-byte input gives 2 blocks, and toStateBlocks fills the 12
        // missing bytes of the second block with 9.
        val rounds: Int = if ((bytePlain.size % 16 == 0)) bytePlain.size / 16 else bytePlain.size / 16 + 1
        val byteKey: ByteArray = toBytes(aesUtils, 1, NAME_KEY_AES) ?: run {
            Log.d("aes", "encodeCache: byteKey is null")
            return null
        }
        if (byteKey.size != 16) {
            Log.d("aes", "encodeCache: NAME_KEY_AES error")
            return null
        }

        // Expanded once and shared by all blocks; each addRoundKey call below selects a round's
        // key by the offset AESConstants.nb times the round index.
        val keyEnc: IntArray = AesUtils.expandKey(byteKey)
        val stateEnc: Array<Array<ByteArray>> = toStateBlocks(rounds, bytePlain)
        val cipher: Array<Array<ByteArray>> = Array(rounds) { Array(4) { ByteArray(4) } }
        var result: String = ""

        // Each block gets a key addition at offset 0, then nr-1 full rounds, then a final round
        // without column mixing that uses offset nb*nr.
        for (round in 0 until rounds) {
            var temp: Array<ByteArray> = AesUtils.addRoundKey(stateEnc[round], keyEnc, AESConstants.nb * 0)
            var temp2: Array<ByteArray>
            var temp3: Array<ByteArray>

            for (i in 1 until AESConstants.nr) {
                var row: Int = 0
                while (row < temp.size) {
                    var col: Int = 0
                    while (col < temp[row].size) {
                        // Substitution is done in place on temp, one cell at a time.
                        temp[row][col] = AesUtils.subByte(temp[row][col])
                        col++
                    }
                    row++
                }

                temp2 = AesUtils.invShiftRows(temp)
                // A fresh matrix is needed because each output row of a column reads all four
                // input rows of that column, and writing into temp2 in place would feed
                // already-mixed bytes into the later rows.
                temp3 = Array<ByteArray>(temp2.size) { ByteArray(temp2[0].size) }
                for (c in 0 until AESConstants.nb) {
                    temp3[0][c] = AesUtils.xorBytes(
                        AesUtils.galoisMultiply(temp2[0][c], AESConstants.paramMixColumns[0]),
                        AesUtils.galoisMultiply(temp2[1][c], AESConstants.paramMixColumns[1]),
                        temp2[2][c],
                        temp2[3][c])

                    temp3[1][c] = AesUtils.xorBytes(
                        temp2[0][c],
                        AesUtils.galoisMultiply(temp2[1][c], AESConstants.paramMixColumns[0]),
                        AesUtils.galoisMultiply(temp2[2][c], AESConstants.paramMixColumns[1]),
                        temp2[3][c])

                    temp3[2][c] = AesUtils.xorBytes(
                        temp2[0][c],
                        temp2[1][c],
                        AesUtils.galoisMultiply(temp2[2][c], AESConstants.paramMixColumns[0]),
                        AesUtils.galoisMultiply(temp2[3][c], AESConstants.paramMixColumns[1]))

                    temp3[3][c] = AesUtils.xorBytes(
                        AesUtils.galoisMultiply(temp2[0][c], AESConstants.paramMixColumns[1]),
                        temp2[1][c],
                        temp2[2][c],
                        AesUtils.galoisMultiply(temp2[3][c], AESConstants.paramMixColumns[0]))
                }

                // Round i uses key offset nb*i, so rounds 1 to nr-1 take successive slices of the
                // expanded key.
                temp = AesUtils.addRoundKey(temp3, keyEnc, AESConstants.nb * i)
            }

            var i: Int = 0
            while (i < temp.size) {
                var col: Int = 0
                while (col < temp[i].size) {
                    temp[i][col] = AesUtils.subByte(temp[i][col])
                    col++
                }
                i++
            }

            // The final round repeats substitution and the row step but skips column mixing before
            // adding the last key at offset nb*nr.
            temp2 = AesUtils.invShiftRows(temp)
            cipher[round] = AesUtils.addRoundKey(temp2, keyEnc, AESConstants.nb * AESConstants.nr)
            i = 0
            // Emits column by column (i is the column, j the row), the same column-major order
            // toStateBlocks reads, so decrypt rebuilds identical blocks; %02X on a Byte always
            // gives two digits, so -1 becomes FF.
            while (i < 4) {
                var j: Int = 0
                while (j < 4) {
                    result += String.format("%02X", cipher[round][j][i])
                    j++
                }
                i++
            }
        }

        return result
    }


    @JvmStatic
    fun decrypt(input: String): String? {
        val aesUtils: AesUtils = AesUtils()
        val byteCipher: ByteArray = toBytes(aesUtils, 0, input) ?: run {
            Log.d("aes", "decodeCache: byteCipher is null")
            return null
        }
        var byteKey: ByteArray

        if (byteCipher.size % 16 != 0) {
            Log.d("aes", "decodeCache: byteCipher error")
            return null
        } else {
            val rounds: Int
            if ((byteCipher.size % 16 == 0)) {
                rounds = byteCipher.size / 16
            } else {
                rounds = byteCipher.size / 16 + 1
            }

            byteKey = toBytes(aesUtils, 1, NAME_KEY_AES) ?: run {
                Log.d("aes", "decodeCache: byteKey is null")
                return null
            }
            if (byteKey.size != 16) {
                Log.d("aes", "decodeCache: NAME_KEY_AES error")
                return null
            } else {

                val keyEnc = arrayOf(AesUtils.expandKey(byteKey))
                // Nothing is padded here because the length was already checked to be a multiple
                // of 16.
                val stateEnc = toStateBlocks(rounds, byteCipher)
                val temp = Array<Array<ByteArray>>(stateEnc.size) { Array(4) { ByteArray(4) } }
                val byteArrayList = ArrayList<Byte>()

                var cipher: Array<ByteArray>

                // Each block goes through encrypt's steps in reverse: the key at offset nb*nr
                // first, then rounds nr-1 down to 1, then the key at offset 0.
                for (i in 0 until rounds) {
                    cipher = AesUtils.addRoundKey(
                        stateEnc[i], keyEnc[0], AESConstants.nb * (AESConstants.nr))

                    var round = AESConstants.nr - 1
                    while (round >= 1) {
                        // Within a round the order is row step, inverse substitution, round key,
                        // then inverse column mixing, which is the reverse of a full round in
                        // encrypt.
                        temp[i] = AesUtils.shiftRows(cipher)
                        var row = 0

                        while (row < temp[i].size) {
                            var col = 0
                            while (col < temp[i][row].size) {
                                val c = temp[i][row][col].toInt()
                                // Indexes the inverse table by the high and low nibble, and the
                                // masks keep both indices in 0..15 even for negative bytes: byte
                                // -1 gives c = -1 and the cell [15][15].
                                temp[i][row][col] = AESConstants.sboxInv[c shr 4 and 0xf][c and 0xf]
                                ++col
                            }
                            ++row
                        }

                        cipher = AesUtils.addRoundKey(temp[i], keyEnc[0], AESConstants.nb * (round))
                        // A separate output matrix is used for the same reason as temp3 in
                        // encrypt, since each row reads the whole input column.
                        val t2 = Array(cipher.size) { ByteArray(cipher[0].size) }

                        for (c in 0 until AESConstants.nb) {
                            t2[0][c] = AesUtils.xorBytes(
                                AesUtils.galoisMultiply(cipher[0][c], AESConstants.paramInvMixColumns[0]),
                                AesUtils.galoisMultiply(cipher[1][c], AESConstants.paramInvMixColumns[1]),
                                AesUtils.galoisMultiply(cipher[2][c], AESConstants.paramInvMixColumns[2]),
                                AesUtils.galoisMultiply(cipher[3][c], AESConstants.paramInvMixColumns[3]))

                            t2[1][c] = AesUtils.xorBytes(
                                AesUtils.galoisMultiply(cipher[0][c], AESConstants.paramInvMixColumns[3]),
                                AesUtils.galoisMultiply(cipher[1][c], AESConstants.paramInvMixColumns[0]),
                                AesUtils.galoisMultiply(cipher[2][c], AESConstants.paramInvMixColumns[1]),
                                AesUtils.galoisMultiply(cipher[3][c], AESConstants.paramInvMixColumns[2]))

                            t2[2][c] = AesUtils.xorBytes(
                                AesUtils.galoisMultiply(cipher[0][c], AESConstants.paramInvMixColumns[2]),
                                AesUtils.galoisMultiply(cipher[1][c], AESConstants.paramInvMixColumns[3]),
                                AesUtils.galoisMultiply(cipher[2][c], AESConstants.paramInvMixColumns[0]),
                                AesUtils.galoisMultiply(cipher[3][c], AESConstants.paramInvMixColumns[1]))

                            t2[3][c] = AesUtils.xorBytes(
                                AesUtils.galoisMultiply(cipher[0][c], AESConstants.paramInvMixColumns[1]),
                                AesUtils.galoisMultiply(cipher[1][c], AESConstants.paramInvMixColumns[2]),
                                AesUtils.galoisMultiply(cipher[2][c], AESConstants.paramInvMixColumns[3]),
                                AesUtils.galoisMultiply(cipher[3][c], AESConstants.paramInvMixColumns[0]))
                        }

                        cipher = t2
                        --round
                    }

                    temp[i] = AesUtils.shiftRows(cipher)
                    var row = 0

                    while (row < temp[i].size) {
                        var col = 0
                        while (col < temp[i][row].size) {
                            val c = temp[i][row][col].toInt()
                            temp[i][row][col] = AESConstants.sboxInv[c shr 4 and 0xf][c and 0xf]
                            ++col
                        }
                        ++row
                    }

                    cipher = AesUtils.addRoundKey(temp[i], keyEnc[0], 0)
                    var col = 0

                    // Bytes are collected column-major so they come out in the order encrypt read
                    // them from the plaintext.
                    while (col < 4) {
                        for (row in 0..<4) {
                            byteArrayList.add(cipher[row][col])
                        }
                        ++col
                    }
                }

                // Strip the trailing padding bytes (value 9)
                var count = byteArrayList.size - 1
                var result: ByteArray? = null

                // Walks back from the end, removing each 9 and sizing result at the first other
                // byte: [0x41, 0x42, 9, 9] leaves a 2-byte result.
                while (-1 < count) {

                    if ((byteArrayList[count] != 9.toByte())) {
                        result = ByteArray(count + 1)
                        break
                    }

                    byteArrayList.removeAt(count)
                    --count
                }

                if (result != null) {
                    for (r in result!!.indices) {
                        result!![r] = byteArrayList[r]
                    }
                }

                // Decoded as UTF-8, the same charset that toBytes type 1 uses in encrypt.
                return String(result!!, Charsets.UTF_8)
            }
        }
    }

    /**
     * arrayTypes 1 returns the UTF-8 bytes of value, 0 parses value as hex with two digits per
     * byte, and any other type returns null; a null value throws for types 0 and 1.
     */
    @JvmStatic
    fun toBytes(
        aesUtils: AesUtils?,
        arrayTypes: Int,
        value: String?,
    ): ByteArray? {
        when (arrayTypes) {
            1 -> return value!!.toByteArray()
            0 -> {
                // An odd length can't form whole bytes, so it is rejected before any parsing.
                if (value!!.length % 2 == 1) {
                    throw IllegalArgumentException("Mã Hex sai định dạng!".toString())
                }
                val ar: ByteArray = ByteArray(value.length / 2)
                run {
                    var i: Int = 0
                    while (i < value.length) {
                        // digitToIntOrNull(16) accepts both upper and lower case, and any non-hex
                        // character maps to -1 and throws.
                        val h: Int = value.substring(i, i + 2).get(0).digitToIntOrNull(16) ?: -1
                        if (h == -1) {
                            throw IllegalArgumentException("Mã Hex sai định dạng!".toString())
                        }
                        val l: Int = value.substring(i, i + 2).get(1).digitToIntOrNull(16) ?: -1
                        if (l == -1) {
                            throw IllegalArgumentException("Mã Hex sai định dạng!".toString())
                        }
                        // The high digit shifted by four plus the low digit: "3F" gives 3*16+15 =
                        // 63, and "FF" gives 255, which toByte stores as -1.
                        val b: Byte = ((h shl 4) + l).toByte()
                        ar[i / 2] = b
                        i += 2
                    }
                }
                return ar
            }

            else -> {}
        }
        return null
    }

    // Splits the bytes into 4x4 column-major blocks, padding the rest with 9
    @JvmStatic
    fun toStateBlocks(rounds: Int, bytes: ByteArray): Array<Array<ByteArray>> {
        val blocks: Array<Array<ByteArray>> = Array(rounds) { Array(4) { ByteArray(4) } }
        var round: Int = 0
        while (round < rounds) {
            var col: Int = 0
            while (col < 4) {
                var row: Int = 0
                while (row < 4) {
                    if (col * 4 + round * 16 + row < bytes.size) {
                        blocks[round][row][col] = bytes[col * 4 + round * 16 + row]
                    } else {
                        blocks[round][row][col] = 9.toByte()
                    }
                    row++
                }
                col++
            }
            round++
        }
        return blocks
    }
}

/*
 * Provides static AES building blocks over a state stored as rows of bytes: expandKey builds the
 * round-key words with subWord and rcon, addRoundKey XORs those words into the state, and
 * shiftRows and invShiftRows rotate rows. All routines read the shared mutable AESConstants
 * fields, so initParams, which constructing AesUtils also runs, must set nk and nr before
 * expandKey is called.
 */
package com.brinedor.proxpurchase

import com.google.ads.pro.aes.AESConstants
import kotlin.experimental.xor

/**
 * Các hàm hỗ trợ cho thuật toán mã hóa AES.
 */
class AesUtils {

    /**
     * Constructing an instance only sets the shared key-size fields.
     */
    init {
        initParams()
    }

    companion object {

        /**
         * Hoán đổi và dịch chuyển vòng (shift rows) trong quá trình mã hóa AES.
         */
        @JvmStatic
        fun shiftRows(block: Array<ByteArray>): Array<ByteArray> {
            // Row 0 of the result is the same array as the input's row 0, not a copy. Each other
            // byte moves right by its row number: with nb of 4, row 1 col 3 lands in col 0.
            val res = Array(block.size) { ByteArray(block[0].size) }
            res[0] = block[0]
            for (row in 1 until block.size) {
                for (col in block[row].indices) {
                    res[row][(col + row) % AESConstants.nb] = block[row][col]
                }
            }
            return res
        }

        /**
         * Hoán đổi và dịch chuyển vòng (shift rows) trong quá trình giải mã AES.
         */
        @JvmStatic
        fun invShiftRows(block: Array<ByteArray>): Array<ByteArray> {
            val res = Array(block.size) { ByteArray(block[0].size) }
            res[0] = block[0]
            for (row in 1 until block.size) {
                for (col in block[row].indices) {
                    // Reading from the right-shifted column rotates each row left, which undoes
                    // shiftRows.
                    res[row][col] = block[row][(col + row) % AESConstants.nb]
                }
            }
            return res
        }

        /**
         * Thêm khóa vòng (round key) vào khối dữ liệu.
         */
        @JvmStatic
        fun addRoundKey(block: Array<ByteArray>, w: IntArray, round: Int): Array<ByteArray> {
            val res = Array(block.size) { ByteArray(block[0].size) }
            for (col in 0 until AESConstants.nb) {
                // Column col takes word w[col + round], top byte to row 0: 0x11223344 gives 0x11
                // to 0x44 down rows 0 to 3. round is a word offset, and the block needs four rows.
                res[0][col] = (block[0][col].toInt() xor (w[col + round].ushr(24) and 0xFF)).toByte()
                res[1][col] = (block[1][col].toInt() xor (w[col + round].ushr(16) and 0xFF)).toByte()
                res[2][col] = (block[2][col].toInt() xor (w[col + round].ushr(8) and 0xFF)).toByte()
                res[3][col] = (block[3][col].toInt() xor (w[col + round] and 0xFF)).toByte()
            }
            return res
        }

        /**
         * Mở rộng khóa chính ban đầu thành khóa vòng (round keys) cho AES.
         */
        @JvmStatic
        fun expandKey(key: ByteArray): IntArray {
            val w = IntArray(AESConstants.nb * (AESConstants.nr + 1))
            for (i in 0 until AESConstants.nk) {
                // The first byte needs no mask because its sign bits shift past bit 31. The key
                // needs at least 4*nk bytes.
                val temp = 0 xor
                        (key[i * 4].toInt() shl 24) xor
                        ((key[i * 4 + 1].toInt() and 0xFF) shl 16) xor
                        ((key[i * 4 + 2].toInt() and 0xFF) shl 8) xor
                        (key[i * 4 + 3].toInt() and 0xFF)
                w[i] = temp
            }
            for (i in AESConstants.nk until (AESConstants.nr + 1) * AESConstants.nb) {
                var temp = w[(i - 1)]
                // For example 0x11223344 rotates to 0x22334411 before substitution; the nk > 6
                // branch applies only to keys longer than six words.
                if (i % AESConstants.nk == 0) {
                    // Xoay từ (rotWord) rồi thay thế byte
                    temp = subWord(((temp shr 24) and 0xFF) xor temp.shl(8)) xor AESConstants.rcon[i / AESConstants.nk]
                } else if (AESConstants.nk > 6 && i % AESConstants.nk == 4) {
                    temp = subWord(temp)
                }
                w[i] = w[i - AESConstants.nk] xor temp
            }
            return w
        }

        /**
         * Thiết lập tham số cho AES-128 (Nk = 4, Nr = 10).
         */
        @JvmStatic
        fun initParams(): Boolean {
            AESConstants.nk = 4
            AESConstants.nr = 10
            return true
        }

        @JvmStatic
        fun subByte(b: Byte): Byte {
            // The mask drops the sign bits of negative bytes; 0x53 reads row 5, column 3.
            val row = (b.toInt() shr 4) and 0x0F
            val col = b.toInt() and 0x0F
            return AESConstants.sbox[row][col]
        }

        @JvmStatic
        fun galoisMultiply(a: Int, b: Int): Byte {
            val cb = b.toByte()
            val d = ByteArray(8)
            d[0] = a.toByte()
            for (i in 1..7) {
                // d[i] is a times x^i, reduced by 0x11B on overflow: a of 0x80 gives d[1] of 0x1B.
                var x = (d[i - 1].toInt() and 0xFF) * 2
                if (x and 0x100 != 0) {
                    x = x xor 0x11B
                }
                d[i] = x.toByte()
            }
            var y = 0.toByte()
            for (i in 0..7) {
                // Only the low 8 bits of b count; d[i] is dropped when masked bit i is clear, and
                // the rest are XORed together.
                if ((((cb.toInt() and AESConstants.bMasks[i].toInt()) shr i) and 0x1) != 1) {
                    d[i] = 0
                }
                y = (y xor d[i])
            }
            return y
        }

        @JvmStatic
        fun subWord(v: Int): Int {
            // Masking to 0..255 keeps a byte of 0x80 or more from sign-extending into the higher
            // bytes.
            val high: Int = (subByte((v ushr 24).toByte())).toInt() and 0xFF
            val midHigh: Int = subByte(((v and 0xff0000) ushr 16).toByte()).toInt() and 0xFF
            val midLow: Int = subByte(((v and 0xff00) ushr 8).toByte()).toInt() and 0xFF
            val low: Int = subByte((v and 0xff).toByte()).toInt() and 0xFF

            return ((((((high shl 8) xor midHigh) shl 8) xor midLow) shl 8) xor low)
        }

        /**
         * Thực hiện phép XOR trên 4 byte.
         */
        @JvmStatic
        fun xorBytes(first: Byte, second: Byte, third: Byte, fourth: Byte): Byte {
            return (first.toInt() xor second.toInt() xor third.toInt() xor fourth.toInt()).toByte()
        }
    }
}

/*
 * Title-cases each space-separated word and joins the words with single spaces, dropping the empty
 * pieces left by repeated spaces.
 */
package com.brinedor.proxads.utils

import java.util.Locale

fun String.convertToCamelCase(): String {
    val result = StringBuilder()
    if (this.isNotEmpty()) {
        val arr = this.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().filter { it.isNotEmpty() }
        val newArr = arr.map {
            // Locale.ROOT keeps the casing independent of the device locale, so "hELLO  wORLD"
            // becomes "Hello World".
            it.substring(0, 1).uppercase(Locale.ROOT) + it.substring(1).lowercase(Locale.ROOT)
        }
        for (i in newArr.indices) {
            result.append(newArr[i])
            result.append(" ")
        }
    }
    return result.toString().trim { it <= ' ' }
}

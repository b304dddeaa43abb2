/*
 * Title-cases text in the root locale: uppercases each word's first character, lowercases the
 * rest, and joins the words with single spaces.
 */
package com.brinedor.proxpurchase

import java.util.Locale

fun String.capitalizeWords(): String {
    var result = ""
    if (this.isNotEmpty()) {
        val segments = this.split(" ")
        val words = segments.dropLastWhile { it.isEmpty() }.filter { it.isNotEmpty() }
        result = words.map { it.substring(0, 1).uppercase(Locale.ROOT) + it.substring(1).lowercase(Locale.ROOT) }.fold("") { acc, word ->
            "$acc$word "
        }
    }
    // Trim drops the fold's trailing space, so "buy  NOW" becomes "Buy Now".
    return result.trim { it <= ' ' }
}

/*
 * Holds one purchase's product id, type and quantity as an immutable value with value equality.
 */
package com.google.ads.pro.purchase.model

data class Purchase(
    val productId: String,
    val type: String,
    val quantity: Int
){
    override fun toString() = "Purchase(productId=$productId, type=$type, quantity=$quantity)"
}

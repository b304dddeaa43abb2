/*
 * Constructor reference used as the initializer of RemoteConfigManager's lazy shared instance.
 */
package com.brinedor.proxpurchase

val RemoteConfigManagerFactory = ::RemoteConfigManager

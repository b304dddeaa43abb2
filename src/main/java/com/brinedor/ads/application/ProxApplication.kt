/*
 * Declares an abstract subclass of AdsApplication with no members, so concrete subclasses must
 * extend it.
 */
package com.brinedor.ads.application

import com.brinedor.proxpurchase.AdsApplication

abstract class ProxApplication : AdsApplication()

package com.brinedor.rate

import android.graphics.drawable.Drawable

/**
 * All fields are optional; with isCanceledOnTouchOutside left at false, a tap outside the dialog
 * does not dismiss it.
 */
class ProxRateConfig(
    var listener:RatingDialogListener? = null,
    var foregroundIcon:Drawable? = null,
    var backgroundIcon:Drawable? = null,
    var title:String? = null,
    var description:String? = null,
    var commentHint:String? = null,
    var isCanceledOnTouchOutside:Boolean = false
)

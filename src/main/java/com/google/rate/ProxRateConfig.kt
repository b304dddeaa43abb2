package com.google.rate

import android.graphics.drawable.Drawable

/**
 * Every field is optional and mutable, so callers set only what they need after construction.
 * With isCanceledOnTouchOutside left at false, a tap outside the dialog does not dismiss it.
 */
class ProxRateConfig(
    var listener: RatingDialogListener? = null,
    var foregroundIcon: Drawable? = null,
    var backgroundIcon: Drawable? = null,
    var title: String? = null,
    var description: String? = null,
    var commentHint: String? = null,
    var isCanceledOnTouchOutside: Boolean = false
)

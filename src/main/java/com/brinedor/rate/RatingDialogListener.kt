package com.brinedor.rate

/** The rating dialog's listener under its older package. */
typealias RatingDialogListener = com.google.rate.RatingDialogListener

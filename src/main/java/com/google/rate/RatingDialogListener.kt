package com.google.rate

/**
 * Events of the rating dialog.
 */
interface RatingDialogListener {
    /**
     * There are no default bodies: every implementer defines all five events.
     */
    fun onRated()
    fun onLaterButtonClicked()
    fun onChangeStar(star: Int)
    fun onDone()
    fun onSubmitButtonClicked(rating: Int, comment: String)
}

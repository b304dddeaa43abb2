/*
 * Shows a one-to-five star rating dialog with an optional comment. onCreate picks the layout,
 * onViewCreated styles the window, applies the optional config texts and icons, looks up each view
 * and resets the rating, then bindClickListeners attaches handlers to whichever views were found.
 * setRating keeps the rating, the star states and the visible controls in step: ratings 1 to 3
 * reveal the comment box and submit button, while 4 and 5 mark the app as rated, open the store
 * listing and close the dialog. onSubmit refuses a missing star, otherwise records the rating,
 * shows a thanks alert and reports to the config listener.
 */
package com.brinedor.proxpurchase

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.rate.ProxRateConfig
import com.google.rate.RatingDialogListener
import com.brinedor.proxads.R

class RatingDialogFragment : DialogFragment() {

    /**
     * Default layout, replaced in onCreate when arguments carry LAYOUT_ID.
     */
    private var layoutId = R.layout._dialog_rating

    /**
     * Zero means no star chosen yet, and onSubmit treats any value below 1 as that case.
     */
    private var rating = DEFAULT_RATING

    private var rootView: View? = null

    /**
     * Filled in onViewCreated and indexed by rating minus one in setRating.
     */
    private var starDescriptions: List<String>? = null

    private var btnRate1: ImageView? = null
    private var btnRate2: ImageView? = null
    private var btnRate3: ImageView? = null
    private var btnRate4: ImageView? = null
    private var btnRate5: ImageView? = null
    private var starDescription: TextView? = null
    private var commentInput: EditText? = null
    private var layoutLater: View? = null
    private var submitButton: Button? = null

    /**
     * Read in onViewCreated and in the click handlers, so it must be set before the view is
     * created; when null, the layout keeps its own texts and no listener callbacks fire. It is a
     * plain field, not stored in the arguments bundle.
     */
    var config: ProxRateConfig? = null

    companion object {
        const val DEFAULT_RATING = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Runs only when arguments were supplied, so requireArguments cannot fail here.
            layoutId = requireArguments().getInt("LAYOUT_ID")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so the later lookups and the root click listener can reach the inflated views.
        rootView = inflater.inflate(layoutId, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transparent background lets the layout draw its own shape, while the window spans
        // the full width and sits centered.
        dialog?.window?.apply {
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val attrs = attributes
            attrs.gravity = Gravity.CENTER
            attributes = attrs
        }

        // Each optional field gets its own try block, so a failure on one still lets the rest be
        // applied.
        config?.apply {
            dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
            try {
                title?.let {
                    rootView?.findViewById<TextView>(R.id.tv_rating_title)
                        ?.setText(title)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                description?.let {
                    rootView?.findViewById<TextView>(R.id.tv_rating_description)
                        ?.setText(description)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                foregroundIcon?.let {
                    rootView?.findViewById<ImageView>(R.id.icon)?.setImageDrawable(foregroundIcon)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                backgroundIcon?.let {
                    // The foreground and background drawables both go to the same icon view, one
                    // as its image and one as its background.
                    rootView?.findViewById<ImageView>(R.id.icon)?.background = backgroundIcon
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                commentHint?.let {
                    rootView?.findViewById<EditText>(R.id.comment)?.hint = commentHint
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The order matches the star numbers: rating 3 reads index 2, the quite-ok text.
        starDescriptions = listOf(
            getString(R.string._very_bad),
            getString(R.string._not_good),
            getString(R.string._quite_ok),
            getString(R.string._very_good),
            getString(R.string._excellent))

        // Each lookup is guarded separately; a view left null is simply skipped by the safe calls
        // later, so the dialog still works with a layout that omits some controls.
        try {
            btnRate1 = rootView?.findViewById(R.id.btn_rate1)
        } catch (e: Exception) {
            e.printStackTrace()
            btnRate1 = null
        }

        try {
            btnRate2 = rootView?.findViewById(R.id.btn_rate2)
        } catch (e: Exception) {
            e.printStackTrace()
            btnRate2 = null
        }

        try {
            btnRate3 = rootView?.findViewById(R.id.btn_rate3)
        } catch (e: Exception) {
            e.printStackTrace()
            btnRate3 = null
        }

        try {
            btnRate4 = rootView?.findViewById(R.id.btn_rate4)
        } catch (e: Exception) {
            e.printStackTrace()
            btnRate4 = null
        }

        try {
            btnRate5 = rootView?.findViewById(R.id.btn_rate5)
        } catch (e: Exception) {
            e.printStackTrace()
            btnRate5 = null
        }

        try {
            starDescription = rootView?.findViewById(R.id.star_des)
        } catch (e: Exception) {
            e.printStackTrace()
            starDescription = null
        }

        try {
            commentInput = rootView?.findViewById(R.id.comment)
        } catch (e: Exception) {
            e.printStackTrace()
            commentInput = null
        }
        // Clears any text and star kept from a previous showing of this fragment instance.
        commentInput?.setText("")
        rating = DEFAULT_RATING

        try {
            layoutLater = rootView?.findViewById(R.id.layout_later)
        } catch (e: Exception) {
            e.printStackTrace()
            layoutLater = null
        }

        try {
            submitButton = rootView?.findViewById(R.id.submit)
        } catch (e: Exception) {
            e.printStackTrace()
            submitButton = null
        }

        // Must come after the lookups, because listeners are only attached to views already stored
        // in the fields.
        bindClickListeners()
    }

    fun bindClickListeners() {
        btnRate1?.setOnClickListener(
            View.OnClickListener { _: View?
                ->
                setRating(1)
            })
        btnRate2?.setOnClickListener(
            View.OnClickListener { _: View?
                ->
                setRating(2)
            })
        btnRate3?.setOnClickListener(
            View.OnClickListener { _: View?
                ->
                setRating(3)
            })
        btnRate4?.setOnClickListener(
            View.OnClickListener { _: View?
                ->
                setRating(4)
            })
        btnRate5?.setOnClickListener(
            View.OnClickListener { _: View?
                ->
                setRating(5)
            })

        submitButton?.setOnClickListener(
            View.OnClickListener { v: View
                ->
                onSubmit(v)
            })

        // Informs the listener first, then closes the dialog.
        layoutLater?.setOnClickListener(
            View.OnClickListener {
                config?.listener?.onLaterButtonClicked()
                dismiss()
            })

        // Tapping any blank area of the dialog hides the soft keyboard.
        rootView?.setOnClickListener{
            val imm =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
        }
    }

    /**
     * Does nothing while already visible; otherwise it first removes this instance from the
     * manager so the same fragment can be shown again, and any exception is printed and the dialog
     * stays hidden.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!this.isVisible) {
            try {
                manager.beginTransaction().remove(this).commit()
                super.show(manager, tag)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Does nothing when not visible, and allows state loss so a dismissal after the activity saved
     * its state does not throw.
     */
    override fun dismiss() {
        if (this.isVisible) {
            try {
                dismissAllowingStateLoss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * Values outside 1 to 5 leave the stored rating unchanged and notify no one, yet still reach
     * the else branch below, which clears every star; for example setRating(0) just empties the
     * stars.
     */
    fun setRating(rating: Int) {
        if (rating in 1..5) {
            this.rating = rating
            config?.listener?.onChangeStar(rating)
            // The description list is zero-based, so star 5 shows index 4, the excellent text.
            starDescription?.setText(starDescriptions?.get(rating - 1))

            // Low ratings ask for a comment and a manual submit, and hide the later option.
            if (rating in 1..3) {
                commentInput?.visibility = View.VISIBLE
                layoutLater?.visibility = View.GONE
                submitButton?.visibility = View.VISIBLE
            } else {
                // High ratings skip the comment and open the store listing
                commentInput?.visibility = View.GONE
                layoutLater?.visibility = View.GONE
                submitButton?.visibility = View.GONE

                // Writes the same isRated flag in the prox preferences that onSubmit writes.
                requireContext().getSharedPreferences("prox", Context.MODE_PRIVATE)
                    .edit().putBoolean("isRated", true).apply()

                val appPackageName = requireActivity().getPackageName()
                // Tries the store app's market scheme first and falls back to the web listing when
                // no activity handles it.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=$appPackageName"
                            )
                        )
                    )
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=$appPackageName"
                            )
                        )
                    )
                }


                // Closes the dialog one second later on the main thread; dismiss ignores the call
                // if the fragment is no longer visible by then.
                Handler(Looper.getMainLooper()).postDelayed({
                    dismiss()
                }, DateUtils.SECOND_IN_MILLIS)
            }
        }

        // Switches on the parameter, not the stored field; rating 3, for instance, activates the
        // first three stars and clears the last two.
        when (rating) {
            1 -> {
                updateStarStates(true, false, false, false, false)
            }

            2 -> {
                updateStarStates(true, true, false, false, false)
            }

            3 -> {
                updateStarStates(true, true, true, false, false)
            }

            4 -> {
                updateStarStates(true, true, true, true, false)
            }

            5 -> {
                updateStarStates(true, true, true, true, true)
            }

            else -> {
                updateStarStates(false, false, false, false, false)
            }
        }
    }

    /**
     * Marks stars through the activated state, so the star drawables must react to that state to
     * look filled.
     */
    fun updateStarStates(
        star1: Boolean,
        star2: Boolean,
        star3: Boolean,
        star4: Boolean,
        star5: Boolean
    ) {
        btnRate1?.isActivated = star1
        btnRate2?.isActivated = star2
        btnRate3?.isActivated = star3
        btnRate4?.isActivated = star4
        btnRate5?.isActivated = star5
    }

    /**
     * Hides the keyboard first, whichever branch follows.
     */
    fun onSubmit(view: View) {
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            view.windowToken,
            0
        )
        // No star chosen: a notice alert is shown and the rating dialog stays open.
        if (rating < 1) {
            val dialog =
                AlertDialog.Builder(requireActivity()).create()
            dialog.setTitle(requireContext().getString(R.string._notify))
            dialog.setMessage(requireContext().getString(R.string._please_select_star))
            dialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                requireContext().getString(R.string._ok)
            ) { dialog, which -> dialog.dismiss() }
            dialog.show()
        } else {
            // A star was chosen: the app is marked as rated before any dialog changes.
            requireContext().getSharedPreferences("prox", Context.MODE_PRIVATE)
                .edit().putBoolean("isRated", true).apply()
            val dialog =
                AlertDialog.Builder(requireActivity()).create()
            dialog.setTitle(requireContext().getString(R.string._thanks))
            dialog.setMessage(requireContext().getString(R.string._thank_for_rating))
            dialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                requireContext().getString(R.string._ok)
            ) { dialog, which ->
                dialog.dismiss()
                // onDone fires only when the user taps OK on the thanks alert, so it comes after
                // onSubmitButtonClicked below.
                config?.listener?.onDone()
            }
            // The thanks alert is built on the activity, so it still shows after this dialog is
            // dismissed.
            dismiss()
            dialog.show()

            config?.listener?.onSubmitButtonClicked(
                rating,
                try {
                    // Reads the comment again by id rather than from commentInput; the catch
                    // passes an empty comment when reading fails.
                    rootView?.findViewById<EditText>(R.id.comment)?.text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            )
        }
    }
}

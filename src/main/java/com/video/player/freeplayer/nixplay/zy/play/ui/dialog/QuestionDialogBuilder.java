/*
 * Wraps a yes/no Dialog with chainable setters that each find their view again and set its text or
 * colour. Both buttons are wired once in the constructor. build returns the same dialog for the
 * caller to show.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * Yes/no question with a coloured title; each button calls its listener method, then closes.
 */
public class QuestionDialogBuilder {
    private final Dialog mDialog;

    public QuestionDialogBuilder(Context context, OkButtonClickListener listener) {
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_question);

        // The listener runs first, then the dialog closes. A null listener would throw here on
        // tap.
        mDialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            listener.onOkClick();
            mDialog.dismiss();
        });
        mDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            listener.onCancelClick();
            mDialog.dismiss();
        });
    }

    /**
     * color is a colour value, not a resource id; setTextColor uses the int as given.
     */
    public QuestionDialogBuilder setTitle(int titleResId, int color) {
        TextView tvTitle = mDialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setTextColor(color);
        tvTitle.setText(titleResId);
        return this;
    }

    public QuestionDialogBuilder setQuestion(int questionResId) {
        ((TextView) mDialog.findViewById(R.id.tv_question)).setText(questionResId);
        return this;
    }

    /**
     * For question text built at runtime instead of a string resource.
     */
    public QuestionDialogBuilder setQuestion(String question) {
        ((TextView) mDialog.findViewById(R.id.tv_question)).setText(question);
        return this;
    }

    public QuestionDialogBuilder setOkButtonText(int textResId) {
        ((TextView) mDialog.findViewById(R.id.tv_dialog_ok)).setText(textResId);
        return this;
    }

    public QuestionDialogBuilder setCancelButtonText(int textResId) {
        ((TextView) mDialog.findViewById(R.id.tv_dialog_cancel)).setText(textResId);
        return this;
    }

    public Dialog build() {
        return mDialog;
    }

    /**
     * Called only from the two button taps. Closing the dialog another way calls neither method.
     */
    public interface OkButtonClickListener {
        void onOkClick();

        void onCancelClick();
    }
}

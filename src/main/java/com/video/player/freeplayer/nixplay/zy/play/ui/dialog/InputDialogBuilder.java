/*
 * Shows a text-entry dialog and asks for the keyboard to open. OK hands the typed text to the
 * listener and closes; Cancel only closes. setTitle can restyle the header before build returns
 * the dialog.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class InputDialogBuilder {
    private final Dialog mDialog;

    public InputDialogBuilder(final Context context, final OkButtonClickListener listener, String defaultText) {
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_input_text);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        EditText edtInputText = mDialog.findViewById(R.id.edt_input_text);
        // A null or empty default leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(defaultText)) {
            edtInputText.setText(defaultText);
        }

        mDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> mDialog.dismiss());
        mDialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            // The text is passed on as typed, with no trim or empty check, so an empty string can
            // reach the listener.
            listener.onClick(edtInputText.getText().toString());
            mDialog.dismiss();

        });

    }

    /**
     * Returns this so it can be chained between the constructor and build.
     */
    public InputDialogBuilder setTitle(int titleResId, int color) {
        TextView tvTitle = mDialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setTextColor(color);
        tvTitle.setText(titleResId);

        return this;
    }

    public Dialog build() {
        return mDialog;
    }

    public interface OkButtonClickListener {
        void onClick(String text);
    }
}

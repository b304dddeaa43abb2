package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.RatingBar;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;

/**
 * Asks the user to rate the app. Rating marks the app rated ("RATED_APP"), so the prompt is not
 * shown again, and a rating of 4 or 5 stars opens the app's store page. The listener is called
 * once the dialog is gone, however it was closed.
 */
public class RatingDialogBuilder {
    /**
     * Built once in the constructor; build() returns this same dialog, so showing it twice shows
     * one dialog.
     */
    private final Dialog mDialog;

    public RatingDialogBuilder(Context context, OnDismissListener listener) {
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_rating_app);

        RatingBar ratingBar = mDialog.findViewById(R.id.rating_bar);
        mDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            FirebaseAnalyticsUtils.putEventRating(context, "later", "", "");
            mDialog.dismiss();
        });
        mDialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            // The rating is cut to whole stars, so 3.5 counts as 3. With no star chosen, OK does
            // nothing and the dialog stays open.
            int star = (int) ratingBar.getRating();
            if (star == 0) return;
            FirebaseAnalyticsUtils.putEventRating(context, "rate", String.valueOf(star), "");
            SharedPreferencesUtils.putBoolean(context, "RATED_APP", true);
            // Only 4 or 5 stars open the store page. Lower ratings are still marked rated and just
            // close the dialog.
            if (star >= 4) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
            mDialog.dismiss();
        });
        // Set on the dialog itself, so the listener runs after either button and after any other
        // way the dialog is dismissed.
        mDialog.setOnDismissListener(dialog -> listener.onDismiss());
    }

    public Dialog build() {
        return mDialog;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}

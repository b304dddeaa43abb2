/*
 * Shows a two-step guide dialog: the first tap on the action text swaps in the second guide image
 * and the got_it string, and the second tap records that the guide was shown and closes the
 * dialog. Its theme comes from indexing AppConstant.Themes.THEMES_STYLE with the saved theme
 * setting, and its window background is made transparent.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.video.VideoPlayerUtils;

public class VideoPlayerGuideDialogBuilder {
    private final Dialog mDialog;
    /**
     * True until the first tap; it selects which of the two tap actions runs.
     */
    private boolean step1;

    public VideoPlayerGuideDialogBuilder(Context context) {
        mDialog = new Dialog(context, AppConstant.Themes.THEMES_STYLE[(new SettingPrefUtils(context)).getThemes()]);
        // The title feature must be requested before setContentView, so this call comes first.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_video_player_guide);

        TextView textView = mDialog.findViewById(R.id.tv_action);
        ImageView imageView = mDialog.findViewById(R.id.image_guide);
        step1 = true;
        textView.setOnClickListener(v -> {
            if (step1) {
                imageView.setImageResource(R.drawable.image_video_guide_2);
                textView.setText(R.string.got_it);
                step1 = false;
            } else {
                VideoPlayerUtils.setShownGuide(context);
                mDialog.dismiss();
            }
        });
    }

    public Dialog build() {
        return mDialog;
    }
}

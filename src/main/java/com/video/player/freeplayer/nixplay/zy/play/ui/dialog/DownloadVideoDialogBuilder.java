/*
 * Offers a choice between playing and downloading a video. Each button passes its constant to the
 * caller and then closes the dialog; dismissing it any other way calls nothing.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.video.player.freeplayer.nixplay.zy.play.R;

public class DownloadVideoDialogBuilder {
    /**
     * Values handed to OnButtonClick.onClick to tell which button was tapped.
     */
    public static final int PLAY_VIDEO = 0;
    public static final int DOWNLOAD_VIDEO = 1;
    private final Dialog mDialog;

    public DownloadVideoDialogBuilder(final Context context, OnButtonClick onButtonClick) {
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_download_or_play_video);

        mDialog.findViewById(R.id.ll_download).setOnClickListener(v -> {
            onButtonClick.onClick(DOWNLOAD_VIDEO);
            mDialog.dismiss();
        });

        mDialog.findViewById(R.id.ll_play).setOnClickListener(v -> {
            onButtonClick.onClick(PLAY_VIDEO);
            mDialog.dismiss();
        });
    }

    public Dialog build() {
        return mDialog;
    }

    public interface OnButtonClick {
        void onClick(int whichClick);
    }
}

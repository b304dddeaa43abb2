/*
 * Fills a bottom sheet with one folder's name, formatted size, video count and path at
 * construction; build returns it without showing it.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

public class FolderInfoDialogBuilder {
    private final BottomSheetDialog mDialog;

    public FolderInfoDialogBuilder(Context context, VideoFolder videoFolder) {
        mDialog = new BottomSheetDialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_folder_info);

        TextView tvName = mDialog.findViewById(R.id.tv_info_name);
        TextView tvSize = mDialog.findViewById(R.id.tv_info_size);
        TextView tvTotal = mDialog.findViewById(R.id.tv_info_total);
        TextView tvPath = mDialog.findViewById(R.id.tv_info_path);

        tvName.setText(videoFolder.getFolderName());
        tvSize.setText(Utility.convertSize(videoFolder.getSize()));
        // The count is passed twice, once to pick the plural form and once as the format argument;
        // e.g. a folder of 1 video picks the singular text with 1 filled in.
        tvTotal.setText(context.getResources().getQuantityString(R.plurals.value_of_video, videoFolder.getVideoList().size(), videoFolder.getVideoList().size()));
        tvPath.setText(videoFolder.getPath());
    }

    public BottomSheetDialog build() {
        return mDialog;
    }
}

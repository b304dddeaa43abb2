/*
 * Builds a dialog showing one video's name, size, date, length, resolution and path, styled with
 * the theme chosen by the saved theme index. The values are read once from the given VideoInfo
 * when the constructor runs, so later changes to that object are not shown. Tapping the view_click
 * area closes the dialog.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

public class VideoPlayerInfoDialogBuilder {
    private final Dialog mDialog;

    public VideoPlayerInfoDialogBuilder(Context context, VideoInfo videoInfo) {
        mDialog = new Dialog(context, AppConstant.Themes.THEMES_STYLE[(new SettingPrefUtils(context)).getThemes()]);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_video_player_info);

        mDialog.findViewById(R.id.view_click).setOnClickListener(v -> mDialog.dismiss());
        TextView tvName = mDialog.findViewById(R.id.tv_info_name);
        TextView tvSize = mDialog.findViewById(R.id.tv_info_size);
        TextView tvDate = mDialog.findViewById(R.id.tv_info_date);
        TextView tvLength = mDialog.findViewById(R.id.tv_info_length);
        TextView tvResolution = mDialog.findViewById(R.id.tv_info_resolution);
        TextView tvPath = mDialog.findViewById(R.id.tv_info_path);
        tvName.setText(videoInfo.getDisplayName());
        // Size, date and duration are formatted through Utility helpers; the name, resolution and
        // path are shown as stored.
        tvSize.setText(Utility.convertSize(videoInfo.getSize()));
        tvDate.setText(Utility.convertLongToTime(videoInfo.getDate(), "yyyy-MM-dd HH:mm:ss"));
        tvLength.setText(Utility.convertLongToDuration(videoInfo.getDuration()));
        tvResolution.setText(videoInfo.getResolution());
        tvPath.setText(videoInfo.getPath());
    }

    /**
     * Returns the filled dialog without showing it.
     */
    public Dialog build() {
        return mDialog;
    }
}

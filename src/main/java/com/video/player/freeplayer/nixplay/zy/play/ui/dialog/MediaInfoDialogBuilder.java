/*
 * Shows file details for either a video or a music entry in a bottom sheet, branching on the
 * runtime type of the object given. Fields that do not apply are hidden along with their labels:
 * artist and album for video, resolution for music. An object of any other type leaves every field
 * as the layout has it.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

/**
 * T has no bound; only VideoInfo and MusicInfo instances fill the sheet.
 */
public class MediaInfoDialogBuilder<T> {
    private final BottomSheetDialog mDialog;

    public MediaInfoDialogBuilder(Context context, T object) {
        mDialog = new BottomSheetDialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_media_info);

        TextView tvName = mDialog.findViewById(R.id.tv_info_name);
        TextView tvArtist = mDialog.findViewById(R.id.tv_info_artist);
        TextView tvAlbum = mDialog.findViewById(R.id.tv_info_album);
        TextView tvSize = mDialog.findViewById(R.id.tv_info_size);
        TextView tvDate = mDialog.findViewById(R.id.tv_info_date);
        TextView tvLength = mDialog.findViewById(R.id.tv_info_length);
        TextView tvResolution = mDialog.findViewById(R.id.tv_info_resolution);
        TextView tvPath = mDialog.findViewById(R.id.tv_info_path);
        TextView tvTitleArtist = mDialog.findViewById(R.id.tv_title_artist);
        TextView tvTitleAlbum = mDialog.findViewById(R.id.tv_title_album);
        TextView tvTitleResolution = mDialog.findViewById(R.id.tv_title_resolution);

        if (object instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) object;
            tvName.setText(videoInfo.getDisplayName());
            tvSize.setText(Utility.convertSize(videoInfo.getSize()));
            // Both dates use the same year-month-day, 24-hour pattern.
            tvDate.setText(Utility.convertLongToTime(videoInfo.getDate(), "yyyy-MM-dd HH:mm:ss"));
            tvLength.setText(Utility.convertLongToDuration(videoInfo.getDuration()));
            tvResolution.setText(videoInfo.getResolution());
            tvPath.setText(videoInfo.getPath());
            // Each value view is hidden together with its title view, so no label shows without a
            // value.
            tvArtist.setVisibility(View.GONE);
            tvTitleArtist.setVisibility(View.GONE);
            tvAlbum.setVisibility(View.GONE);
            tvTitleAlbum.setVisibility(View.GONE);
        } else if (object instanceof MusicInfo){
            MusicInfo musicInfo = (MusicInfo) object;
            tvName.setText(musicInfo.getDisplayName());
            tvArtist.setText(musicInfo.getArtist());
            tvAlbum.setText(musicInfo.getAlbum());
            tvSize.setText(Utility.convertSize(musicInfo.getSize()));
            // The music date is multiplied by 1000 and the video date is not, so the two types
            // store dates in units 1000 apart; e.g. a music date of 1700000000 reaches the
            // formatter as 1700000000000.
            tvDate.setText(Utility.convertLongToTime(musicInfo.getDate() * 1000L, "yyyy-MM-dd HH:mm:ss"));
            tvLength.setText(Utility.convertLongToDuration(musicInfo.getDuration()));
            tvPath.setText(musicInfo.getPath());
            tvResolution.setVisibility(View.GONE);
            tvTitleResolution.setVisibility(View.GONE);
        }
    }

    public BottomSheetDialog build() {
        return mDialog;
    }
}

/*
 * Binds rows in a list of videos that can be hidden. Each row gets a Glide thumbnail loaded from
 * the file path, the name, size and date, the duration, and a lock icon in place of the check
 * mark, with the more button hidden. The resolution label shows only when Utility returns a
 * non-empty one.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

/**
 * Adapter listing videos, each marked with a lock icon.
 */
public class AddVideoHiddenAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    public AddVideoHiddenAdapter() {
        super(R.layout.item_video_info_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        ImageView imageView = helper.getView(R.id.iv_thumbnail);
        Glide.with(mContext)
                .load(item.getPath())
                .centerCrop()
                .placeholder(R.drawable.bg_video_thumbnail_default)
                .error(R.drawable.bg_video_thumbnail_default)
                .into(imageView);
        // The middle line joins the converted size and the yyyy-MM-dd date with a vertical bar,
        // and the check view is reused to show the lock drawable.
        helper.setText(R.id.tv_video_name, item.getDisplayName())
                .setText(R.id.tv_created_day, Utility.convertSize(item.getSize()) + " | " + Utility.convertLongToTime(item.getDate(), "yyyy-MM-dd"))
                .setText(R.id.tv_total_time, Utility.convertLongToDuration(item.getDuration()))
                .setVisible(R.id.iv_more, false)
                .setVisible(R.id.iv_checked, true)
                .setImageResource(R.id.iv_checked, R.drawable.ic_lock_video);
        String resolutionLabel = Utility.convertSolution(item.getResolution());
        // An empty label sets the view to GONE so it takes no space, so the else branch must make
        // it visible again on recycled rows.
        if (TextUtils.isEmpty(resolutionLabel)) {
            helper.getView(R.id.tv_resolution_size).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_resolution_size, resolutionLabel)
                    .setVisible(R.id.tv_resolution_size, true);
        }
    }
}

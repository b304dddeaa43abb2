/*
 * Reuses VideoInfoAdapter's list row, its ViewHolder and its bindVideo and play helpers, with the
 * check mark always hidden.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos in the private folder. A row click plays them from that video; the more button's only
 * option moves the video back out of the private folder.
 */
public class VideoHiddenAdapter extends RecyclerView.Adapter<VideoInfoAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Starts as the caller's own list, so removals here change it too; updateData switches to a
     * private copy.
     */
    private List<VideoInfo> mVideos;

    public VideoHiddenAdapter(Activity activity, List<VideoInfo> videos) {
        this.activity = activity;
        mVideos = videos;
    }

    @NonNull
    @Override
    public VideoInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoInfoAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_info_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoInfoAdapter.ViewHolder holder, int position) {
        VideoInfo video = mVideos.get(position);
        VideoInfoAdapter.bindVideo(activity, holder, video);
        holder.ivChecked.setVisibility(View.GONE);
        // Plays the list as it is now, from the row's current position.
        holder.itemView.setOnClickListener(v -> VideoInfoAdapter.play(activity, mVideos, holder.getLayoutPosition()));
        holder.ivMore.setOnClickListener(v -> BottomMenuDialogControl.getInstance().showMoreDialogHiddenVideo(activity, option -> {
            if (option == 0) {
                // Position read when the option is chosen, after any earlier removals have shifted
                // the rows.
                int index = holder.getLayoutPosition();
                mVideos.remove(index);
                notifyItemRemoved(index);
                // The row goes at once on the UI thread; un-hiding runs afterwards on the database
                // thread with the captured video.
                ThreadExecutor.runOnDatabaseThread(() -> Utility.setUnhiddenAVideo(activity, video));
            }
        }));
    }

    public void updateData(List<VideoInfo> videos) {
        // Copied so later changes to the caller's list don't reach the shown rows without a
        // notify.
        mVideos = new ArrayList<>(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }
}

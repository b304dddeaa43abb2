/*
 * Shows finished downloads in a RecyclerView, switching to a single "no videos" row when the list
 * is empty. updateVideo copies the given list and refreshes everything. getItemCount and
 * getItemViewType both read that list, so an empty list yields one item of view type -1, which
 * onCreateViewHolder inflates as the empty layout and onBindViewHolder skips. Tapping a row copies
 * the whole list into VideoPlayerActivity.sVideoList and opens the player at that row's position.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so the empty row shows until updateVideo runs. Each update replaces the list
     * instead of changing it.
     */
    private List<VideoInfo> mVideos = new ArrayList<>();

    public VideoDownloadedAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type -1 is the empty-state marker from getItemViewType; any other type gets the
        // download row layout.
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_data_2, parent, false);
            ((TextView) view.findViewById(R.id.tv_history)).setText(R.string.no_videos);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != -1) {
            ViewHolder viewHolder = (ViewHolder) holder;
            VideoInfo video = mVideos.get(position);
            viewHolder.tvVideoName.setText(video.getDisplayName());
            viewHolder.tvSize.setText(Utility.convertMBSize(video.getSize()));
            viewHolder.tvTotalTime.setText(Utility.convertLongToDuration(video.getDuration()));
            // The listener captures the position at bind time. For example, tapping the third row
            // sends EXTRA_VIDEO_NUMBER 2. The static list is set before the activity starts so the
            // player can index into it.
            viewHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("EXTRA_VIDEO_NUMBER", position);
                VideoPlayerActivity.sVideoList = new ArrayList<>(mVideos);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            });
            Glide.with(mContext)
                    .load(video.getPath())
                    .centerCrop()
                    .placeholder(R.drawable.bg_video_thumbnail_default)
                    .error(R.drawable.bg_video_thumbnail_default)
                    .into(viewHolder.ivThumbnail);
        }
    }

    public void updateVideo(List<VideoInfo> videoInfos) {
        // Copies the caller's list, so later changes to it reach the adapter only through another
        // call.
        mVideos = new ArrayList<>(videoInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mVideos == null || mVideos.isEmpty()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Returns 1 when empty so RecyclerView still requests one view, the empty-state row;
        // otherwise there is one row per video.
        if (mVideos == null || mVideos.isEmpty()) {
            return 1;
        }
        return mVideos.size();
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumbnail;
        private TextView tvVideoName;
        private TextView tvSize;
        private ProgressBar progress;
        private TextView tvTotalTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            tvSize = itemView.findViewById(R.id.tv_receiver);
            progress = itemView.findViewById(R.id.process);
            tvTotalTime = itemView.findViewById(R.id.tv_total_time);
            // This row layout is shared with the downloading list. Here the progress bar is hidden
            // and the duration shown, and tvSize borrows the tv_receiver view.
            progress.setVisibility(View.GONE);
            tvTotalTime.setVisibility(View.VISIBLE);
        }
    }
}

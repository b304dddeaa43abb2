/*
 * Shows in-progress downloads straight from the static DownloadUtil.sVideoDownloads list, which is
 * read on every count, type and bind call instead of being copied. An empty list yields one row of
 * view type -1 with the "no videos" layout. Otherwise each row shows the download's name and, when
 * the byte counts allow, a progress bar and "received / total (percent)" text. This adapter makes
 * no notify call itself, so RecyclerView redraws list changes only when notified from outside.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoDownload;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.download.DownloadUtil;

public class VideoDownloadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    public VideoDownloadingAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
            VideoDownload videoDownload = DownloadUtil.sVideoDownloads.get(position);
            viewHolder.tvVideoName.setText(videoDownload.getName());
            // Progress is computed only when neither count equals 1. The percentage is received
            // times 100 divided by total in long arithmetic, then cast to int: 512 of 2048 bytes
            // gives 51200 / 2048 = 25.
            if (videoDownload.getTotalBytes() != 1 && videoDownload.getReceivedBytes() != 1) {
                int process = (int) (videoDownload.getReceivedBytes() * 100 / videoDownload.getTotalBytes());
                viewHolder.progress.setProgress(process);
                viewHolder.tvProcess.setText(Utility.convertMBSize(videoDownload.getReceivedBytes()) + " / " + Utility.convertMBSize(videoDownload.getTotalBytes()) + " (" + process + "%)");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same emptiness test as getItemCount, so the single row reported for an empty
        // list is always the -1 empty type.
        if (DownloadUtil.sVideoDownloads.isEmpty()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (DownloadUtil.sVideoDownloads.isEmpty()) {
            return 1;
        }
        return DownloadUtil.sVideoDownloads.size();
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumbnail;
        private TextView tvVideoName;
        private TextView tvProcess;
        private ProgressBar progress;
        private ImageView ivClose;
        private ImageView ivResumePause;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            tvProcess = itemView.findViewById(R.id.tv_receiver);
            progress = itemView.findViewById(R.id.process);
            ivClose = itemView.findViewById(R.id.iv_close);
            ivResumePause = itemView.findViewById(R.id.iv_resume_pause);
            // Switches the shared row layout to show the progress bar, and tvProcess reuses the
            // tv_receiver view for the byte text.
            progress.setVisibility(View.VISIBLE);
        }
    }
}

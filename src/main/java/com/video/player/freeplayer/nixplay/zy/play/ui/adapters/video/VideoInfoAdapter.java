/*
 * Holds a sorted copy of the videos it is given and draws a row for each, or the one empty row;
 * the sort mode and direction start from the saved settings, and sortVideoList replaces them for
 * this and later updates. Two static helpers also serve VideoHiddenAdapter and
 * VideoHistoryAdapter: bindVideo fills a row, and play hands a list to VideoPlayerActivity through
 * its static sVideoList before starting it. In select mode each click writes the new id list of
 * mSelectedPlaylist to the database; otherwise the more button goes to Callback.onMoreClick.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows VideoInfo rows as a list (view mode 1) or a grid (2), or one "no videos" row when the list
 * is empty. A row click plays the list from that video, or in select mode toggles the video in
 * the selected playlist.
 */
public class VideoInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distinct from the view modes 1 and 2, which are the other view types.
     */
    private static final int TYPE_EMPTY_DATA = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivThumbnail;
        private final TextView tvVideoName;
        private final TextView tvCreatedDay;
        private final TextView tvTotalTime;
        private final TextView tvResolutionSize;
        /**
         * Package-visible so the history and hidden adapters can set them.
         */
        final View ivMore;
        final ImageView ivChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            tvCreatedDay = itemView.findViewById(R.id.tv_created_day);
            tvTotalTime = itemView.findViewById(R.id.tv_total_time);
            tvResolutionSize = itemView.findViewById(R.id.tv_resolution_size);
            ivMore = itemView.findViewById(R.id.iv_more);
            ivChecked = itemView.findViewById(R.id.iv_checked);
        }
    }

    private final Activity activity;
    private final boolean mIsSelectMode;
    private final Callback mCallback;
    /**
     * Playlist the select mode edits in place; when null, select mode is off even if mIsSelectMode
     * is true.
     */
    private final VideoPlaylist mSelectedPlaylist;
    /**
     * Never the caller's list: updateVideoDataList copies it.
     */
    private List<VideoInfo> mVideos = new ArrayList<>();
    /**
     * Current sort, kept so each updateVideoDataList sorts the new list the same way.
     */
    private int sortMode;
    private boolean ascending;
    private int viewMode = AppConstant.ViewMode.VIEW_MODE_LIST;

    public VideoInfoAdapter(Activity activity, boolean isSelectMode, Callback callback, VideoPlaylist selectedPlaylist) {
        this.activity = activity;
        mIsSelectMode = isSelectMode;
        mCallback = callback;
        mSelectedPlaylist = selectedPlaylist;
        sortMode = Utility.getVideoSortMode(activity);
        ascending = Utility.getVideoSortAscending(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY_DATA) {
            // The empty layout's label is set to the no-videos message here.
            View view = inflater.inflate(R.layout.item_empty_data, parent, false);
            ((TextView) view.findViewById(R.id.tv_history)).setText(R.string.no_videos);
            // A plain holder, since the empty row binds nothing.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        int layout = viewType == AppConstant.ViewMode.VIEW_MODE_GRID ? R.layout.item_video_info_grid : R.layout.item_video_info_list;
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The empty row has no video to bind; mVideos is empty then.
        if (viewHolder.getItemViewType() == TYPE_EMPTY_DATA) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        VideoInfo video = mVideos.get(position);
        bindVideo(activity, holder, video);

        if (mIsSelectMode && mSelectedPlaylist != null) {
            holder.ivMore.setVisibility(View.GONE);
            holder.ivChecked.setVisibility(View.VISIBLE);
            // Checked when the playlist already holds the video's id.
            holder.ivChecked.setActivated(mSelectedPlaylist.getVideoIdList().contains(video.getId()));
            holder.itemView.setOnClickListener(v -> {
                // The new state is the check mark's current state, flipped.
                boolean check = !holder.ivChecked.isActivated();
                holder.ivChecked.setActivated(check);
                long dateAdded = mSelectedPlaylist.getDateAdded();
                // Changed here on the UI thread, which binds from it; the database thread stores a copy.
                List<Long> videoIdList = mSelectedPlaylist.getVideoIdList();
                if (check) {
                    videoIdList.add(video.getId());
                } else {
                    // Removes by value, not by index: the argument is an id, not an int, so
                    // remove(Object) is chosen and the first equal id goes.
                    videoIdList.remove(video.getId());
                }
                List<Long> videoIds = new ArrayList<>(videoIdList);
                ThreadExecutor.runOnDatabaseThread(() -> MyDatabase.getInstance(activity).videoPlaylistDAO().updateVideoListForPlaylist(dateAdded, videoIds));
            });
        } else {
            holder.ivChecked.setVisibility(View.GONE);
            // The more button shows only with a callback, so it can't be tapped when mCallback is
            // null.
            holder.ivMore.setVisibility(mCallback != null ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // position is the one captured at bind; removeItemPosition rebinds the rows after
                // a removal so it stays current.
                play(activity, mVideos, position);
                FirebaseAnalyticsUtils.putEventClick(activity, "prox_video_layout", "click_item_file");
            });
            holder.ivMore.setOnClickListener(v -> {
                // "Play as audio" plays sVideoList from the position given here, so the list is
                // handed over before the menu opens.
                VideoPlayerActivity.sVideoList = new ArrayList<>(mVideos);
                // Both arguments get this row's position, as here the row and the video list index
                // are the same.
                mCallback.onMoreClick(position, position, video);
                FirebaseAnalyticsUtils.putEventClick(activity, "prox_video_layout", "click_more_video");
            });
        }
    }

    /**
     * Fills a video row; the history and hidden lists use the same row.
     */
    static void bindVideo(Activity activity, ViewHolder holder, VideoInfo video) {
        // Glide loads the thumbnail from the file path; the default background shows while loading
        // and when loading fails.
        Glide.with(activity)
                .load(video.getPath())
                .centerCrop()
                .placeholder(R.drawable.bg_video_thumbnail_default)
                .error(R.drawable.bg_video_thumbnail_default)
                .into(holder.ivThumbnail);
        holder.tvVideoName.setText(video.getDisplayName());
        // Size and date share one text, joined by " | ", with the date in yyyy-MM-dd form.
        holder.tvCreatedDay.setText(Utility.convertSize(video.getSize()) + " | " + Utility.convertLongToTime(video.getDate(), "yyyy-MM-dd"));
        holder.tvTotalTime.setText(Utility.convertLongToDuration(video.getDuration()));
        String resolutionLabel = Utility.convertSolution(video.getResolution());
        holder.tvResolutionSize.setText(resolutionLabel);
        // Hidden when convertSolution gives an empty or null label.
        holder.tvResolutionSize.setVisibility(TextUtils.isEmpty(resolutionLabel) ? View.GONE : View.VISIBLE);
    }

    /**
     * The player plays VideoPlayerActivity.sVideoList from EXTRA_VIDEO_NUMBER.
     */
    static void play(Activity activity, List<VideoInfo> videos, int position) {
        // Copied here, and again by the player when it opens.
        VideoPlayerActivity.sVideoList = new ArrayList<>(videos);
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("EXTRA_VIDEO_NUMBER", position);
        // With SINGLE_TOP, a player already on top gets the intent in onNewIntent, which saves its
        // position and opens the new list, instead of a second player starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Utility.checkAndShowAdsOpenFile(activity, intent);
    }

    public void updateVideoDataList(List<VideoInfo> items) {
        // Copied and then sorted in place, so the caller's list keeps its order.
        mVideos = new ArrayList<>(items);
        Utility.sortVideoList(mVideos, sortMode, ascending);
        notifyDataSetChanged();
    }

    public void sortVideoList(int sortMode, boolean ascending) {
        this.sortMode = sortMode;
        this.ascending = ascending;
        // Sorts the held list in place and keeps the mode for later updates.
        Utility.sortVideoList(mVideos, sortMode, ascending);
        notifyDataSetChanged();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    public void removeItemPosition(int index) {
        mVideos.remove(index);
        if (mVideos.isEmpty()) {
            // The "no videos" row takes the place of the last video.
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(index);
        // Rows from index on rebind, so the positions their click listeners captured match the
        // list again: removing index 2 of 5 shifts the old rows 3 and 4 to 2 and 3.
        notifyItemRangeChanged(index, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // One row type for all videos, the current view mode; the empty type only when there are
        // no videos.
        return mVideos.isEmpty() ? TYPE_EMPTY_DATA : viewMode;
    }

    @Override
    public int getItemCount() {
        // At least 1, since an empty list still shows its one message row.
        return mVideos.isEmpty() ? 1 : mVideos.size();
    }

    public interface Callback {
        void onMoreClick(int position, int positionInVideoList, VideoInfo video);
    }
}

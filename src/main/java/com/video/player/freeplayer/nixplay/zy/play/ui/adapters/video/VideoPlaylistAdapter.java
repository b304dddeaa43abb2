/*
 * Binds a caller-owned list of video playlists to rows whose layout follows one adapter-wide view
 * mode. The first row stands for the favorites rather than its own playlist. setNewData and
 * setViewMode redraw every row. addData and remove change the same list in place and send the
 * matching insert or remove notice. Taps go to the Callback with the row's current layout position
 * and the playlist bound to that row.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Video playlists as list (view mode 1) or grid (2) rows, like MusicPlaylistAdapter: row 0 always
 * shows the favorites in place of that item's own data.
 */
public class VideoPlaylistAdapter extends RecyclerView.Adapter<VideoPlaylistAdapter.ViewHolder> {

    /**
     * Looks up the row's views once per inflated row. Both layouts need all five ids, because
     * onBindViewHolder uses each one without a null check.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvFolderName;
        private final TextView tvNumber;
        private final View viewFolderColor;
        private final ImageView ivFolder;
        private final View ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvNumber = itemView.findViewById(R.id.tv_number);
            viewFolderColor = itemView.findViewById(R.id.view_folder_color);
            ivFolder = itemView.findViewById(R.id.iv_folder);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

    private final Context mContext;
    private final Callback mCallback;
    private List<VideoPlaylist> mPlaylists = new ArrayList<>();
    /**
     * Every row reports this value as its view type, so changing it makes RecyclerView inflate
     * holders of the other layout.
     */
    private int viewMode = AppConstant.ViewMode.VIEW_MODE_LIST;

    public VideoPlaylistAdapter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any value other than the grid mode, including the list default, gets the list layout.
        int layout = viewType == AppConstant.ViewMode.VIEW_MODE_GRID ? R.layout.item_folder_grid : R.layout.item_folder_list;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This is read even for row 0, where only the click callback uses it, so the list needs an
        // entry at index 0 for the favorites row.
        VideoPlaylist playlist = mPlaylists.get(position);
        int count;
        if (position == 0) {
            // The favorites count is read from storage on each bind of row 0, so it is current as
            // of that bind, not as of setNewData.
            count = VideoFavoriteUtil.getAllFavoriteVideoId(mContext).size();
            holder.tvFolderName.setText(R.string.favorite);
            holder.viewFolderColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_normal_folder));
            holder.ivFolder.setImageResource(R.drawable.ic_favorite_playlist);
            // Visibility is set on both branches because a recycled holder may arrive from the
            // other kind of row.
            holder.ivMore.setVisibility(View.GONE);
        } else {
            count = playlist.getVideoIdList().size();
            holder.tvFolderName.setText(playlist.getPlaylistName());
            holder.viewFolderColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_32D5DF));
            holder.ivFolder.setImageResource(R.drawable.ic_play_playlist);
            holder.ivMore.setVisibility(View.VISIBLE);
            // The position is read at tap time, so after inserts or removals above it the callback
            // gets the row's current position. The playlist is the one captured at bind time.
            holder.ivMore.setOnClickListener(v -> mCallback.onMoreClick(holder.getLayoutPosition(), playlist));
        }
        // count chooses the plural form and also fills the number in the text; for example, 1
        // gives the singular string showing 1.
        holder.tvNumber.setText(mContext.getResources().getQuantityString(R.plurals.value_of_video, count, count));
        holder.itemView.setOnClickListener(v -> mCallback.onPlaylistClick(holder.getLayoutPosition(), playlist));
    }

    public void setNewData(List<VideoPlaylist> playlists) {
        // Keeps the caller's list object itself, so later addData and remove calls change that
        // same list.
        mPlaylists = playlists;
        notifyDataSetChanged();
    }

    public VideoPlaylist getItem(int position) {
        // Returns null for positions out of range, such as -1 (RecyclerView.NO_POSITION) or
        // size().
        return position >= 0 && position < mPlaylists.size() ? mPlaylists.get(position) : null;
    }

    public void addData(VideoPlaylist playlist) {
        mPlaylists.add(playlist);
        // After the add, the new playlist sits at size() - 1, so that index is the one notified.
        notifyItemInserted(mPlaylists.size() - 1);
    }

    public void remove(int position) {
        // position must be in range; otherwise List.remove(int) throws IndexOutOfBoundsException
        // before any notice is sent.
        mPlaylists.remove(position);
        notifyItemRemoved(position);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // A full refresh makes every row ask getItemViewType again and get rebuilt with the new
        // layout.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, and that value doubles as the layout switch in
        // onCreateViewHolder.
        return viewMode;
    }

    @Override
    public int getItemCount() {
        return mPlaylists.size();
    }

    /**
     * For row 0, both methods receive the list's first entry, not a separate favorites object.
     */
    public interface Callback {
        void onPlaylistClick(int position, VideoPlaylist playlist);

        void onMoreClick(int position, VideoPlaylist playlist);
    }
}

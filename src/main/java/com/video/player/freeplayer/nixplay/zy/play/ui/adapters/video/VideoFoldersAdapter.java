/*
 * Creates the "recently added" entry once in the constructor and keeps it at index 0 when
 * updateVideoFolders replaces the rest, so a folder at index i of the given list shows at position
 * i + 1. getItemViewType returns the current view mode for every row and onCreateViewHolder turns
 * it into the grid or list layout; setViewMode rebinds all rows to switch. Row and more-button
 * taps pass the folder and its current position to Callback.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Video folders as a list (view mode 1) or a grid (2). Position 0 is always the "recently added"
 * entry, a folder of its own; the real folders follow. In pick mode the rows have no more button.
 */
public class VideoFoldersAdapter extends RecyclerView.Adapter<VideoFoldersAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvFolderName;
        private final TextView tvNumber;
        private final View viewFolderColor;
        private final View ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvNumber = itemView.findViewById(R.id.tv_number);
            viewFolderColor = itemView.findViewById(R.id.view_folder_color);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

    private final Context mContext;
    private final boolean mIsPickMode;
    private final Callback mCallback;
    private final List<VideoFolder> mFolders = new ArrayList<>();
    /**
     * List by default; returned as the view type of each row.
     */
    private int viewMode = AppConstant.ViewMode.VIEW_MODE_LIST;

    public VideoFoldersAdapter(Context context, boolean isPickMode, Callback callback) {
        mContext = context;
        mIsPickMode = isPickMode;
        mCallback = callback;
        // Made once here; updateVideoFolders carries this same object over.
        mFolders.add(new VideoFolder(context.getString(R.string.recently_added), ""));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == AppConstant.ViewMode.VIEW_MODE_GRID ? R.layout.item_folder_grid : R.layout.item_folder_list;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoFolder folder = mFolders.get(position);
        holder.tvFolderName.setText(folder.getFolderName());
        // The first entry has no count of its own, so the number is cleared; a recycled row would
        // otherwise keep another folder's count.
        if (position == 0) {
            holder.tvNumber.setText("");
            holder.viewFolderColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_normal_folder));
        } else {
            int count = folder.getVideoList().size();
            // The count picks the plural form and also fills the number in it.
            holder.tvNumber.setText(mContext.getResources().getQuantityString(R.plurals.value_of_video, count, count));
            holder.viewFolderColor.setBackgroundColor(mContext.getResources().getColor(R.color.color_32D5DF));
        }
        // No options in pick mode or for the first entry; the listener below is still set but
        // can't be tapped while hidden.
        holder.ivMore.setVisibility(mIsPickMode || position == 0 ? View.GONE : View.VISIBLE);
        // Positions are read at tap time and count the first entry: the second real folder reports
        // 2.
        holder.ivMore.setOnClickListener(v -> mCallback.onFolderOptionSelect(folder, holder.getLayoutPosition()));
        holder.itemView.setOnClickListener(v -> mCallback.onFolderClick(folder, holder.getLayoutPosition()));
    }

    public void updateVideoFolders(List<VideoFolder> folders) {
        // The first entry is kept before clearing and put back first.
        VideoFolder recently = mFolders.get(0);
        mFolders.clear();
        mFolders.add(recently);
        mFolders.addAll(folders);
        notifyDataSetChanged();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    public void removeItemPosition(int position) {
        // Takes a shown position, which counts the first entry.
        mFolders.remove(position);
        notifyItemRemoved(position);
    }

    public int indexOf(VideoFolder folder) {
        // Index in the shown list, counting the first entry, or -1 when absent; matching follows
        // VideoFolder.equals.
        return mFolders.indexOf(folder);
    }

    /**
     * Redraws the "recently added" entry, whose videos may have gone with a deleted folder.
     */
    public void updateRecently() {
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return viewMode;
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    public interface Callback {
        void onFolderClick(VideoFolder folder, int position);

        void onFolderOptionSelect(VideoFolder folder, int position);
    }
}

/*
 * Shows VideoHistory entries with VideoInfoAdapter's row and bindVideo, each row showing the
 * entry's video. The adapter does not act on menu choices itself: it passes the history entry, the
 * chosen option and the row position to Callback, which can call removeItemPosition once it has
 * dealt with the entry.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoHistory;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Watched videos, most recent first as the presenter gives them. A row click plays the history
 * from that video; the more button offers delete from history, delete the file and info.
 */
public class VideoHistoryAdapter extends RecyclerView.Adapter<VideoInfoAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * The caller's list until updateHistory puts a copy in its place; removeItemPosition changes
     * whichever is held.
     */
    private List<VideoHistory> mHistories;
    private final Callback mCallback;

    public VideoHistoryAdapter(Activity activity, List<VideoHistory> histories, Callback callback) {
        this.activity = activity;
        mHistories = histories;
        mCallback = callback;
    }

    @NonNull
    @Override
    public VideoInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoInfoAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_info_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoInfoAdapter.ViewHolder holder, int position) {
        VideoHistory history = mHistories.get(position);
        VideoInfoAdapter.bindVideo(activity, holder, history.getVideo());
        holder.ivChecked.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Built at click time from the current histories in the same order, so the clicked
            // position points at the same video in the play list.
            List<VideoInfo> videos = new ArrayList<>();
            for (VideoHistory h : mHistories) {
                videos.add(h.getVideo());
            }
            VideoInfoAdapter.play(activity, videos, holder.getLayoutPosition());
        });
        // option is the chosen menu entry; the position is read when it is chosen.
        holder.ivMore.setOnClickListener(v -> BottomMenuDialogControl.getInstance().showMoreDialogHistory(activity,
                option -> mCallback.onHistoryOptionSelect(history, option, holder.getLayoutPosition())));
    }

    public void updateHistory(List<VideoHistory> histories) {
        mHistories = new ArrayList<>(histories);
        notifyDataSetChanged();
    }

    public void removeItemPosition(int position) {
        // Takes a shown position, such as the one passed to onHistoryOptionSelect.
        mHistories.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mHistories.size();
    }

    public interface Callback {
        void onHistoryOptionSelect(VideoHistory videoHistory, int id, int position);
    }
}

/*
 * Shows the play queue in a dialog through a private adapter that draws the current song activated
 * and passes taps to the listener by position. The builder keeps that adapter, so
 * updateCurrentSong can move the mark by rebinding only the old row and the new row. The song list
 * is handed to the adapter as the same object, so changes to it need an adapter notice.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;

import java.util.List;

/**
 * The player's queue; the song playing is marked (activated), and tapping a song hands its
 * position to the listener. The dialog stays open, the caller moves the mark with
 * updateCurrentSong.
 */
public class MusicPlayerNextInDialogBuilder {
    private final Dialog mDialog;
    private final SongAdapter mAdapter;

    /**
     * currentIndex serves both as the marked row and as the first scroll target.
     */
    public MusicPlayerNextInDialogBuilder(Context context, List<MusicInfo> songList, int currentIndex, OnSongClickListener listener) {
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_music_player_next_in);

        RecyclerView recyclerView = mDialog.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SongAdapter(songList, currentIndex, listener);
        recyclerView.setAdapter(mAdapter);
        // Scrolls so the current song is on screen when the dialog opens.
        recyclerView.scrollToPosition(currentIndex);
    }

    public void updateCurrentSong(int position) {
        // The old index is saved first so both rows get rebound. Moving from 2 to 5 redraws row 2
        // without the mark and row 5 with it.
        int old = mAdapter.mCurrentIndex;
        mAdapter.mCurrentIndex = position;
        mAdapter.notifyItemChanged(old);
        // If position equals old, the same row is simply notified twice.
        mAdapter.notifyItemChanged(position);
    }

    public Dialog build() {
        return mDialog;
    }

    /**
     * Tapping does not move the mark; only updateCurrentSong does.
     */
    public interface OnSongClickListener {
        void onSongClick(int position);
    }

    private static class SongAdapter extends RecyclerView.Adapter<SongAdapter.Holder> {
        private final List<MusicInfo> mSongList;
        private final OnSongClickListener mListener;
        /**
         * The activated row's index; updateCurrentSong writes it directly.
         */
        private int mCurrentIndex;

        SongAdapter(List<MusicInfo> songList, int currentIndex, OnSongClickListener listener) {
            mSongList = songList;
            mCurrentIndex = currentIndex;
            mListener = listener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_next_in, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MusicInfo song = mSongList.get(position);
            holder.tvSong.setText(song.getDisplayName());
            holder.tvArtist.setText(song.getArtist());
            // Set to true or false on every bind, because a recycled row may still carry the mark
            // from another song.
            holder.itemView.setActivated(position == mCurrentIndex);
            // Read at tap time. It is -1 (NO_POSITION) while the row has no adapter position, and
            // that value is passed on unchanged.
            holder.itemView.setOnClickListener(v -> mListener.onSongClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mSongList.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView tvSong;
            final TextView tvArtist;

            Holder(View itemView) {
                super(itemView);
                tvSong = itemView.findViewById(R.id.tv_song);
                tvArtist = itemView.findViewById(R.id.tv_artist);
            }
        }
    }
}

/*
 * Fills the folder list row layout with album or artist names held in its own list; setNames
 * replaces that list whole and redraws, and a tap reports the row's position for the caller to map
 * back to its group.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Album or artist rows: the name; a click opens the group's songs.
 */
public class MusicGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Own copy of the names, so later changes to the caller's list don't show until setNames.
     */
    private final List<String> mNames = new ArrayList<>();
    private final Callback mCallback;

    public MusicGroupAdapter(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_list, parent, false);
        // The folder row's more button has no use here and is hidden once per created row.
        view.findViewById(R.id.iv_more).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_folder_name)).setText(mNames.get(position));
        // Position read at click time.
        holder.itemView.setOnClickListener(v -> mCallback.onGroupClick(holder.getLayoutPosition()));
    }

    public void setNames(List<String> names) {
        mNames.clear();
        mNames.addAll(names);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    public interface Callback {
        void onGroupClick(int position);
    }
}

/*
 * Lists saved web search strings, one per row, and passes the tapped row's text to
 * Callback.onClick. clearData empties the list that was given to the constructor, which is the
 * same list object, and then redraws every row.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;

import java.util.List;

public class HistorySearchWebAdapter extends RecyclerView.Adapter<HistorySearchWebAdapter.ViewHolder> {
    private List<String> mHistories;
    private Callback mCallback;

    public HistorySearchWebAdapter(List<String> histories, Callback callback) {
        mHistories = histories;
        mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_search_web, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String history = mHistories.get(position);
        holder.tvHistory.setText(history);
        // The listener keeps the string bound at this position, so the tap reports that row's
        // text.
        holder.itemView.setOnClickListener(view -> mCallback.onClick(history));
    }

    @Override
    public int getItemCount() {
        return mHistories.size();
    }

    public void clearData() {
        // This clears the caller's list itself, because the constructor keeps the reference it was
        // given.
        mHistories.clear();
        // A full refresh is needed here because every row is removed at once.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHistory = itemView.findViewById(R.id.tv_history);
        }
    }

    public interface Callback {
        void onClick(String history);
    }
}

/*
 * Pairs the title and icon resource ids at the same index of two lists into one row; the title
 * list alone sets the row count, so the icon list needs at least as many entries.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;

import java.util.List;

/**
 * Rows of a bottom menu, one title and icon each; a tap passes the row's position to the callback.
 */
public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.ViewHolder> {
    /**
     * String resource ids, one per row.
     */
    private final List<Integer> mTitles;
    /**
     * Drawable resource ids at the same indices as the titles.
     */
    private final List<Integer> mIcons;
    private final Callback mCallback;

    public BottomMenuAdapter(List<Integer> titles, List<Integer> icons, Callback callback) {
        mTitles = titles;
        mIcons = icons;
        mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(mTitles.get(position));
        holder.ivIcon.setImageResource(mIcons.get(position));
        // getAdapterPosition is read at tap time, so the callback gets the row's current position
        // rather than the one it had at bind time.
        holder.itemView.setOnClickListener(view -> mCallback.onClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    public interface Callback {
        void onClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_menu_title);
            ivIcon = itemView.findViewById(R.id.iv_menu_icon);
        }
    }
}

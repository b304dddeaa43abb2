package com.video.player.freeplayer.nixplay.zy.play.ui.customview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager without predictive item animations, so that lists changed and redrawn at
 * once do not trip RecyclerView's inconsistency check.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive animations, RecyclerView skips the pre-layout pass that compares old
        // and new positions.
        return false;
    }
}

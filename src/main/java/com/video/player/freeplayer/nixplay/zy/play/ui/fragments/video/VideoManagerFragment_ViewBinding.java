/*
 * Binds VideoManagerFragment's pager and tab layout from the root view and routes lock-icon clicks
 * to onHiddenVideoClick. unbind undoes both. The constructor fails at once if any of the three ids
 * is missing or the view has the wrong type. unbind may run only once: it clears target first, so
 * a second call throws IllegalStateException.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.video.player.freeplayer.nixplay.zy.play.R;

public class VideoManagerFragment_ViewBinding implements Unbinder {
    private VideoManagerFragment target;

    /**
     * Kept so unbind can detach the click listener from the lock icon.
     */
    private View viewHiddenVideo;

    @UiThread
    public VideoManagerFragment_ViewBinding(final VideoManagerFragment target, View source) {
        this.target = target;

        View view;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        target.tabLayoutVideo = Utils.findRequiredViewAsType(source, R.id.tab_layout_video, "field 'tabLayoutVideo'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_hidden_video, "method 'onHiddenVideoClick'");
        viewHiddenVideo = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap opens the
        // hidden-video dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHiddenVideoClick();
            }
        });
    }

    @Override
    public void unbind() {
        VideoManagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled so that any later call hits the check above.
        this.target = null;

        target.viewPager = null;
        target.tabLayoutVideo = null;

        viewHiddenVideo.setOnClickListener(null);
        viewHiddenVideo = null;
    }
}

/*
 * Fills the fragment's pager and tab fields from the inflated layout, and clears them again on
 * unbind so the fragment keeps no references to destroyed views.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.video.player.freeplayer.nixplay.zy.play.R;

public class MusicManagerFragment_ViewBinding implements Unbinder {
  private MusicManagerFragment target;

  @UiThread
  public MusicManagerFragment_ViewBinding(MusicManagerFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_music, "field 'viewPager'", ViewPager2.class);
    target.tabLayoutMusic = Utils.findRequiredViewAsType(source, R.id.tab_layout_music, "field 'tabLayoutMusic'", TabLayout.class);
  }

  @Override
  public void unbind() {
    MusicManagerFragment target = this.target;
    // A second unbind fails with an exception instead of silently clearing fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayoutMusic = null;
  }
}

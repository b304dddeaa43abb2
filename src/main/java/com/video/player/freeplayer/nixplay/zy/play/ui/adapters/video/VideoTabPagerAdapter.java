/*
 * Gives ViewPager2 one new fragment for each of four tab positions. FragmentStateAdapter calls
 * createFragment only when a page is first needed, and saves and restores that page's state
 * afterwards.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab.VideoFolderTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab.VideoHistoryTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab.VideoInfoTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab.VideoPlaylistTabFragment;

/**
 * The video tabs in the order VideoManagerFragment titles them: video, folders, playlist, history.
 */
public class VideoTabPagerAdapter extends FragmentStateAdapter {
    public VideoTabPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 0 and any position outside 1 to 3 fall to the default, the video info tab.
        switch (position) {
            case 1:
                return new VideoFolderTabFragment();
            case 2:
                return new VideoPlaylistTabFragment();
            case 3:
                return new VideoHistoryTabFragment();
            default:
                return new VideoInfoTabFragment();
        }
    }

    @Override
    public int getItemCount() {
        // This count must match the number of tabs the switch handles; positions 4 and above would
        // each get another video info tab.
        return 4;
    }
}

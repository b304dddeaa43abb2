/*
 * Creates the fragment for each page of a ViewPager2 holding the five music tabs.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicAlbumTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicArtistTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicHistoryTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicInfoTabFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab.MusicPlaylistTabFragment;

/**
 * The music tabs in the order MusicManagerFragment titles them: music, playlist, album, artist,
 * history.
 */
public class MusicTabPagerAdapter extends FragmentStateAdapter {
    public MusicTabPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 0, and any position the switch does not name, gives the music info tab.
        switch (position) {
            case 1:
                // A new instance on each call, as FragmentStateAdapter requires; it manages the
                // fragments' state itself.
                return new MusicPlaylistTabFragment();
            case 2:
                return new MusicAlbumTabFragment();
            case 3:
                return new MusicArtistTabFragment();
            case 4:
                return new MusicHistoryTabFragment();
            default:
                return new MusicInfoTabFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must stay equal to the number of tabs, five; a larger count would repeat the music info
        // tab at the extra positions.
        return 5;
    }
}

/*
 * Supplies the four home pages to a ViewPager2, mapping positions 0 to 3 to the video, music,
 * download and settings fragments. FragmentStateAdapter calls createFragment for each page it
 * needs, and that call always returns a new instance.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.SettingFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download.DownloadFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.MusicManagerFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.VideoManagerFragment;

public class HomePageTabAdapter extends FragmentStateAdapter {
    public HomePageTabAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new VideoManagerFragment();
            case 1:
                return new MusicManagerFragment();
            case 2:
                return new DownloadFragment();
            case 3:
                return new SettingFragment();
            // Any position outside 0 to 3 falls back to the video page. With the count fixed at 4
            // below, the pager only asks for 0 to 3.
            default:
                return new VideoManagerFragment();
        }
    }

    @Override
    public int getItemCount() {
        // This count must match the number of cases in createFragment, or pages will be left out
        // or fall back to the video page.
        return 4;
    }
}

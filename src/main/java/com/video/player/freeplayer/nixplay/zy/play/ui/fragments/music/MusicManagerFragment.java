/*
 * Hosts the music section as a swipeable pager with five labelled tabs. The tabs are linked to the
 * pager when the view is created, and every page selection is logged as an analytics click event.
 * The views are bound when the view is created, and the page listener is removed before the
 * bindings are cleared when the view is destroyed.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicTabPagerAdapter;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;

public class MusicManagerFragment extends Fragment {
    private Context mContext;

    private Unbinder mUnbinder;

    @BindView(R.id.view_pager_music)
    ViewPager2 viewPager;
    @BindView(R.id.tab_layout_music)
    TabLayout tabLayoutMusic;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so the page listener has a Context for the analytics calls.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_manager, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        viewPager.setAdapter(new MusicTabPagerAdapter(getActivity()));
        // Positions 0 to 4 map to music, playlist, album, artist and history; any other position
        // gets no title, so the pager adapter's page count must stay within these cases.
        new TabLayoutMediator(tabLayoutMusic, viewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(R.string.music);
                    break;
                case 1:
                    tab.setText(R.string.playlist);
                    break;
                case 2:
                    tab.setText(R.string.album);
                    break;
                case 3:
                    tab.setText(R.string.artist);
                    break;
                case 4:
                    tab.setText(R.string.history);
                    break;
            }
        }).attach();
        // Registering in onCreateView and unregistering in onDestroyView keeps exactly one
        // listener per view instance.
        viewPager.registerOnPageChangeCallback(pageListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must come before unbind, which sets viewPager to null; in the reverse order this
        // call would throw a NullPointerException.
        viewPager.unregisterOnPageChangeCallback(pageListener);
        mUnbinder.unbind();
    }

    /**
     * Each selected page index sends a matching event name under the same screen key; indexes
     * above 4 send nothing.
     */
    private final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_layout", "click_tab_music");
                    break;
                case 1:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_layout", "click_tab_playlist");
                    break;
                case 2:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_layout", "click_tab_album");
                    break;
                case 3:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_layout", "click_tab_artist");
                    break;
                case 4:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_layout", "click_tab_history");
                    break;
            }
            super.onPageSelected(position);
        }
    };
}

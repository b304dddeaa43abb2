/*
 * Hosts a four-tab video screen: a ViewPager2 fed by VideoTabPagerAdapter, a TabLayout whose
 * labels are chosen by page position, and a lock icon that opens the hidden-video dialog. Views
 * are bound in onCreateView and released in onDestroyView. The page-change callback is registered
 * and unregistered at those same two points, so it never outlives the bound pager. Tab selections
 * and lock-icon clicks are logged through FirebaseAnalyticsUtils, using the context saved in
 * onAttach.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoTabPagerAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df.VideoHiddenDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;

public class VideoManagerFragment extends Fragment {

    @BindView(R.id.view_pager)
    ViewPager2 viewPager;
    @BindView(R.id.tab_layout_video)
    TabLayout tabLayoutVideo;

    /**
     * Captured in onAttach so the click handler and the page callback can log events without
     * asking the fragment for its context.
     */
    private Context mContext;

    /**
     * Holds the bindings made in onCreateView. Calling unbind in onDestroyView nulls viewPager and
     * tabLayoutVideo, so neither may be touched after that point.
     */
    private Unbinder mUnbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_manager, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        VideoTabPagerAdapter tabPagerAdapter = new VideoTabPagerAdapter(getActivity());
        viewPager.setAdapter(tabPagerAdapter);

        // Only positions 0 to 3 get labels. Any higher position matches no case and its tab stays
        // unlabeled, so adding a page to the adapter needs a new case here and in pageListener.
        new TabLayoutMediator(tabLayoutVideo, viewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(R.string.video);
                    break;
                case 1:
                    tab.setText(R.string.folders);
                    break;
                case 2:
                    tab.setText(R.string.playlist);
                    break;
                case 3:
                    tab.setText(R.string.history);
                    break;
            }
        }).attach();
        // Registered after the mediator is attached. onDestroyView removes it before unbinding,
        // because unbind nulls viewPager.
        viewPager.registerOnPageChangeCallback(pageListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager.unregisterOnPageChangeCallback(pageListener);
        mUnbinder.unbind();
    }

    /**
     * The child fragment manager makes the dialog belong to this fragment, shown under the tag
     * "dialog_hidden". The click is logged after the dialog is shown.
     */
    @OnClick(R.id.iv_hidden_video)
    public void onHiddenVideoClick() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        VideoHiddenDialogFragment fragment = VideoHiddenDialogFragment.newInstance();
        fragment.show(ft, "dialog_hidden");
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_icon_lock_file");
    }

    /**
     * This field is initialized at construction, before onAttach, but it reads mContext only when
     * a page is selected, which happens after attach. It maps the page index to an event name, and
     * positions outside 0 to 3 log nothing.
     */
    private final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_tab_video");
                    break;
                case 1:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_tab_folder");
                    break;
                case 2:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_tab_playlist");
                    break;
                case 3:
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_tab_history");
                    break;
            }
            super.onPageSelected(position);
        }
    };

}

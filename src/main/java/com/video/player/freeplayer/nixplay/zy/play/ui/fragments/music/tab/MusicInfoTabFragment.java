/*
 * Lists every song with a count and a sort button. The presenter loads the songs on each resume,
 * on each pull and on each change in the media store's audio table, and answers through
 * updateMusicList. The content observer is registered in onResume and removed in onPause, so store
 * changes are only followed while the tab is in front. Sorting reorders the adapter's rows, and
 * the next load replaces them with the presenter's order.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.music.MusicInfoPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicInfoView;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;

import java.util.List;

/**
 * The songs tab: every song, sorted as chosen; a row plays the list from that song. Reloads when
 * the audio in the media store changes.
 */
public class MusicInfoTabFragment extends BaseFragment<MusicInfoPresenter> implements MusicInfoView {
    private Context mContext;
    private MusicInfoAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loading;
    private TextView tvTotal;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so onChange
     * runs there. Any change, of any kind, triggers a full reload.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            mPresenter.openMusicTab();
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected MusicInfoPresenter createPresenter() {
        return new MusicInfoPresenter(this, new MusicDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_tab, container, false);
        RecyclerView rvContent = view.findViewById(R.id.rv_content_tab);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotal = view.findViewById(R.id.tv_total);
        // The layout's sort button is made visible here and wired to the adapter's sort.
        View ivSort = view.findViewById(R.id.iv_sort);
        ivSort.setVisibility(View.VISIBLE);
        ivSort.setOnClickListener(v -> BottomMenuDialogControl.getInstance().showSortDialogForMusic(mContext,
                (sortType, ascending) -> mAdapter.sortMusicList(sortType, ascending)));
        mAdapter = new MusicInfoAdapter(requireActivity(), false, null, null);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);
        // A pull triggers the same full reload, and its answer stops the refresh animation.
        refreshLayout.setOnRefreshListener(() -> mPresenter.openMusicTab());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.openMusicTab();
        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Music_Home_Tab");
        // Passing true also reports changes to single-song URIs below the audio table, not only to
        // the table URI itself.
        requireActivity().getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no reload is triggered while the tab is
        // paused.
        requireActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void updateMusicList(List<MusicInfo> musicInfoList) {
        // The first answer replaces the loading spinner with the list.
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // The count both picks the plural form and fills it. For example, 1 takes the singular
        // form, and 5 takes the plural form with 5 written in.
        tvTotal.setText(getResources().getQuantityString(R.plurals.value_of_music, musicInfoList.size(), musicInfoList.size()));
        mAdapter.updateMusicDataList(musicInfoList);
    }
}

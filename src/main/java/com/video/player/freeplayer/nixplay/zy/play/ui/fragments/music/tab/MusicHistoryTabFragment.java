/*
 * Lists the songs from the play history in one RecyclerView. Each resume and each pull asks the
 * presenter for the history. The presenter answers through updateMusicHistoryList, which shows the
 * count of entries and hands the song of each entry to the adapter in the order received.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab;

import android.content.Context;
import android.os.Bundle;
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
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicHistory;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.music.MusicHistoryPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicHistoryView;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs played, as the presenter orders them; a row plays them from that song.
 */
public class MusicHistoryTabFragment extends BaseFragment<MusicHistoryPresenter> implements MusicHistoryView {
    private Context mContext;
    private MusicInfoAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loading;
    private TextView tvTotal;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected MusicHistoryPresenter createPresenter() {
        return new MusicHistoryPresenter(this, new MusicDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_tab, container, false);
        // A local variable, since only the adapter needs later access.
        RecyclerView rvContent = view.findViewById(R.id.rv_content_tab);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotal = view.findViewById(R.id.tv_total);
        mAdapter = new MusicInfoAdapter(requireActivity(), false, null, null);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(mAdapter);
        // A pull runs the same load as onResume, and its answer stops the refresh animation.
        refreshLayout.setOnRefreshListener(() -> mPresenter.openHistoryTab());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the tab comes back, so songs played meanwhile appear.
        mPresenter.openHistoryTab();
        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Music_History_Tab");
    }

    @Override
    public void updateMusicHistoryList(List<MusicHistory> musicHistories) {
        // The first answer replaces the loading spinner with the list.
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // Counts history entries: 12 entries put 12 into the all_history string.
        tvTotal.setText(getString(R.string.all_history, musicHistories.size()));
        List<MusicInfo> musics = new ArrayList<>();
        // Each entry becomes its song, keeping the presenter's order.
        for (MusicHistory history : musicHistories) {
            musics.add(history.getMusic());
        }
        mAdapter.updateMusicDataList(musics);
    }
}

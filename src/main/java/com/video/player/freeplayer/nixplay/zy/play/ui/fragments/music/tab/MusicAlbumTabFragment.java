/*
 * Shows the albums and, once an album is tapped, its songs, all in one RecyclerView. The adapter
 * currently set on that view is the only record of which level is on screen. onResume,
 * pull-to-refresh and showAlbums read or set that state. The presenter returns the albums through
 * onUpdateAlbum and an album's songs through onUpdateMusicList, which swaps in the song adapter.
 * The back button swaps the album adapter back in without reloading.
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
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicAlbum;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.music.MusicAlbumPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicGroupAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicAlbumView;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The album tab: the albums, and the songs of the album opened; back returns to the albums.
 */
public class MusicAlbumTabFragment extends BaseFragment<MusicAlbumPresenter> implements MusicAlbumView {
    private Context mContext;
    private RecyclerView mRvContent;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loading;
    private TextView tvTotal;
    /**
     * Visible only at song level, where its click returns to the albums.
     */
    private View ivBack;
    private MusicGroupAdapter mAlbumAdapter;
    private MusicInfoAdapter mMusicAdapter;
    /**
     * Holds the albums whose names the album adapter shows, so a clicked position indexes it
     * directly.
     */
    private List<MusicAlbum> mAlbums = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected MusicAlbumPresenter createPresenter() {
        return new MusicAlbumPresenter(this, new MusicDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_tab, container, false);
        mRvContent = view.findViewById(R.id.rv_content_tab);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotal = view.findViewById(R.id.tv_total);
        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> showAlbums());
        // The position comes from the album adapter and is used on mAlbums. Both are set from the
        // same list in onUpdateAlbum, so they stay aligned. The title changes now, while the songs
        // arrive later in onUpdateMusicList.
        mAlbumAdapter = new MusicGroupAdapter(position -> {
            MusicAlbum album = mAlbums.get(position);
            tvTotal.setText(album.getAlbumName());
            mPresenter.getAllMusicOfAlbum(album);
        });
        mMusicAdapter = new MusicInfoAdapter(requireActivity(), false, null, null);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        // A pull reloads only the album list, which is why refresh is turned off at song level.
        refreshLayout.setOnRefreshListener(() -> mPresenter.openAlbumTab());
        showAlbums();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The albums are reloaded on resume only while they are shown, so an open song list
        // survives a pause and resume.
        if (mRvContent.getAdapter() == mAlbumAdapter) {
            mPresenter.openAlbumTab();
        }
        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Music_Album_Tab");
    }

    /**
     * Makes no reload: the album adapter keeps the names from the last load.
     */
    private void showAlbums() {
        tvTotal.setText(R.string.album);
        ivBack.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        mRvContent.setAdapter(mAlbumAdapter);
    }

    @Override
    public void onUpdateAlbum(List<MusicAlbum> musicAlbums) {
        // The first result replaces the loading spinner with the list, and later results only end
        // the refresh animation.
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // Kept by reference, not copied.
        mAlbums = musicAlbums;
        List<String> names = new ArrayList<>();
        for (MusicAlbum album : musicAlbums) {
            names.add(album.getAlbumName());
        }
        mAlbumAdapter.setNames(names);
    }

    @Override
    public void onUpdateMusicList(List<MusicInfo> musicInfoList) {
        ivBack.setVisibility(View.VISIBLE);
        // Disabled so a pull cannot reload albums while songs are shown.
        refreshLayout.setEnabled(false);
        mMusicAdapter.updateMusicDataList(musicInfoList);
        mRvContent.setAdapter(mMusicAdapter);
    }
}

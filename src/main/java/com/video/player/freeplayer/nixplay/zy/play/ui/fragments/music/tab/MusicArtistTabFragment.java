/*
 * Shows the artists and, once an artist is tapped, that artist's songs, in one RecyclerView whose
 * current adapter marks the level on screen. The presenter returns the artists through
 * onOpenArtist and an artist's songs through onUpdateMusicOfArtist, which swaps in the song
 * adapter. Back swaps the artist adapter back in without reloading. Each song row has a menu that
 * plays the song or, after a confirmation, deletes it from storage, from the music database and
 * from the favorites.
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
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.MusicDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicArtist;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.MusicFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.presenter.music.MusicArtistPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicGroupAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicArtistView;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The artist tab: the artists, and the songs of the artist opened, each of which can be played
 * or deleted; back returns to the artists.
 */
public class MusicArtistTabFragment extends BaseFragment<MusicArtistPresenter> implements MusicArtistView {
    private Context mContext;
    private RecyclerView mRvContent;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loading;
    private TextView tvTotal;
    private View ivBack;
    private MusicGroupAdapter mArtistAdapter;
    private MusicInfoAdapter mMusicAdapter;
    /**
     * The artists whose names the artist adapter shows, so a clicked position indexes this list.
     */
    private List<MusicArtist> mArtists = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected MusicArtistPresenter createPresenter() {
        return new MusicArtistPresenter(this, new MusicDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_tab, container, false);
        mRvContent = view.findViewById(R.id.rv_content_tab);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotal = view.findViewById(R.id.tv_total);
        ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> showArtists());
        // mArtists and the adapter's names come from the same list in onOpenArtist, so positions
        // match. The title is set now, and the songs arrive in onUpdateMusicOfArtist.
        mArtistAdapter = new MusicGroupAdapter(position -> {
            MusicArtist artist = mArtists.get(position);
            tvTotal.setText(artist.getArtistName());
            mPresenter.getAllMusicOfArtist(artist);
        });
        // Song rows get onMoreClick as their menu handler, where the album tab passes null.
        mMusicAdapter = new MusicInfoAdapter(requireActivity(), false, this::onMoreClick, null);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        // A pull reloads only the artists, so refresh is disabled at song level.
        refreshLayout.setOnRefreshListener(() -> mPresenter.openArtistTab());
        showArtists();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter in place marks the level, so artists reload on resume only while they are
        // shown.
        if (mRvContent.getAdapter() == mArtistAdapter) {
            mPresenter.openArtistTab();
        }
        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Music_Artist_Tab");
    }

    /**
     * Makes no reload: the artist adapter keeps its last names.
     */
    private void showArtists() {
        tvTotal.setText(R.string.artist);
        ivBack.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        mRvContent.setAdapter(mArtistAdapter);
    }

    @Override
    public void onOpenArtist(List<MusicArtist> musicArtists) {
        // The first result replaces the spinner with the list, and later ones only stop the
        // refresh animation.
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        mArtists = musicArtists;
        List<String> names = new ArrayList<>();
        for (MusicArtist artist : musicArtists) {
            names.add(artist.getArtistName());
        }
        mArtistAdapter.setNames(names);
    }

    /**
     * An artist's song can be played or deleted.
     */
    private void onMoreClick(int position, MusicInfo music) {
        // Option 0 plays the song. Any other option leads to the delete confirmation.
        BottomMenuDialogControl.getInstance().showMoreDialogMusicArtist(mContext, option -> {
            if (option == 0) {
                // Plays by clicking the row's own view, so the row's click handling does the
                // playing. A view holder must exist at that position, which means the row must be
                // laid out.
                mRvContent.findViewHolderForAdapterPosition(position).itemView.performClick();
            } else {
                new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                    @Override
                    public void onOkClick() {
                        // Deletes the file, then removes the song from the music database, then
                        // clears its favorite flag so its id is not left in the favorites. Last,
                        // it drops the row at the position captured when the menu opened.
                        Utility.deleteAMusic(mContext, music);
                        MusicDatabaseControl.getInstance().removeMusicById(music.getId());
                        MusicFavoriteUtil.addFavoriteMusicId(mContext, music.getId(), false);
                        mMusicAdapter.removeItemPosition(position);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                        .setQuestion(R.string.question_remove_file)
                        .build()
                        .show();
            }
        });
    }

    @Override
    public void onUpdateMusicOfArtist(List<MusicInfo> musicInfoList) {
        ivBack.setVisibility(View.VISIBLE);
        // Disabled because a pull would reload artists while songs are shown.
        refreshLayout.setEnabled(false);
        mMusicAdapter.updateMusicDataList(musicInfoList);
        mRvContent.setAdapter(mMusicAdapter);
    }
}

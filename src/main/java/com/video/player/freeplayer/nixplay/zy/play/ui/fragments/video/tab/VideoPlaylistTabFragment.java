/*
 * Shows the video playlists as a one-column list or a three-column grid, with a placeholder first
 * row for favorites. It drives creating, opening, renaming, duplicating and deleting playlists
 * through VideoPlaylistPresenter. The fragment calls the presenter, and the presenter answers
 * through the VideoPlaylistView methods. The adapter reports taps through its Callback. The whole
 * list is reloaded on each onResume, on pull to refresh, and through the callback handed to each
 * playlist dialog. Because of the placeholder, adapter positions sit one past the presenter's
 * list.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoPlaylistPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoPlaylistAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.InputDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df.VideoPlaylistDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoPlaylistView;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The video playlist tab, the sibling of MusicPlaylistTabFragment: row 0 opens the favorite
 * videos, the other rows open their playlist; each playlist can be renamed, duplicated or deleted.
 */
public class VideoPlaylistTabFragment extends BaseFragment<VideoPlaylistPresenter> implements VideoPlaylistView, VideoPlaylistAdapter.Callback {
    private RecyclerView mRvContent;
    private Context mContext;
    private VideoPlaylistAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loading;
    private TextView tvTotalPlaylist;
    /**
     * Kept so setViewMode can change the span count of the same manager the list already uses.
     */
    private GridLayoutManager mGridLayoutManager;
    private ImageView ivViewMode;
    /**
     * 1 is the one-column list and 2 the three-column grid. setViewMode flips between them and
     * passes the mode on to the adapter.
     */
    private int viewMode = 1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected VideoPlaylistPresenter createPresenter() {
        return new VideoPlaylistPresenter(mContext, this, new VideoDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This reuses the music playlist tab layout, so every id looked up below must exist in it.
        View view = inflater.inflate(R.layout.fragment_music_playlist_tab, container, false);
        mRvContent = view.findViewById(R.id.rv_content_tab);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotalPlaylist = view.findViewById(R.id.tv_total);
        ivViewMode = view.findViewById(R.id.iv_view_mode);
        ivViewMode.setOnClickListener(v -> setViewMode());
        view.findViewById(R.id.iv_create_playlist).setOnClickListener(v -> createPlaylist());

        mAdapter = new VideoPlaylistAdapter(mContext, this);
        // Starts with one span, matching viewMode 1.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        mRvContent.setLayoutManager(mGridLayoutManager);
        mRvContent.setAdapter(mAdapter);
        // A pull reloads everything, and updateVideoPlaylist then stops the spinner.
        refreshLayout.setOnRefreshListener(() -> mPresenter.openPlaylistTab());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the tab was hidden.
        mPresenter.openPlaylistTab();
        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Video_Playlist_Tab");
    }

    public void setViewMode() {
        if (viewMode == 1) {
            // From list mode, a tap sets span 3, shows the grid icon and sets mode 2. The next tap
            // restores span 1 and mode 1.
            mGridLayoutManager.setSpanCount(3);
            ivViewMode.setImageResource(R.drawable.ic_grid_view);
            viewMode = 2;
        } else {
            mGridLayoutManager.setSpanCount(1);
            ivViewMode.setImageResource(R.drawable.ic_list_view);
            viewMode = 1;
        }
        mAdapter.setViewMode(viewMode);
    }

    @Override
    public void updateVideoPlaylist(List<VideoPlaylist> videoPlaylists) {
        // Each answer hides the first-load progress bar, shows the list and ends any
        // pull-to-refresh spinner.
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // Position 0 stands for the favorites row.
        List<VideoPlaylist> list = new ArrayList<>();
        // The placeholder has an empty name, 0 and an empty list. It only fills row 0 and never
        // comes from the presenter.
        list.add(new VideoPlaylist("", 0, new ArrayList<>()));
        list.addAll(videoPlaylists);
        // The total includes the favorites row: three playlists from the presenter show as 4.
        tvTotalPlaylist.setText(getString(R.string.all_playlist, list.size()));
        mAdapter.setNewData(list);
    }

    public void createPlaylist() {
        new InputDialogBuilder(mContext, s -> {
            // The name is trimmed, so a name of only spaces counts as empty and is refused with a
            // toast.
            if (!TextUtils.isEmpty(s.trim())) {
                mPresenter.createVideoPlaylist(s.trim());
            } else {
                Toast.makeText(mContext, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
            }
        }, "")
                .setTitle(R.string.create_new_playlist, Utility.getColorAttr(mContext, R.attr.color_theme))
                .build()
                .show();
        // The click is logged when the dialog opens, whether or not a playlist is then created.
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_playlist", "click_create_playlist");
    }

    @Override
    public void onCreatePlaylist(boolean success, VideoPlaylist playlist) {
        // A false result is shown as a duplicate-name toast.
        if (success) {
            // A new playlist opens at once, with the video picker over it.
            VideoPlaylistDialogFragment fragment = new VideoPlaylistDialogFragment(VideoPlaylistDialogFragment.TYPE_PLAYLIST, playlist, () -> mPresenter.openPlaylistTab());
            fragment.setIsNewPlaylist(true);
            fragment.show(getChildFragmentManager().beginTransaction(), "dialog_playlist_video");
        } else {
            Toast.makeText(mContext, R.string.duplicate_name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlaylistClick(int position, VideoPlaylist playlist) {
        // Row 0 is the placeholder, so its playlist object is ignored and the favorites dialog
        // opens instead. Every other row passes its own playlist.
        if (position == 0) {
            new VideoPlaylistDialogFragment(VideoPlaylistDialogFragment.TYPE_FAVORITE)
                    .show(getChildFragmentManager().beginTransaction(), "dialog_favorite_video");
        } else {
            new VideoPlaylistDialogFragment(VideoPlaylistDialogFragment.TYPE_PLAYLIST, playlist, () -> mPresenter.openPlaylistTab())
                    .show(getChildFragmentManager().beginTransaction(), "dialog_playlist_video");
        }
    }

    @Override
    public void onMoreClick(int position, VideoPlaylist playlist) {
        // select 0 renames, 1 duplicates, and 2 deletes after a confirmation. Any other value does
        // nothing.
        BottomMenuDialogControl.getInstance().showMoreDialogPlaylist(mContext, select -> {
            if (select == 0) {
                new InputDialogBuilder(mContext, s -> {
                    String newName = s.trim();
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(mContext, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
                    } else if (!newName.equals(playlist.getPlaylistName())) {
                        mPresenter.updatePlaylistName(playlist, newName, position);
                    }
                }, playlist.getPlaylistName())
                        .setTitle(R.string.rename, Utility.getColorAttr(mContext, R.attr.color_theme))
                        .build()
                        .show();
            } else if (select == 1) {
                new InputDialogBuilder(mContext, s -> {
                    String newName = s.trim();
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(mContext, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
                    } else {
                        // The copy's name is typed from scratch. The presenter answers through
                        // onDuplicationPlaylist, where null is shown as a duplicate name.
                        mPresenter.duplicateVideoPlaylist(newName, playlist);
                    }
                }, "")
                        .setTitle(R.string.name_the_playlist, Utility.getColorAttr(mContext, R.attr.color_theme))
                        .build()
                        .show();
            } else if (select == 2) {
                new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                    @Override
                    public void onOkClick() {
                        // The row leaves the adapter at once, before the presenter deletes the
                        // playlist, so the list does not wait for the store.
                        mAdapter.remove(position);
                        mPresenter.deletePlaylist(playlist);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                        .setQuestion(R.string.question_remove_playlist)
                        .build()
                        .show();
            }
        });
    }

    @Override
    public void onUpdatePlaylistName(int position, String name, boolean result) {
        if (result) {
            Toast.makeText(mContext, R.string.successfully, Toast.LENGTH_SHORT).show();
            // If no item is at that position, only the toast shows.
            VideoPlaylist item = mAdapter.getItem(position);
            if (item != null) {
                item.setPlaylistName(name);
                mAdapter.notifyItemChanged(position);
            }
        } else {
            Toast.makeText(mContext, R.string.duplicate_name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDuplicationPlaylist(VideoPlaylist newPlaylist) {
        if (newPlaylist == null) {
            Toast.makeText(mContext, R.string.duplicate_name, Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.addData(newPlaylist);
            // The copy is appended as the last row and the list scrolls to it. With 4 rows, it
            // scrolls to position 3.
            mRvContent.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}

/*
 * Shows the user's music playlists in a list-or-grid tab, with a fixed favorites entry in the
 * first row, and lets the user create, open, rename, duplicate and delete playlists. The presenter
 * loads and changes the data and calls back through the view methods, which update the adapter and
 * show messages; most changes trigger openPlaylistTab, which reloads the whole list. Reloads
 * happen on resume, on pull-to-refresh, when device audio media changes, and after a playlist
 * dialog closes. The layout mode is kept both in this fragment and in the static
 * MusicPlaylist.viewMode, so the two must be changed together. A native ad is loaded into its own
 * container unless the user is premium.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.tab;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.pro.base.NativeAds;
import com.google.ads.pro.callback.LoadAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.presenter.music.MusicPlaylistPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicPlaylistAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.InputDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.df.MusicPlaylistDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicPlaylistView;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter position 0 always holds the favorites placeholder, so real playlists start at position
 * 1.
 */
public class MusicPlaylistTabFragment extends BaseFragment<MusicPlaylistPresenter> implements MusicPlaylistView {
    private RecyclerView mRvContent;
    /**
     * Set in onAttach; createPresenter and every dialog and toast read it from here.
     */
    private Context mContext;
    private MusicPlaylistAdapter mAdapter;
    private FrameLayout containAds;
    private NativeAds nativeAds;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loading;
    private TextView tvTotalPlaylist;
    private GridLayoutManager mGridLayoutManager;
    private ImageView ivViewMode;
    /**
     * 1 means a single-column list and 2 means a three-column grid.
     */
    private int viewMode = 1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected MusicPlaylistPresenter createPresenter() {
        // Builds the presenter with mContext, which is only set once onAttach has run.
        return new MusicPlaylistPresenter(mContext, this, new MusicDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_playlist_tab, container, false);
        mRvContent = view.findViewById(R.id.rv_content_tab);
        containAds = view.findViewById(R.id.container);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotalPlaylist = view.findViewById(R.id.tv_total);
        ivViewMode = view.findViewById(R.id.iv_view_mode);
        ivViewMode.setOnClickListener(v -> setViewMode());

        view.findViewById(R.id.iv_create_playlist).setOnClickListener(v -> createPlaylist());

        mAdapter = new MusicPlaylistAdapter(new ArrayList<>());
        // The lambda reads mAdapter when it runs, so it always uses the adapter's current data
        // rather than a copy.
        mAdapter.setOnItemClickListener((adapter, v, position) -> onPlaylistClick(position, mAdapter.getItem(position)));
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            // The position is captured when the more button is tapped and later passed to rename
            // and delete, which act on that adapter slot.
            BottomMenuDialogControl.getInstance().showMoreDialogPlaylist(mContext, select -> onPlaylistOptionSelect(mAdapter.getItem(position), select, position));
            FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_playlist", "click_more_music_playlist");
        });
        // One GridLayoutManager serves both modes; setViewMode only changes its span count.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        // A new view starts in list mode, so the rows' shared mode starts there too.
        viewMode = 1;
        MusicPlaylist.viewMode = viewMode;
        mRvContent.setLayoutManager(mGridLayoutManager);
        mRvContent.setAdapter(mAdapter);

        RecyclerView.ItemAnimator itemAnimator = mRvContent.getItemAnimator();
        // With change animations off, notifyItemChanged and setData redraw a row in place instead
        // of cross-fading it.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // A pull reloads everything; updateMusicPlaylist later stops the spinner.
        refreshLayout.setOnRefreshListener(() -> {
            if (mPresenter != null) {
                mPresenter.openPlaylistTab();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Premium users get no ad request, so nativeAds stays null and onDestroyView skips it.
        if (!CoinUtils.isPremium()) {
            loadAds();
        }
    }

    @Override
    public void onDestroyView() {
        // The ad is torn down before the view goes away, because it was shown inside this view's
        // container.
        if (nativeAds != null) {
            nativeAds.destroyAds();
        }
        super.onDestroyView();
    }

    private void loadAds() {
        nativeAds = AdsUtils.loadNativeAds(requireActivity(), containAds, "id_native_playlist_music", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String message) {
                super.onLoadFailed(message);
                Log.d("app_debug", "id_native_playlist_music onLoadFailed: " + message);
                // On failure the container is hidden so that no empty space is left in the layout.
                containAds.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("app_debug", "id_native_playlist_music onLoadSuccess: ");
                // The callback checks the field again because it runs after loadNativeAds has
                // returned and assigned nativeAds.
                if (nativeAds != null) {
                    containAds.setVisibility(View.VISIBLE);
                    nativeAds.showAds(containAds);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the tab, so edits made elsewhere show up here.
        if (mPresenter != null) {
            mPresenter.openPlaylistTab();
        }
        if (mAdapter != null) {
            // Rebinds only the favorites row, which is not rebuilt from a playlist entry.
            mAdapter.notifyItemChanged(0);
        }

        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Music_Playlist_Tab");

        // Registered here and removed in onPause, so media changes only trigger reloads while the
        // tab is visible; registering twice without that pairing would give duplicate callbacks.
        requireActivity().getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * The Handler is created with the looper of the thread that builds the fragment, normally the
     * main thread, so onChange can safely drive UI updates.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Any change under external audio media, including child URIs, reloads the whole
            // playlist tab.
            if (mPresenter != null) {
                mPresenter.openPlaylistTab();
            }
        }
    };

    /**
     * Flips between the two modes. For example, from 1 the span count becomes 3, the icon becomes
     * the grid icon and the mode becomes 2; calling it again restores 1 column.
     */
    public void setViewMode() {
        if (mGridLayoutManager == null) return;
        if (viewMode == 1) {
            mGridLayoutManager.setSpanCount(3);
            ivViewMode.setImageResource(R.drawable.ic_grid_view);
            viewMode = 2;
        } else {
            mGridLayoutManager.setSpanCount(1);
            ivViewMode.setImageResource(R.drawable.ic_list_view);
            viewMode = 1;
        }
        // Copied to the static field shared by all MusicPlaylist rows, then every row is rebound
        // so the new mode is drawn.
        MusicPlaylist.viewMode = viewMode;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateMusicPlaylist(List<MusicPlaylist> playlists) {
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        List<MusicPlaylist> list = new ArrayList<>();
        list.add(new MusicPlaylist()); // add for my favorite
        list.addAll(playlists);

        // The count includes the favorites placeholder: for 3 playlists the list size is 4, so 4
        // is shown.
        tvTotalPlaylist.setText(getString(R.string.all_playlist, list.size()));

        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void onCreatePlaylist(boolean success, MusicPlaylist playlist) {
        // A successful create opens the new playlist's dialog at once, marked as new, and that
        // dialog's callback reloads the tab; a failure means the name is already taken.
        if (success) {
            MusicPlaylistDialogFragment fragment = new MusicPlaylistDialogFragment(MusicPlaylistDialogFragment.TYPE_PLAYLIST, playlist, () -> {
                if (mPresenter != null) {
                    mPresenter.openPlaylistTab();
                }
            });
            fragment.setIsNewPlaylist(true);
            fragment.show(getChildFragmentManager().beginTransaction(), "dialog_playlist_music");
        } else {
            Toast.makeText(mContext, R.string.duplicate_name, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * select is the index of the chosen item in the more menu: 0 rename, 1 duplicate, 2 delete;
     * any other value does nothing.
     */
    public void onPlaylistOptionSelect(MusicPlaylist playlist, int select, int position) {
        if (select == 0) {
            new InputDialogBuilder(mContext, s -> {
                String newPlaylistName = s.trim();
                if (TextUtils.isEmpty(s.trim())) {
                    Toast.makeText(mContext, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Renaming to the same trimmed name is a silent no-op, so the presenter is not
                // called.
                if (newPlaylistName.equals(playlist.getPlaylistName())) return;

                // The position is passed along so onUpdatePlaylistName can patch that row without
                // a full reload.
                mPresenter.updatePlaylistName(playlist, s.trim(), position);
            }, playlist.getPlaylistName())
                    .setTitle(R.string.create_new_playlist, Utility.getColorAttr(mContext, R.attr.color_theme))
                    .build()
                    .show();
            FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_playlist_more_icon", "click_item_rename_playlist");
        } else if (select == 1) {
            // Duplicate starts from an empty field, and the presenter receives the trimmed name
            // together with the source playlist.
            new InputDialogBuilder(mContext, s -> {
                String newPlaylistName = s.trim();
                if (TextUtils.isEmpty(newPlaylistName)) {
                    Toast.makeText(mContext, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
                } else {
                    if (mPresenter != null) {
                        mPresenter.duplicateMusicPlaylist(newPlaylistName, playlist);
                    }
                }
            }, "")
                    .setTitle(R.string.name_the_playlist, Utility.getColorAttr(mContext, R.attr.color_theme))
                    .build()
                    .show();
            FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_playlist_more_icon", "click_item_duplicate_playlist");
        } else if (select == 2) {
            new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                @Override
                public void onOkClick() {
                    // The row is removed from the adapter before the presenter deletes the stored
                    // playlist, so the list changes at once without waiting for a reload.
                    if (mAdapter != null) {
                        mAdapter.remove(position);
                    }
                    mPresenter.deletePlaylist(playlist);
                }

                @Override
                public void onCancelClick() {
                }
            }).setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                    .setQuestion(R.string.question_remove_playlist)
                    .build()
                    .show();
            FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_playlist_more_icon", "click_item_delete_playlist");
        }
    }

    public void createPlaylist() {
        new InputDialogBuilder(mContext, s -> {
            // Names are trimmed, so input made only of spaces counts as empty and is rejected with
            // a toast.
            if (!TextUtils.isEmpty(s.trim())) {
                mPresenter.createMusicPlaylist(s.trim());
            } else {
                Toast.makeText(mContext, R.string.empty_playlist_name, Toast.LENGTH_SHORT).show();
            }
        }, "")
                .setTitle(R.string.create_new_playlist, Utility.getColorAttr(mContext, R.attr.color_theme))
                .build()
                .show();
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_playlist", "click_create_playlist");
    }

    public void onPlaylistClick(int pos, MusicPlaylist musicPlaylist) {
        String tag;
        MusicPlaylistDialogFragment fragment;
        // Position 0 is the favorites placeholder, which opens the favorites dialog and does not
        // use musicPlaylist.
        if (pos == 0) {
            fragment = new MusicPlaylistDialogFragment(MusicPlaylistDialogFragment.TYPE_FAVORITE);
            FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_playlist", "click_favorite");
            tag = "dialog_favorite_music";
        } else {
            // Closing a playlist dialog reloads the tab, so songs or names changed inside it show
            // here.
            fragment = new MusicPlaylistDialogFragment(MusicPlaylistDialogFragment.TYPE_PLAYLIST, musicPlaylist, () -> {
                if (mPresenter != null) {
                    mPresenter.openPlaylistTab();
                }
            });
            FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_playlist", "click_music_playlist");
            tag = "dialog_playlist_music";
        }
        // Using the child fragment manager ties the dialog to this fragment's lifecycle.
        fragment.show(getChildFragmentManager().beginTransaction(), tag);
    }

    @Override
    public void onUpdatePlaylistName(int pos, String name, boolean result) {
        // A false result means the name is already in use, and the row is left as it was.
        if (result) {
            Toast.makeText(mContext, R.string.successfully, Toast.LENGTH_SHORT).show();
            if (mAdapter != null) {
                // getItem may return null for a position that no longer exists, for example after
                // a reload shrank the list, so the row update is skipped in that case.
                MusicPlaylist item = mAdapter.getItem(pos);
                if (item != null) {
                    item.setPlaylistName(name);
                    mAdapter.setData(pos, item);
                }
            }
        } else {
            Toast.makeText(mContext, R.string.duplicate_name, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDuplicationPlaylist(MusicPlaylist newPlaylist) {
        // A null playlist is how the presenter reports a name clash when duplicating.
        if (newPlaylist == null) {
            Toast.makeText(mContext, R.string.duplicate_name, Toast.LENGTH_SHORT).show();
        } else {
            if (mAdapter != null) {
                // The copy is appended at the end of the list, and the list scrolls to that last
                // row so the new entry is visible.
                mAdapter.addData(newPlaylist);
                mRvContent.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }
        }
    }

}

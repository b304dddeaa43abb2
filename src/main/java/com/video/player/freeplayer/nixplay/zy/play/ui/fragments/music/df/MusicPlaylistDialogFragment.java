/*
 * Shows the songs of one playlist, or the favorite songs, in a full-screen dialog built on a
 * presenter. The type given at construction picks what onCreateView asks the presenter for, and
 * the presenter answers through onMusicLoader. That call keeps a copy of the list in mMusics and
 * hands the list to the adapter. Search then filters from mMusics, cancelling search shows it
 * again, and sorting goes straight to the adapter. Closing the dialog notifies the optional
 * callback, and the add button opens a song picker whose close reloads the playlist.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.df;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.presenter.music.MusicDialogPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.MusicDialogView;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The songs of a music playlist (type 1) or the favorite songs (type 2), the sibling of
 * VideoPlaylistDialogFragment: search, sort and, for a playlist, add songs.
 */
public class MusicPlaylistDialogFragment extends BaseDialogFragment<MusicDialogPresenter> implements MusicDialogView {

    /**
     * Values for mType. Any other value, including the 0 left by the two constructors that do not
     * set it, makes onCreateView dismiss the dialog.
     */
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_FAVORITE = 2;

    /**
     * Called from onDismiss each time the dialog closes, whatever closed it.
     */
    public interface Callback {
        void onDialogDismiss();
    }

    /**
     * Filled by ButterKnife.bind in onCreateView and released through mUnbinder in onDestroyView,
     * so they can only be used between those two calls.
     */
    RelativeLayout rlTitle;
    RelativeLayout rlSearchView;
    ImageView ivBack;
    ImageView ivViewMode;
    ImageView ivSearch;
    ImageView ivAddMusic;
    RecyclerView rvMusicDialog;
    TextView tvFolderName;
    SearchView searchView;
    ProgressBar loading;

    private Context mContext;
    private Unbinder mUnbinder;
    private MusicInfoAdapter mAdapter;
    /**
     * The full list from the last load, kept apart from what the adapter shows. Search filters
     * from it, and cancelling search puts it back.
     */
    private List<MusicInfo> mMusics = new ArrayList<>();
    private int mType;
    private MusicPlaylist mPlaylist;
    private Callback mCallback;
    /**
     * Read only in onCreateView, so it takes effect only if set before the dialog's view is built.
     */
    private boolean mIsNewPlaylist = false;

    public MusicPlaylistDialogFragment() {
    }

    public MusicPlaylistDialogFragment(int type) {
        mType = type;
    }

    /**
     * For TYPE_PLAYLIST the playlist must be non-null or the dialog dismisses itself. The callback
     * may be null.
     */
    public MusicPlaylistDialogFragment(int type, MusicPlaylist playlist, Callback callback) {
        mType = type;
        mPlaylist = playlist;
        mCallback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected MusicDialogPresenter createPresenter() {
        return new MusicDialogPresenter(this, new MusicDataRepository(mContext));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme number indexes THEMES_STYLE directly, so it must lie inside that array.
        // mContext is already set because onAttach runs before onCreate.
        setStyle(STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added, so it is done here, before
        // the dialog is returned. requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDialogDismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_playlist_video, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mAdapter = new MusicInfoAdapter(requireActivity(), false, null, null);
        rvMusicDialog.setAdapter(mAdapter);
        rvMusicDialog.setLayoutManager(new LinearLayoutManager(mContext));
        // The view-mode button is hidden, and songs always use the linear layout manager set
        // above.
        ivViewMode.setVisibility(View.GONE);

        // Chooses the load: favorite songs, or a playlist's songs with the add button shown. Any
        // other case dismisses, yet the rest of the view is still set up and returned.
        if (mType == TYPE_FAVORITE) {
            tvFolderName.setText(R.string.favorite);
            mPresenter.getAllFavoriteMusic();
        } else if (mType == TYPE_PLAYLIST && mPlaylist != null) {
            tvFolderName.setText(mPlaylist.getPlaylistName());
            ivAddMusic.setVisibility(View.VISIBLE);
            mPresenter.getAllMusicOfPlaylist(mPlaylist);
        } else {
            dismiss();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Returning false leaves the submit to SearchView's own handling. Dropping focus
                // is the only extra step.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters from mMusics, not from the rows shown, so each change matches the whole
                // list. For example, typing "lo" and then "lov" searches the full list both times.
                mAdapter.updateMusicDataList(Utility.searchMusicByMusicName(mMusics, newText));
                return false;
            }
        });

        // For a new playlist the picker opens at once, so the user can fill the empty list.
        if (mIsNewPlaylist) {
            onAddVideoClick();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void onMusicLoader(List<MusicInfo> musics) {
        // The copy keeps later changes to the caller's list out of the search source. The adapter
        // gets the list as passed.
        mMusics = new ArrayList<>(musics);
        mAdapter.updateMusicDataList(musics);
        loading.setVisibility(View.GONE);
        rvMusicDialog.setVisibility(View.VISIBLE);
    }

    public void setIsNewPlaylist(boolean value) {
        mIsNewPlaylist = value;
    }

    void onBackClick() {
        dismiss();
    }

    void onSearchClick() {
        rlSearchView.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.INVISIBLE);
        // Un-iconifying opens the text field, and the focus request readies it for typing.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }

    void onSearchCancelClick() {
        rlSearchView.setVisibility(View.INVISIBLE);
        rlTitle.setVisibility(View.VISIBLE);
        // Shows the full list again, whatever query is still in the field.
        mAdapter.updateMusicDataList(mMusics);
    }

    void onSortClick() {
        // The chosen sort type and direction go straight to the adapter, which reorders the rows
        // it holds.
        BottomMenuDialogControl.getInstance().showSortDialogForMusic(mContext, (sortType, ascending) -> mAdapter.sortMusicList(sortType, ascending));
    }

    /**
     * Opens the song picker for this playlist; the list is read again when the picker closes.
     */
    void onAddVideoClick() {
        // Shown through the child fragment manager, so the picker belongs to this dialog. When the
        // picker closes, the playlist is read again and the result arrives through onMusicLoader.
        new AddMusicPlaylistDialogFragment(mPlaylist, () -> mPresenter.getAllMusicOfPlaylist(mPlaylist))
                .show(getChildFragmentManager().beginTransaction(), "dialog_playlist_add_music");
    }
}

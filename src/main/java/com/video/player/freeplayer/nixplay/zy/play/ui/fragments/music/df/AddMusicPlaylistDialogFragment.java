/*
 * Shows all songs through MusicInfoAdapter for one playlist inside a themed dialog fragment.
 * onAttach keeps the context; BaseDialogFragment.onCreate then builds the presenter from it, and
 * this onCreate picks the theme before the dialog exists. onCreateView binds the views, sets up
 * the header and asks the presenter for songs. The presenter answers through onMusicLoader, which
 * fills the adapter and swaps the spinner for the list. Closing the dialog reaches onDismiss,
 * which informs the Callback when there is one.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.List;
import java.util.Objects;

/**
 * Lists every song with a check mark; a tap adds the song to the playlist or takes it out.
 */
public class AddMusicPlaylistDialogFragment extends BaseDialogFragment<MusicDialogPresenter> implements MusicDialogView {

    /**
     * Told after the dialog has closed, through onDismiss.
     */
    public interface Callback {
        void onDismiss();
    }

    ImageView ivSort;
    ImageView ivViewMode;
    ImageView ivDone;
    TextView tvTitle;
    RecyclerView rvMusic;
    ProgressBar loading;
    ImageView ivSearch;

    /**
     * Set in onAttach; onCreate and createPresenter read it, so it is non-null from onCreate on.
     */
    private Context mContext;
    private Unbinder mUnbinder;
    private MusicInfoAdapter mAdapter;
    /**
     * Only the two-argument constructor sets mPlaylist and mCallback. After the framework
     * recreates the fragment through the empty constructor, both are null, which onCreateView and
     * onDismiss check for.
     */
    private MusicPlaylist mPlaylist;
    private Callback mCallback;

    /**
     * Leaves the playlist and callback null.
     */
    public AddMusicPlaylistDialogFragment() {
    }

    public AddMusicPlaylistDialogFragment(MusicPlaylist playlist, Callback callback) {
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
        // Called from BaseDialogFragment.onCreate, after onAttach has set mContext.
        return new MusicDialogPresenter(this, new MusicDataRepository(mContext));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme index saved in settings selects the style. setStyle has to run before
        // onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the dialog gets its content, which DialogFragment adds
        // later from onCreateView's view.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null when the fragment was recreated through the empty constructor.
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_playlist_video, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Binding happens before this check, so mUnbinder exists for onDestroyView even when the
        // dialog closes straight away.
        if (mPlaylist == null) {
            dismiss();
            return view;
        }
        tvTitle.setText(mPlaylist.getPlaylistName());
        ivDone.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivViewMode.setVisibility(View.GONE);
        mAdapter = new MusicInfoAdapter(requireActivity(), true, null, mPlaylist);
        rvMusic.setAdapter(mAdapter);
        rvMusic.setLayoutManager(new LinearLayoutManager(mContext));
        // The answer comes back in onMusicLoader, which hides loading and shows rvMusic.
        mPresenter.getAllMusic();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is set before the playlist check in onCreateView, so it exists here on both
        // paths.
        mUnbinder.unbind();
    }

    @Override
    public void onMusicLoader(List<MusicInfo> musics) {
        // Replaces the adapter's whole data set, then swaps the spinner for the list.
        mAdapter.updateMusicDataList(musics);
        loading.setVisibility(View.GONE);
        rvMusic.setVisibility(View.VISIBLE);
    }

    void onSortClick() {
        // Sorts only the list already in the adapter; this fragment does not store the chosen
        // order.
        BottomMenuDialogControl.getInstance().showSortDialogForMusic(mContext, (sortType, ascending) -> mAdapter.sortMusicList(sortType, ascending));
    }

    void onDoneClick() {
        // Done and back both just dismiss. This fragment saves nothing here, and onDismiss then
        // tells the callback.
        dismiss();
    }

    void onBackClick() {
        dismiss();
    }
}

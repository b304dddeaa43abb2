/*
 * Lets the user pick a video folder as the source for adding videos to a given playlist. Folders
 * are requested in onResume through the presenter's openFoldersTab and arrive through
 * updateFolderList, which swaps the progress bar for the list. Tapping a folder opens
 * VideoPlaylistDialogFragment as a child dialog in selection mode for mPlaylist. Before that
 * dialog opens, the folder at position 0 is filled with every video from VideoDatabaseControl. The
 * view-mode icon toggles the grid between one and three columns, and dismissal is reported to the
 * optional Callback.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoFolderPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoFoldersAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.customview.NpaGridLayoutManager;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoFolderView;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddVideoPlaylistDialogFragment extends BaseDialogFragment<VideoFolderPresenter> implements VideoFolderView, VideoFoldersAdapter.Callback {

    @BindView(R.id.rv_content)
    RecyclerView rvFolder;
    @BindView(R.id.iv_view_mode)
    ImageView ivViewMode;
    @BindView(R.id.loading)
    ProgressBar loading;

    private Unbinder mUnbinder;

    private VideoFoldersAdapter mAdapter;

    private Context mContext;

    private NpaGridLayoutManager mGridLayoutManager;
    /**
     * A value of 1 means a one-column list and 2 means a three-column grid. setViewMode flips
     * between them and passes the new value to the adapter.
     */
    private int viewMode = 1;

    /**
     * The playlist the selected videos go to. It is null when the no-argument constructor is used
     * and is passed unchanged to the child dialog.
     */
    private VideoPlaylist mPlaylist;

    private Callback mCallback;

    public AddVideoPlaylistDialogFragment() {}

    /**
     * Both values live only in fields, so an instance re-created through the no-argument
     * constructor has neither a playlist nor a callback.
     */
    public AddVideoPlaylistDialogFragment(VideoPlaylist playlist, Callback callback) {
        this.mPlaylist = playlist;
        mCallback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected VideoFolderPresenter createPresenter() {
        return new VideoFolderPresenter(this, new VideoDataRepository(mContext));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_add_video, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        // Passing this as the adapter's Callback routes folder taps to onFolderClick and option
        // taps to onFolderOptionSelect.
        mAdapter = new VideoFoldersAdapter(mContext, true,this);

        // Starts with a span count of 1 to match the initial viewMode of 1.
        mGridLayoutManager = new NpaGridLayoutManager(mContext, 1);
        rvFolder.setLayoutManager(mGridLayoutManager);
        rvFolder.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder list is requested again each time the dialog resumes, not only when it is
        // first created.
        mPresenter.openFoldersTab();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void updateFolderList(List<VideoFolder> folders) {
        loading.setVisibility(View.GONE);
        rvFolder.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.updateVideoFolders(folders);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        dismiss();
    }

    @OnClick(R.id.iv_view_mode)
    public void setViewMode() {
        if (mGridLayoutManager != null) {
            // For example, from viewMode 1 a tap sets 3 spans, shows the grid icon and sets
            // viewMode to 2. The next tap returns to 1 span, the list icon and viewMode 1. The
            // outer null check makes a tap before onCreateView do nothing.
            if (viewMode == 1) {
                mGridLayoutManager.setSpanCount(3);
                ivViewMode.setImageResource(R.drawable.ic_grid_view);
                viewMode = 2;
            } else {
                mGridLayoutManager.setSpanCount(1);
                ivViewMode.setImageResource(R.drawable.ic_list_view);
                viewMode = 1;
            }
            if (mAdapter != null) {
                mAdapter.setViewMode(viewMode);
            }
        }
    }

    @Override
    public void onFolderClick(VideoFolder videoFolder, int position) {
        // The folder at position 0 has its list replaced with a new ArrayList holding every video
        // in the database. Other folders are passed on exactly as the adapter supplied them.
        if (position == 0) {
            videoFolder.setVideosList(new ArrayList<>(VideoDatabaseControl.getInstance().getAllVideos()));
        }
        // The folder type and setSelectedMode put the child dialog into selection mode for adding
        // to mPlaylist.
        VideoPlaylistDialogFragment dialogFragment = new VideoPlaylistDialogFragment(VideoPlaylistDialogFragment.TYPE_FOLDER, videoFolder);
        dialogFragment.setSelectedMode(true, mPlaylist);
        // Shown through the child fragment manager so the playlist dialog belongs to this dialog,
        // under the tag "dialog_playlist_video".
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        dialogFragment.show(ft, "dialog_playlist_video");
    }

    /**
     * No folder options are offered in this dialog, so the callback does nothing.
     */
    @Override
    public void onFolderOptionSelect(VideoFolder videoFolder, int position) {}

    public interface Callback {
        void onDismiss();
    }
}

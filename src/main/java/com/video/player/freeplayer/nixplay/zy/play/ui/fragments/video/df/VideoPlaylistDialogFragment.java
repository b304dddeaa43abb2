/*
 * Shows a titleless dialog listing the videos of one source (a folder, a playlist, the favorites
 * or the recently added list), chosen by the type code given to the constructor. onCreateView
 * builds the adapter, picks the source from mType and asks the presenter to load it. The presenter
 * answers through onVideoLoader, which keeps an unfiltered copy in mVideos; search filters that
 * copy and cancelling the search restores it. Per-item actions come from the bottom menu in
 * onMoreClick. Deletes and renames that hit a SecurityException store the video, position and name
 * in request fields and finish in the two result launchers. setSelectedMode and setIsNewPlaylist
 * only take effect when called before the view is created.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.ads.pro.callback.LoadAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoDialogPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.OnMoreVideoClick;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.AddToPlaylistDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.InputDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.MediaInfoDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.VideoDialogView;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the presenter's VideoDialogView and as the adapter's callback, so both load results
 * and item more-clicks arrive here.
 */
public class VideoPlaylistDialogFragment extends BaseDialogFragment<VideoDialogPresenter> implements VideoDialogView, VideoInfoAdapter.Callback {

    /**
     * The four codes pick the data source in onCreateView; any other value, such as the 0 left by
     * the no-argument constructor, dismisses the dialog.
     */
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_PLAYLIST = 2;
    public static final int TYPE_FAVORITE = 3;
    public static final int TYPE_RECENTLY_ADDED = 4;

    /**
     * Notified from onDismiss. Only the playlist constructor sets a listener, so the other types
     * dismiss silently.
     */
    public interface Callback {
        void onDialogDismiss();
    }

    @BindView(R.id.rv_video_dialog)
    RecyclerView rvVideoDialog;

    @BindView(R.id.loading)
    ProgressBar loading;

    @BindView(R.id.iv_search)
    ImageView ivSearch;

    @BindView(R.id.iv_view_mode)
    ImageView ivViewMode;

    @BindView(R.id.iv_done)
    ImageView ivDone;

    @BindView(R.id.iv_add_video)
    ImageView ivAddVideo;

    @BindView(R.id.rl_search_view)
    RelativeLayout rlSearchView;

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;

    @BindView(R.id.search_view)
    SearchView searchView;

    /**
     * Set in onAttach; the presenter, the theme lookup and every later step read it, so they
     * depend on attachment having happened.
     */
    private Context mContext;
    private VideoInfoAdapter mAdapter;
    /**
     * Its span count is switched between 1 and 2 by onViewModeClick, in step with
     * mCurrentViewMode.
     */
    private GridLayoutManager mGridLayoutManager;

    private Unbinder mUnbinder;

    private VideoPlaylist mPlaylist;
    private VideoFolder mVideoFolder;
    private int mType;

    private Callback mPlaylistCallback;

    /**
     * The full list from the latest load. Search results are filtered from it, cancelling a search
     * shows it again, and removals are mirrored here so that a later search does not bring deleted
     * or moved videos back.
     */
    private List<VideoInfo> mVideos = new ArrayList<>();
    /**
     * 1 means a one-column list and 2 means a two-column grid; the value is also handed to the
     * adapter.
     */
    private int mCurrentViewMode = 1;

    private boolean mIsSelectedMode = false;

    /**
     * Passed to the adapter. onCreateView replaces it with the database row that has the same
     * dateAdded.
     */
    private VideoPlaylist mPlaylistSelected;

    private boolean mIsNewPlaylist = false;

    /**
     * Pending consent requests: these are filled just before a launcher starts and are read when
     * its result returns. Each new request overwrites them.
     */
    private VideoInfo videoDeleteRequest = null;
    private VideoInfo videoRenameRequest = null;
    private String nameRenameRequest = null;
    /**
     * -1 means no request has been made yet. The launchers check it against the adapter's current
     * item count before they use it.
     */
    private int positionVideoRequest = -1;

    // Completes a delete or rename once the user has granted MediaStore access.
    private final ActivityResultLauncher<IntentSenderRequest> launcherDeleteVideo = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                // Only RESULT_OK continues; if the user declines, the adapter, mVideos and the
                // database stay as they were.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Android Q's consent only grants access, so the delete is made again here.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && videoDeleteRequest != null) {
                        mContext.getContentResolver().delete(Uri.parse(videoDeleteRequest.getUri()), null, null);
                    }
                    // The range check keeps removeItemPosition from going out of bounds if the
                    // list changed while the consent screen was open.
                    if (positionVideoRequest >= 0 && positionVideoRequest < mAdapter.getItemCount()) {
                        mAdapter.removeItemPosition(positionVideoRequest);
                    }
                    // The database, favorite and search-source entries are removed even when the
                    // position check fails, so stored data still drops the deleted video.
                    if (videoDeleteRequest != null) {
                        mVideos.remove(videoDeleteRequest);
                        VideoDatabaseControl.getInstance().removeVideoById(videoDeleteRequest.getId());
                        VideoFavoriteUtil.addFavoriteVideoId(mContext, videoDeleteRequest.getId(), false);
                    }
                }
            }
    );

    /**
     * Repeats the MediaStore rename after the user grants write access through the request built
     * in onMoreClick. It needs a valid position and a non-null videoRenameRequest.
     */
    private final ActivityResultLauncher<IntentSenderRequest> launcherRenameVideo = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (positionVideoRequest >= 0 && positionVideoRequest < mAdapter.getItemCount() && videoRenameRequest != null) {
                        ContentValues values = new ContentValues();
                        // The new name waits in nameRenameRequest; videoRenameRequest takes it
                        // only once the retry has written it.
                        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, nameRenameRequest);

                        Uri uri = Uri.parse(videoRenameRequest.getUri());
                        ContentResolver contentResolver = mContext.getContentResolver();
                        try {
                            // The retry only happens on R and above, which are the only versions
                            // where onMoreClick issues a write request.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                contentResolver.update(uri, values, null);
                                videoRenameRequest.setDisplayName(nameRenameRequest);
                                mAdapter.notifyItemChanged(positionVideoRequest);
                            }
                        } catch (SecurityException securityException) {
                            // A second SecurityException after consent is only reported with a
                            // toast. The video object keeps its old display name.
                            Toast.makeText(mContext, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
    );

    /**
     * Leaves mType at 0, so onCreateView reaches its dismiss branch.
     */
    public VideoPlaylistDialogFragment() {
    }

    /**
     * Used for the favorite and recently-added types, which need no folder or playlist.
     */
    public VideoPlaylistDialogFragment(int type) {
        this.mType = type;
    }

    /**
     * Used for TYPE_FOLDER; a null folder leaves the title unset and starts no load.
     */
    public VideoPlaylistDialogFragment(int type, VideoFolder videoFolder) {
        this.mType = type;
        this.mVideoFolder = videoFolder;
    }

    /**
     * Used for TYPE_PLAYLIST; the listener is notified when the dialog is dismissed.
     */
    public VideoPlaylistDialogFragment(int type, VideoPlaylist videoPlaylist, Callback listener) {
        this.mType = type;
        this.mPlaylist = videoPlaylist;
        this.mPlaylistCallback = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected VideoDialogPresenter createPresenter() {
        // The presenter reports back to this fragment as its view, through onVideoLoader.
        return new VideoDialogPresenter(mContext, this, new VideoDataRepository(mContext));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme index saved in settings selects the dialog style from THEMES_STYLE; mContext
        // is already set because onAttach runs before onCreate.
        setStyle(STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content view is set, so it is
        // done here, right after the dialog is created.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The owner is told on every dismissal, whether it came from the back icon, the done icon
        // or an outside cancel.
        if (this.mPlaylistCallback != null) {
            this.mPlaylistCallback.onDialogDismiss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_playlist_video, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Re-reading by dateAdded gives the adapter the stored playlist row as it is now, not the
        // object that was passed in earlier.
        if (mPlaylistSelected != null) {
            mPlaylistSelected = MyDatabase.getInstance(mContext).videoPlaylistDAO().getPlaylistByDateAdded(mPlaylistSelected.getDateAdded());
        }
        mAdapter = new VideoInfoAdapter(requireActivity(), mIsSelectedMode, this, mPlaylistSelected);
        rvVideoDialog.setAdapter(mAdapter);
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        rvVideoDialog.setLayoutManager(mGridLayoutManager);

        // Each branch sets the title and starts an asynchronous load. The spinner stays visible
        // until onVideoLoader hides it.
        if (this.mType == TYPE_RECENTLY_ADDED) {
            tvFolderName.setText(R.string.recently_added);
            mPresenter.getAllRecentlyVideo();
        } else if (this.mType == TYPE_FAVORITE) {
            tvFolderName.setText(R.string.favorite);
            mPresenter.getAllFavoriteVideo();
        } else if (this.mType == TYPE_FOLDER) {
            if (mVideoFolder != null) {
                tvFolderName.setText(mVideoFolder.getFolderName());
                mPresenter.getAllVideoOfFolder(mVideoFolder);
            }
            // In selected mode the folder view shows a done icon and hides search.
            if (mIsSelectedMode) {
                ivDone.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.INVISIBLE);
            }
        } else if (this.mType == TYPE_PLAYLIST) {
            if (mPlaylist != null) {
                tvFolderName.setText(mPlaylist.getPlaylistName());
                mPresenter.getAllVideoOfPlaylist(mPlaylist);
            }
            // Only the playlist view offers adding videos.
            ivAddVideo.setVisibility(View.VISIBLE);
        } else {
            // The rest of onCreateView still runs after this call, so the listener and the view
            // are still set up.
            this.dismiss();
        }

        // Wires live filtering for the search bar that onSearchClick reveals.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Returning false leaves the submit to SearchView's default handling once the
                // keyboard focus is cleared.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change filters the full mVideos list rather than the previous results, so
                // deleting characters widens the match again.
                List<VideoInfo> listVideo = Utility.searchVideoByVideoName(mVideos, newText);
                if (mAdapter != null)
                    mAdapter.updateVideoDataList(listVideo);
                return false;
            }
        });

        // A newly created playlist opens the add-video dialog at once, on top of this one.
        if (mIsNewPlaylist) {
            onAddVideoClick();
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Premium users skip this. For everyone else an interstitial is preloaded, and its
        // callbacks only write to the log.
        if (!CoinUtils.isPremium()) {
            loadAds();
        }
    }

    private void loadAds() {
        AdsUtils.loadInterstitialAds(requireActivity(), "id_inter_click_item", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(@Nullable String error) {
                super.onLoadFailed(error);
                Log.d("app_debug", "id_inter_click_item onLoadFailed: " + error);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("app_debug", "id_inter_click_item onLoadSuccess: ");
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onVideoLoader(List<VideoInfo> videos) {
        // A new ArrayList, so removing entries from mVideos later leaves the presenter's list
        // untouched.
        this.mVideos = new ArrayList<>(videos);

        mAdapter.updateVideoDataList(videos);

        // Swaps the spinner for the list once the first data has arrived.
        loading.setVisibility(View.GONE);
        rvVideoDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the bound views must not be
        // touched after this.
        mUnbinder.unbind();
    }

    @OnClick(R.id.tv_cancel_search)
    public void onSearchCancelClick() {
        // Goes back to the title bar and the full list; the query text inside the SearchView is
        // not cleared here.
        rlSearchView.setVisibility(View.INVISIBLE);
        rlTitle.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.updateVideoDataList(mVideos);
        }
    }

    @OnClick(R.id.iv_search)
    public void onSearchClick() {
        // Shows the search bar in place of the title and gives it focus, which opens the keyboard.
        rlSearchView.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.INVISIBLE);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }

    @OnClick(R.id.iv_sort)
    public void onSortClick() {
        // The chosen order is applied by the adapter only; mVideos keeps the order in which it was
        // loaded.
        BottomMenuDialogControl.getInstance().showSortDialogForVideo(mContext, (sortType, ascending) -> {
            if (mAdapter != null) {
                mAdapter.sortVideoList(sortType, ascending);
            }
        });
    }

    @OnClick(R.id.iv_view_mode)
    public void onViewModeClick() {
        // Toggles between the two modes: from 1 it goes to a grid of 2 columns, and from 2 it goes
        // back to a list of 1.
        if (mCurrentViewMode == 1) {
            mCurrentViewMode = 2;
            ivViewMode.setImageResource(R.drawable.ic_grid_view);
            mGridLayoutManager.setSpanCount(2);
        } else {
            mCurrentViewMode = 1;
            ivViewMode.setImageResource(R.drawable.ic_list_view);
            mGridLayoutManager.setSpanCount(1);
        }
        if (mAdapter != null) {
            mAdapter.setViewMode(mCurrentViewMode);
        }
    }

    @OnClick(R.id.iv_add_video)
    public void onAddVideoClick() {
        // After videos are added, the callback reloads the playlist so the new items appear.
        new AddVideoPlaylistDialogFragment(mPlaylist, () -> {
            if (mPresenter != null)
                mPresenter.getAllVideoOfPlaylist(mPlaylist);
        }).show(getChildFragmentManager().beginTransaction(), "dialog_playlist_add_video");
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        this.dismiss();
    }

    @OnClick(R.id.iv_done)
    public void onDoneClick() {
        this.dismiss();
    }

    /**
     * position indexes the adapter's current, possibly filtered, list, while positionInVideoList
     * goes to playAsAudio.
     */
    @Override
    public void onMoreClick(int position, int positionInVideoList, VideoInfo video) {
        // The favorite state is read once, when the menu opens; case 2 toggles it, so an existing
        // favorite is removed and a new one is added.
        boolean favoriteAlreadyExisted = VideoFavoriteUtil.checkFavoriteVideoIdExisted(mContext, video.getId());

        BottomMenuDialogControl.getInstance().showMoreDialogVideo(mContext, favoriteAlreadyExisted, which -> {
            // The menu index picks the action: 0 background play, 1 audio, 2 favorite, 3 playlist,
            // 4 mp3, 5 private folder, 6 rename, 7 share, 8 info, 9 delete.
            switch (which) {
                case 0:
                    OnMoreVideoClick.playVideoBackground(mContext, video);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_play_as_background");
                    break;
                case 1:
                    OnMoreVideoClick.playAsAudio(requireActivity(), positionInVideoList);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_item_file_audio");
                    break;
                case 2:
                    VideoFavoriteUtil.addFavoriteVideoId(mContext, video.getId(), !favoriteAlreadyExisted);
                    // Removing a favorite while the favorites list is shown reloads that list, so
                    // the video disappears from it.
                    if (favoriteAlreadyExisted && mType == TYPE_FAVORITE) {
                        if (mPresenter != null)
                            mPresenter.getAllFavoriteVideo();
                    }
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_item_favorite");
                    break;
                case 3:
                    List<VideoPlaylist> listPlaylist = MyDatabase.getInstance(mContext).videoPlaylistDAO().getAllPlaylist();
                    // Without any playlists only a toast is shown. After an addition the list
                    // reloads only when this dialog is showing a playlist.
                    if (listPlaylist != null && !listPlaylist.isEmpty()) {
                        new AddToPlaylistDialogBuilder<>(mContext, video.getId(), listPlaylist, () -> {
                            if (mPresenter != null) {
                                if (mType == VideoPlaylistDialogFragment.TYPE_PLAYLIST)
                                    mPresenter.getAllVideoOfPlaylist(mPlaylist);
                            }
                        }).build().show();
                    } else {
                        Toast.makeText(mContext, "you haven't created any playlist yet", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    Utility.convertToMp3(mContext, video.getPath());
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_convert_mp3");
                    break;
                case 5:
                    // The video leaves both the adapter and mVideos before it is moved, so a later
                    // search does not show it again.
                    mAdapter.removeItemPosition(position);
                    mVideos.remove(video);
                    OnMoreVideoClick.addVideoToPrivateFolder(mContext, video);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_move_private_folder");
                    break;
                case 6:
                    String fileName = video.getDisplayName();
                    String baseName = fileName;
                    String extension = "";
                    // The name is split at the last dot: "clip.final.mp4" gives base "clip.final"
                    // and extension ".mp4". With no dot, or with a name like ".hidden" whose first
                    // dot is at index 0, the extension is empty and the whole name is the base.
                    if (fileName.indexOf(".") > 0) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    String finalBaseName = baseName;

                    String finalExtension = extension;
                    new InputDialogBuilder(mContext, inputName -> {
                        String newName = inputName.trim();
                        // An empty name only shows a toast, and a name equal to the current base
                        // does nothing. The extension is always added back, so the user edits only
                        // the base.
                        if (!TextUtils.isEmpty(newName)) {
                            if (!newName.equals(finalBaseName)) {
                                // R and above rename through a MediaStore update and fall back to
                                // a write request on SecurityException; older versions go through
                                // Utility.renameAVideo.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    String newDisplayName = newName + finalExtension;

                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newDisplayName);

                                    Uri uri = Uri.parse(video.getUri());
                                    // The object takes the new name only once the update is done;
                                    // the consent retry in launcherRenameVideo writes
                                    // nameRenameRequest.
                                    ContentResolver contentResolver = mContext.getContentResolver();
                                    try {
                                        contentResolver.update(uri, values, null);
                                        video.setDisplayName(newDisplayName);
                                        mAdapter.notifyItemChanged(position);
                                    } catch (SecurityException securityException) {
                                        // The request covers this single uri. The position, the
                                        // video and the full new name are stored so that
                                        // launcherRenameVideo can repeat the update.
                                        PendingIntent pendingIntent = MediaStore.createWriteRequest(contentResolver, Collections.singletonList(uri));
                                        IntentSender intentSender = pendingIntent.getIntentSender();
                                        IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();

                                        positionVideoRequest = position;
                                        videoRenameRequest = video;
                                        nameRenameRequest = newDisplayName;

                                        launcherRenameVideo.launch(request);
                                    }
                                } else {
                                    // The callback only acts when a uri comes back. It moves the
                                    // video to the new path and uri and takes its id from that
                                    // uri, or 0 if parsing fails.
                                    Utility.renameAVideo(mContext, video, newName + finalExtension,
                                            (pathFile, uriFile) -> {
                                                if (uriFile != null) {
                                                    video.setDisplayName(newName + finalExtension);
                                                    video.setPath(pathFile);
                                                    video.setUri(uriFile.toString());
                                                    long id = 0;
                                                    try {
                                                        id = ContentUris.parseId(uriFile);
                                                    } catch (Exception ignored) {
                                                    }
                                                    // The old id has to be removed before setId replaces
                                                    // it; otherwise the stale database entry could not
                                                    // be found afterward.
                                                    VideoDatabaseControl.getInstance().removeVideoById(video.getId());
                                                    video.setId(id);
                                                    VideoDatabaseControl.getInstance().addVideo(video);
                                                    Log.d("video_rename", " renameAVideo = " + video.toString());
                                                    // Posted to the main looper so the adapter is
                                                    // notified on the UI thread, whatever thread the
                                                    // callback runs on.
                                                    new Handler(Looper.getMainLooper()).post(() -> mAdapter.notifyItemChanged(position));
                                                }
                                            }
                                    );
                                }
                            }
                        } else {
                            Toast.makeText(mContext, R.string.empty_video_name, Toast.LENGTH_SHORT).show();
                        }
                    }, finalBaseName)
                            .setTitle(R.string.rename, Utility.getColorAttr(mContext, R.attr.color_theme))
                            .build().show();
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_rename_video");
                    break;
                case 7:
                    Utility.shareVideo(mContext, video);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_share_video");
                    break;
                case 8:
                    new MediaInfoDialogBuilder<>(mContext, video).build().show();
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_item_info");
                    break;
                case 9:
                    // Deleting starts only after the user confirms in this question dialog.
                    new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                        @Override
                        public void onOkClick() {
                            Uri uri = Uri.parse(video.getUri());
                            ContentResolver contentResolver = mContext.getContentResolver();
                            PendingIntent pendingIntent = null;
                            try {
                                // When the direct delete succeeds, the adapter, mVideos, the
                                // database and the favorites all drop the video right away.
                                contentResolver.delete(uri, null, null);
                                mAdapter.removeItemPosition(position);
                                mVideos.remove(video);
                                VideoDatabaseControl.getInstance().removeVideoById(video.getId());
                                VideoFavoriteUtil.addFavoriteVideoId(mContext, video.getId(), false);
                            } catch (SecurityException securityException) {
                                // R and above use a delete request. Q uses the action carried by
                                // a RecoverableSecurityException. Otherwise the file stays, and so
                                // does the video.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    pendingIntent = MediaStore.createDeleteRequest(contentResolver, Collections.singletonList(uri));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException instanceof RecoverableSecurityException) {
                                    pendingIntent = ((RecoverableSecurityException) securityException).getUserAction().getActionIntent();
                                } else {
                                    Toast.makeText(mContext, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                                }
                                // pendingIntent stays null in the toast branch, so nothing is
                                // launched there.
                                if (pendingIntent != null) {
                                    IntentSender intentSender = pendingIntent.getIntentSender();
                                    IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();

                                    // Stored before the launch so that launcherDeleteVideo knows
                                    // which row and which video to remove.
                                    positionVideoRequest = position;
                                    videoDeleteRequest = video;

                                    launcherDeleteVideo.launch(request);
                                }
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                            .setQuestion(R.string.question_remove_file)
                            .build()
                            .show();
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_more_icon", "click_item_delete");
                    break;
            }
        });
    }

    /**
     * This must run before onCreateView, which looks the playlist up again by its dateAdded value
     * (the caller runs it before the dialog is attached, when there is no context yet).
     */
    public void setSelectedMode(boolean value, VideoPlaylist videoPlaylist) {
        // The value also decides the folder view's done and search icons and is passed to the
        // adapter; both are read only in onCreateView.
        this.mIsSelectedMode = value;
        this.mPlaylistSelected = videoPlaylist;
    }

    /**
     * Read only in onCreateView, where true opens the add-video dialog as soon as the view is
     * built.
     */
    public void setIsNewPlaylist(boolean value) {
        this.mIsNewPlaylist = value;
    }
}

/*
 * Shows the device's videos in a tab as a one-column list or two-column grid, filled by a
 * presenter that loads the videos and hands them back through updateVideoList. The list is
 * reloaded on resume, on pull-to-refresh and on any MediaStore video change while the fragment is
 * resumed, because the observer is registered in onResume and removed in onPause. Each row's more
 * menu runs an action chosen by index. Rename and delete go through the ContentResolver, and when
 * the system refuses they launch a consent request. Its result reaches one of two launchers
 * through the shared request fields. Ads load only for users who are not premium, and the native
 * ad is destroyed with the view.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.database.ContentObserver;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.pro.base.NativeAds;
import com.google.ads.pro.callback.LoadAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoInfoPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.OnMoreVideoClick;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.customview.NpaGridLayoutManager;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.AddToPlaylistDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.InputDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.MediaInfoDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoInfoView;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.util.Collections;
import java.util.List;

/**
 * Serves both as the presenter's view, receiving the loaded list, and as the adapter's callback,
 * receiving the more-menu clicks.
 */
public class VideoInfoTabFragment extends BaseFragment<VideoInfoPresenter> implements VideoInfoView, VideoInfoAdapter.Callback {
    /**
     * Set in onAttach. createPresenter passes it to the presenter and repository, so it has to run
     * after the fragment is attached.
     */
    private Context mContext;
    private VideoInfoAdapter mAdapter;
    private ProgressBar loading;
    private SwipeRefreshLayout refreshLayout;
    private NpaGridLayoutManager mGridLayoutManager;
    private ImageView ivViewMode;
    /**
     * Holds 1 for the single-column list and 2 for the two-column grid. setViewMode swaps it and
     * passes it to the adapter so the rows match the span count.
     */
    private int viewMode = 1;
    private TextView tvTotalVideo;
    private FrameLayout containAds;
    /**
     * Stays null unless loadAds ran, which happens only for users who are not premium, so
     * onDestroyView checks it before destroying.
     */
    private NativeAds nativeAds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected VideoInfoPresenter createPresenter() {
        // Passes this fragment as the view, so the presenter's results come back through
        // updateVideoList.
        return new VideoInfoPresenter(mContext, this, new VideoDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_info_tab, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.rv_content_tab);
        loading = view.findViewById(R.id.loading);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        ivViewMode = view.findViewById(R.id.iv_view_mode);
        tvTotalVideo = view.findViewById(R.id.tv_total_video);
        containAds = view.findViewById(R.id.container);

        ivViewMode.setOnClickListener(v -> {
            setViewMode();
        });

        ImageView ivSort = view.findViewById(R.id.iv_sort);
        ivSort.setOnClickListener(v -> {
            sortVideoList();
        });

        mAdapter = new VideoInfoAdapter(requireActivity(), false, this, null);
        // Starts with one span, matching the initial viewMode of 1.
        mGridLayoutManager = new NpaGridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // Turning off change animations stops notifyItemChanged, after a rename, from cross-fading
        // the row.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // The spinner started by the pull is cleared in updateVideoList once the presenter
        // delivers the list.
        refreshLayout.setOnRefreshListener(() -> {
            if (mPresenter != null) {
                mPresenter.openVideosTab();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For premium users nothing is loaded, so nativeAds stays null and the container keeps its
        // layout state.
        if (!CoinUtils.isPremium()) {
            loadAds();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the native ad before the view hierarchy that holds its container goes away.
        if(nativeAds != null){
            nativeAds.destroyAds();
        }
        super.onDestroyView();
    }

    /**
     * Starts two loads: a native ad shown in the container on success and hidden on failure, and
     * an interstitial whose callbacks only log.
     */
    private void loadAds() {
        nativeAds = AdsUtils.loadNativeAds(requireActivity(),
                containAds,
                "id_native_home_video",
                new LoadAdsCallback() {
                    @Override
                    public void onLoadFailed(String error) {
                        super.onLoadFailed(error);
                        Log.d("app_debug", "id_native_home_video onLoadFailed: " + error);
                        containAds.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadSuccess() {
                        super.onLoadSuccess();
                        Log.d("app_debug", "id_native_home_video onLoadSuccess: ");
                        // The ad is shown only once the field holds the loader that loadNativeAds
                        // returned. While it is null, the container keeps its current visibility.
                        if (nativeAds != null) {
                            containAds.setVisibility(View.VISIBLE);
                            nativeAds.showAds(containAds);
                        }
                    }
                });

        // Only the load is started here. Neither callback shows anything.
        AdsUtils.loadInterstitialAds(requireActivity(), "id_inter_click_item", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String error) {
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while another screen was in front show up when
        // the tab returns.
        if (mPresenter != null) {
            mPresenter.openVideosTab();
        }

        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Video_Home_Tab");
        // Passing true also reports changes to single-video URIs under the collection. Because
        // onPause unregisters it, the observer only fires while the tab is resumed.
        requireActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * The Handler takes the looper of the thread that constructs the fragment, and onChange runs
     * there. Any change, including a delete or rename made from this tab, triggers a full reload.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (mPresenter != null) {
                mPresenter.openVideosTab();
            }
        }
    };

    @Override
    public void updateVideoList(List<VideoInfo> videos) {
        // Hides the first-load spinner, shows the list and stops any pull-to-refresh spinner,
        // whichever of them started the load.
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        // The count of the delivered list is formatted into the all_video string. For example, 12
        // videos put 12 into that text.
        tvTotalVideo.setText(getString(R.string.all_video, videos.size()));
        if (mAdapter != null) {
            mAdapter.updateVideoDataList(videos);
        }
    }

    /**
     * Toggles between the two layouts. From viewMode 1 it sets two spans, shows the grid icon and
     * stores 2. The next click restores one span and the list icon. The click is logged even when
     * the layout manager is null.
     */
    public void setViewMode() {
        if (mGridLayoutManager != null) {
            if (viewMode == 1) {
                mGridLayoutManager.setSpanCount(2);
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
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_icon_grid");
    }

    /**
     * These four fields carry one pending consent request from the menu action to its launcher.
     * The delete flow sets videoDeleteRequest, the rename flow sets videoRenameRequest and
     * nameRenameRequest, and both set positionVideoRequest.
     */
    private VideoInfo videoDeleteRequest = null;
    private VideoInfo videoRenameRequest = null;
    private String nameRenameRequest = null;
    /**
     * A value of -1 means no row has been recorded. Both launchers bound-check the position before
     * touching the adapter.
     */
    private int positionVideoRequest = -1;
    /**
     * Deletes the system had to confirm finish here. Only one confirmation can be pending at a
     * time, because positionVideoRequest and videoDeleteRequest are shared fields that the next
     * request overwrites. On RESULT_OK the row is dropped from the adapter, the local database and
     * the favorites (on API 29 after the delete is retried, since that consent does not delete).
     */
    private final ActivityResultLauncher<IntentSenderRequest> launcherDeleteVideo = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && videoDeleteRequest != null) {
                        mContext.getContentResolver().delete(Uri.parse(videoDeleteRequest.getUri()), null, null);
                    }
                    // The list can be reloaded while the system dialog is open, so the stored
                    // position is checked against the current item count before removing.
                    if (positionVideoRequest >= 0 && positionVideoRequest < mAdapter.getItemCount()) {
                        mAdapter.removeItemPosition(positionVideoRequest);
                    }
                    if (videoDeleteRequest != null) {
                        VideoDatabaseControl.getInstance().removeVideoById(videoDeleteRequest.getId());
                        VideoFavoriteUtil.addFavoriteVideoId(mContext, videoDeleteRequest.getId(), false);
                    }
                }
            });
    /**
     * After the user grants write access, the rename is retried with nameRenameRequest, and only
     * then does videoRenameRequest take that name. The update only runs on API 30 and up, which
     * is the only path that launches this request.
     */
    private final ActivityResultLauncher<IntentSenderRequest> launcherRenameVideo = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (positionVideoRequest >= 0 && positionVideoRequest < mAdapter.getItemCount()) {
                        if (videoRenameRequest != null) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, nameRenameRequest);
                            Uri uri = Uri.parse(videoRenameRequest.getUri());
                            ContentResolver contentResolver = mContext.getContentResolver();
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    contentResolver.update(uri, values, null);
                                    videoRenameRequest.setDisplayName(nameRenameRequest);
                                    mAdapter.notifyItemChanged(positionVideoRequest);
                                }
                            } catch (SecurityException e) {
                                Toast.makeText(mContext, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

    /**
     * The dialog returns a sort type and direction, and the adapter reorders its own data with
     * them. Nothing is sent to the presenter.
     */
    public void sortVideoList() {
        BottomMenuDialogControl.getInstance().showSortDialogForVideo(mContext, (sortType, isIncrease) -> mAdapter.sortVideoList(sortType, isIncrease));
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_icon_sort");
    }

    @Override
    public void onMoreClick(int position, int posInVideoList, VideoInfo video) {
        boolean existed = VideoFavoriteUtil.checkFavoriteVideoIdExisted(mContext, video.getId());
        BottomMenuDialogControl.getInstance().showMoreDialogVideo(mContext, existed, which -> {
            switch (which) {
                case 0:
                    OnMoreVideoClick.playVideoBackground(mContext, video);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_play_as_background");
                    break;
                case 1:
                    OnMoreVideoClick.playAsAudio(requireActivity(), posInVideoList);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_item_file_audio");
                    break;
                case 2:
                    // Flips the favorite state using the snapshot taken before the dialog: a video
                    // that was a favorite is removed, and one that was not is added.
                    VideoFavoriteUtil.addFavoriteVideoId(mContext, video.getId(), !existed);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_item_favorite");
                    break;
                case 3:
                    // Reads every playlist synchronously on the calling thread. A null or empty
                    // result shows a toast instead of the picker.
                    List videoPlaylistList = MyDatabase.getInstance(mContext).videoPlaylistDAO().getAllPlaylist();
                    if (videoPlaylistList == null || videoPlaylistList.isEmpty()) {
                        Toast.makeText(mContext, "you haven't created any playlist yet", Toast.LENGTH_SHORT).show();
                    } else {
                        new AddToPlaylistDialogBuilder<>(mContext, video.getId(), videoPlaylistList, null).build().show();
                    }
                    break;
                case 4:
                    Utility.convertToMp3(mContext, video.getPath());
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_convert_mp3");
                    break;
                case 5:
                    // The row is removed from the adapter before the video is handed to the
                    // private-folder move.
                    mAdapter.removeItemPosition(position);
                    OnMoreVideoClick.addVideoToPrivateFolder(mContext, video);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_move_private_folder");
                    break;
                case 6:
                    // The name is split at the last dot only when the first dot is past index 0.
                    // "clip.final.mp4" becomes "clip.final" plus ".mp4". "movie" and ".hidden.mp4"
                    // keep the whole name with an empty extension.
                    String displayName = video.getDisplayName();
                    String extension = "";
                    if (displayName.indexOf(".") > 0) {
                        extension = displayName.substring(displayName.lastIndexOf("."));
                        displayName = displayName.substring(0, displayName.lastIndexOf("."));
                    }
                    // Copies the split parts into effectively final locals so the dialog callback
                    // lambda can capture them.
                    String finalDisplayName = displayName;
                    String finalExtension = extension;
                    new InputDialogBuilder(mContext, content -> {
                        // After trimming, an empty name shows a toast, and a name equal to the
                        // current base name does nothing. Only a real change reaches the rename,
                        // with the original extension added back.
                        String newVideoName = content.trim();
                        if (!TextUtils.isEmpty(newVideoName)) {
                            if (!newVideoName.equals(finalDisplayName)) {
                                // On API 30 and up, only the MediaStore display name is updated in
                                // place. Below that, Utility.renameAVideo performs the rename and
                                // reports the new path and URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    String newDisplayName = newVideoName + finalExtension;
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, newDisplayName);
                                    Uri uri = Uri.parse(video.getUri());
                                    // The object takes the new name only once the update is done.
                                    // If a SecurityException leads to a write request,
                                    // launcherRenameVideo writes nameRenameRequest.
                                    ContentResolver contentResolver = mContext.getContentResolver();
                                    try {
                                        contentResolver.update(uri, values, null);
                                        video.setDisplayName(newDisplayName);
                                        mAdapter.notifyItemChanged(position);
                                    } catch (SecurityException e) {
                                        // createWriteRequest exists from API 30, which this branch
                                        // already requires. The fields are filled before launch so
                                        // the launcher can retry the update once the user agrees.
                                        PendingIntent pendingIntent = MediaStore.createWriteRequest(contentResolver, Collections.singletonList(uri));
                                        IntentSender intentSender = pendingIntent.getIntentSender();
                                        IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(intentSender).build();
                                        positionVideoRequest = position;
                                        videoRenameRequest = video;
                                        nameRenameRequest = newDisplayName;
                                        launcherRenameVideo.launch(senderRequest);
                                    }
                                } else {
                                    // The callback changes nothing when newUri is null. Otherwise
                                    // it copies the new name, path and URI into the same object
                                    // the adapter shows.
                                    Utility.renameAVideo(mContext, video, newVideoName + finalExtension, (newPath, newUri) -> {
                                        if (newUri != null) {
                                            video.setDisplayName(newVideoName + finalExtension);
                                            video.setPath(newPath);
                                            video.setUri(newUri.toString());

                                            long idInDb;
                                            try {
                                                // Takes the id from the URI's last path segment, so
                                                // a URI ending in 42 gives 42. If parsing fails, the
                                                // id falls back to 0.
                                                idInDb = ContentUris.parseId(newUri);
                                            } catch (Exception e) {
                                                idInDb = 0;
                                            }
                                            // The stored row is removed under the old id before
                                            // the id changes, then re-added under the new one.
                                            // Reversing the order would leave the old entry
                                            // behind.
                                            VideoDatabaseControl.getInstance().removeVideoById(video.getId());
                                            video.setId(idInDb);
                                            VideoDatabaseControl.getInstance().addVideo(video);
                                            Log.d("app_rename", " renameAVideo = " + video.toString());
                                            // The refresh is posted to the main looper so the
                                            // adapter is only touched on the main thread,
                                            // whichever thread runs the callback.
                                            new Handler(Looper.getMainLooper()).post(() -> mAdapter.notifyItemChanged(position));
                                        }
                                    });
                                }
                            }
                        } else {
                            Toast.makeText(mContext, R.string.empty_video_name, Toast.LENGTH_SHORT).show();
                        }
                    }, displayName)
                            .setTitle(R.string.rename, Utility.getColorAttr(mContext, R.attr.color_theme))
                            .build()
                            .show();
                    // Logged when the dialog opens, whether or not a rename follows.
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_rename_video");
                    break;
                case 7:
                    Utility.shareVideo(mContext, video);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_share_video");
                    break;
                case 8:
                    new MediaInfoDialogBuilder<>(mContext, video).build()
                            .show();
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_more_icon", "click_item_info");
                    break;
                case 9:
                    // Nothing is deleted until the user confirms, and cancelling does nothing.
                    new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                        @Override
                        public void onOkClick() {
                            Uri uri = Uri.parse(video.getUri());
                            PendingIntent pendingIntent = null;
                            ContentResolver contentResolver = mContext.getContentResolver();
                            try {
                                // The list, the local database and the favorites are cleaned only
                                // after the delete returns without throwing.
                                contentResolver.delete(uri, null, null);
                                mAdapter.removeItemPosition(position);
                                VideoDatabaseControl.getInstance().removeVideoById(video.getId());
                                VideoFavoriteUtil.addFavoriteVideoId(mContext, video.getId(), false);
                            } catch (SecurityException e) {
                                // Picks the consent flow by API level. API 30 and up builds a
                                // delete request, API 29 uses the action carried by a
                                // RecoverableSecurityException, and anything else only shows the
                                // error toast.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    pendingIntent = MediaStore.createDeleteRequest(contentResolver, Collections.singletonList(uri));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                                    pendingIntent = exception.getUserAction().getActionIntent();
                                } else {
                                    // Otherwise the file stays, and so does the video.
                                    Toast.makeText(mContext, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                                }

                                // pendingIntent stays null only in the toast branch. Otherwise the
                                // row and video are stored for launcherDeleteVideo before the
                                // system dialog is launched.
                                if (pendingIntent != null) {
                                    IntentSender intentSender = pendingIntent.getIntentSender();
                                    IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(intentSender).build();
                                    positionVideoRequest = position;
                                    videoDeleteRequest = video;
                                    launcherDeleteVideo.launch(senderRequest);
                                }
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    })
                            .setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                            .setQuestion(R.string.question_remove_file)
                            .build()
                            .show();
                    // Logged when the confirmation dialog opens, before the user chooses.
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_more_icon", "click_item_delete");
                    break;
            }
        });
    }
}

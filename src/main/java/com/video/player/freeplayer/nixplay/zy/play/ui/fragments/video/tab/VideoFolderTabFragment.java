/*
 * Shows the device's video folders as a list or grid and offers per-folder actions: play, delete
 * or show info. The presenter loads the folders and hands them back through updateFolderList. That
 * load is triggered on resume, on pull to refresh, and whenever the media store reports a video
 * change while the tab is resumed. Tapping a row opens a VideoPlaylistDialogFragment, either for
 * the recent videos or for that folder. Deleting runs on an io thread behind a blocking loading
 * dialog, and the adapter is updated back on the main thread. Unless the user is premium, a native
 * ad is loaded into a container and an interstitial is loaded for later use.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.pro.base.NativeAds;
import com.google.ads.pro.callback.LoadAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoFolderPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoFoldersAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.FolderInfoDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df.VideoPlaylistDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoFolderView;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoFolderTabFragment extends BaseFragment<VideoFolderPresenter> implements VideoFolderView, VideoFoldersAdapter.Callback {
    private Context mContext;
    private VideoFoldersAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private GridLayoutManager mGridLayoutManager;
    private ProgressBar loading;
    private TextView tvTotalFolder;
    private ImageView ivViewMode;
    /**
     * Holds 1 for the single-column list or 2 for the three-column grid; setViewMode toggles
     * between the two.
     */
    private int viewMode = 1;
    /**
     * Any change under the media store videos URI reloads the folder list. The Handler made here
     * is tied to the thread that builds the fragment, so onChange runs on that thread.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (mPresenter != null) mPresenter.openFoldersTab();
        }
    };
    private NativeAds nativeAds;
    private FrameLayout containAds;

    public VideoFolderTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use; createPresenter reads this field, so the presenter can only be built
        // after the fragment is attached.
        mContext = context;
    }

    @Override
    protected VideoFolderPresenter createPresenter() {
        return new VideoFolderPresenter(this,
                new VideoDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_folder_tab, container, false);

        RecyclerView rvContent = view.findViewById(R.id.rv_content_tab);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotalFolder = view.findViewById(R.id.tv_total);
        ivViewMode = view.findViewById(R.id.iv_view_mode);
        containAds = view.findViewById(R.id.container);

        ivViewMode.setOnClickListener(v -> setViewMode());

        // The list starts with one span to match viewMode 1; setViewMode changes the span count in
        // place instead of replacing the manager.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        rvContent.setLayoutManager(mGridLayoutManager);
        mAdapter = new VideoFoldersAdapter(mContext, false, this);
        rvContent.setAdapter(mAdapter);
        RecyclerView.ItemAnimator itemAnimator = rvContent.getItemAnimator();

        // Turning off change animations keeps a changed row from cross-fading when the adapter
        // notifies item changes.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // A pull only asks for a reload; the spinner is stopped in updateFolderList once the
        // folders arrive.
        refreshLayout.setOnRefreshListener(() -> {
            if (mPresenter != null) mPresenter.openFoldersTab();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!CoinUtils.isPremium()) {
            loadAds();
        }
    }

    @Override
    public void onDestroyView() {
        // The native ad is released before the view hierarchy that holds its container goes away.
        if (nativeAds != null) nativeAds.destroyAds();
        super.onDestroyView();
    }

    private void loadAds() {
        // The ad container stays hidden when loading fails and is made visible only on success,
        // and only when the ad object has been assigned.
        nativeAds = AdsUtils.loadNativeAds(requireActivity(), containAds, "id_native_folder_video", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String error) {
                super.onLoadFailed(error);
                Log.d("app_debug", "id_native_folder_video onLoadFailed: " + error);
                containAds.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("app_debug", "id_native_folder_video onLoadSuccess: ");
                if (nativeAds != null) {
                    containAds.setVisibility(View.VISIBLE);
                    nativeAds.showAds(containAds);
                }
            }
        });
        // Only preloads the interstitial; nothing here shows it, and both callbacks just log.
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
        if (mPresenter != null) mPresenter.openFoldersTab();
        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Video_Folder_Tab");
        // Registered on every resume and unregistered on every pause, so media changes are only
        // watched while the tab is visible. Descendant URIs count too, because the second argument
        // is true.
        requireActivity().getContentResolver()
                .registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getContentResolver()
                .unregisterContentObserver(contentObserver);
    }


    public void setViewMode() {
        if (mGridLayoutManager != null) {
            // Toggle example: with viewMode 1, a tap sets 3 spans, shows the grid icon and stores
            // 2; the next tap goes back to 1 span and the list icon.
            if (viewMode == 1) {
                mGridLayoutManager.setSpanCount(3);
                ivViewMode.setImageResource(R.drawable.ic_grid_view);
                viewMode = 2;
            } else {
                mGridLayoutManager.setSpanCount(1);
                ivViewMode.setImageResource(R.drawable.ic_list_view);
                viewMode = 1;
            }
            if (mAdapter != null) mAdapter.setViewMode(viewMode);
        }
        // The click is logged even when the layout manager is not yet built and nothing changed.
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_layout", "click_icon_grid");
    }

    @Override
    public void updateFolderList(List<VideoFolder> videoFolders) {
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // The shown total is one more than the folder count, so 4 folders display 5.
        tvTotalFolder.setText(getString(R.string.all_folder, (videoFolders.size() + 1)));
        if (mAdapter != null) mAdapter.updateVideoFolders(videoFolders);
    }

    /**
     * Runs on an io thread. For each video it removes the database row, clears its favorite flag,
     * then deletes the file. It returns true once the loop finishes; an exception thrown midway
     * stops the loop and reaches onError instead.
     */
    private boolean deleteFolder(VideoFolder videoFolder) {
        List<VideoInfo> videoInfoList = videoFolder.getVideoList();
        for (VideoInfo videoInfo : videoInfoList) {
            VideoDatabaseControl.getInstance().removeVideoById(videoInfo.getId());
            VideoFavoriteUtil.addFavoriteVideoId(mContext, videoInfo.getId(), false);
            Utility.deleteAVideo(mContext, videoInfo);
        }
        return true;
    }


    @Override
    public void onFolderOptionSelect(VideoFolder videoFolder, int position) {
        if (videoFolder != null) {
            // The menu reports 0 for play as audio, 1 for delete and 2 for folder info; any other
            // value does nothing.
            BottomMenuDialogControl.getInstance().showMoreDialogVideoFolder(mContext, select -> {
                switch (select) {
                    case 1:
                        new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                            @Override
                            public void onOkClick() {
                                Dialog progressDialog = new Dialog(mContext);
                                // The loading dialog is not cancelable, so the user cannot leave
                                // it while the delete runs. Both onSuccess and onError dismiss it.
                                progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                progressDialog.setContentView(R.layout.dialog_loading);
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // The defer means deleteFolder runs only on subscription, on the
                                // io thread. The result is delayed by 200 ms and then delivered on
                                // the main thread, where the adapter and dialog may be touched.
                                Single.defer(() -> Single.just(deleteFolder(videoFolder)))
                                        .delay(200, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleObserver<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                if (mAdapter != null) {
                                                    // The folder is looked up again, since the observer
                                                    // may have reloaded the list while the delete ran;
                                                    // a reloaded list no longer holds it.
                                                    int index = mAdapter.indexOf(videoFolder);
                                                    // Only an index above 0 is removed, so the entry at
                                                    // position 0 is never taken out, and a lookup that
                                                    // fails leaves the list as it is.
                                                    if (index > 0) mAdapter.removeItemPosition(index);
                                                    mAdapter.updateRecently();
                                                }
                                                progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // The user is told the delete failed; the videos
                                                // already deleted leave the list through the observer.
                                                Toast.makeText(mContext, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                            }
                                        });
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                                .setQuestion(R.string.question_remove_file).build().show();
                        // This click is logged when the question dialog opens, whether or not the
                        // user confirms.
                        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_folder_more_icon", "click_delete_folder");
                        break;
                    case 0:
                        // Starts playback at the first video of the folder in audio mode. The list
                        // is copied into the static field read by VideoPlayerActivity before the
                        // intent is handed on.
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("EXTRA_VIDEO_NUMBER", 0);
                        intent.putExtra("EXTRA_VIDEO_AUDIO_MODE", true);
                        VideoPlayerActivity.sVideoList = new ArrayList<>(videoFolder.getVideoList());
                        // The new task flag lets the start work from a non-activity context, and
                        // single top reuses a player already on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Utility.checkAndShowAdsOpenFile(requireActivity(), intent);
                        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_folder_more_icon", "click_play_audio_folder");
                        break;
                    case 2:
                        new FolderInfoDialogBuilder(mContext, videoFolder).build().show();
                        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_folder_more_icon", "click_info_folder");
                        break;

                }
            });
        }

    }


    @Override
    public void onFolderClick(VideoFolder videoFolder, int position) {
        // Position 0 always opens the recent videos dialog, whatever videoFolder holds there. Other
        // positions open that folder.
        if (position == 0) {
            // Both dialogs are shown as child fragments, and each kind of dialog gets its own tag.
            DialogFragment fragment = new VideoPlaylistDialogFragment(VideoPlaylistDialogFragment.TYPE_RECENTLY_ADDED);
            fragment.show(getChildFragmentManager().beginTransaction(), "dialog_recently_video");
        } else if (videoFolder != null) {
            DialogFragment fragment = new VideoPlaylistDialogFragment(VideoPlaylistDialogFragment.TYPE_FOLDER, videoFolder);
            fragment.show(getChildFragmentManager().beginTransaction(), "dialog_folder_video");
        }
    }
}

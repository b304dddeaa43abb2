/*
 * Shows two lists in a full-screen, untitled dialog: downloads in progress and finished downloads
 * found in the app's download folder. The in-progress list is redrawn on a short repeating timer,
 * and the finished list is rebuilt each time the dialog resumes and whenever the system video
 * store reports a change. Rebuilding scans the folder on an I/O thread and hands the result to the
 * main thread. The timer and the store observer start in onCreateView and must be stopped in
 * onDestroyView, which also clears the bound views.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download;

import android.app.Dialog;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoDownloadedAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoDownloadingAdapter;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class VideoDownloadDialogFragment extends DialogFragment {

    private Unbinder mUnbinder;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_video_downloading)
    RecyclerView rvDownloading;
    @BindView(R.id.rv_video_downloaded)
    RecyclerView rvDownloaded;
    @BindView(R.id.loading)
    ProgressBar loading;
    /**
     * Replaced by a fresh Handler in onCreateView before the timer is posted; onDestroyView
     * removes the callback from this field, so both steps use the same instance.
     */
    Handler handler = new Handler();
    private VideoDownloadingAdapter mVideoDownloadingAdapter;
    private VideoDownloadedAdapter mVideoDownloadedAdapter;

    /**
     * Redraws the in-progress list every 20 ms by posting itself again after each run, until
     * onDestroyView removes it; it uses mVideoDownloadingAdapter, so it may only be posted after
     * that adapter exists.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mVideoDownloadingAdapter.notifyDataSetChanged();
            handler.postDelayed(this, 20);
        }
    };
    /**
     * A Handler built with no Looper uses the Looper of the thread that constructs the fragment,
     * so onChange runs there; each reported change rescans the download folder.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d("devtag01", "onChange " + selfChange + " " + uri);
            loadVideoDownloaded();
        }
    };

    public static VideoDownloadDialogFragment newInstance() {
        return new VideoDownloadDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme setting is used as an index into THEMES_STYLE, so it must lie within
        // that array's bounds or the dialog cannot be created.
        setStyle(DialogFragment.STYLE_NORMAL,
                AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(getContext()).getThemes()]);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removing the title must happen before the dialog's content is set; requireNonNull fails
        // fast if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_download_video, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        rvDownloading.setLayoutManager(new LinearLayoutManager(getContext()));
        mVideoDownloadingAdapter = new VideoDownloadingAdapter(getContext());
        rvDownloading.setAdapter(mVideoDownloadingAdapter);

        rvDownloaded.setLayoutManager(new LinearLayoutManager(getContext()));
        mVideoDownloadedAdapter = new VideoDownloadedAdapter(getContext());
        rvDownloaded.setAdapter(mVideoDownloadedAdapter);

        handler = new Handler();
        handler.post(runnable);

        // Passing true also reports changes to rows under the video collection URI, not only to
        // the collection itself.
        requireActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadVideoDownloaded();
    }

    private void loadVideoDownloaded() {
        // Deferring makes the folder scan run at subscription time on the I/O thread; because
        // Single.defer takes a Callable, an IOException from the scan reaches onError.
        Single.defer(() -> Single.just(getVideoDownloaded()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<VideoInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<VideoInfo> videos) {
                        // The bound views are set to null by unbind in onDestroyView, so a scan
                        // that finishes after the view is gone is dropped here.
                        if (loading == null || rvDownloaded == null || mVideoDownloadedAdapter == null)
                            return;

                        loading.setVisibility(View.GONE);
                        rvDownloaded.setVisibility(View.VISIBLE);
                        mVideoDownloadedAdapter.updateVideo(videos);
                        rvDownloaded.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loading == null || rvDownloaded == null)
                            return;

                        loading.setVisibility(View.GONE);
                        rvDownloaded.setVisibility(View.VISIBLE);
                    }
                });
    }

    private List<VideoInfo> getVideoDownloaded() throws IOException {
        List<VideoInfo> videos = new ArrayList<>();
        // mkdir creates only the last folder level; if a parent is missing, listFiles returns null
        // and the method returns an empty list.
        final File folder = new File(Utility.sDownloadVideoPath);
        if (!folder.exists())
            folder.mkdir();
        final File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            for (File f : files) {
                // The suffix test is case-sensitive: "clip.mp4" is kept, while "clip.MP4" and
                // subfolders are skipped.
                if (f.isDirectory() || !f.getName().endsWith(".mp4"))
                    continue;
                VideoInfo video = new VideoInfo();
                try {
                    retriever.setDataSource(f.getPath());
                    // A missing duration tag makes extractMetadata return null and parseLong
                    // throw, which the catch below turns into a skipped file.
                    video.setDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                } catch (RuntimeException e) {
                    // A file the retriever cannot read or without a duration tag, such as one still
                    // being downloaded, is skipped, so the other videos still load and the
                    // retriever is still released.
                    continue;
                }
                video.setDisplayName(f.getName());
                video.setSize(f.length());
                video.setPath(f.getPath());
                video.setUri(Uri.fromFile(f).toString());
                videos.add(video);
            }

            // One retriever is reused for every file and released once after the loop.
            retriever.release();
        }

        // Sorts by display name in reverse order, ignoring case: "a.mp4", "C.mp4" and "b.mp4" end
        // up as "C.mp4", "b.mp4", "a.mp4".
        Collections.sort(videos, (a, b) -> b.getDisplayName().compareToIgnoreCase(a.getDisplayName()));
        return videos;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, and the null checks in the scan callbacks rely on
        // this.
        mUnbinder.unbind();
        handler.removeCallbacks(runnable);
        // Unregistering here pairs with the registration in onCreateView, so a recreated view
        // never leaves two observers registered.
        requireActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        dismiss();
    }
}

/*
 * Lets the user paste a link from one of three social sources, resolve it to a direct video
 * address, and then either play it in the player screen or download it to device storage. The
 * launching intent picks the source through EXTRA_TYPE_DOWNLOAD and may prefill the link. The Play
 * and Download buttons both go through requestVideo, which checks the link for that source and
 * starts a source-specific lookup behind a modal loading dialog. Each lookup that finds an address
 * ends in openVideo or downloadVideo, which for non-premium users show an interstitial ad first
 * and continue when it closes or fails to show. The two RxJava lookups are tracked in
 * mDisposables, which is disposed in onDestroy.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.ads.pro.callback.LoadAdsCallback;
import com.google.ads.pro.callback.ShowAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoDownload;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download.VideoDownloadDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.download.DownloadUtil;
import com.video.player.freeplayer.nixplay.zy.play.util.download.FileDownloadUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.download.LinkCatcherHelper;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Values passed as playDownload to requestVideo and its helpers; each lookup compares against
     * them to choose openVideo or downloadVideo, and any other value resolves the link but then
     * does nothing with it.
     */
    public static final int PLAY = 1;
    public static final int DOWNLOAD = 2;

    private SearchView searchUrl;
    private ImageView ivClear;
    private ImageView ivBack;
    private TextView tvDownload;
    private LinearLayout btnPlay;
    private LinearLayout btnDownload;
    private TextView tvGuide1;

    /**
     * Source index read from EXTRA_TYPE_DOWNLOAD, -1 when the extra is absent; it indexes
     * AppConstant.Social.NAMES for the title and is matched against the Social constants in
     * requestVideo. With no intent it keeps the field default of 0.
     */
    private int mType;
    // The pending link requests, disposed when the activity is destroyed.
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingPrefUtils settingPrefUtils = new SettingPrefUtils(this);
        // The theme index from settings must be applied before setContentView so that the inflated
        // views use it.
        setTheme(AppConstant.Themes.THEMES_STYLE[settingPrefUtils.getThemes()]);
        setContentView(R.layout.activity_download);

        tvDownload = findViewById(R.id.tv_download);
        searchUrl = findViewById(R.id.search_url);
        ivClear = findViewById(R.id.iv_clear);
        ivBack = findViewById(R.id.iv_back);
        btnPlay = findViewById(R.id.ll_play);
        btnDownload = findViewById(R.id.ll_download);
        tvGuide1 = findViewById(R.id.tv_guide1);

        // Starting the search view expanded and focused lets the user paste a link straight away.
        searchUrl.setFocusable(true);
        searchUrl.setIconified(false);
        searchUrl.requestFocusFromTouch();

        searchUrl.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting only drops focus from the field; no lookup starts here, since only
                // the Play and Download buttons call requestVideo.
                searchUrl.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The clear icon is shown only while the field holds text; INVISIBLE keeps its
                // space in the layout.
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("EXTRA_TYPE_DOWNLOAD", -1);
            String url = intent.getStringExtra("EXTRA_TYPE_DOWNLOAD_VIDEO_URL");
            if (!TextUtils.isEmpty(url)) {
                // Passing false fills the field without firing onQueryTextSubmit.
                searchUrl.setQuery(url, false);
            }
        }

        // Bounds check on the NAMES lookup; for example, -1 from a missing extra leaves the title
        // from the layout.
        if (mType >= 0 && mType < AppConstant.Social.NAMES.length) {
            tvDownload.setText(AppConstant.Social.NAMES[mType]);
        }

        // Setting an empty query also fires onQueryTextChange with an empty string, which hides
        // this icon again.
        ivClear.setOnClickListener(v -> searchUrl.setQuery("", false));

        ivBack.setOnClickListener(v -> {
            // When this is the only activity in its task, finishing would leave the app, so
            // HomePageActivity is first started in a fresh, cleared task.
            if (isTaskRoot()) {
                Intent intentMainActivity = new Intent(DownloadActivity.this, HomePageActivity.class);
                intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentMainActivity);
            }
            finish();
        });

        btnPlay.setOnClickListener(v -> {
            searchUrl.clearFocus();
            // The raw query text is passed as typed; requestVideo does the per-source check.
            requestVideo(PLAY, mType, this.searchUrl.getQuery().toString());
        });

        btnDownload.setOnClickListener(v -> {
            searchUrl.clearFocus();
            requestVideo(DOWNLOAD, mType, this.searchUrl.getQuery().toString());
        });
        // Non-premium users get the interstitial preloaded under the same key that openVideo and
        // downloadVideo later show.
        if (!CoinUtils.isPremium()){
            loadAds();
        }
    }

    /**
     * Requests the "id_inter_click_item" interstitial; both load outcomes are only logged, and
     * nothing here waits for the load.
     */
    private void loadAds() {
        AdsUtils.loadInterstitialAds(this, "id_inter_click_item", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String message) {
                super.onLoadFailed(message);
                Log.d("ads_debug", "id_inter_click_item onLoadFailed: " + message);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("ads_debug", "id_inter_click_item onLoadSuccess: ");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats onCreate's intent handling when the running activity is reused. mType drops to
        // -1 if the new intent lacks the extra, while an empty or missing URL keeps the text
        // already in the field.
        mType = intent.getIntExtra("EXTRA_TYPE_DOWNLOAD", -1);
        String url = intent.getStringExtra("EXTRA_TYPE_DOWNLOAD_VIDEO_URL");
        if (!TextUtils.isEmpty(url)) {
            searchUrl.setQuery(url, false);
        }

        if (mType >= 0 && mType < AppConstant.Social.NAMES.length) {
            tvDownload.setText(AppConstant.Social.NAMES[mType]);
        }

        if (!CoinUtils.isPremium()){
            loadAds();
        }
    }

    @Override
    public void onBackPressed() {
        // Same home-screen fallback as the back icon, so both ways out behave alike when this
        // activity is the task root.
        if (isTaskRoot()) {
            Intent intentMainActivity = new Intent(DownloadActivity.this, HomePageActivity.class);
            intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentMainActivity);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending RxJava lookups so their callbacks do not touch the views of a
        // destroyed activity; the LinkCatcherHelper lookup is not in this set.
        mDisposables.dispose();
        super.onDestroy();
    }

    private void openVideo(String url) {
        // Posting to the main looper keeps the ad display and the activity start on the UI thread
        // whichever thread the caller runs on.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Premium users skip the ad and go straight to the player.
            if (CoinUtils.isPremium()) {
                Intent playerIntent = new Intent(this, VideoPlayerActivity.class);
                playerIntent.putExtra("EXTRA_VIDEO_URL", url);
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(playerIntent);
            } else
                AdsUtils.showInterstitialAds(this, "id_inter_click_item", new ShowAdsCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        nextScreen();
                    }

                    @Override
                    public void onShowFailed(String message) {
                        super.onShowFailed(message);
                        nextScreen();
                    }

                    private void nextScreen() {
                        Intent playerIntent = new Intent(DownloadActivity.this, VideoPlayerActivity.class);
                        playerIntent.putExtra("EXTRA_VIDEO_URL", url);
                        playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(playerIntent);
                    }
                });
        });
    }

    public void downloadVideo(String videoUrl) {
        Log.d("dl_debug ", " downloadVideo = " + videoUrl);
        // The yyyyMMdd_HHmmss stamp orders names by start time; two downloads started within the
        // same second get the same file name.
        String fileName = "Video_Player_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
        try {
            // The public download folder is created on every version because on R and above the
            // finished file is moved into it.
            new File(Utility.sDownloadVideoPath).mkdirs();
        } catch (Exception e) {
            Log.e("dl_debug", e.getMessage());
        }
        String finalPath;
        // On Android 11 (R) and above the file is first written to the app cache directory and
        // moved to sDownloadVideoPath only after it completes; below R it is written there
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            finalPath = FileDownloadUtils.getCacheDir(this) + "/";
            try {
                new File(finalPath).mkdirs();
            } catch (Exception e) {
                Log.e("dl_debug", e.getMessage());
            }
        } else
            finalPath = Utility.sDownloadVideoPath;

        // Record of this download in DownloadUtil's processing list: added once the download has
        // started, and removed on completion, on error, or when the received bytes exceed the
        // total.
        VideoDownload videoDownload = new VideoDownload();
        videoDownload.setName(fileName);
        videoDownload.setPath(finalPath + fileName);

        // PRDownloader.download returns its id only after start has been called, so the listeners
        // below must read the id from videoDownload rather than from this variable.
        int downloadId = PRDownloader.download(videoUrl, finalPath, fileName)
                .build()
                .setOnStartOrResumeListener(() -> {
                    Log.d("dl_debug", "onStartOrResume ");
                }).setOnPauseListener(() -> {
                    Log.d("dl_debug", "onPause");
                }).setOnCancelListener(() -> {
                    Log.d("dl_debug", "onCancel");
                }).setOnProgressListener(progress -> {
                    Log.d("dl_debug", "onProgress: " + progress);
                    // A total of zero or less means the length is unknown, and then the stored
                    // counts are left as they were.
                    if (progress.totalBytes > 0) {
                        videoDownload.setTotalBytes(progress.totalBytes);
                        videoDownload.setReceivedBytes(progress.currentBytes);
                        // Received bytes above the reported total drop the record from the
                        // processing list while the download itself keeps running.
                        if (progress.currentBytes > progress.totalBytes) {
                            DownloadUtil.removeVideoDownloadProcessing(videoDownload);
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.d("dl_debug", "onDownloadComplete");
                        DownloadUtil.removeVideoDownloadProcessing(videoDownload);
                        // Scans the path that was written; on R and above that is the cache file,
                        // which the callback receives as path.
                        MediaScannerConnection.scanFile(DownloadActivity.this,
                                new String[]{videoDownload.getPath()},
                                null,
                                (path, uri) -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // Target in the public folder with the same generated
                                        // name. renameTo returns false when it cannot move the
                                        // file; the file then stays in the cache and only the log
                                        // records it.
                                        File file = new File(Utility.sDownloadVideoPath + fileName);
                                        File cacheFile = new File(path);
                                        if (cacheFile.exists()) {
                                            boolean b = cacheFile.renameTo(file);
                                            Log.d("dl_debug", "onDownloadComplete: b = " + b);
                                            if (b) {
                                                // Both paths are scanned again so the media index
                                                // sees the file at its new place and the cache path
                                                // that no longer exists.
                                                MediaScannerConnection.scanFile(DownloadActivity.this,
                                                        new String[]{file.getPath(), cacheFile.getPath()},
                                                        null,
                                                        (path1, uri1) -> {
                                                            Log.d("dl_debug", "onDownloadComplete: path1 = " + path1);
                                                        });
                                            }
                                        }

                                    }
                                });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.d("dl_debug", "onError: " + error.getServerErrorMessage());
                        // Shows download_fail, cancels the download by the id stored after start,
                        // and removes the record so it no longer counts as in progress.
                        Toast.makeText(DownloadActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
                        PRDownloader.cancel(videoDownload.getId());
                        DownloadUtil.removeVideoDownloadProcessing(videoDownload);
                    }
                });
        // The id is known only now, after start has returned; the error listener reads it from
        // here.
        videoDownload.setId(downloadId);
        DownloadUtil.addVideoDownloadProcessing(videoDownload);
        // The download dialog follows the same rule as openVideo: premium users see it at once,
        // others after the ad closes or fails to show.
        new Handler(Looper.getMainLooper())
                .post(() -> {
                    if (CoinUtils.isPremium()) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        VideoDownloadDialogFragment downloadingDialog = VideoDownloadDialogFragment.newInstance();
                        downloadingDialog.show(fragmentTransaction, "video_download_dialog");
                    } else
                        AdsUtils.showInterstitialAds(this, "id_inter_click_item", new ShowAdsCallback() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                nextScreen();
                            }

                            @Override
                            public void onShowFailed(String message) {
                                super.onShowFailed(message);
                                nextScreen();
                            }

                            private void nextScreen() {
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                VideoDownloadDialogFragment downloadingDialog = VideoDownloadDialogFragment.newInstance();
                                downloadingDialog.show(fragmentTransaction, "video_download_dialog");
                            }
                        });
                });
    }

    /**
     * Loading dialog created once and reused by every lookup; overlapping lookups share it, so the
     * first to finish hides it for all.
     */
    Dialog progressDialog;

    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            // no title for the dialog
            Objects.requireNonNull(progressDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.dialog_loading_request_video);
            // Not cancelable, so the user cannot close it while a lookup runs; only hideLoading
            // dismisses it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden, so every lookup
        // callback can call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Checks the link against the source chosen by type and starts that source's lookup, or shows
     * invalid_link; a type matching none of the three cases does nothing. For INSTAGRAM the link
     * is first converted by catchUrlJsonFromInstagramLink, so the lookup receives that address,
     * not the pasted one.
     */
    public void requestVideo(int playDownload, int type, String url) {
        switch (type) {
            case AppConstant.Social.FACEBOOK:
                if (DownloadUtil.isFacebookUrl(url))
                    requestFacebookVideoUrl(playDownload, url);
                else {
                    Toast.makeText(this, R.string.invalid_link, Toast.LENGTH_SHORT).show();
                }
                break;
            case AppConstant.Social.INSTAGRAM:
                if (DownloadUtil.isInstagramUrl(url))
                    requestInstagramVideoUrl(playDownload, DownloadUtil.catchUrlJsonFromInstagramLink(url));
                else {
                    Toast.makeText(this, R.string.invalid_link, Toast.LENGTH_SHORT).show();
                }
                break;
            case AppConstant.Social.TIKTOK:
                if (DownloadUtil.isTiktokUrl(url))
                    requestTiktokVideoUrl(playDownload, url);
                else {
                    Toast.makeText(this, R.string.invalid_link, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void requestFacebookVideoUrl(int playDownload, String url) {
        Log.d("dl_debug", "requestFacebookVideoUrl = " + url);
        showLoading();
        // The helper reports two candidate addresses; videoUrl is preferred and sdVideoUrl is the
        // fallback. For example, an empty videoUrl with a non-empty sdVideoUrl plays or downloads
        // sdVideoUrl, and two empty values show link_not_found.
        new LinkCatcherHelper().getVideoFrom(url, (videoUrl, sdVideoUrl) -> {
            hideLoading();
            if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(sdVideoUrl))
                Toast.makeText(DownloadActivity.this, R.string.link_not_found, Toast.LENGTH_SHORT).show();
            else {
                if (TextUtils.isEmpty(videoUrl))
                    videoUrl = sdVideoUrl;
                if (playDownload == PLAY)
                    openVideo(videoUrl);
                else if (playDownload == DOWNLOAD)
                    downloadVideo(videoUrl);
            }

        });
    }


    private void requestTiktokVideoUrl(int playDownload, String url) {
        Log.d("dl_debug", "requestTiktokVideoUrl = " + url);
        showLoading();
        // defer runs the blocking request only at subscription, on an io thread, instead of while
        // the chain is built; the result arrives after a 300 ms delay on the main thread, and a
        // request that takes longer than 20 seconds ends in onError.
        Single.defer(() -> {
            // The pasted link is URL-encoded as UTF-8 so that characters such as & or ? in it stay
            // inside the single link parameter.
            String videoUrl = DownloadUtil.getJsonUrlData("http://media-service.example/tiktokdownloader/streamlink?link=" + URLEncoder.encode(url, "UTF-8"));
            return Single.just(videoUrl);
        }).delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(20, TimeUnit.SECONDS).subscribe(new SingleObserver<String>() {


            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets onDestroy cancel a lookup that is still
                // pending.
                mDisposables.add(d);
            }

            @Override
            public void onSuccess(String videoUrl) {
                Log.d("dl_debug", "videoUrl = " + videoUrl);
                hideLoading();
                // The service reply can be a quoted JSON string. Removing all double quotes and the
                // line end the reader adds leaves the bare link, and an empty result shows "link not
                // found".
                videoUrl = videoUrl.replaceAll("\"", "").trim();
                if (TextUtils.isEmpty(videoUrl))
                    Toast.makeText(DownloadActivity.this, R.string.link_not_found, Toast.LENGTH_SHORT).show();
                else {
                    if (playDownload == PLAY)
                        openVideo(videoUrl);
                    else if (playDownload == DOWNLOAD)
                        downloadVideo(videoUrl);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures, the 20-second timeout, and exceptions thrown inside the
                // deferred request all end here with an_error_occurred, unlike an empty reply,
                // which shows link_not_found.
                hideLoading();
                Toast.makeText(DownloadActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestInstagramVideoUrl(int playDownload, String url) {
        Log.d("dl_debug", "requestInstagramVideoUrl = " + url);
        showLoading();
        // Same delay, thread and timeout chain as the TiktokVideo lookup, but it fetches the
        // converted address directly and parses the reply itself.
        Single.defer(() -> {
            String json = DownloadUtil.getJsonUrlData(url);
            return Single.just(json);
        }).delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(20, TimeUnit.SECONDS).subscribe(new SingleObserver<String>() {


            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onSuccess(String json) {
                Log.d("dl_debug", "json " + json);
                hideLoading();
                String videoUrl = "";
                try {
                    // A reply that is not JSON, or lacks graphql.shortcode_media.video_url, throws
                    // here; videoUrl then stays empty and the user sees link_not_found rather than
                    // an_error_occurred.
                    JSONObject jsonObject = new JSONObject(json);
                    videoUrl = jsonObject.getJSONObject("graphql").getJSONObject("shortcode_media").getString("video_url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("dl_debug", "videoUrl = " + videoUrl);
                if (TextUtils.isEmpty(videoUrl))
                    Toast.makeText(DownloadActivity.this, R.string.link_not_found, Toast.LENGTH_SHORT).show();
                else {
                    if (playDownload == PLAY)
                        openVideo(videoUrl);
                    else if (playDownload == DOWNLOAD)
                        downloadVideo(videoUrl);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached on network failure, timeout or an exception in getJsonUrlData; parse
                // failures do not come here because onSuccess catches them.
                hideLoading();
                Toast.makeText(DownloadActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

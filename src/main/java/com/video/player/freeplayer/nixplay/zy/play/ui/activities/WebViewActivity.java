/*
 * Runs an in-app browser that opens a typed address, a search query or a social site chosen by
 * index, and offers a floating button to play or download a video found on the loaded page. When
 * each page finishes, the WebViewClient picks a strategy by URL. On Facebook or TikTok pages it
 * injects a script that calls back through the "VideoDownloader" JavaScript bridge, and on
 * Instagram it fetches JSON on an io thread with RxJava. TikTok and Instagram links land in
 * mVideoUrl, which the fab's dialog reads; Facebook links go through LinkCatcherHelper and a
 * dialog of their own. Playback is handed to VideoPlayerActivity and downloads to the system
 * DownloadManager.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.DownloadVideoDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download.SearchWebViewDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.download.DownloadUtil;
import com.video.player.freeplayer.nixplay.zy.play.util.download.FileDownloadUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.download.LinkCatcherHelper;
import com.video.player.freeplayer.nixplay.zy.play.util.download.WebViewHistoryUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    private TextView tvLink;
    private WebView webView;
    private ProgressBar progressLoading;
    private FloatingActionButton fab;

    /**
     * Address of the current page shown in tvLink; it is set from the intent, from the search
     * dialog and from every intercepted navigation.
     */
    private String mUrl = "";
    /**
     * Video link offered by the fab. Only the TikTok bridge and a non-empty Instagram result write
     * it; while it is empty the fab dialog shows an error toast instead of acting.
     */
    private String mVideoUrl = "";
    private LinkCatcherHelper linkCatcherHelper;
    // The pending Instagram requests, disposed when the activity is destroyed.
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The script scans div elements whose data-sigil contains inlineVideo and parses each one's
     * data-store JSON for videoURL. It then wires both the element's click and an appended styled
     * button to onFacebookVideoClick with that URL. Deleting the sigil afterwards means a later
     * run of the script skips that element rather than adding a second button.
     */
    private final String jsFacebookQuery = "javascript:(function getVideoLink(){var el = document.querySelectorAll('div[data-sigil]');for(var i = 0; i < el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1) {var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'VideoDownloader.onFacebookVideoClick(\"'+jsonData['videoURL'].toString()+'\");');var mybutton = document.createElement('button');mybutton.innerHTML='DOWNLOAD THIS VIDEO';mybutton.name=jsonData['videoURL'].toString();mybutton.style.background='#0088FF';mybutton.style.textAlign='center';mybutton.style.borderRadius='10px';mybutton.style.borderStyle='none';mybutton.style.color='white';mybutton.style.position='relative';mybutton.style.left = '10%';mybutton.style.width = '80%';mybutton.style.height='35px';mybutton.style.display='block';mybutton.style.zIndex = '1000';mybutton.style.marginBottom = '2px';mybutton.style.marginTop = '2px';mybutton.setAttribute('onclick', 'VideoDownloader.onFacebookVideoClick(\"'+jsonData['videoURL'].toString()+'\");');el[i].parentNode.append(mybutton);delete el[i].dataset.sigil;}}})()";
    /**
     * Reports the src of every inline-playable video element, one bridge call per element, so when
     * a page holds several videos the last one reported ends up in mVideoUrl.
     */
    private final String jsTiktokQuery = "javascript:(function getTiktokVideoLink(){var el = document.querySelectorAll('video[webkit-playsinline]');for(var i = 0; i < el.length; i++){VideoDownloader.onTiktokDownloadVideo(el[i].src);}})()";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved theme setting is an index into THEMES_STYLE, and it is applied before
        // setContentView so the inflated views pick up its style.
        setTheme(AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(this).getThemes()]);

        Window window = getWindow();
        window.getDecorView().setBackgroundColor(Color.BLACK);
        window.setStatusBarColor(getResources().getColor(R.color.ui_controls_background));
        window.setNavigationBarColor(getResources().getColor(R.color.ui_controls_background));

        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.web_view);
        tvLink = findViewById(R.id.tv_link);
        progressLoading = findViewById(R.id.progress_loading);
        fab = findViewById(R.id.fab);

        tvLink.setOnClickListener(view -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SearchWebViewDialogFragment.newInstance(mUrl, url -> {
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    mUrl = url;
                } else {
                    mUrl = "https://www.google.com/search?q=" + Uri.encode(url);
                }
                tvLink.setText(mUrl);
                webView.loadUrl(mUrl);
                // The analytics event receives the raw text the user typed, not the built address.
                FirebaseAnalyticsUtils.putEventWebView(this, url);
            }).show(ft, "search_web_view_dialog");
        });

        findViewById(R.id.iv_back).setOnClickListener(view -> {
            // When no other activity lies beneath this one in its task, leaving would exit the
            // app, so the home page is started in a fresh task before finishing.
            if (isTaskRoot()) {
                Intent intent = new Intent(WebViewActivity.this, HomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        });

        fab.setOnClickListener(view -> new DownloadVideoDialogBuilder(this, choose -> {
            if (TextUtils.isEmpty(mVideoUrl)) {
                Toast.makeText(WebViewActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                return;
            }
            if (choose == DownloadVideoDialogBuilder.PLAY_VIDEO) {
                openVideo(mVideoUrl);
            } else {
                downloadVideo(mVideoUrl);
            }
        }).build().show());

        linkCatcherHelper = new LinkCatcherHelper();

        Intent intent = getIntent();
        if (intent != null) {
            int downloadWeb = intent.getIntExtra("EXTRA_TYPE_DOWNLOAD", -1);
            mUrl = intent.getStringExtra("EXTRA_TYPE_DOWNLOAD_VIDEO_URL");
            if (TextUtils.isEmpty(mUrl)) {
                if (downloadWeb >= 0 && downloadWeb < AppConstant.Social.URLS.length) {
                    mUrl = "https://" + AppConstant.Social.URLS[downloadWeb];
                } else {
                    mUrl = "";
                }
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // Registers the activity itself under the name the injected scripts call. Only the methods
        // marked @JavascriptInterface are reachable from the page, and they run off the UI thread,
        // which is why they post their work back to it.
        webView.addJavascriptInterface(this, "VideoDownloader");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    progressLoading.setProgress(newProgress);
                    // The bar stays visible for every value below 100 and hides only when loading
                    // completes.
                    if (newProgress == 100) {
                        progressLoading.setVisibility(View.INVISIBLE);
                    } else {
                        progressLoading.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("WebViewDebug", "shouldOverrideUrlLoading");
                // Every navigation is reloaded by hand in this same WebView after its address is
                // recorded. Returning true stops the default handling, so tapped links stay inside
                // this screen.
                mUrl = String.valueOf(request.getUrl());
                if (tvLink != null) {
                    tvLink.setText(mUrl);
                }
                view.loadUrl(mUrl);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("WebViewDebug", "onPageFinished");
                // Each finished page is added to the search history before any video detection
                // runs.
                WebViewHistoryUtils.addHistorySearch(WebViewActivity.this, url);
                // The site checks are exclusive and the first match wins, so each page gets at
                // most one detection strategy.
                if (DownloadUtil.isFacebookUrl(url)) {
                    view.loadUrl(jsFacebookQuery);
                } else if (DownloadUtil.isTiktokUrl(url)) {
                    view.loadUrl(jsTiktokQuery);
                } else if (DownloadUtil.isInstagramUrl(url)) {
                    // The helper derives a URL from the page address, and its response is fetched
                    // and parsed as JSON by requestInstagramVideoUrl.
                    requestInstagramVideoUrl(DownloadUtil.catchUrlJsonFromInstagramLink(url));
                }
                if (tvLink != null) {
                    tvLink.setText(url);
                }
            }
        });

        // The back key first steps through page history; returning false when no history is left
        // lets onBackPressed handle it.
        webView.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });

        // With no start address the search dialog is opened at once by simulating a tap on the
        // address bar.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
            tvLink.setText(mUrl);
        } else {
            tvLink.performClick();
        }
    }

    @JavascriptInterface
    public void onTiktokDownloadVideo(String url) {
        Log.i("WebViewDebug", "onTiktokDownloadVideo:  url = " + url);
        // Bridge calls arrive on a WebView background thread, so the field write and the view
        // change are posted to the UI thread.
        runOnUiThread(() -> {
            mVideoUrl = url;
            fab.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onBackPressed() {
        // Applies the same home-page rule as the back arrow in the toolbar.
        if (isTaskRoot()) {
            Intent intent = new Intent(WebViewActivity.this, HomePageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps a late Instagram result from touching the fab after the views are
        // gone.
        mDisposables.dispose();
        super.onDestroy();
    }

    @JavascriptInterface
    public void onFacebookVideoClick(String uri) {
        runOnUiThread(() -> {
            // A non-cancelable loading dialog blocks input while LinkCatcherHelper resolves the HD
            // and SD links. The callback dismisses it on both success and failure.
            Dialog dialog = new Dialog(this);
            Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_loading);
            dialog.setCancelable(false);
            dialog.show();
            linkCatcherHelper.getVideoFrom(uri, (hd, sd) -> {
                dialog.dismiss();
                if (TextUtils.isEmpty(hd) && TextUtils.isEmpty(sd)) {
                    Toast.makeText(WebViewActivity.this, R.string.an_error_occurred_try_again, Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is posted to the main looper because this callback does not show
                    // which thread it runs on.
                    new Handler(Looper.getMainLooper()).post(() -> showDialogDownloadFacebook(hd, sd));
                }
            });
        });
    }

    private void showDialogDownloadFacebook(String linkHD, String linkSD) {
        new DownloadVideoDialogBuilder(this, new DownloadVideoDialogBuilder.OnButtonClick() {
            @Override
            public void onClick(int choose) {
                String videoUrl = "";
                // The HD link is preferred, and SD is used only when HD is empty.
                if (!TextUtils.isEmpty(linkHD)) {
                    videoUrl = linkHD;
                } else if (!TextUtils.isEmpty(linkSD)) {
                    videoUrl = linkSD;
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (choose == DownloadVideoDialogBuilder.PLAY_VIDEO) {
                        openVideo(videoUrl);
                    } else if (choose == DownloadVideoDialogBuilder.DOWNLOAD_VIDEO) {
                        downloadVideo(videoUrl);
                    }
                } else {
                    Toast.makeText(WebViewActivity.this, R.string.link_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }).build().show();
    }

    private void openVideo(String videoUrl) {
        Intent intent = new Intent(WebViewActivity.this, VideoPlayerActivity.class);
        intent.putExtra("EXTRA_VIDEO_URL", videoUrl);
        // NEW_TASK and SINGLE_TOP let the player open as a separate task entry, and an instance
        // already on top is reused instead of stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void downloadVideo(final String videoUrl) {
        try {
            // The file name comes from the current time to the second, so two downloads started
            // within the same second get the same name.
            String title = "Video_Player_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String destinationString = "file://"
                    + FileDownloadUtils.getDownloadPath(WebViewActivity.this)
                    + "/" + title + ".mp4";

            Uri destinationUri = Uri.parse(destinationString);
            Uri uri = Uri.parse(videoUrl);

            // The system shows a notification while the download runs and keeps it after
            // completion.
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setDestinationUri(destinationUri)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                manager.enqueue(request);
            }
            Toast.makeText(this, R.string.start_download, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.download_fail, Toast.LENGTH_SHORT).show();
        }
    }


    public void requestInstagramVideoUrl(String url) {
        // Because of defer, the blocking fetch runs at subscription time on the io scheduler
        // rather than on the caller's thread. The result is then held for 300 ms and delivered on
        // the main thread.
        Single.defer(() -> Single.just(getInstagramJson(url)))
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull String json) {
                        String videoUrl;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The expected path is graphql, then shortcode_media, then video_url.
                            // A missing key or a body that is not JSON throws here and produces an
                            // empty link.
                            videoUrl = jsonObject.getJSONObject("graphql")
                                    .getJSONObject("shortcode_media")
                                    .getString("video_url");
                        } catch (Exception e) {
                            e.printStackTrace();
                            videoUrl = "";
                        }
                        // With no link the fab is hidden; a found link is stored and the fab is
                        // shown.
                        if (TextUtils.isEmpty(videoUrl)) {
                            if (fab != null) {
                                fab.setVisibility(View.GONE);
                            }
                        } else {
                            mVideoUrl = videoUrl;
                            if (fab != null) {
                                fab.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed fetch is no video either, so the last page's video is not offered.
                        if (fab != null) {
                            fab.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public String getInstagramJson(String urlData) {
        // Stays null when the connection or the read throws IOException. Single.just rejects null,
        // so inside defer that case arrives at onError.
        String resultData = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlData);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline is appended after each line, so the body ends with one extra newline
                // that JSON parsing ignores.
                stringBuilder.append(line).append("\n");
            }
            resultData = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection and the reader are released in finally, on both the success path and
            // the failure path.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultData;
    }
}

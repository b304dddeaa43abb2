/*
 * Shows a set of source buttons and turns each click into an activity launch plus an analytics
 * event under "prox_download_layout". YouTube, Vimeo, TED, Twitter and IMDb open WebViewActivity,
 * while Facebook, Instagram and TikTok open DownloadActivity; both carry an integer code in the
 * "EXTRA_TYPE_DOWNLOAD" extra. The search button instead shows SearchWebViewDialogFragment, whose
 * callback turns the typed text into a URL and opens WebViewActivity with
 * "EXTRA_TYPE_DOWNLOAD_VIDEO_URL". The Context saved in onAttach feeds every intent and analytics
 * call, so handlers rely on the fragment being attached.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.DownloadActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.WebViewActivity;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;

public class DownloadFragment extends Fragment {

    /**
     * Set in onAttach and null before it; every click handler passes it to intents and analytics.
     */
    private Context mContext;
    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The arguments bundle is empty; nothing in this class reads arguments.
     */
    public static DownloadFragment newInstance() {
        Bundle args = new Bundle();
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        // The binder from each onCreateView is released in onDestroyView, so bind and unbind stay
        // paired per view.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click listeners so the destroyed view no longer calls into this fragment.
        mUnbinder.unbind();
    }

    /**
     * The integer code tells the receiving activity which source was chosen; callers here pass 2,
     * 3 and 4.
     */
    public void openDownload(int type) {
        Intent i = new Intent(mContext, DownloadActivity.class);
        i.putExtra("EXTRA_TYPE_DOWNLOAD", type);
        startActivity(i);
    }

    /**
     * Uses the same extra key as openDownload but targets WebViewActivity; callers here pass 0, 1,
     * 5, 6 and 7.
     */
    public void openWebPage(int type) {
        Intent i = new Intent(mContext, WebViewActivity.class);
        i.putExtra("EXTRA_TYPE_DOWNLOAD", type);
        startActivity(i);
    }

    @OnClick(R.id.btn_youtube)
    public void youtubeClick() {
        openWebPage(0);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "youtube_click");
    }

    @OnClick(R.id.btn_vimeo)
    public void vimeoClick() {
        openWebPage(1);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "vimeo_click");
    }

    @OnClick(R.id.btn_facebook)
    public void facebookClick() {
        // Facebook goes to DownloadActivity with code 2, unlike YouTube and Vimeo, which use the
        // web page path.
        openDownload(2);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "facebook_click");
    }

    @OnClick(R.id.btn_instagram)
    public void instagramClick() {
        openDownload(3);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "instagram_click");
    }

    @OnClick(R.id.btn_tiktok)
    public void tiktokClick() {
        openDownload(4);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "tiktok_click");
    }

    @OnClick(R.id.btn_ted)
    public void tedClick() {
        openWebPage(5);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "ted_click");
    }

    @OnClick(R.id.btn_twitter)
    public void twitterClick() {
        openWebPage(6);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "twitter_click");
    }

    @OnClick(R.id.btn_imdb)
    public void imdbClick() {
        openWebPage(7);
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "imdb_click");
    }

    @OnClick(R.id.tv_go_to_search)
    public void searchClick() {
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        DialogFragment searchWebViewFragment =
                SearchWebViewDialogFragment.newInstance("", new SearchWebViewDialogFragment.Callback() {
                    @Override
                    public void onOpenWeb(String query) {
                        // Anything that is not a URL is sent to a web search
                        if (!Patterns.WEB_URL.matcher(query).matches()) {
                            query = "https://www.google.com/search?q=" + Uri.encode(query);
                        }
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("EXTRA_TYPE_DOWNLOAD_VIDEO_URL", query);
                        startActivity(intent);
                        // Logs the final string, so plain searches are recorded in their
                        // search-URL form.
                        FirebaseAnalyticsUtils.putEventWebView(mContext, query);
                    }
                });
        searchWebViewFragment.show(ft, "search_web_view_dialog");
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_download_layout", "search_click");
    }
}

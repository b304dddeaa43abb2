/*
 * Exercises the home's download tab (index 2) and the screens it starts: DownloadActivity for
 * links, WebViewActivity for site pages, the web search dialog and the downloaded-videos dialog.
 * Each test starts from startOnTheDownloadTab, and next() drains the main looper and pops the
 * home's next started intent, which tests pass to Robolectric.buildActivity to run the started
 * screen. Paths that go over the network are pointed at a local HttpServer on a free port, by URL
 * or through the http.proxyHost and http.proxyPort properties. Replies come back on background
 * threads, so waitFor polls with looper idles, and each server and proxy property is undone in a
 * finally block.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.DownloadActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivityTest;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.WebViewActivity;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.download.DownloadUtil;
import com.video.player.freeplayer.nixplay.zy.play.util.download.WebViewHistoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh for each test by startOnTheDownloadTab.
     */
    private HomePageActivity home;

    @Before
    public void startOnTheDownloadTab() {
        HomePageActivityTest.prepareHome(app);
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.bottom_tab)).getTabAt(2).select();
        // Idling finishes the tab switch, so the tab's buttons can be found and clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, because a click may only post the activity start; returns null if nothing was
     * started.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theTabOpensSitesTheLinkDownloaderAndTheWebSearch() {
        home.findViewById(R.id.btn_facebook).performClick();
        Intent download = next();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // The link-downloader button starts DownloadActivity with download type 2.
        assertEquals(2, download.getIntExtra("EXTRA_TYPE_DOWNLOAD", -1));

        home.findViewById(R.id.btn_vimeo).performClick();
        Intent site = next();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        // The intent meant for the site is replayed into a real WebViewActivity so its page can be
        // checked.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, site).setup().get();
        WebView page = web.findViewById(R.id.web_view);
        assertEquals("https://vimeo.com", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page-finished callback is called directly; a
        // finished page is added to the history.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://vimeo.com/channels");
        assertTrue(WebViewHistoryUtils.getAllHistorySearch(app).contains("https://vimeo.com/channels"));
        // History is emptied so the search dialog below lists exactly the one entry added next.
        WebViewHistoryUtils.putHistorySearch(app, new ArrayList<>());

        WebViewHistoryUtils.addHistorySearch(app, "https://ted.com");
        home.findViewById(R.id.tv_go_to_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment downloadTab = home.getSupportFragmentManager().findFragmentByTag("f2");
        SearchWebViewDialogFragment search = (SearchWebViewDialogFragment) downloadTab.getChildFragmentManager().findFragmentByTag("search_web_view_dialog");
        RecyclerView history = search.getView().findViewById(R.id.rv_history);
        // One stored history entry gives one row in the search dialog's history list.
        assertEquals(1, history.getAdapter().getItemCount());
        ((SearchView) search.getView().findViewById(R.id.search_web)).setQuery("funny cats", true);
        Intent query = next();
        // The submitted query becomes a search URL with the space encoded as %20: "funny cats"
        // gives "q=funny%20cats".
        assertEquals("https://www.google.com/search?q=funny%20cats", query.getStringExtra("EXTRA_TYPE_DOWNLOAD_VIDEO_URL"));
    }

    /**
     * Opens a WebViewActivity the way the site buttons do, through the home's next started intent.
     */
    private WebViewActivity openWebPage() {
        home.findViewById(R.id.btn_vimeo).performClick();
        return Robolectric.buildActivity(WebViewActivity.class, next()).setup().get();
    }

    /**
     * Calls the page-finished callback with the given URL, which drives script loading and the
     * video checks in WebViewActivity.
     */
    private void finish(WebViewActivity web, String url) {
        WebView page = web.findViewById(R.id.web_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    /**
     * Polls up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so results
     * posted from background threads run; it returns quietly on timeout, so the caller's own
     * assertion reports failure.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertTheFabPlays(WebViewActivity web, String videoUrl) {
        // The fab opens a dialog whose play item starts VideoPlayerActivity with the found video
        // URL.
        web.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_play).performClick();
        Intent play = shadowOf(web).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(videoUrl, play.getStringExtra("EXTRA_VIDEO_URL"));
    }

    @Test
    public void aFacebookOrTiktokPageGetsItsScriptAndTheTiktokVideoPlays() throws Exception {
        WebViewActivity web = openWebPage();
        WebView page = web.findViewById(R.id.web_view);
        // The fab stays hidden until a video is found on the page.
        assertEquals(View.GONE, web.findViewById(R.id.fab).getVisibility());
        finish(web, "https://m.facebook.com/watch/");
        // A finished page loads a script into the web view; its text names the bridge callback the
        // page will call.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("VideoDownloader.onFacebookVideoClick"));
        finish(web, "https://www.tiktok.com/@a/video/1");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("VideoDownloader.onTiktokDownloadVideo"));

        // The bridge is called on its own thread as page scripts would call it; join then idle so
        // UI updates it posts to the main thread run.
        Thread bridge = new Thread(() -> web.onTiktokDownloadVideo("https://cdn.example/t.mp4"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.fab).getVisibility());
        assertTheFabPlays(web, "https://cdn.example/t.mp4");
    }

    @Test
    public void anInstagramPageShowsTheFabOnlyWhenItHasAVideo() throws Exception {
        // Counts responses sent; it is raised only after close, so a count of 1 means the reply
        // went out.
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // the video page has its own query, and __a=1 must come as a parameter of its own
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/p/video/") && ("&" + exchange.getRequestURI().getQuery() + "&").contains("&__a=1&")
                    ? "{\"graphql\":{\"shortcode_media\":{\"video_url\":\"https://cdn.example/i.mp4\"}}}" : "{}").getBytes();
            // Content length is set to the body's byte count before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        try {
            // The path carries "instagram.com/p/" so the page is treated as a post while every
            // request reaches the local server.
            String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/instagram.com/p/";
            WebViewActivity web = openWebPage();
            View fab = web.findViewById(R.id.fab);
            finish(web, site + "photo/");
            // A photo page makes one request; the extra 200 ms and idle let a late result land
            // before checking that the fab stays hidden.
            waitFor(() -> served.get() == 1);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, fab.getVisibility());

            // This page URL already has a query, so the request must keep __a=1 as its own
            // parameter for the server to return the video JSON.
            finish(web, site + "video/?igsh=1");
            waitFor(() -> fab.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, fab.getVisibility());
            assertTheFabPlays(web, "https://cdn.example/i.mp4");
        } finally {
            server.stop(0);
        }
    }

    /**
     * The server fails the first request and answers the second, and the test checks that only one
     * retry runs, no toast shows and one play dialog offers the video.
     */
    @Test
    public void aFacebookVideoClickRetriesAFailedTryQuietlyAndOffersTheVideoOnce() throws Exception {
        // Counts requests; the first gets status 500 and later ones 200, with the same body each
        // time.
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<div>{\"hd_src\":\"https://cdn.example/hd.mp4\"}</div>".getBytes();
            // the first try fails, the retry finds the video
            exchange.sendResponseHeaders(served.incrementAndGet() == 1 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WebViewActivity web = openWebPage();
            // The Facebook bridge callback gets a local URL and runs on its own thread, as a page
            // script would call it.
            Thread bridge = new Thread(() -> web.onFacebookVideoClick("http://127.0.0.1:" + server.getAddress().getPort() + "/v"));
            bridge.start();
            bridge.join();
            // Waits until a dialog with a play item exists, which the first try cannot give.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_play) != null);
            // The pause and idle let any further retries or toasts happen before they are counted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly two requests: the failed try and one retry, and the failure showed no toast.
            assertEquals(2, served.get());
            assertEquals(0, ShadowToast.shownToastCount());
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_play).performClick();
            // The hd_src value is taken out of the page's HTML and passed to the player.
            assertEquals("https://cdn.example/hd.mp4", shadowOf(web).getNextStartedActivity().getStringExtra("EXTRA_VIDEO_URL"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theDownloadsDialogListsTheDownloadedVideosAndPlaysOne() throws Exception {
        // The static download path is set only when unset, so a value left by an earlier test is
        // reused.
        if (Utility.sDownloadVideoPath == null) Utility.initFolderPath(app);
        File folder = new File(Utility.sDownloadVideoPath);
        // Two real videos, a text file and an empty c.mp4 are made; only the two videos are
        // expected in the list.
        TestMedia.video(new File(folder, "a.mp4").getAbsolutePath(), 3000, 640, 360);
        TestMedia.video(new File(folder, "b.mp4").getAbsolutePath(), 4000, 640, 360);
        assertTrue(new File(folder, "notes.txt").createNewFile());
        assertTrue(new File(folder, "c.mp4").createNewFile()); // still downloading, no duration yet

        // The folder icon opens the downloaded-videos dialog in the home's manager under
        // "video_download_dialog".
        home.findViewById(R.id.iv_download_folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView downloaded = home.getSupportFragmentManager().findFragmentByTag("video_download_dialog").getView().findViewById(R.id.rv_video_downloaded);
        // The list fills in the background, so it is polled up to 100 × 20 ms until it holds two
        // rows.
        for (int i = 0; i < 100 && downloaded.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, downloaded.getAdapter().getItemCount());
        // Measure and layout create the view holders that findViewHolderForAdapterPosition needs.
        downloaded.measure(0, 0);
        downloaded.layout(0, 0, 1000, 2000);
        downloaded.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = next();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("EXTRA_VIDEO_NUMBER", -1));
        // The player's shared static list holds b.mp4 before a.mp4, the reverse of name order, and
        // the clicked row is index 0.
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), Arrays.asList(VideoPlayerActivity.sVideoList.get(0).getDisplayName(), VideoPlayerActivity.sVideoList.get(1).getDisplayName()));
    }

    @Test
    public void theLinkDownloaderRefusesALinkOfAnotherSiteAndSendsATiktokLinkWhole() throws Exception {
        home.findViewById(R.id.btn_tiktok).performClick();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, next()).setup().get();
        // The TikTok button starts DownloadActivity titled "Tiktok".
        assertEquals("Tiktok", ((TextView) download.findViewById(R.id.tv_download)).getText().toString());
        ((SearchView) download.findViewById(R.id.search_url)).setQuery("https://vimeo.com/1", false);
        // A link of another site is refused with the invalid_link toast, and nothing is added to
        // the download list.
        download.findViewById(R.id.ll_download).performClick();
        assertEquals(download.getString(R.string.invalid_link), ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadUtil.sVideoDownloads.isEmpty());

        // the link service is reached through a local proxy, which answers with the video link
        AtomicReference<String> asked = new AtomicReference<>();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // The raw query is kept so the test can check how the link was encoded.
            asked.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "\"https://cdn.example/t.mp4\"".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        // These properties route plain HTTP through the local proxy; they are cleared in finally
        // so other tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            // The link has its own query with "?" and "&", so it must be sent encoded as a single
            // parameter.
            String link = "https://www.tiktok.com/@a/video/1?lang=en&is_copy_url=1";
            ((SearchView) download.findViewById(R.id.search_url)).setQuery(link, false);
            download.findViewById(R.id.ll_play).performClick();
            // Waits until the downloader starts the player after the proxy's reply.
            waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
            // The whole link is URL-encoded into one link parameter, e.g. "&" as "%26", so its own
            // parameters are not split off.
            assertEquals("link=" + URLEncoder.encode(link, "UTF-8"), asked.get());
            assertEquals("https://cdn.example/t.mp4", shadowOf(download).getNextStartedActivity().getStringExtra("EXTRA_VIDEO_URL"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.stop(0);
        }
    }

    @After
    public void idle() {
        // Drains work left on the main looper so it does not run in a later test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

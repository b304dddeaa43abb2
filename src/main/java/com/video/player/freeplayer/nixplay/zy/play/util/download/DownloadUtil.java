/*
 * Static helpers for video downloads: they recognize Instagram, Facebook and TikTok links, turn an
 * Instagram link into its "__a=1" form, read a URL's response body as text, and keep a shared
 * newest-first list of downloads in progress.
 */
package com.video.player.freeplayer.nixplay.zy.play.util.download;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoDownload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {

    /**
     * Shared by every caller; new entries go in at index 0, so the list runs newest first.
     */
    public static final List<VideoDownload> sVideoDownloads = new ArrayList<>();

    /**
     * Returns "" for any non-Instagram link, otherwise the link with "?__a=1" added, after cutting
     * a "?utm" query if present. A link that already has another query gets "&__a=1" instead.
     */
    public static String catchUrlJsonFromInstagramLink(String link) {
        if (!isInstagramUrl(link)) {
            return "";
        }
        int i = link.indexOf("?utm");

        if (i >= 0) {
            link = link.substring(0, i);
            link += "?__a=1";
        } else {
            link += link.contains("?") ? "&__a=1" : "?__a=1";
        }
        return link;
    }

    public static boolean isInstagramUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }

        // A plain substring test, so the text may appear anywhere in the link, not only in the
        // host.
        if (link.contains("instagram.com")) {
            return true;
        }
        return false;
    }
    public static boolean isFacebookUrl(String link) {
        return link != null && link.matches("(?:https?:\\/\\/)?(?:www\\.)?(?:facebook|fb|m\\.facebook)\\.(?:com|me|watch|gg).+");
    }
    public static boolean isTiktokUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }

        if (link.contains("tiktok.com")) {
            return true;
        }
        return false;
    }

    public static final String TIKTOK_API = "http://video-api.example/tiktokdownloader/streamlink?link=";

    /**
     * Returns the body with "\n" after every line, the last one included, decoded with the
     * platform default charset, or "" when any IOException occurs.
     */
    public static String getJsonUrlData(String urlString) {
        StringBuilder result = new StringBuilder();
        URL url = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();
            // For HTTP error status codes, getInputStream throws IOException, so such responses
            // also give "".
            InputStream in = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static void addVideoDownloadProcessing(VideoDownload videoDownload){
        sVideoDownloads.add(0,videoDownload);
    }
    public static void removeVideoDownloadProcessing(VideoDownload videoDownload){
        // Removes only the first item whose getId() matches by ==; the break right after remove
        // keeps the for-each iterator from throwing ConcurrentModificationException on its next
        // step.
        for (VideoDownload item : sVideoDownloads){
            if (videoDownload.getId() == item.getId()){
                sVideoDownloads.remove(item);
                break;
            }
        }
    }
}

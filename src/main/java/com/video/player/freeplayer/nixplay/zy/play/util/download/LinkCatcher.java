/*
 * Fetches a page over HTTP on a new worker thread for each call and scans it line by line for a
 * video link. It reports through a LinkCatcherCallback, whose methods run on that worker thread.
 * The int overload repeats the request up to a given count and pulls HD and SD links from the
 * first hd_src or sd_src line. The String overload makes one request, with an optional user agent
 * and, for https Facebook hosts, the WebView's Facebook cookies, and takes the source from an
 * inlineVideo line. The deprecated boolean overload parses JSON from that line's data-store
 * attribute, and a login page is reported through needLogin rather than as a failure.
 */
package com.video.player.freeplayer.nixplay.zy.play.util.download;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LinkCatcher {
    /**
     * Created on the first getInstance call; the class has no other fields, so every caller shares
     * an object that holds no state.
     */
    private static LinkCatcher INSTANCE;

    private LinkCatcher() {
    }

    public static LinkCatcher getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (INSTANCE == null) {
            synchronized (LinkCatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LinkCatcher();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Lấy video từ link cho trước
     *
     * @param link     link cần xử lý
     * @param callback trả kết quả về cho người gọi
     * @param time     số lần thử nếu không lấy được link
     */
    public void getLinkFrom(String link, final LinkCatcherCallback<HashMap<String, String>> callback, int time) {
        // A one-element array lets the Runnable below decrement the count, which a captured plain
        // local could not be.
        int[] catchTime = {time};
        Log.i("TAGGGG", "getLinkFrom: Main catcher");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this new thread a Looper, which the end of run quits; loop() is never
                // called on it.
                Looper.prepare();
                // The post-decrement makes the counter reach 0 on the last try: a time of 3 runs
                // with the counter at 2, 1 and 0, while a time of 0 or less runs no try and calls
                // no callback.
                while (catchTime[0]-- > 0) {
                    try {
                        URL url = new URL(link);
                        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                        // Only the connect timeout is set, at 10 seconds; the request asks for
                        // JSON and sends a bare "Chrome" user agent.
                        conn.setConnectTimeout(10000);
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("User-Agent", "Chrome");
                        conn.setRequestMethod("GET");
                        conn.connect();

                        boolean needLogin = false;
                        boolean found = false;
                        try {
                            InputStream in = conn.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(in));
                            String line;
                            while ((line = br.readLine()) != null) {
                                // A login page ends the read; needLogin is reported only on the
                                // last try, so earlier tries just repeat the request.
                                if (line.contains("facebook.com/login.php")) {
                                    needLogin = true;
                                    break;
                                }
                                // matches() needs the whole line, so this fires on a line holding
                                // hd_src or sd_src, optionally with _no_ratelimit, with text on
                                // both sides.
                                if (line.matches(".+[hs]d_src(_no_ratelimit)?.+")) {
                                    HashMap<String, String> resultMap = new HashMap<>();
                                    // Each value is group 1 of the first match from a
                                    // PatternProvider pattern, or "" when neither pattern matches,
                                    // so one key can hold an empty link.
                                    resultMap.put("hd", getHDVideo(line));
                                    resultMap.put("sd", getSDVideo(line));
                                    // Success needs at least one non-empty link; the callback runs
                                    // on this worker thread, not the main thread.
                                    if (!TextUtils.isEmpty(resultMap.get("hd")) || !TextUtils.isEmpty(resultMap.get("sd"))) {
                                        found = true;
                                        callback.loadSuccess(resultMap, "Video_" + System.currentTimeMillis());
                                    }
                                    // The first hd/sd line ends the read even when both links are
                                    // empty, which leaves found false so the next try or the final
                                    // failure follows.
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            // The failure is reported here only on the last try and only when no
                            // link was delivered; on an earlier try the exception is rethrown.
                            if (!needLogin && catchTime[0] == 0) {
                                if (!found) callback.loadFailed();
                            }
                            conn.disconnect();
                            // an error thrown after a link was delivered, or on the last try once
                            // reported, ends the retries without a second report
                            if (found || catchTime[0] == 0) {
                                break;
                            }
                            throw e;
                        }
                        // Reached after a read with no error: on the last try a login page gives
                        // needLogin and a page with no link gives loadFailed, while earlier tries
                        // report nothing.
                        if (needLogin) {
                            if (catchTime[0] == 0) {
                                callback.needLogin();
                            }
                        } else if (!found && catchTime[0] == 0) {
                            callback.loadFailed();
                        }
                        conn.disconnect();
                        // Success stops the retries; otherwise the loop requests the same link
                        // again.
                        if (found) {
                            break;
                        }
                    } catch (Exception e) {
                        // Any error reaching here, including a rethrow from above or a bad URL,
                        // reports failure only on the last try, so one request fails once.
                        if (catchTime[0] == 0) callback.loadFailed();
                    }
                }
                Looper.myLooper().quit();
            }
        });
        thread.start();
    }

    /**
     * Lấy link SD từ html text
     *
     * @param text html text cần xử lý
     * @return link SD
     */
    private String getSDVideo(String text) {
        Pattern sdPattern = PatternProvider.getSDPatternInstance();
        Matcher matcher = sdPattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }

        sdPattern = PatternProvider.getSDPatternInstance2();
        matcher = sdPattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Lấy link HD từ html text
     *
     * @param text html text cần xử lý
     * @return link HD
     */
    private String getHDVideo(String text) {
        Pattern hdPattern = PatternProvider.getHDPatternInstance();
        Matcher matcher = hdPattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }

        hdPattern = PatternProvider.getHDPatternInstance2();
        matcher = hdPattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Lấy video từ link cho trước
     *
     * @param link       link cần xử lý
     * @param callback   trả kết quả về cho người gọi
     * @param userAgent  user agent cho request (optional)
     */
    public void getLinkFrom(String link, final LinkCatcherCallback<HashMap<String, String>> callback, String userAgent) {
        Log.i("TAGGGG", "getLinkFrom: Second catcher");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // A single attempt, with no retry, unlike the counted overload.
                try {
                    URL url = new URL(link);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                    conn.setRequestMethod("GET");
                    // WebView cookies for m.facebook.com are sent only to https Facebook hosts, as
                    // isFacebookHost decides.
                    if (isFacebookHost(url)) {
                        conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie("https://m.facebook.com"));
                    }
                    // A null or empty agent leaves the connection's default User-Agent in place.
                    if (!TextUtils.isEmpty(userAgent)) {
                        conn.setRequestProperty("User-Agent", userAgent);
                    }
                    conn.connect();

                    boolean needLogin = false;
                    boolean found = false;
                    try {
                        InputStream in = conn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        {
                            String line;
                            while ((line = br.readLine()) != null) {
                                Log.i("TAGGGG", "run: " + line);
                                // A line that mentions facebook.com/login or login.php ends the
                                // read and leads to needLogin.
                                if (line.matches(".+facebook.com/login(.php)?.+")) {
                                    needLogin = true;
                                    break;
                                }
                                // The first inlineVideo line ends the read; only an "sd" entry is
                                // filled in this overload.
                                if (line.contains("data-sigil=\"inlineVideo\"")) {
                                    Log.i("TAGGGG", "run: OK");
                                    String raw = convertHtmlToString(line);
                                    HashMap<String, String> resultMap = new HashMap<>();
                                    String sdVideoString = getDefaultSrcVideo(raw);
                                    while (sdVideoString.contains("\\/")) {
                                        sdVideoString = sdVideoString.replace("\\/", "/");
                                    }
                                    resultMap.put("sd", sdVideoString);
                                    if (!TextUtils.isEmpty(resultMap.get("sd"))) {
                                        found = true;
                                        callback.loadSuccess(resultMap, "Video_" + System.currentTimeMillis());
                                    }
                                    break;
                                }
                                // Lines with hd_src or sd_src are only logged here; they do not
                                // end the read.
                                if (line.matches(".+[hs]d_src(_no_ratelimit)?.+")) {
                                    Log.i("TAGGGGG", "run: ");
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Failure is reported here once, so the read error is not rethrown to the
                        // outer catch, which would report it again.
                        if (!needLogin) {
                            if (!found) callback.loadFailed();
                        }
                        conn.disconnect();
                        Looper.myLooper().quit();
                        return;
                    }
                    // After a read with no error and no delivered link, either needLogin or
                    // loadFailed follows.
                    if (needLogin) {
                        callback.needLogin();
                    } else if (!found) {
                        callback.loadFailed();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // A bad URL or a failed connect lands here and is reported as a failure.
                    callback.loadFailed();
                    System.out.println(e);
                }
                Looper.myLooper().quit();
            }
        });
        thread.start();
    }

    /**
     * Needs https and a host of facebook.com or a subdomain: "m.facebook.com" passes, while
     * "notfacebook.com" and any http URL fail, so the cookie never goes over plain http.
     */
    private static boolean isFacebookHost(URL url) {
        String host = url.getHost();
        if (host == null || !"https".equalsIgnoreCase(url.getProtocol())) {
            return false;
        }
        // Locale.ROOT keeps lowercasing the same under every device locale, such as Turkish, where
        // 'I' would otherwise lower to a dotless i.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("facebook.com") || host.endsWith(".facebook.com");
    }

    /**
     * Group 1 of the first match from the PatternProvider default-src pattern, or "" when there is
     * none.
     */
    private String getDefaultSrcVideo(String text) {
        Pattern defaultSrcPattern = PatternProvider.getDefaultSrcPatternInstance();
        Matcher matcher = defaultSrcPattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    @Deprecated
    public void getLinkFrom(String link, final LinkCatcherCallback<String> callback, boolean requireMoreOption) {
        Log.i("TAGGGG", "getLinkFrom: Second catcher");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    URL url = new URL(link);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                    if (isFacebookHost(url)) {
                        conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie("https://m.facebook.com"));
                    }
                    // With the flag set, a fixed Android WebView user agent is sent; without it
                    // the default one goes out. No request method is set, so it stays GET.
                    if (requireMoreOption) {
                        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 7.1.2; SM-G977N Build/N2G47H; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/68.0.3440.70 Mobile Safari/537.36");
                    }
                    conn.connect();

                    boolean needLogin = false;
                    boolean found = false;
                    try {
                        InputStream in = conn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        {
                            String line;
                            while ((line = br.readLine()) != null) {
                                Log.i("TAGGGG", "run: " + line);
                                if (line.contains("facebook.com/login.php")) {
                                    needLogin = true;
                                    break;
                                }
                                if (line.contains("data-sigil=\"inlineVideo\"")) {
                                    Log.i("TAGGGG", "run: OK");
                                    // If "data-store=" is missing, indexOf gives -1 and substring
                                    // throws, which the Throwable catch reports as loadFailed.
                                    int startIndex = line.indexOf("data-store=");
                                    String raw = line.substring(startIndex);

                                    int endIndex = 0;
                                    // "data-store=" is 11 characters and index 11 is its opening
                                    // quote, so the value starts at 12. The scan stops at the next
                                    // '"', which closes it because quotes inside the value are
                                    // written as &quot;. With no closing quote, endIndex stays 0
                                    // and substring(12, 0) throws.
                                    for (int i = 12; i < raw.length(); i++) {
                                        if (raw.charAt(i) == '\"') {
                                            endIndex = i;
                                            break;
                                        }
                                    }

                                    raw = convertHtmlToString(raw.substring(12, endIndex));
                                    // Example: a value of
                                    // {&quot;src&quot;:&quot;v&quot;,&quot;dashManifest&quot;:...}
                                    // becomes {"src":"v","dashManifest":...}, is cut before
                                    // ,"dashManifest" and closed with "}", giving {"src":"v"}. A
                                    // missing marker gives -1 and substring throws.
                                    endIndex = raw.indexOf(",\"dashManifest\"");
                                    String jsonString = raw.substring(0, endIndex) + "}";

                                    // Malformed text makes JSONObject throw JSONException, which
                                    // the Throwable catch reports as loadFailed since found is
                                    // still false.
                                    JSONObject jsonObj = new JSONObject(jsonString);
                                    found = true;
                                    callback.loadSuccess(jsonObj.getString("src"), "Video_" + System.currentTimeMillis());
                                    break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Reported once and only when no link was delivered, so not rethrown.
                        if (!found) callback.loadFailed();
                        conn.disconnect();
                        Looper.myLooper().quit();
                        return;
                    }
                    if (needLogin) {
                        callback.needLogin();
                    } else if (!found) {
                        callback.loadFailed();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    callback.loadFailed();
                    System.out.println(e);
                }
                Looper.myLooper().quit();
            }
        });
        thread.start();
    }

    /**
     * Chuyển từ mã html text sang text bình thường
     *
     * @param htmlText html text cần chuyển
     * @return text đã được convert
     */
    private static String convertHtmlToString(String htmlText) {
        // Only these few entities and markers are converted; the literal "u003C" becomes "<", and
        // double backslashes are dropped. Replacing "&amp;" twice also turns "&amp;amp;" into "&".
        String text = htmlText.replace("&#123;", "{");
        text = text.replace("&#125;", "}");
        text = text.replace("&quot;", "\"");
        text = text.replace("u003C", "<");
        text = text.replace("&gt;", ">");
        text = text.replace("\\\\", "");
        // &amp; is handled last, so "&amp;quot;" ends up as "&quot;" rather than a quote mark,
        // because the &quot; step has already run.
        text = text.replace("&amp;", "&");
        text = text.replace("&amp;", "&");
        return text;
    }
}

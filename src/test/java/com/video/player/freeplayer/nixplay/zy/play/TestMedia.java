package com.video.player.freeplayer.nixplay.zy.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.video.player.freeplayer.nixplay.zy.play.stub.MediaStoreProvider;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Media files for tests and the start: the media-store stand-in, files under Robolectric's
 * external storage, their metadata and the media info Robolectric's MediaPlayer plays them with.
 */
public final class TestMedia {

    /**
     * Registers the media-store stand-in under MediaStore.AUTHORITY.
     */
    public static void register() {
        // Content resolver queries on MediaStore URIs then reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * A video; a relative path is taken under external storage, e.g. "Movies/Trip/a.mp4". The
     * file is made unless it exists.
     */
    public static File video(String path, long durationMs, int width, int height) {
        Map<Integer, String> metadata = new HashMap<>();
        metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        return media(path, durationMs, metadata, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * A song; a relative path is taken under external storage, e.g. "Music/a.mp3".
     */
    public static File audio(String path, long durationMs, String artist, String album) {
        Map<Integer, String> metadata = new HashMap<>();
        metadata.put(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        metadata.put(MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        return media(path, durationMs, metadata, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Waits for the jobs queued on ThreadExecutor's database thread (the presenters' too), then
     * runs what they posted to the main looper.
     */
    public static void awaitDatabaseThread() {
        // The countdown is queued behind the jobs already on the database thread, so it fires once
        // they have run.
        CountDownLatch latch = new CountDownLatch(1);
        ThreadExecutor.runOnDatabaseThread(latch::countDown);
        try {
            // A timeout is not reported here; after 10 seconds the main looper is idled anyway.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Results the jobs posted to the main looper reach the views only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File media(String path, long durationMs, Map<Integer, String> metadata, Uri contentUri) {
        // Absolute paths, such as those under the hidden folder, are used as given; others go
        // under external storage.
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // An existing file is left untouched, keeping its length and modification time.
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 1024 zero bytes give each file a nonzero length, so two new files in one folder
                // add up to 2048.
                out.write(new byte[1024]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        // This writes into the caller's map; video and audio each pass a fresh one.
        metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // The item URI uses the id MediaStoreProvider gives this path, so content URIs built by
        // the app match it.
        Uri itemUri = ContentUris.withAppendedId(contentUri, MediaStoreProvider.getId(file.getAbsolutePath()));
        // Robolectric's shadows match on the exact data source, so the metadata is registered
        // under the plain path, the file URI and the content URI.
        for (String source : new String[]{file.getAbsolutePath(), Uri.fromFile(file).toString(), itemUri.toString()}) {
            DataSource dataSource = DataSource.toDataSource(source);
            for (Map.Entry<Integer, String> entry : metadata.entrySet()) {
                ShadowMediaMetadataRetriever.addMetadata(dataSource, entry.getKey(), entry.getValue());
            }
            // The (int) cast holds for durations up to Integer.MAX_VALUE ms, about 24.8 days.
            ShadowMediaPlayer.addMediaInfo(dataSource, new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        }
        return file;
    }
}

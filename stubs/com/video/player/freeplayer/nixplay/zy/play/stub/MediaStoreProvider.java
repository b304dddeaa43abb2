// Stand-in for the device's media store, which Robolectric does not have: a ContentProvider that
// the tests and the start register under MediaStore.AUTHORITY. It serves a row for each video and
// audio file under external storage (dot folders and Android/ left out, as the device does),
// walked at each call so new files show up; duration, size and resolution come from
// MediaMetadataRetriever. Delete and update (rename through DISPLAY_NAME or DATA) act on the
// files. Ids come from the path, so they stay the same across scans.
package com.video.player.freeplayer.nixplay.zy.play.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mkv", "webm", "3gp", "avi", "mov", "m4v", "ts", "flv", "wmv");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus");
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.ARTIST, MediaStore.MediaColumns.ALBUM, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};

    /**
     * Ids are the path's hash taken as an unsigned 32-bit number, not database row ids as on a
     * device.
     */
    public static long getId(String path) {
        return path.hashCode() & 0xffffffffL;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = find(uri, selection, selectionArgs);
        if (sortOrder != null) {
            // Only the first word of sortOrder is read as a column, and a second word DESC
            // reverses it, where a device takes a full SQL ORDER BY.
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<Map<String, Object>> comparator = (a, b) -> compare(a.get(order[0]), b.get(order[0]));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(cursor.getColumnName(i));
            }
            cursor.addRow(values);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Map<String, Object> row : find(uri, selection, selectionArgs)) {
            File file = new File((String) row.get(MediaStore.MediaColumns.DATA));
            if (file.delete()) {
                count++;
                notifyChange(file);
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        for (Map<String, Object> row : find(uri, selection, selectionArgs)) {
            File file = new File((String) row.get(MediaStore.MediaColumns.DATA));
            // Only DATA or DISPLAY_NAME are acted on, as a rename; other values are ignored, where
            // a device writes those columns.
            File target = values.containsKey(MediaStore.MediaColumns.DATA)
                    ? new File(values.getAsString(MediaStore.MediaColumns.DATA))
                    : values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)
                    ? new File(file.getParentFile(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)) : null;
            if (target != null && !target.exists() && file.renameTo(target)) {
                count++;
                notifyChange(file);
            }
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is inserted and null is returned, where a device adds a row and returns its uri.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The rows the uri names: content://media/external/{video|audio}/media[/id] or
     * content://media/external/file[/id], narrowed by a "column=?" selection.
     */
    private List<Map<String, Object>> find(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        String last = uri.getLastPathSegment();
        Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
        String column = null;
        if (selection != null) {
            String condition = selection.replace(" ", "");
            // Only a single column=? test is understood, compared as text, where a device accepts
            // any SQL WHERE clause.
            if (!condition.matches("\\w+=\\?")) throw new IllegalArgumentException("Unsupported selection: " + selection);
            column = condition.substring(0, condition.indexOf('='));
        }
        List<File> files = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), kind, files);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : files) {
            Map<String, Object> row = row(file);
            if (id != null && !id.equals(row.get(MediaStore.MediaColumns._ID))) continue;
            if (column != null && !String.valueOf(row.get(column)).equals(selectionArgs[0])) continue;
            rows.add(row);
        }
        return rows;
    }

    private static void walk(File folder, String kind, List<File> out) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                if (!(file.getName().equals("Android") && folder.equals(Environment.getExternalStorageDirectory()))) {
                    walk(file, kind, out);
                }
            } else if ((!kind.equals("audio") && VIDEO_EXTENSIONS.contains(extension(file)))
                    || (!kind.equals("video") && AUDIO_EXTENSIONS.contains(extension(file)))) {
                out.add(file);
            }
        }
    }

    private static Map<String, Object> row(File file) {
        String name = file.getName();
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns._ID, getId(file.getAbsolutePath()));
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        // DATE_ADDED is the file's modification time, not the time the device first indexed it.
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            row.put(MediaStore.MediaColumns.TITLE, title != null ? title : name.substring(0, name.lastIndexOf('.')));
            row.put(MediaStore.MediaColumns.ARTIST, artist != null ? artist : MediaStore.UNKNOWN_STRING);
            row.put(MediaStore.MediaColumns.ALBUM, album != null ? album : file.getParentFile().getName());
            row.put(MediaStore.MediaColumns.DURATION, number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            long width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (VIDEO_EXTENSIONS.contains(extension(file))) {
                row.put(MediaStore.MediaColumns.WIDTH, width);
                row.put(MediaStore.MediaColumns.HEIGHT, height);
            }
            retriever.release();
        } catch (Exception ignored) {
        }
        return row;
    }

    private void notifyChange(File file) {
        getContext().getContentResolver().notifyChange(VIDEO_EXTENSIONS.contains(extension(file))
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable<Object>) a).compareTo(b);
    }
}

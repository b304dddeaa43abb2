/*
 * Keeps playlists of one media kind in a table. Each row is keyed by a creation time in ms, has a
 * unique name, and stores its member ids as one comma-joined string. Subclasses pick the table and
 * turn each row into their own playlist type through newPlaylist, which every read and every
 * insert calls. Reads parse the id string back into a list in stored order, with playlists sorted
 * by creation time. A rename or insert that would clash on the name is ignored by SQLite and
 * reported back to the caller.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists of one kind. A playlist is keyed by its creation time and holds its ids in order;
 * names are unique, so a create, rename or duplicate to a taken name is refused.
 */
public abstract class PlaylistDAO<T> {
    static final String TABLE_MUSIC_PLAYLIST = "music_playlist";
    static final String TABLE_VIDEO_PLAYLIST = "video_playlist";

    private final SQLiteOpenHelper mHelper;
    private final String mTable;

    PlaylistDAO(SQLiteOpenHelper helper, String table) {
        mHelper = helper;
        mTable = table;
    }

    /**
     * Called once per row read and once per successful insert; the list passed in is a fresh list
     * the subclass may keep.
     */
    protected abstract T newPlaylist(String name, long dateAdded, List<Long> idList);

    public List<T> getAllPlaylist() {
        return query(null, null);
    }

    public T getPlaylistByDateAdded(long dateAdded) {
        List<T> playlists = query("date_added = ?", new String[]{String.valueOf(dateAdded)});
        // date_added is the primary key, so at most one row matches.
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /**
     * Returns the new playlist, or null when the name is taken.
     */
    public synchronized T insertPlaylist(String name, List<Long> idList) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The key is the clock in ms, raised past the largest stored key when needed. If the
        // table's largest key is 1700 and the clock reads 1650, the new key is 1701, so two
        // inserts in the same ms, or after the clock steps back, still get distinct keys. The
        // method is synchronized so two threads cannot read the same maximum.
        long dateAdded = System.currentTimeMillis();
        try (Cursor cursor = db.rawQuery("SELECT MAX(date_added) FROM " + mTable, null)) {
            if (cursor.moveToFirst()) dateAdded = Math.max(dateAdded, cursor.getLong(0) + 1);
        }
        ContentValues values = new ContentValues();
        values.put("date_added", dateAdded);
        values.put("playlist_name", name);
        values.put("id_list", TextUtils.join(",", idList));
        // When the UNIQUE name is already taken, CONFLICT_IGNORE writes nothing and returns -1,
        // which becomes the null result.
        if (db.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) return null;
        // The ids are copied, so later changes to the caller's list do not alter the returned
        // playlist.
        return newPlaylist(name, dateAdded, new ArrayList<>(idList));
    }

    /**
     * Returns false when another playlist has the name.
     */
    public boolean updatePlaylistName(long dateAdded, String name) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        // Under CONFLICT_IGNORE a rename to a taken name changes no row, so the count is 0 and
        // false is returned; false also results when no playlist has this key.
        return mHelper.getWritableDatabase().updateWithOnConflict(mTable, values, "date_added = ?",
                new String[]{String.valueOf(dateAdded)}, SQLiteDatabase.CONFLICT_IGNORE) > 0;
    }

    protected void updateIdList(long dateAdded, List<Long> idList) {
        ContentValues values = new ContentValues();
        // Ids are stored joined, e.g. [3, 8, 12] becomes "3,8,12"; an empty list stores "", which
        // TextUtils.split in query reads back as no ids.
        values.put("id_list", TextUtils.join(",", idList));
        mHelper.getWritableDatabase().update(mTable, values, "date_added = ?", new String[]{String.valueOf(dateAdded)});
    }

    public void deletePlaylist(long dateAdded) {
        mHelper.getWritableDatabase().delete(mTable, "date_added = ?", new String[]{String.valueOf(dateAdded)});
    }

    private List<T> query(String selection, String[] selectionArgs) {
        List<T> playlists = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(mTable, new String[]{"playlist_name", "date_added", "id_list"},
                selection, selectionArgs, null, null, "date_added")) {
            while (cursor.moveToNext()) {
                List<Long> idList = new ArrayList<>();
                for (String id : TextUtils.split(cursor.getString(2), ",")) {
                    idList.add(Long.parseLong(id));
                }
                playlists.add(newPlaylist(cursor.getString(0), cursor.getLong(1), idList));
            }
        }
        return playlists;
    }
}

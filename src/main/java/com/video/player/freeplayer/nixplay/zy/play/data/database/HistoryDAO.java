/*
 * Keeps a play log in one SQLite table per media kind, chosen when the object is built. Each row
 * pairs a media id with the wall-clock ms of its last play. Adding writes over any row with the
 * same id, so a read sorted by time puts a replay at the top. Deletes remove one id or clear the
 * table. The open helper is shared and owns the database; this class only sends statements through
 * it.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What was played and when (ms), one row per media id; playing again moves it to the top.
 */
public class HistoryDAO {
    static final String TABLE_MUSIC_HISTORY = "music_history";
    static final String TABLE_VIDEO_HISTORY = "video_history";

    private final SQLiteOpenHelper mHelper;
    private final String mTable;

    HistoryDAO(SQLiteOpenHelper helper, String table) {
        mHelper = helper;
        mTable = table;
    }

    public void addHistory(long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("time_played", System.currentTimeMillis());
        // The table's id column is the primary key, so CONFLICT_REPLACE turns a second play of,
        // say, id 7 into a delete of the old row and a write of the new time, and each id appears
        // at most once.
        mHelper.getWritableDatabase().insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Media id to time played, the latest first.
     */
    public Map<Long, Long> getAllHistory() {
        // A LinkedHashMap keeps the cursor's descending order as insertion order; a plain HashMap
        // would scramble it.
        Map<Long, Long> history = new LinkedHashMap<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(mTable, new String[]{"id", "time_played"},
                null, null, null, null, "time_played DESC")) {
            while (cursor.moveToNext()) {
                history.put(cursor.getLong(0), cursor.getLong(1));
            }
        }
        return history;
    }

    public void deleteHistoryById(long id) {
        mHelper.getWritableDatabase().delete(mTable, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllHistory() {
        mHelper.getWritableDatabase().delete(mTable, null, null);
    }
}

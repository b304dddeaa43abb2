/*
 * Opens one SQLite file with four tables, two for playlists and two for history, and hands out one
 * DAO per table, all sharing this helper. getInstance builds the helper lazily under the class
 * lock and keeps one per application context. onCreate makes the tables the first time the file is
 * opened.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own data: music and video playlists, and what was played when.
 */
public class MyDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "play_x.db";
    private static final int DATABASE_VERSION = 1;

    private static MyDatabase sInstance;

    private final Context mContext;
    private final MusicPlaylistDAO mMusicPlaylistDAO;
    private final VideoPlaylistDAO mVideoPlaylistDAO;
    private final HistoryDAO mMusicHistoryDAO;
    private final HistoryDAO mVideoHistoryDAO;

    private MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mMusicPlaylistDAO = new MusicPlaylistDAO(this);
        mVideoPlaylistDAO = new VideoPlaylistDAO(this);
        mMusicHistoryDAO = new HistoryDAO(this, HistoryDAO.TABLE_MUSIC_HISTORY);
        mVideoHistoryDAO = new HistoryDAO(this, HistoryDAO.TABLE_VIDEO_HISTORY);
    }

    public static synchronized MyDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is built only when none exists or the application context differs from the
        // one held; any Activity passed in resolves to the same application context, so screens
        // share one instance.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new MyDatabase(appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{PlaylistDAO.TABLE_MUSIC_PLAYLIST, PlaylistDAO.TABLE_VIDEO_PLAYLIST}) {
            // date_added as primary key is the playlist's identity, and UNIQUE on playlist_name is
            // what makes the DAO's CONFLICT_IGNORE inserts and renames refuse a taken name;
            // id_list holds the ids comma-joined.
            db.execSQL("CREATE TABLE " + table + " (date_added INTEGER PRIMARY KEY, playlist_name TEXT NOT NULL UNIQUE, id_list TEXT NOT NULL)");
        }
        for (String table : new String[]{HistoryDAO.TABLE_MUSIC_HISTORY, HistoryDAO.TABLE_VIDEO_HISTORY}) {
            // id as primary key gives one row per media id, which the replace in
            // HistoryDAO.addHistory depends on.
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, time_played INTEGER NOT NULL)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public MusicPlaylistDAO musicPlaylistDAO() {
        return mMusicPlaylistDAO;
    }

    public VideoPlaylistDAO videoPlaylistDAO() {
        return mVideoPlaylistDAO;
    }

    public HistoryDAO musicHistoryDAO() {
        return mMusicHistoryDAO;
    }

    public HistoryDAO videoHistoryDAO() {
        return mVideoHistoryDAO;
    }
}

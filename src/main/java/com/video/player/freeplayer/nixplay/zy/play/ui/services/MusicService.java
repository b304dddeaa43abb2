/*
 * Plays one queue of songs on a single MediaPlayer and tells the screens about it. A screen binds,
 * takes the service from MyBinder, sets the queue, index and callback, and calls playMusic.
 * prepareAsync loads the song, and onPrepared starts it. Play/pause, seek and track changes then
 * act on the prepared player. Each change of song or state passes through onStateChanged, which
 * broadcasts and refreshes the notification. mPrepared guards every player query between a reset
 * and the next onPrepared.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.MusicPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the song queue with one MediaPlayer. Started and bound: the screens hand it a queue and an
 * index, follow it through OnSongCallBack, and everyone else through the local broadcast
 * "RECEIVER_CURRENT_MUSIC", sent on every change of song or play state.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String CHANNEL_ID = "music_playback";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Every bind returns this same binder, and getService hands back this service instance.
     */
    private final IBinder mBinder = new MyBinder();
    /**
     * The service's own copy of the queue, refilled by setMusicInfoList; mIndex points into it.
     */
    private final List<MusicInfo> mMusicList = new ArrayList<>();
    /**
     * Picks shuffle indexes; a pick can land on the current song again.
     */
    private final Random mRandom = new Random();
    private MediaPlayer mMediaPlayer;
    private OnSongCallBack mCallBack;
    /**
     * Not checked when set. getCurrentSong returns null for any index outside the queue, and
     * playMusic then does nothing.
     */
    private int mIndex;
    private int mRepeatState = AppConstant.Repeat.REPEAT_NONE;
    private boolean mShuffle;
    // true from onPrepared until the next reset: only then may the player be asked for its state
    private boolean mPrepared;

    @Override
    public void onCreate() {
        super.onCreate();
        // One player serves the service's whole life; each song resets and reuses it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the process, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mMediaPlayer.release();
        super.onDestroy();
    }

    public void setCallBack(OnSongCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * The queue is copied: the screens go on changing their own lists.
     */
    public void setMusicInfoList(List<MusicInfo> musicInfoList) {
        mMusicList.clear();
        mMusicList.addAll(musicInfoList);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setRepeatState(int repeatState) {
        mRepeatState = repeatState;
    }

    public int getRepeatState() {
        return mRepeatState;
    }

    public void setShuffle(boolean shuffle) {
        mShuffle = shuffle;
    }

    public boolean isShuffle() {
        return mShuffle;
    }

    /**
     * Starts the song at the index. A song that is not in the library (id -1) has only its uri or
     * its path; a library song has its media store uri.
     */
    public void playMusic() {
        MusicInfo song = getCurrentSong();
        if (song == null) {
            return;
        }
        // mPrepared goes false before the reset, so no getter queries the player while it is idle
        // or preparing.
        mPrepared = false;
        mMediaPlayer.reset();
        try {
            // The uri wins when set. The path is used only when the uri is null or empty.
            if (!TextUtils.isEmpty(song.getUri())) {
                mMediaPlayer.setDataSource(this, Uri.parse(song.getUri()));
            } else {
                mMediaPlayer.setDataSource(song.getPath());
            }
            // Asynchronous: playback starts in onPrepared, not here.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad uri or path, or a player in the wrong state, is reported here the same way as
            // a player error.
            onPlayError(e);
        }
    }

    /**
     * Play/pause toggle; with nothing prepared it starts the current song.
     */
    public void playSong() {
        // Before the first onPrepared, or after an error or a stop, the toggle loads and starts
        // the current song instead.
        if (!mPrepared) {
            playMusic();
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
        if (mCallBack != null) {
            mCallBack.updatePlayPauseState(isSongPlaying());
        }
        onStateChanged();
    }

    public void nextSong() {
        if (mMusicList.isEmpty()) {
            return;
        }
        // With 5 songs at index 4, next wraps to 0. With shuffle on, any of 0 to 4 may come.
        mIndex = mShuffle ? mRandom.nextInt(mMusicList.size()) : (mIndex + 1) % mMusicList.size();
        playMusic();
    }

    public void backSong() {
        if (mMusicList.isEmpty()) {
            return;
        }
        // Adding the size before the modulo keeps the result non-negative: index 0 of 5 steps back
        // to 4.
        mIndex = mShuffle ? mRandom.nextInt(mMusicList.size()) : (mIndex - 1 + mMusicList.size()) % mMusicList.size();
        playMusic();
    }

    public void seekTo(int position) {
        if (mPrepared) {
            mMediaPlayer.seekTo(position);
        }
    }

    public int getCurrentSeek() {
        // Returns 0 while nothing is prepared, so callers never query an idle player.
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getTotalDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public MusicInfo getCurrentSong() {
        return mIndex >= 0 && mIndex < mMusicList.size() ? mMusicList.get(mIndex) : null;
    }

    public boolean isSongPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * Ids in queue order, sent with the broadcast and the notification.
     */
    public ArrayList<Long> getMusicIdList() {
        ArrayList<Long> ids = new ArrayList<>();
        for (MusicInfo musicInfo : mMusicList) {
            ids.add(musicInfo.getId());
        }
        return ids;
    }

    public int getSessionIdMusic() {
        return mMediaPlayer.getAudioSessionId();
    }

    /**
     * Stops playback and empties the queue; the broadcast then carries no song.
     */
    public void stopService() {
        mPrepared = false;
        // The queue is emptied and the index reset before broadcasting, so the broadcast carries a
        // null song, false, 0 and an empty id list.
        mMediaPlayer.reset();
        mMusicList.clear();
        mIndex = 0;
        sendCurrentMusic();
        if (mCallBack != null) {
            mCallBack.onStopService();
        }
        // Leaves the foreground and removes the notification, and also cancels it for the case
        // where it was posted with notify while paused.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag is set before start, so isSongPlaying and the getters answer as soon as
        // playback begins.
        mPrepared = true;
        mp.start();
        MusicInfo song = getCurrentSong();
        // Only library songs are added to the history, and the write runs on the database thread.
        if (song.getId() != -1) {
            long id = song.getId();
            ThreadExecutor.runOnDatabaseThread(() -> MyDatabase.getInstance(this).musicHistoryDAO().addHistory(id));
        }
        if (mCallBack != null) {
            mCallBack.updateUISong(song, mIndex);
        }
        onStateChanged();
    }

    /**
     * Repeat one plays the song again; otherwise, when auto-play next is on, the next song plays,
     * past the end only with repeat all (or shuffle, which has no end).
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // With 3 songs at index 2, no shuffle and repeat none, playback stops at the end. With
        // repeat all, it wraps to 0.
        if (mRepeatState == AppConstant.Repeat.REPEAT_ONE) {
            playMusic();
        } else if (new SettingPrefUtils(this).isAutoPlayNextMusic()
                && (mShuffle || mRepeatState == AppConstant.Repeat.REPEAT_ALL || mIndex + 1 < mMusicList.size())) {
            nextSong();
        } else {
            if (mCallBack != null) {
                mCallBack.updatePlayPauseState(false);
            }
            onStateChanged();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onPlayError(new Exception("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void onPlayError(Exception e) {
        // The player is unusable until playMusic resets it, and playSong does that because this
        // flag is now false.
        mPrepared = false;
        if (mCallBack != null) {
            mCallBack.notifyError(e);
        }
        onStateChanged();
    }

    private void onStateChanged() {
        sendCurrentMusic();
        showNotification();
    }

    private void sendCurrentMusic() {
        Intent intent = new Intent("RECEIVER_CURRENT_MUSIC");
        intent.putExtra(AppConstant.IntentExtra.EXTRA_MUSIC_SONG, getCurrentSong());
        intent.putExtra(AppConstant.IntentExtra.EXTRA_MUSIC_PLAYING, isSongPlaying());
        intent.putExtra(AppConstant.IntentExtra.EXTRA_MUSIC_NUMBER, mIndex);
        intent.putExtra(AppConstant.IntentExtra.EXTRA_MUSIC_ARRAY, getMusicIdList());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The notification opens the player on the current queue; the service is in the foreground
     * while a song plays.
     */
    private void showNotification() {
        MusicInfo song = getCurrentSong();
        // Without a song, or with notifications turned off, nothing is posted and the foreground
        // state is left as it was.
        if (song == null || !new SettingPrefUtils(this).isShowNotifications()) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on. Creating an existing channel again is allowed
            // and keeps its settings, so it is done on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.player_music_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, MusicPlayerActivity.class);
        intent.putExtra(AppConstant.IntentExtra.EXTRA_FROM_NOTIFICATION, true);
        intent.putExtra(AppConstant.IntentExtra.EXTRA_MUSIC_NUMBER, mIndex);
        intent.putExtra(AppConstant.IntentExtra.EXTRA_MUSIC_ARRAY, getMusicIdList());
        intent.putExtra(AppConstant.IntentExtra.EXTRA_MUSIC_SONG, song);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean playing = isSongPlaying();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? R.drawable.ic_noti_play : R.drawable.ic_noti_pause)
                .setContentTitle(song.getDisplayName())
                .setContentText(song.getArtist())
                .setContentIntent(pendingIntent)
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .build();
        // While playing, the service stays in the foreground. When paused, the notification is
        // detached and re-posted, so it stays visible but, not being ongoing, can be dismissed.
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    public class MyBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public interface OnSongCallBack {
        void updateUISong(MusicInfo info, int position);

        void updatePlayPauseState(boolean isOnPlay);

        void notifyError(Exception e);

        void onStopService();
    }
}

/*
 * Shows a full-screen music player that drives a bound MusicService and mirrors its state in the
 * views. It builds a song queue from the launching intent, either a single content URI or a list
 * of database ids with a start index, and hands that queue to the service once bound. The service
 * is bound in onResume and unbound in onPause. While bound, the activity is the service's song
 * callback, and a runnable polls the playback position every 500 ms. The updateData flag, set
 * whenever an intent delivers a queue, makes the next onServiceConnected push that queue to the
 * service once.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.MusicDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.MusicFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.ChangeVolumeBottomSheet;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.MusicPlayerEqualizerDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.MusicPlayerNextInDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.music.MusicPlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerActivity extends AppCompatActivity implements View.OnClickListener, ServiceConnection, MusicService.OnSongCallBack {

    /**
     * Queue shown by this screen and sent to the service, rebuilt by onCreate and by onNewIntent,
     * and also passed to the playlist dialog.
     */
    private final List<MusicInfo> mSongList = new ArrayList<>();
    /**
     * Index into mSongList of the current song, kept in step by updateUISong, by the playlist
     * dialog's selection and by onServiceDisconnected.
     */
    private int mPosition;
    private ImageView imgRepeat, imgBack, imgFavorite, imgVolume, imgPlaylist, imgEqualizer, imgMusicLyric, imgShuffle;
    private MusicService musicService;
    private TextView tvArtist, tvTitle, tvCurrentTime, tvTotalTime, tvSong;
    private ImageView btnPlayPause, imgBtnPrev, imgBtnNext, imgMusicArt;
    private SeekBar seekBar;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the
     * polling runnable runs on the UI thread; startMediaController replaces it on each connection.
     */
    private Handler handler = new Handler();
    /**
     * Polling loop for the seek bar and time labels. It reschedules itself until onPause removes
     * it or a tick finds the service unbound.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("playerdev ", "startMediaController");
            if (musicService == null) {
                return;
            }
            int currentSeek = musicService.getCurrentSeek();
            int totalDuration = musicService.getTotalDuration();
            seekBar.setProgress(currentSeek);
            seekBar.setMax(totalDuration);
            tvCurrentTime.setText(Utility.convertLongToDuration(currentSeek));
            tvTotalTime.setText(Utility.convertLongToDuration(totalDuration));
            if (handler != null) {
                // Rescheduling through the field means onPause must remove the callback from this
                // same handler instance to stop the loop.
                handler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Cycles NONE, then ONE, then ALL on each repeat click, and is overwritten from the service on
     * every connection.
     */
    private int repeatState = AppConstant.Repeat.REPEAT_NONE;
    /**
     * True while a queue from an intent has not yet been handed to the service.
     */
    private boolean updateData = false;
    /**
     * Endless rotation of the album art, paused and resumed to match the play state instead of
     * being stopped.
     */
    private ObjectAnimator anim;
    /**
     * Kept in a field so the dialog's selection lambda can reach the dialog it belongs to.
     */
    private MusicPlayerNextInDialogBuilder musicBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views pick it up; the saved
        // preference is an index into THEMES_STYLE.
        setTheme(AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(this).getThemes()]);
        setContentView(R.layout.activity_music_player);
        btnPlayPause = findViewById(R.id.img_btn_play);
        imgBtnPrev = findViewById(R.id.img_btn_previous);
        imgBtnNext = findViewById(R.id.img_btn_next);
        tvSong = findViewById(R.id.tv_song);
        tvTitle = findViewById(R.id.tv_title);
        tvArtist = findViewById(R.id.tv_artist);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        tvTotalTime = findViewById(R.id.tv_total_time);
        seekBar = findViewById(R.id.seekbar_controller);
        imgMusicArt = findViewById(R.id.iv_music_art);
        imgBack = findViewById(R.id.iv_back);
        imgFavorite = findViewById(R.id.iv_favorite);
        imgRepeat = findViewById(R.id.img_repeat);
        imgVolume = findViewById(R.id.img_volume);
        imgPlaylist = findViewById(R.id.iv_music_playlist);
        imgMusicLyric = findViewById(R.id.iv_lyric);
        imgShuffle = findViewById(R.id.img_shuffle);
        imgEqualizer = findViewById(R.id.img_audio_effect_control);
        btnPlayPause.setOnClickListener(this);
        imgBtnPrev.setOnClickListener(this);
        imgBtnNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        imgRepeat.setOnClickListener(this);
        imgVolume.setOnClickListener(this);
        imgPlaylist.setOnClickListener(this);
        imgMusicLyric.setOnClickListener(this);
        imgShuffle.setOnClickListener(this);
        imgEqualizer.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the finger is released, so dragging does not issue a
                // stream of seeks; the progress is in the same units the polling runnable reads
                // from getCurrentSeek.
                if (musicService != null) {
                    musicService.seekTo(seekBar.getProgress());
                }
            }
        });
        if (getIntent() != null) {
            mSongList.clear();
            Intent intent = getIntent();
            // A data URI wins over any list extras and gives a one-song queue starting at index 0.
            if (intent.getData() != null) {
                MusicInfo musicInfo = MusicPlayerUtils.getMusicInfoFromUri(this, intent.getData());
                mSongList.add(musicInfo);
                mPosition = 0;
            } else {
                // Ids that no longer resolve in the database are skipped silently, and each one
                // skipped before EXTRA_MUSIC_NUMBER moves the index back, so it keeps pointing at
                // the same song (or the next one that resolves).
                mPosition = intent.getIntExtra("EXTRA_MUSIC_NUMBER", 0);
                // Worked example: ids [a, b, c, d] with index 2 and b missing. After a the size is
                // 1, b fails and 1 < 2 lowers the index to 1, then c lands at index 1, so playback
                // still starts on c.
                List<Long> songIds = (ArrayList<Long>) intent.getSerializableExtra("EXTRA_MUSIC_ARRAY");
                if (songIds != null) {
                    for (Long id : songIds) {
                        MusicInfo song = MusicDatabaseControl.getInstance().getMusicById(id);
                        if (song != null) {
                            mSongList.add(song);
                        } else if (mSongList.size() < mPosition) {
                            mPosition--;
                        }
                    }
                }
                // The single song extra is used only when no id resolved, so it never adds to a
                // non-empty queue.
                MusicInfo currentMusic = (MusicInfo) intent.getSerializableExtra("EXTRA_MUSIC_SONG");
                if (mSongList.isEmpty() && currentMusic != null) {
                    mSongList.add(currentMusic);
                }
                // The index is not checked against the list size; onServiceConnected guards the
                // comparison with mPosition < size.
            }
        }

        updateData = true;
        try {
            // Starting the service, not only binding it, keeps playback alive after onPause
            // unbinds; Android throws IllegalStateException when a background app may not start a
            // service, and that case is only logged.
            startService(new Intent(this, MusicService.class));
        } catch (IllegalStateException e) {
            Log.d("playerdev", "IllegalStateException: " + e.getMessage());
        }
        // One full turn every 10 seconds at constant speed, repeated forever.
        anim = ObjectAnimator
                .ofFloat(imgMusicArt, View.ROTATION, 0f, 360f)
                .setDuration(10000);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection result arrives
        // later in onServiceConnected.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (musicService != null) {
            // The callback is cleared and polling stopped before unbinding so the service and
            // handler no longer touch this paused screen's views.
            musicService.setCallBack(null);
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        unbindService(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification intent rebuilds the queue with the same id-skipping rules as onCreate.
        boolean fromNoti = intent.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false);
        Log.d("playerdev", "onNewIntent fromNotification = " + fromNoti);
        if (fromNoti) {
            mSongList.clear();
            mPosition = intent.getIntExtra("EXTRA_MUSIC_NUMBER", 0);
            List<Long> songIds = (ArrayList<Long>) intent.getSerializableExtra("EXTRA_MUSIC_ARRAY");
            if (songIds != null) {
                for (Long id : songIds) {
                    MusicInfo song = MusicDatabaseControl.getInstance().getMusicById(id);
                    if (song != null) {
                        mSongList.add(song);
                    } else if (mSongList.size() < mPosition) {
                        mPosition--;
                    }
                }
            }
            MusicInfo currentMusic = (MusicInfo) intent.getSerializableExtra("EXTRA_MUSIC_SONG");
            if (mSongList.isEmpty() && currentMusic != null) {
                mSongList.add(currentMusic);
            }
        } else if (intent.getData() != null) {
            mSongList.clear();
            MusicInfo musicInfo = MusicPlayerUtils.getMusicInfoFromUri(this, intent.getData());
            mSongList.add(musicInfo);
            mPosition = 0;
        }
        // Set even when neither branch ran, so the next connection re-sends the existing queue and
        // index to the service.
        updateData = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_play: {
                if (musicService != null) {
                    // The play button icon and art animation are not changed here; they follow the
                    // service through updatePlayPauseState and updateUISong.
                    musicService.playSong();
                }
                break;
            }
            case R.id.img_btn_next: {
                if (musicService != null) {
                    musicService.nextSong();
                }
                break;
            }
            case R.id.img_btn_previous: {
                if (musicService != null) {
                    musicService.backSong();
                }
                break;
            }
            case R.id.img_shuffle: {
                // Shuffle state lives in the view's activated flag. It flips even while unbound,
                // and onServiceConnected later overwrites it from the service.
                boolean isShuffle = imgShuffle.isActivated();
                imgShuffle.setActivated(!isShuffle);
                if (musicService != null) {
                    musicService.setShuffle(!isShuffle);
                }
                FirebaseAnalyticsUtils.putEventClick(this, "prox_music_player", "click_icon_shuffle");
                break;
            }
            case R.id.iv_lyric: {
                Toast.makeText(this,R.string.coming_soon,Toast.LENGTH_SHORT).show();
                FirebaseAnalyticsUtils.putEventClick(this, "prox_music_player", "click_icon_lyric");
                break;
            }
            case R.id.iv_music_playlist: {
                // An empty queue leaves without logging the click event.
                if (mSongList.isEmpty()) {
                    return;
                }
                if (mSongList.size() == 1) {
                    Toast.makeText(this,R.string.playlist_has_only_one_song, Toast.LENGTH_SHORT).show();
                } else {
                    musicBuilder = new MusicPlayerNextInDialogBuilder(this, mSongList, mPosition, position -> {
                        // Runs when the user picks a song in the dialog: the index is stored, the
                        // dialog highlight moves, and the service jumps to that song and plays it.
                        mPosition = position;
                        if (position < mSongList.size()) {
                            musicBuilder.updateCurrentSong(position);
                        }
                        if (musicService != null) {
                            musicService.setIndex(position);
                            musicService.playMusic();
                        }
                    });
                    musicBuilder.build().show();
                }
                FirebaseAnalyticsUtils.putEventClick(this, "prox_music_player", "click_icon_list");
                break;
            }
            case R.id.img_volume: {
                new ChangeVolumeBottomSheet().show(getSupportFragmentManager(), "Change volume");
                FirebaseAnalyticsUtils.putEventClick(this, "prox_music_player", "click_icon_volume");
                break;
            }
            case R.id.img_audio_effect_control: {
                openEqualizer();
                FirebaseAnalyticsUtils.putEventClick(this, "prox_music_player", "click_icon_equalizer");
                break;
            }
            case R.id.iv_favorite: {
                // The flag is flipped first, and the store then records the new state for the song
                // the service is playing, not the one at mPosition.
                imgFavorite.setActivated(!imgFavorite.isActivated());
                if (musicService != null && musicService.getCurrentSong() != null) {
                    MusicFavoriteUtil.addFavoriteMusicId(this, musicService.getCurrentSong().getId(), imgFavorite.isActivated());
                }
                FirebaseAnalyticsUtils.putEventClick(this, "prox_music_player", "click_icon_favorite");
                break;
            }
            case R.id.img_repeat: {
                // Advancing the state also swaps the icon here; setRepeatIcon does the same
                // mapping for states read back from the service.
                if (repeatState == AppConstant.Repeat.REPEAT_NONE) {
                    repeatState = AppConstant.Repeat.REPEAT_ONE;
                    imgRepeat.setImageResource(R.drawable.ic_repeat_one);
                } else if (repeatState == AppConstant.Repeat.REPEAT_ONE) {
                    repeatState = AppConstant.Repeat.REPEAT_ALL;
                    imgRepeat.setImageResource(R.drawable.ic_repeat_all);
                } else {
                    repeatState = AppConstant.Repeat.REPEAT_NONE;
                    imgRepeat.setImageResource(R.drawable.ic_no_repeat);
                }
                if (musicService != null) {
                    musicService.setRepeatState(repeatState);
                }
                FirebaseAnalyticsUtils.putEventClick(this, "prox_music_player", "click_icon_repeat");
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }


    /**
     * Does nothing while unbound, because the equalizer dialog needs the service's audio session
     * id.
     */
    public void openEqualizer() {
        if (musicService != null) {
            int audioSessionId = musicService.getSessionIdMusic();
            MusicPlayerEqualizerDialogBuilder builder = new MusicPlayerEqualizerDialogBuilder(this, audioSessionId);
            builder.build().show();
        }
    }

    private void startMediaController() {
        // A fresh handler per connection, and runOnUiThread runs the first tick at once since
        // onServiceConnected is already on the UI thread.
        handler = new Handler();
        runOnUiThread(runnable);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        musicService = ((MusicService.MyBinder) service).getService();
        Log.e("onServiceConnected ", "" + musicService);
        // With an empty queue the callback and polling are never started and the service is left
        // untouched.
        if (musicService == null || mSongList.isEmpty()) {
            return;
        }
        musicService.setCallBack(this);
        startMediaController();
        // A non-null current song means the service already has a queue from an earlier session.
        MusicInfo currentSong = musicService.getCurrentSong();
        if (currentSong != null) {
            if (updateData) {
                musicService.setMusicInfoList(mSongList);
                musicService.setIndex(mPosition);
                updateData = false;
            }
            // If the song at mPosition differs from what the service is playing, playback restarts
            // on it; otherwise the views are refreshed without interrupting the sound. Example: a
            // new intent picks song Y while X plays, so updateData pushes the queue and playMusic
            // switches to Y.
            if (mPosition < mSongList.size() && !currentSong.equals(mSongList.get(mPosition))) {
                musicService.playMusic();
            } else {
                tvTitle.setText(currentSong.getDisplayName());
                tvSong.setText(currentSong.getDisplayName());
                tvArtist.setText(currentSong.getArtist());
                Glide.with(this)
                        .load(MusicPlayerUtils.getThumbnailOfSong(this, currentSong.getPath(), 280))
                        .centerCrop()
                        .error(R.drawable.ic_music_default)
                        .into(imgMusicArt);
                imgFavorite.setActivated(MusicFavoriteUtil.checkFavoriteMusicIdExisted(this, currentSong.getId()));
            }
        } else {
            // The service has no song yet, so it gets this queue, repeat is reset to none and
            // playback starts.
            musicService.setMusicInfoList(mSongList);
            musicService.setIndex(mPosition);
            musicService.setRepeatState(AppConstant.Repeat.REPEAT_NONE);
            musicService.playMusic();
        }
        // Shuffle and repeat are read back from the service so the buttons match it, whichever
        // branch ran above.
        imgShuffle.setActivated(musicService.isShuffle());
        repeatState = musicService.getRepeatState();
        setRepeatIcon();
        if (musicService.isSongPlaying()) {
            anim.resume();
            btnPlayPause.setImageResource(R.drawable.ic_pause_music);
        } else {
            anim.pause();
            btnPlayPause.setImageResource(R.drawable.ic_play_music);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("onServiceDisconnected ", "" + musicService);
        if (musicService != null) {
            // Keeps the service's last index so a later connection compares against the right
            // song.
            mPosition = musicService.getIndex();
        }
        musicService = null;
    }

    @Override
    public void updateUISong(MusicInfo info, int position) {
        mPosition = position;
        tvTitle.setText(info.getDisplayName());
        tvSong.setText(info.getDisplayName());
        tvArtist.setText(info.getArtist());
        Glide.with(this)
                .load(MusicPlayerUtils.getThumbnailOfSong(this, info.getPath(), 280))
                .centerCrop()
                .error(R.drawable.ic_music_default)
                .into(imgMusicArt);
        imgFavorite.setActivated(MusicFavoriteUtil.checkFavoriteMusicIdExisted(this, info.getId()));
        btnPlayPause.setImageResource(R.drawable.ic_pause_music);
        // start rather than resume restarts the rotation from zero for each new song.
        anim.start();
    }

    @Override
    public void updatePlayPauseState(boolean isOnPlay) {
        if (isOnPlay) {
            btnPlayPause.setImageResource(R.drawable.ic_pause_music);
            anim.resume();
        } else {
            btnPlayPause.setImageResource(R.drawable.ic_play_music);
            anim.pause();
        }
    }

    @Override
    public void notifyError(Exception e) {
        // Any service error only shows a short toast, and the screen stays open.
        Toast.makeText(this,R.string.something_when_wrong,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStopService() {
        // When the service stops, the player screen closes with it.
        finish();
    }

    /**
     * Any state other than ONE or ALL, including unknown values, shows the no-repeat icon.
     */
    public void setRepeatIcon() {
        if (repeatState == AppConstant.Repeat.REPEAT_ONE) {
            imgRepeat.setImageResource(R.drawable.ic_repeat_one);
        } else if (repeatState == AppConstant.Repeat.REPEAT_ALL) {
            imgRepeat.setImageResource(R.drawable.ic_repeat_all);
        } else {
            imgRepeat.setImageResource(R.drawable.ic_no_repeat);
        }
    }
}

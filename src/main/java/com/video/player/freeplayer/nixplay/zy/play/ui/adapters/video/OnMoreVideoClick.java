/*
 * Static helpers for a video's more-options menu. One plays the video's sound through the music
 * service, one opens the player in audio mode, and one moves a video into the hidden set. Each
 * method is self-contained and keeps no state between calls.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.VideoPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.Collections;

public class OnMoreVideoClick {

    /**
     * Wraps the video as a one-item music queue: the MusicInfo gets id -1 plus the video's uri,
     * path and display name.
     */
    public static void playVideoBackground(Context context, VideoInfo videoInfo) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setId(-1L);
        musicInfo.setUri(videoInfo.getUri());
        musicInfo.setPath(videoInfo.getPath());
        musicInfo.setDisplayName(videoInfo.getDisplayName());
        Intent intent = new Intent(context, MusicService.class);
        // Starting the service before binding keeps it running after the unbind in
        // onServiceConnected, as Android keeps started services alive.
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService musicService = ((MusicService.MyBinder) service).getService();
                if (musicService != null) {
                    // Replaces the service's whole queue with this single track, selects index 0
                    // and turns repeat off before playback starts.
                    musicService.setMusicInfoList(new ArrayList<>(Collections.singletonList(musicInfo)));
                    musicService.setIndex(0);
                    musicService.setRepeatState(AppConstant.Repeat.REPEAT_NONE);
                    musicService.playMusic();
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static void playAsAudio(Activity activity, int indexVideoList) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // The player reads the list index and the audio-mode flag from these extras. The intent
        // goes to Utility.checkAndShowAdsOpenFile instead of being started here.
        intent.putExtra("EXTRA_VIDEO_NUMBER", indexVideoList);
        intent.putExtra("EXTRA_VIDEO_AUDIO_MODE", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Utility.checkAndShowAdsOpenFile(activity, intent);
    }


    public static void addVideoToPrivateFolder(Context context, VideoInfo videoInfo) {
        // Marks the video hidden, removes it from the video database by id, then calls
        // addFavoriteVideoId for that id with false.
        Utility.setHiddenAVideo(context, videoInfo);
        VideoDatabaseControl.getInstance().removeVideoById(videoInfo.getId());
        VideoFavoriteUtil.addFavoriteVideoId(context, videoInfo.getId(), false);
    }


    public interface ActionDone {
        void onSuccess();
    }
}

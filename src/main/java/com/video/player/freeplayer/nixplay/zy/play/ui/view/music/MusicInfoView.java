/*
 * Single-method callback contract through which an implementing view receives a list of MusicInfo
 * tracks.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface MusicInfoView extends BaseView {

    void updateMusicList(List<MusicInfo> musicInfoList);

}

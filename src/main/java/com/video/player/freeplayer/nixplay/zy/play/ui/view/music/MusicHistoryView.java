/*
 * Single-method callback contract through which an implementing view receives a list of
 * MusicHistory records.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicHistory;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface MusicHistoryView extends BaseView {

    void updateMusicHistoryList(List<MusicHistory> musicHistories);

}

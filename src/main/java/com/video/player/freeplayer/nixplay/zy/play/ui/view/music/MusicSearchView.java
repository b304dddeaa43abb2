/*
 * Single-method callback contract through which an implementing view receives a list of MusicInfo
 * search results.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface MusicSearchView extends BaseView {

    void onSearchMusic(List<MusicInfo> musicInfoList);

}

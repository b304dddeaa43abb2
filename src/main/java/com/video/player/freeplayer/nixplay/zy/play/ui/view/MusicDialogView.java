/*
 * Single-method callback that hands an implementing view a list of MusicInfo items.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;

import java.util.List;

public interface MusicDialogView extends BaseView {

    void onMusicLoader(List<MusicInfo> musicInfoList);

}

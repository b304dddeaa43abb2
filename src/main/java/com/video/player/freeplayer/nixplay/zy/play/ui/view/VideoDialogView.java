/*
 * Single-method callback that hands an implementing view a list of VideoInfo items.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;

import java.util.List;

public interface VideoDialogView extends BaseView {

    void onVideoLoader(List<VideoInfo> videoList);

}

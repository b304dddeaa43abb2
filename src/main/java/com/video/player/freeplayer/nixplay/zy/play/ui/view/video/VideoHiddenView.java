/*
 * Single-method callback contract through which an implementing view receives a list of VideoInfo
 * items for hidden videos.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.video;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface VideoHiddenView extends BaseView {

    void updateVideoHiddenList(List<VideoInfo> videoInfoList);

}

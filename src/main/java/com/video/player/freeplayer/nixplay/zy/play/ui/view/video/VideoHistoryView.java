/*
 * Single-method callback contract through which an implementing view receives a list of
 * VideoHistory records.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.video;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoHistory;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface VideoHistoryView extends BaseView {

    void updateHistoryVideos(List<VideoHistory> videoHistories);

}

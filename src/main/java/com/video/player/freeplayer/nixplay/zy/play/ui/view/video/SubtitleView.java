/*
 * Standalone callback, not extending BaseView, that receives a list of VideoSubtitle entries.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.video;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoSubtitle;

import java.util.List;

public interface SubtitleView {
    void updateSubtitle(List<VideoSubtitle> subtitleList);
}

/*
 * Single-method callback contract through which an implementing view receives a list of
 * VideoFolder objects.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.video;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoFolder;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface VideoFolderView extends BaseView {

    void updateFolderList(List<VideoFolder> videoFolderList);

}

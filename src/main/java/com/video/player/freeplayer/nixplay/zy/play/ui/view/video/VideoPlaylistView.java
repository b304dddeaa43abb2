/*
 * Callback contract for a playlist view. One method passes a list of VideoPlaylist objects, and
 * three others report create, rename and duplicate results, the first two carrying a boolean flag.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.video;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface VideoPlaylistView extends BaseView {

    void updateVideoPlaylist(List<VideoPlaylist> videoPlaylistList);

    void onCreatePlaylist(boolean isCreate, VideoPlaylist videoPlaylist);

    void onUpdatePlaylistName(int position, String name, boolean isNewName);

    void onDuplicationPlaylist(VideoPlaylist videoPlaylist);

}

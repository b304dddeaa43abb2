/*
 * Callback contract for a playlist view. One method passes a list of MusicPlaylist objects, and
 * three others report create, rename and duplicate results, the first two carrying a boolean flag.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface MusicPlaylistView extends BaseView {

    void updateMusicPlaylist(List<MusicPlaylist> musicPlaylistList);

    void onCreatePlaylist(boolean isCreate, MusicPlaylist musicPlaylist);

    void onUpdatePlaylistName(int position, String name, boolean isNewName);

    void onDuplicationPlaylist(MusicPlaylist musicPlaylist);

}

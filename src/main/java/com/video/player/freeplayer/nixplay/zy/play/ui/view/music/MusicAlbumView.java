/*
 * Callback contract for a view that receives two kinds of data through separate methods: a list of
 * MusicAlbum objects, and a list of MusicInfo tracks.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicAlbum;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface MusicAlbumView extends BaseView {

    void onUpdateAlbum(List<MusicAlbum> musicAlbums);

    void onUpdateMusicList(List<MusicInfo> musicInfoList);

}

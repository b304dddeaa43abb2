/*
 * Callback contract for a view that receives two kinds of data through separate methods: a list of
 * MusicArtist objects, and a list of MusicInfo tracks.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.music;

import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicArtist;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

import java.util.List;

public interface MusicArtistView extends BaseView {

    void onOpenArtist(List<MusicArtist> musicArtists);

    void onUpdateMusicOfArtist(List<MusicInfo> musicInfoList);

}

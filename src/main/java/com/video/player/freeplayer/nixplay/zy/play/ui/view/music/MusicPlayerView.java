/*
 * Empty extension of BaseView that declares no callbacks of its own.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view.music;

import com.video.player.freeplayer.nixplay.zy.play.ui.view.BaseView;

public interface MusicPlayerView extends BaseView {

}

/*
 * Empty extension of BaseView that declares no callbacks of its own.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view;

public interface VideoPlayerView extends BaseView{

}

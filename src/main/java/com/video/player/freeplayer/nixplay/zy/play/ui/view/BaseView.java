/*
 * Empty interface with no methods, serving as a common supertype for view callbacks.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.view;

public interface BaseView {
}

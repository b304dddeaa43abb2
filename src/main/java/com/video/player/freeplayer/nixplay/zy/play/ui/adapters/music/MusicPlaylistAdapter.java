/*
 * Draws playlists in list or grid rows, picking the layout for each item from its item type. The
 * first position is always drawn as the Favorites entry, with its count taken from the stored
 * favorites rather than from the item. Every other row shows the playlist's name and song count
 * and exposes a more icon whose clicks go through the adapter's child-click listener.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.MusicFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;

import java.util.List;

public class MusicPlaylistAdapter extends BaseMultiItemQuickAdapter<MusicPlaylist, BaseViewHolder> {

  /**
   * These values must match the item type each MusicPlaylist reports, or no layout is registered
   * for it.
   */
  private static final int TYPE_LIST = 1;
  private static final int TYPE_GRID = 2;

  public MusicPlaylistAdapter(List<MusicPlaylist> data) {
    super(data);
    addItemType(TYPE_LIST, R.layout.item_folder_list);
    addItemType(TYPE_GRID, R.layout.item_folder_grid);
  }

  @Override
  protected void convert(BaseViewHolder helper, MusicPlaylist item) {
    // Position 0 is treated as Favorites whatever item it holds. It hides the more icon and adds
    // no click listener to it.
    if (helper.getLayoutPosition() == 0) {
      int favoriteCount = MusicFavoriteUtil.getAllFavoriteMusicId(mContext).size();
      helper.getView(R.id.iv_more).setVisibility(View.GONE);
      helper
          .setTextColor(R.id.tv_folder_name,
              Utility.getColorAttr(mContext, R.attr.color_000000_FFFFFF)).setTextColor(R.id.tv_number,
              Utility.getColorAttr(mContext, R.attr.color_787D85_FFFFFF))
          .setText(R.id.tv_folder_name, R.string.favorite).setText(R.id.tv_number,
          mContext.getResources()
              .getQuantityString(R.plurals.value_of_music, favoriteCount, favoriteCount))
          .setBackgroundColor(R.id.view_folder_color,
              mContext.getResources().getColor(R.color.color_normal_folder))
          .setImageResource(R.id.iv_folder, R.drawable.ic_favorite_playlist)
          .setGone(R.id.iv_more, false);
      return;
    }
    // The count picks the plural form, for example "1" versus "3" songs, and is also passed as the
    // format argument.
    int musicCount = item.getMusicIdList().size();
    helper
        .setTextColor(R.id.tv_folder_name,
            Utility.getColorAttr(mContext, R.attr.color_000000_FFFFFF)).setTextColor(R.id.tv_number,
            Utility.getColorAttr(mContext, R.attr.color_787D85_FFFFFF))
        .setText(R.id.tv_folder_name, item.getPlaylistName()).setText(R.id.tv_number,
        mContext.getResources().getQuantityString(R.plurals.value_of_music, musicCount,
            musicCount))
        .setBackgroundColor(R.id.view_folder_color,
            mContext.getResources().getColor(R.color.color_32D5DF))
        .setImageResource(R.id.iv_folder, R.drawable.ic_play_playlist).setVisible(R.id.iv_more, true)
        .addOnClickListener(R.id.iv_more);
  }

}

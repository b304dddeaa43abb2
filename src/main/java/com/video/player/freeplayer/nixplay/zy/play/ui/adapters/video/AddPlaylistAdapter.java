/*
 * Binds playlist rows for a chooser showing which playlists already hold one media item. Each row
 * shows the playlist's name and activates its check icon when that playlist's id list contains the
 * id given at construction. The type parameter lets one adapter serve both video and music
 * playlists; items of neither type get nothing bound.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;

public class AddPlaylistAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Id of the media item being added, looked up in each playlist's video or music id list.
     */
    private final long mId;

    public AddPlaylistAdapter(long id) {
        super(R.layout.item_add_playlist);
        mId = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        ImageView imageView = helper.getView(R.id.iv_check);
        if (item instanceof VideoPlaylist) {
            VideoPlaylist videoPlaylist = (VideoPlaylist) item;
            helper.setText(R.id.tv_name, videoPlaylist.getPlaylistName());
            imageView.setActivated(videoPlaylist.getVideoIdList().contains(mId));
        } else if (item instanceof MusicPlaylist) {
            MusicPlaylist musicPlaylist = (MusicPlaylist) item;
            helper.setText(R.id.tv_name, musicPlaylist.getPlaylistName());
            imageView.setActivated(musicPlaylist.getMusicIdList().contains(mId));
        }
    }
}

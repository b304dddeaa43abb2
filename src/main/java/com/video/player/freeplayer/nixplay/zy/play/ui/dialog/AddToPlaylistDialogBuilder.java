/*
 * Shows a dialog listing playlists, each row with a check mark. Tapping a row adds one media id to
 * that playlist, or removes it, and writes the new id list to the database at once. The
 * constructor builds everything, build only hands back the dialog, and the OK button just
 * dismisses it. The close callback is tied to dismissal, so it fires however the dialog goes away:
 * by OK, by back, or by an outside touch.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.AddPlaylistAdapter;

import java.util.List;

/**
 * T puts no limit on the rows; the click handler tells video and music playlists apart by
 * instanceof.
 */
public class AddToPlaylistDialogBuilder<T> {
    private final Dialog mDialog;

    public AddToPlaylistDialogBuilder(final Context context, final long id, final List<T> playlistList, final OkButtonClickListener listener) {
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_add_to_playlist);

        final RecyclerView recyclerView = mDialog.findViewById(R.id.rv_content);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        AddPlaylistAdapter adapter = new AddPlaylistAdapter(id);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // The row's check view holds the state: its activated flag is flipped and the new
            // value decides add or remove; if no view comes back for the position, the tap does
            // nothing.
            View viewCheck = quickAdapter.getViewByPosition(recyclerView, position, R.id.iv_check);
            if (viewCheck != null) {
                boolean isCheck = !viewCheck.isActivated();
                viewCheck.setActivated(isCheck);
                Object object = quickAdapter.getItem(position);
                if (object instanceof VideoPlaylist) {
                    VideoPlaylist videoPlaylist = (VideoPlaylist) object;
                    if (isCheck) videoPlaylist.getVideoIdList().add(id);
                    else videoPlaylist.getVideoIdList().remove(id);
                    // The list on the row object was already changed above, so the row object and
                    // the stored playlist, keyed by its added date, stay in step.
                    MyDatabase.getInstance(context).videoPlaylistDAO().updateVideoListForPlaylist(videoPlaylist.getDateAdded(), videoPlaylist.getVideoIdList());

                } else if (object instanceof MusicPlaylist) {
                    MusicPlaylist musicPlaylist = (MusicPlaylist) object;
                    if (isCheck) musicPlaylist.getMusicIdList().add(id);
                    else musicPlaylist.getMusicIdList().remove(id);
                    MyDatabase.getInstance(context).musicPlaylistDAO().updateMusicListForPlaylist(musicPlaylist.getDateAdded(), musicPlaylist.getMusicIdList());
                }
            }
        });
        adapter.setNewData(playlistList);
        recyclerView.setAdapter(adapter);

        mDialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> mDialog.dismiss());

        mDialog.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public Dialog build() {

        return mDialog;
    }

    public interface OkButtonClickListener {
        void onClose();
    }
}

/*
 * Binds a list of songs into a RecyclerView, and shows one placeholder row when that list is null
 * or empty. In normal mode, tapping a row opens the player with every song id and the tapped
 * position, and the more icon reports to the callback. In select mode, tapping a row toggles that
 * song's id in the given playlist and saves a copy of the list on the database thread. The sort
 * mode and direction start from values read through Utility. Incoming lists and re-sorts use the
 * same comparator choice before notifyDataSetChanged.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicPlaylist;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.MusicPlayerActivity;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.music.MusicPlayerUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * getItemViewType returns the empty type for every position while the list is empty, and
   * getItemCount reports one row then, so exactly one placeholder is drawn.
   */
  private static final int TYPE_EMPTY_DATA = -1;
  private static final int TYPE_MUSIC_DATA = 0;

  /**
   * Handled by the private sortMusicList; any other value falls through the switch and leaves the
   * order unchanged.
   */
  private static final int SORT_MODE_DATE = 0;
  private static final int SORT_MODE_NAME = 1;
  private static final int SORT_MODE_SIZE = 2;
  private static final int SORT_MODE_TIME = 3;

  /**
   * Keys under which the tapped position and the id list are put on the player intent.
   */
  private static final String EXTRA_MUSIC_NUMBER = "EXTRA_MUSIC_NUMBER";
  private static final String EXTRA_MUSIC_ARRAY = "EXTRA_MUSIC_ARRAY";

  /**
   * Screen and event names passed to putEventClick for row and more-icon taps.
   */
  private static final String PROX_MUSIC_LAYOUT = "prox_music_layout";
  private static final String CLICK_ITEM_FILE = "click_item_file";
  private static final String CLICK_MORE_MUSIC = "click_more_music";

  /**
   * Each row layout has both the check and the more icon, and binding shows only the one for the
   * current mode.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView ivThumbnail;
    private TextView tvSong;
    private TextView tvArtist;
    private TextView tvDuration;
    private ImageView ivMore;
    private ImageView ivChecked;

    public ViewHolder(View itemView) {
      super(itemView);

      ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
      tvSong = itemView.findViewById(R.id.tv_song);
      tvArtist = itemView.findViewById(R.id.tv_artist);
      tvDuration = itemView.findViewById(R.id.tv_duration);
      ivMore = itemView.findViewById(R.id.iv_more);
      ivChecked = itemView.findViewById(R.id.iv_checked);
    }
  }

  public static class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
      super(itemView);
    }
  }

  private final Activity activity;
  private List<MusicInfo> mMusics;
  private final boolean mIsSelectMusicMode;
  private final MusicPlaylist mMusicPlaylist;
  private final Callback mCallback;
  private int sortMode;
  private boolean ascending;

  /**
   * In select mode musicPlaylist must be non-null, because binding reads its id list without a
   * null check. A null callback hides the more icon.
   */
  public MusicInfoAdapter(Activity activity, boolean isSelectMusic, Callback callback, MusicPlaylist musicPlaylist) {
    this.activity = activity;
    mMusics = new ArrayList<>();
    mIsSelectMusicMode = isSelectMusic;
    mMusicPlaylist = musicPlaylist;
    mCallback = callback;
    sortMode = Utility.getMusicSortMode(activity);
    ascending = Utility.getMusicSortAscending(activity);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_EMPTY_DATA) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_data, parent, false);
      TextView tvHistory = view.findViewById(R.id.tv_history);
      tvHistory.setText(R.string.no_songs);
      return new EmptyViewHolder(view);
    }
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_info, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
    // The placeholder has nothing to bind, because its text was set when it was created.
    if (viewHolder.getItemViewType() == TYPE_EMPTY_DATA) {
      return;
    }
    final ViewHolder holder = (ViewHolder) viewHolder;
    final MusicInfo info = mMusics.get(position);

    holder.tvSong.setText(info.getDisplayName());
    holder.tvArtist.setText(info.getArtist());
    holder.tvDuration.setText(Utility.convertLongToDuration(info.getDuration()));
    // The bitmap is built during bind on the UI thread. Glide falls back to the default music icon
    // when there is no image.
    Bitmap thumbnailOfSong = MusicPlayerUtils.getThumbnailOfSong(activity, info.getPath(), 60);
    Glide.with(activity).load(thumbnailOfSong).centerCrop().error(R.drawable.ic_music_default).into(holder.ivThumbnail);
    holder.itemView.setOnClickListener(view -> {
      if (mIsSelectMusicMode && mMusicPlaylist != null) {
        // The checkbox flips at once on screen, while a copy of the changed list is stored on the
        // database thread.
        final boolean check = !holder.ivChecked.isActivated();
        holder.ivChecked.setActivated(check);
        long dateAdded = mMusicPlaylist.getDateAdded();
        // The playlist's own id list is modified in place here on the UI thread, which binds from
        // it, so the check state shown by later binds follows this change.
        List<Long> musicIdList = mMusicPlaylist.getMusicIdList();
        if (check) {
          musicIdList.add(info.getId());
        } else {
          musicIdList.remove(info.getId());
        }
        // The database thread gets a snapshot, so later toggles on the UI thread cannot change the
        // list while it is being written.
        List<Long> musicIds = new ArrayList<>(musicIdList);
        ThreadExecutor.runOnDatabaseThread(() -> {
          MyDatabase.getInstance(activity)
              .musicPlaylistDAO()
              .updateMusicListForPlaylist(dateAdded, musicIds);
        });
      } else {
        Intent intent = new Intent(view.getContext(), MusicPlayerActivity.class);
        // The position was captured at bind time and the ids are in display order, so they line
        // up: tapping the third row sends 2, and index 2 of the array is that song.
        intent.putExtra(EXTRA_MUSIC_NUMBER, position);
        intent.putExtra(EXTRA_MUSIC_ARRAY, (ArrayList<Long>) getAllMusicId());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is handed to Utility.checkAndShowAdsOpenFile rather than started here.
        Utility.checkAndShowAdsOpenFile(activity, intent);
        FirebaseAnalyticsUtils.putEventClick(activity, PROX_MUSIC_LAYOUT,
            CLICK_ITEM_FILE);
      }
    });

    if (mIsSelectMusicMode) {
      holder.ivMore.setVisibility(View.GONE);
      holder.ivChecked.setVisibility(View.VISIBLE);
      // Holders are reused, so the check state is set again from the playlist on every bind;
      // otherwise it would carry over from another song.
      holder.ivChecked.setActivated(
          mMusicPlaylist.getMusicIdList().contains(info.getId()));

    } else {
      holder.ivChecked.setVisibility(View.GONE);
      // The more listener below still checks for null, so taps stay harmless even if the icon is
      // visible.
      holder.ivMore.setVisibility(mCallback != null ? View.VISIBLE : View.GONE);
      holder.ivMore.setOnClickListener(view -> {
        if (mCallback != null) {
          mCallback.onMoreClick(position, info);
        }
        FirebaseAnalyticsUtils.putEventClick(activity, PROX_MUSIC_LAYOUT,
            CLICK_MORE_MUSIC);
      });
    }
  }

  /**
   * Returns ids in the current display order, which makes them match adapter positions; a null
   * list gives an empty result.
   */
  private List<Long> getAllMusicId() {
    List<Long> list = new ArrayList<>();
    if (mMusics == null)
      return new ArrayList<>();
    for (MusicInfo music : mMusics) {
      list.add(music.getId());
    }
    return list;
  }

  /**
   * Sorts in place. Date mode breaks ties by duration and then by case-insensitive name, and
   * descending reverses every key: two songs with the same date and durations 200 and 180 put 180
   * first when ascending. The other modes use one key, and Collections.sort is stable, so ties
   * keep their earlier order.
   */
  private void sortMusicList(List<MusicInfo> items, int mode, boolean ascending) {
    switch (mode) {
      case SORT_MODE_DATE:
        if (ascending) {
          Collections.sort(items, (o1, o2) -> {
            int result = Long.compare(o1.getDate(), o2.getDate());
            if (result == 0) {
              result = Long.compare(o1.getDuration(), o2.getDuration());
            }
            if (result == 0) {
              return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
            } else {
              return result;
            }
          });
        } else {
          Collections.sort(items, (o1, o2) -> {
            int result = Long.compare(o2.getDate(), o1.getDate());
            if (result == 0) {
              result = Long.compare(o2.getDuration(), o1.getDuration());
            }
            if (result == 0) {
              return o2.getDisplayName().compareToIgnoreCase(o1.getDisplayName());
            } else {
              return result;
            }
          });
        }
        break;
      case SORT_MODE_NAME:
        if (ascending) {
          Collections.sort(items, (o1, o2) -> o1.getDisplayName()
              .compareToIgnoreCase(o2.getDisplayName()));
        } else {
          Collections.sort(items, (o1, o2) -> o2.getDisplayName()
              .compareToIgnoreCase(o1.getDisplayName()));
        }
        break;
      case SORT_MODE_SIZE:
        if (ascending) {
          Collections.sort(items, (o1, o2) -> Long.compare(
              o1.getSize(), o2.getSize()));
        } else {
          Collections.sort(items, (o1, o2) -> Long.compare(
              o2.getSize(), o1.getSize()));
        }
        break;
      case SORT_MODE_TIME:
        if (ascending) {
          Collections.sort(items, (o1, o2) -> Long.compare(
              o1.getDuration(), o2.getDuration()));
        } else {
          Collections.sort(items, (o1, o2) -> Long.compare(
              o2.getDuration(), o1.getDuration()));
        }
        break;
    }
  }


  /**
   * Returns early when both settings are unchanged, which avoids a full redraw. The new settings
   * are only held in fields here.
   */
  public void sortMusicList(int sortMode, boolean ascending) {
    if (this.sortMode == sortMode && this.ascending == ascending) {
      return;
    }
    this.sortMode = sortMode;
    this.ascending = ascending;

    sortMusicList(mMusics, sortMode, ascending);
    notifyDataSetChanged();
  }


  public void updateMusicDataList(List<MusicInfo> items) {
    // The caller's list is reordered in place before it is copied, so the caller sees the new
    // order too; the adapter keeps its own copy.
    sortMusicList(items, sortMode, ascending);

    mMusics = new ArrayList<>(items);
    notifyDataSetChanged();
  }

  /**
   * The index must be a real row; removing the last song leaves the one placeholder row.
   */
  public void removeItemPosition(int index) {
    // Removing the only song leaves the count at 1 with the placeholder type, so a full refresh is
    // needed instead of notifyItemRemoved. Otherwise, the range change rebinds the shifted rows so
    // that their captured positions match again.
    mMusics.remove(index);
    if (mMusics.isEmpty()) {
      notifyDataSetChanged();
      return;
    }
    notifyItemRemoved(index);
    notifyItemRangeChanged(index, getItemCount());
  }

  /**
   * Returns null outside the list, which includes row 0 while the placeholder is shown.
   */
  public MusicInfo getItem(int index) {
    if (index < 0 || index >= mMusics.size()) {
      return null;
    }
    return mMusics.get(index);
  }

  @Override
  public int getItemViewType(int position) {
    if (mMusics == null || mMusics.isEmpty()) {
      return TYPE_EMPTY_DATA;
    } else {
      return TYPE_MUSIC_DATA;
    }
  }

  @Override
  public int getItemCount() {
    return (mMusics == null || mMusics.isEmpty()) ? 1 : mMusics.size();
  }

  public interface Callback {

    /**
     * Gets the position captured at bind time and the song bound there.
     */
    void onMoreClick(final int position, final MusicInfo fileInfo);
  }
}

/*
 * Full-screen dialog that searches music by name as the user types and lists the results, with a
 * per-item menu to favorite, add to a playlist, rename, share, show info or delete. onCreateView
 * binds the views, creates the adapter and sends each query change to the presenter, which hands
 * its results back through onSearchMusic. Rename and delete first write to the content resolver
 * directly. If storage permission blocks the write, they launch a MediaStore consent request and
 * store the item's position, and for a rename the new name, in fields. The two launcher callbacks
 * read those fields to finish the work. Users who are not premium also get an interstitial ad
 * loaded when the view is created.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.df;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.ads.pro.callback.LoadAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.database.MyDatabase;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.MusicDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.MusicDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.MusicFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.presenter.music.MusicSearchingPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.music.MusicInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.AddToPlaylistDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.InputDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.MediaInfoDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.music.MusicSearchView;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The MusicSearchView side receives search results, and the MusicInfoAdapter.Callback side
 * receives taps on an item's more button.
 */
public class SearchMusicDialogFragment extends BaseDialogFragment<MusicSearchingPresenter>
        implements MusicSearchView, MusicInfoAdapter.Callback {

    /**
     * Bound in onCreateView and released by the unbinder in onDestroyView, so these are usable
     * only while the view exists.
     */
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;

    @BindView(R.id.search_view)
    SearchView searchView;

    /**
     * Set in onAttach. createPresenter, onCreate and every handler use it, so none of them may run
     * before attach.
     */
    private Context mContext;
    private Unbinder mUnbinder;

    /**
     * Created in onCreateView. onSearchMusic checks it for null because results may arrive when no
     * view exists.
     */
    private MusicInfoAdapter mAdapter;
    /**
     * This field and positionMusicRequest hold the item a pending consent request is about. They
     * are set just before launching, because the result callback gets no other link to the item.
     * -1 means nothing is pending. renameRequest is the new name a pending rename writes.
     */
    private MusicInfo musicRequestDelete = null;
    private int positionMusicRequest = -1;
    private String renameRequest = null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so later callbacks can use the context without calling requireContext.
        this.mContext = context;
    }

    public static SearchMusicDialogFragment newInstance() {
        return new SearchMusicDialogFragment();
    }

    @Override
    protected MusicSearchingPresenter createPresenter() {
        // The repository is built from mContext, so this call works only after onAttach has stored
        // it.
        return new MusicSearchingPresenter(this, new MusicDataRepository(mContext));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme index picks the style from THEMES_STYLE, so it must lie within that
        // array's bounds or the lookup throws. setStyle has to run here, before the dialog is
        // created, to take effect.
        int themeId = new SettingPrefUtils(mContext).getThemes();
        int style = AppConstant.Themes.THEMES_STYLE[themeId];
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set.
        // requireNonNull turns a missing window into an immediate exception.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_search, container, false);
        // Bound before the fields below are used. The returned unbinder is released in
        // onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        mAdapter = new MusicInfoAdapter(requireActivity(),false, this, null);
        rvSearchResult.setAdapter(mAdapter);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(mContext));

        searchView.setFocusable(true);
        // Expanding the search view and taking focus at once lets the user type a query without
        // tapping the field first.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting only clears focus. Results already follow each keystroke through
                // onQueryTextChange, so there is nothing more to run.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A new search starts for every change, including deletions down to an empty
                // query.
                mPresenter.searchMusicByMusicName(s);
                return false;
            }
        });
        // Runs the search once with an empty query, before any typing, so the list is filled as
        // soon as the view is shown.
        mPresenter.searchMusicByMusicName("");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only for users who are not premium; premium users never start an ad load from this
        // screen.
        if (!CoinUtils.isPremium()) loadAds();
    }

    private void loadAds() {
        // Both callbacks only log, so a failed load changes nothing on this screen.
        AdsUtils.loadInterstitialAds(requireActivity(), "id_inter_click_item", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String error) {
                super.onLoadFailed(error);
                Log.d("ads_debug", "id_inter_click_item onLoadFailed: " + error);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("ads_debug", "id_inter_click_item onLoadSuccess: ");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. After this, rvSearchResult and searchView must
        // not be touched.
        mUnbinder.unbind();
    }

    @OnClick(R.id.tv_cancel_search)
    public void onSearchCancelClick() {
        dismiss();
    }

    @Override
    public void onSearchMusic(List<MusicInfo> musics) {
        // Replaces the adapter's list with the latest results. Results that arrive while there is
        // no adapter are dropped.
        if (mAdapter != null) mAdapter.updateMusicDataList(musics);
    }

    @Override
    public void onMoreClick(int position, MusicInfo music) {
        // The favorite state is read once, before the menu opens. Option 0 flips that snapshot, so
        // it is not read again when tapped.
        final boolean isFavoriteMusic = MusicFavoriteUtil.checkFavoriteMusicIdExisted(mContext, music.getId());
        BottomMenuDialogControl.getInstance().showMoreDialogMusic(mContext, isFavoriteMusic, option -> {
            // Options 0 to 5 map to favorite, add to playlist, rename, share, info and delete. Any
            // other value does nothing.
            switch (option) {
                case 0:
                    MusicFavoriteUtil.addFavoriteMusicId(mContext, music.getId(), !isFavoriteMusic);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_more_icon", "click_item_favorite");
                    break;
                case 1:
                    // When no playlist exists, or the query returns null, the user gets a toast
                    // instead of a picker.
                    List listPlaylist = MyDatabase.getInstance(mContext).musicPlaylistDAO().getAllPlaylist();
                    if (listPlaylist == null || listPlaylist.isEmpty()) {
                        Toast.makeText(mContext, "you haven't created any playlist yet", Toast.LENGTH_SHORT).show();
                    } else {
                        new AddToPlaylistDialogBuilder(mContext, music.getId(), listPlaylist, null).build().show();
                    }
                    break;
                case 2:
                    String oldName = music.getDisplayName();
                    String oldExtension = "";
                    // Splits off the extension at the last dot. For example, "a.b.mp3" gives base
                    // "a.b" and extension ".mp3". A name whose only dot is first, such as ".mp3",
                    // keeps its full name and an empty extension.
                    if (oldName.indexOf(".") > 0) {
                        oldExtension = oldName.substring(oldName.lastIndexOf("."));
                        oldName = oldName.substring(0, oldName.lastIndexOf("."));
                    }
                    final String finalOldName = oldName;
                    final String finalOldExtension = oldExtension;
                    new InputDialogBuilder(
                            mContext,
                            newName -> {
                                // A name that is blank after trimming shows a toast. A name equal
                                // to the old base does nothing. Only a new, non-empty base goes on
                                // to rename.
                                final String fileName = newName.trim();
                                if (!TextUtils.isEmpty(fileName)) {
                                    if (!fileName.equals(finalOldName)) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            // The old extension is appended again. For example,
                                            // typing "tune" for "song.mp3" writes "tune.mp3".
                                            newName = fileName + finalOldExtension;
                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
                                            Uri uri = Uri.parse(music.getUri());

                                            // The item takes the new name only once the update
                                            // is done. If consent is needed, the rename launcher
                                            // writes the name kept in renameRequest.
                                            ContentResolver resolver = mContext.getContentResolver();
                                            try {
                                                resolver.update(uri, values, null);
                                                music.setDisplayName(newName);
                                                mAdapter.notifyItemChanged(position);
                                            } catch (SecurityException protectedException) {
                                                // Android 11 and later can build a write-consent
                                                // request. The position and new name are stored
                                                // first, because the launcher callback gets only the
                                                // result code.
                                                final PendingIntent editPendingIntent = MediaStore.createWriteRequest(resolver, Collections.singletonList(uri));
                                                IntentSenderRequest writeRequest = new IntentSenderRequest.Builder(editPendingIntent.getIntentSender()).build();
                                                this.positionMusicRequest = position;
                                                this.renameRequest = newName;
                                                this.launcherRenameMusic.launch(writeRequest);
                                            }
                                        } else {
                                            // Before Android 11 the helper performs the rename and
                                            // reports the new path and uri. A null uri means the
                                            // rename did not take, and the item stays unchanged.
                                            Utility.renameAMusic(mContext, music, fileName + finalOldExtension, (path, uri) -> {
                                                if (uri != null) {
                                                    music.setDisplayName(fileName + finalOldExtension);
                                                    music.setPath(path);
                                                    music.setUri(uri.toString());
                                                    // If the new uri has no parseable id, the id stays
                                                    // 0. The database row is removed under the old id
                                                    // and added again under the new one.
                                                    long id = 0;
                                                    try {
                                                        id = ContentUris.parseId(uri);
                                                    } catch (Exception ignored) {

                                                    }
                                                    MusicDatabaseControl.getInstance().removeMusicById(music.getId());
                                                    music.setId(id);
                                                    MusicDatabaseControl.getInstance().addMusic(music);
                                                    Log.d("rename_debug", " renameAMusic = " + music.toString());
                                                    // Posting to the main looper keeps the adapter
                                                    // refresh on the main thread, as RecyclerView
                                                    // requires, whatever thread the helper calls back
                                                    // on.
                                                    new Handler(Looper.getMainLooper()).post(() -> mAdapter.notifyItemChanged(position));
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.empty_music_name, Toast.LENGTH_SHORT).show();
                                }
                            },
                            oldName
                    )
                            .setTitle(R.string.rename, Utility.getColorAttr(mContext, R.attr.color_theme))
                            .build().show();
                    // Logged as soon as the dialog is shown, whether or not a rename follows.
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_more_icon", "click_rename_music");
                    break;
                case 3:
                    Utility.shareMusic(mContext, music);
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_more_icon", "click_share_music");
                    break;
                case 4:
                    new MediaInfoDialogBuilder(mContext, music).build().show();
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_more_icon", "click_item_info");
                    break;
                case 5:
                    new QuestionDialogBuilder(
                            mContext,
                            new QuestionDialogBuilder.OkButtonClickListener() {
                                @Override
                                public void onOkClick() {
                                    // The delete is tried directly first. The adapter item,
                                    // database row and favorite flag are removed only if the
                                    // resolver call does not throw.
                                    Uri uri = Uri.parse(music.getUri());
                                    ContentResolver contentResolver = mContext.getContentResolver();
                                    try {
                                        contentResolver.delete(uri, null, null);
                                        mAdapter.removeItemPosition(position);
                                        MusicDatabaseControl.getInstance().removeMusicById(music.getId());
                                        MusicFavoriteUtil.addFavoriteMusicId(mContext, music.getId(), false);
                                    } catch (SecurityException securityException) {
                                        // Scoped storage: the user has to confirm the delete
                                        PendingIntent editPendingIntent = null;

                                        // Android 11 and later build a delete request. Android 10
                                        // takes the action from a RecoverableSecurityException.
                                        // Otherwise the file stays, and so does the item.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            editPendingIntent = MediaStore.createDeleteRequest(contentResolver, Collections.singletonList(uri));
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException instanceof RecoverableSecurityException) {
                                            RecoverableSecurityException e = (RecoverableSecurityException) securityException;
                                            editPendingIntent = e.getUserAction().getActionIntent();
                                        } else {
                                            Toast.makeText(mContext, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                                        }

                                        // Both fields are set just before launch so the delete
                                        // launcher's callback can find the item and its position.
                                        if (editPendingIntent != null) {
                                            IntentSender intentSender = editPendingIntent.getIntentSender();
                                            IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(intentSender).build();
                                            positionMusicRequest = position;
                                            musicRequestDelete = music;
                                            launcherDeleteMusic.launch(intentSenderRequest);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            })
                            .setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                            .setQuestion(R.string.question_remove_file)
                            .build().show();
                    // Logged when the confirmation dialog opens, not when the delete is confirmed.
                    FirebaseAnalyticsUtils.putEventClick(mContext, "prox_music_more_icon", "click_item_delete");
                    break;
            }
        });
    }

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created. Local removal happens only when the result is RESULT_OK (on Android 10
     * after the delete is retried, since that consent does not delete). The position
     * is range-checked because the list may have changed while the consent screen was open.
     */
    private final ActivityResultLauncher<IntentSenderRequest> launcherDeleteMusic = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Android 10's consent only grants access, so the delete is made again here.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && musicRequestDelete != null) {
                        mContext.getContentResolver().delete(Uri.parse(musicRequestDelete.getUri()), null, null);
                    }
                    if (this.positionMusicRequest >= 0 && this.positionMusicRequest < mAdapter.getItemCount()) {
                        mAdapter.removeItemPosition(this.positionMusicRequest);
                    }
                    // The database and favorite cleanup uses the stored item, not the position, so
                    // it still runs when the position is no longer in range.
                    if (musicRequestDelete != null) {
                        MusicDatabaseControl.getInstance().removeMusicById(musicRequestDelete.getId());
                        MusicFavoriteUtil.addFavoriteMusicId(mContext, musicRequestDelete.getId(), false);
                    }
                }
            });

    /**
     * Once write access is granted, the rename is written again with renameRequest, and only then
     * does the adapter item take that name. The retry happens only on Android 11 and later, matching
     * where the request is made. A second SecurityException shows an error toast.
     */
    private final ActivityResultLauncher<IntentSenderRequest> launcherRenameMusic = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (this.positionMusicRequest >= 0 && this.positionMusicRequest < mAdapter.getItemCount()) {
                        // The item is looked up again by the stored position. If getItem returns
                        // null, nothing is written.
                        MusicInfo musicInfo = mAdapter.getItem(this.positionMusicRequest);
                        if (musicInfo != null) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, renameRequest);
                            Uri uri = Uri.parse(musicInfo.getUri());

                            ContentResolver resolver = mContext.getContentResolver();
                            try {
                                // The write happens only on Android 11 and later, the only
                                // versions that launch this request. On older versions a RESULT_OK
                                // leaves the name unchanged.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    resolver.update(uri, values, null);
                                    musicInfo.setDisplayName(renameRequest);
                                    mAdapter.notifyItemChanged(this.positionMusicRequest);
                                }
                            } catch (SecurityException protectedException) {
                                Toast.makeText(mContext, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

}

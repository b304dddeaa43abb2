/*
 * Runs a themed search dialog over the videos and lists what the presenter finds. onAttach saves
 * the Context, and createPresenter, onCreate and onCreateView all build on it. onCreateView binds
 * the views with ButterKnife, wires the adapter and the query listener, and then asks for one
 * search before any typing. VideoSearchPresenter answers through onSearchVideo, which swaps the
 * adapter's data. onDestroyView releases the bindings.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoSearchPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoInfoAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoSearchView;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.List;
import java.util.Objects;

/**
 * Search dialog over the videos, the sibling of SearchMusicDialogFragment: each keystroke runs a
 * presenter search and a result row plays the found videos from that one.
 */
public class SearchVideoDialogFragment extends BaseDialogFragment<VideoSearchPresenter> implements VideoSearchView {

    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;

    @BindView(R.id.search_view)
    SearchView searchView;

    /**
     * Set in onAttach. Because onCreate and onCreateView run after onAttach, they always see it
     * set.
     */
    private Context mContext;
    /**
     * This is the handle returned by ButterKnife.bind. Unbinding it in onDestroyView clears the
     * bound view fields, and a second unbind throws.
     */
    private Unbinder mUnbinder;
    /**
     * Null until onCreateView runs, which is why onSearchVideo checks it before passing results
     * on.
     */
    private VideoInfoAdapter mAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected VideoSearchPresenter createPresenter() {
        return new VideoSearchPresenter(this, new VideoDataRepository(mContext));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme setting is used as an index into THEMES_STYLE, so it must lie within
        // that array. setStyle only works before the dialog is created, hence here.
        setStyle(STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content, so it is done
        // as soon as the dialog exists. requireNonNull throws at once if there is no window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_search, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mAdapter = new VideoInfoAdapter(requireActivity(), false, null, null);
        rvSearchResult.setAdapter(mAdapter);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(mContext));

        // Making the view focusable, expanding it and taking focus leave the field open for typing
        // without a tap on the search icon.
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting only drops focus, because the search already ran on each change.
                // Returning false keeps the SearchView's default submit handling.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every edit, including deleting back to an empty field, searches again with the
                // whole current text.
                mPresenter.searchVideoByVideoName(s);
                return false;
            }
        });
        // One empty query fills the list before the first keystroke. What an empty query matches
        // is up to the presenter.
        mPresenter.searchVideoByVideoName("");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick(R.id.tv_cancel_search)
    public void onSearchCancelClick() {
        dismiss();
    }

    @Override
    public void onSearchVideo(List<VideoInfo> videos) {
        // Results that arrive before onCreateView has built the adapter are dropped.
        if (mAdapter != null) mAdapter.updateVideoDataList(videos);
    }
}

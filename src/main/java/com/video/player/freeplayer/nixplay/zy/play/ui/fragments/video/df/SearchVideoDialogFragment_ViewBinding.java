/*
 * Performs the ButterKnife bindings for the video search dialog. The constructor looks up the
 * result list and the search view in the inflated layout and stores them in the fragment's fields.
 * It also hooks the cancel text to onSearchCancelClick. unbind undoes all of this once.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * Binds the result list, the search field and the cancel click for SearchVideoDialogFragment.
 */
public class SearchVideoDialogFragment_ViewBinding implements Unbinder {
    private SearchVideoDialogFragment target;

    private View tvCancelSearchView;

    public SearchVideoDialogFragment_ViewBinding(final SearchVideoDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another type, and names the field or
        // method in the message.
        target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        tvCancelSearchView = Utils.findRequiredView(source, R.id.tv_cancel_search, "method 'onSearchCancelClick'");
        // The debouncing listener ignores a second click that arrives right after the first, so a
        // double tap dismisses only once.
        tvCancelSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        SearchVideoDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any second unbind hits the check above.
        this.target = null;

        target.rvSearchResult = null;
        target.searchView = null;

        // Removing the listener stops the view from keeping a reference to the fragment.
        tvCancelSearchView.setOnClickListener(null);
        tvCancelSearchView = null;
    }
}

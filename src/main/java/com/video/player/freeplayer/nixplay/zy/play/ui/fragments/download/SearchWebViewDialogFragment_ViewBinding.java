/*
 * Connects SearchWebViewDialogFragment's fields and click handlers to its inflated layout. The
 * constructor finds each id in source, assigns the fragment's fields and attaches debounced
 * listeners that call the fragment's methods. unbind reverses this by nulling the fields and
 * detaching the listeners, and it works once per binding.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * What ButterKnife generates for SearchWebViewDialogFragment's @BindView and @OnClick;
 * SearchWebViewDialogFragment.onCreateView creates it through ButterKnife.bind and clears it in
 * onDestroyView.
 */
public class SearchWebViewDialogFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private SearchWebViewDialogFragment target;

    /**
     * Kept so unbind can remove the listener from the same view it was attached to.
     */
    private View viewIvClear;

    private View viewTvClear;

    private View viewIvBack;

    @UiThread
    public SearchWebViewDialogFragment_ViewBinding(final SearchWebViewDialogFragment target, View source) {
        this.target = target;

        View view;
        // The string appears only in the exception that ButterKnife throws when the id is missing
        // or the view has another type.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_web, "field 'searchView'", SearchView.class);
        target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
        // One view is both a field and a click target, so it is found once and then cast for the
        // field.
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClearClick'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        viewIvClear = view;
        // The debouncing listener ignores a click that comes before its posted reset runs, so a
        // quick double tap calls onClearClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClearHistory' and method 'clearHistory'");
        target.tvClearHistory = Utils.castView(view, R.id.tv_clear, "field 'tvClearHistory'", TextView.class);
        viewTvClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearHistory();
            }
        });
        // iv_back is not stored on the fragment; only its listener needs it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchWebViewDialogFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so the check above catches any later call.
        this.target = null;

        target.searchView = null;
        target.rvHistory = null;
        target.ivClear = null;
        target.tvClearHistory = null;

        // Removing the listeners stops these views from holding the fragment through the anonymous
        // classes.
        viewIvClear.setOnClickListener(null);
        viewIvClear = null;
        viewTvClear.setOnClickListener(null);
        viewTvClear = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}

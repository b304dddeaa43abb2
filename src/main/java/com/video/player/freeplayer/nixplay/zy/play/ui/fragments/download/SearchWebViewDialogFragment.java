/*
 * Shows a titleless dialog with a search field and a list of past searches, newest first.
 * Submitting text or tapping a history entry passes the string to Callback.onOpenWeb and closes
 * the dialog. The clear icon is shown only while the field has text, and the clear-history button
 * empties both the stored set and the list. The initial text and callback are held only in fields
 * set by the two-argument constructor; the no-argument constructor leaves mUrl empty and mCallback
 * null, and each use of mCallback is null-checked.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.HistorySearchWebAdapter;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.download.WebViewHistoryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

public class SearchWebViewDialogFragment extends DialogFragment {

    @BindView(R.id.search_web)
    SearchView searchView;

    @BindView(R.id.rv_history)
    RecyclerView rvHistory;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(R.id.tv_clear)
    TextView tvClearHistory;

    private Context mContext;
    /**
     * Initial text for the field; the empty default keeps the clear icon hidden on open.
     */
    private String mUrl = "";
    private Unbinder mUnbinder;
    HistorySearchWebAdapter mHistorySearchWebAdapter;

    public interface Callback {
        void onOpenWeb(String url);
    }

    /**
     * Null when built with the no-argument constructor, which is why both callers check it.
     */
    private Callback mCallback;

    public SearchWebViewDialogFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Fields are set directly rather than through arguments, so newInstance is the way to supply
     * text and callback.
     */
    public SearchWebViewDialogFragment(String url, Callback callback) {
        this.mUrl = url;
        this.mCallback = callback;
    }

    public static SearchWebViewDialogFragment newInstance(String url, Callback callback) {
        return new SearchWebViewDialogFragment(url, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme index picks a style from THEMES_STYLE and must be within that array's
        // bounds; setStyle has to run before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must precede content being set on the window; requireNonNull fails fast
        // if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_search_web_view, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Expanding the field and taking focus lets the user type at once.
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        // Passing false fills the field without submitting it.
        searchView.setQuery(mUrl, false);
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as text
        // appears.
        if (TextUtils.isEmpty(mUrl)) {
            ivClear.setVisibility(View.INVISIBLE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (mCallback != null) {
                    mCallback.onOpenWeb(query);
                }
                // Dismisses even with no callback; returning false leaves SearchView's default
                // submit handling in place.
                dismiss();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Applies the same empty check as on open, so the icon follows each edit.
                if (TextUtils.isEmpty(newText))
                    ivClear.setVisibility(View.INVISIBLE);
                else
                    ivClear.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Most recent searches first
        ArrayList<String> historyList = new ArrayList<>(WebViewHistoryUtils.getAllHistorySearch(mContext));
        // Reverses a copy, leaving the stored collection untouched.
        Collections.reverse(historyList);
        // Unlike submit, a history tap dismisses only when a callback is present.
        mHistorySearchWebAdapter = new HistorySearchWebAdapter(historyList, query -> {
            if (mCallback != null) {
                mCallback.onOpenWeb(query);
                dismiss();
            }
        });
        rvHistory.setLayoutManager(new LinearLayoutManager(mContext));
        rvHistory.setAdapter(mHistorySearchWebAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        mUnbinder.unbind();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        dismiss();
    }

    @OnClick(R.id.iv_clear)
    public void onClearClick() {
        // Setting empty text fires onQueryTextChange, which hides the clear icon.
        searchView.setQuery("", false);
    }

    @OnClick(R.id.tv_clear)
    public void clearHistory() {
        // Saving an empty set replaces the stored history; clearing the adapter keeps the visible
        // list in step with it.
        WebViewHistoryUtils.putHistorySearch(mContext, new HashSet<>());
        if (mHistorySearchWebAdapter != null) {
            mHistorySearchWebAdapter.clearData();
        }
    }
}

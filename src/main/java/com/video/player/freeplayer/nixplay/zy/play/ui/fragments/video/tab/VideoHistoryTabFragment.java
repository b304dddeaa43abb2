/*
 * Shows the user's video watch history as a list, with delete and info actions and an optional
 * native ad. onCreateView builds the views and attaches an adapter that starts empty. The
 * presenter reloads the history on every resume and on swipe-to-refresh, and sends the result back
 * through updateHistoryVideos, which fills the adapter and the total. Delete actions first ask for
 * confirmation in a dialog, then update the presenter and the adapter together. Ads load only for
 * non-premium users and are destroyed along with the view.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.tab;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.pro.base.NativeAds;
import com.google.ads.pro.callback.LoadAdsCallback;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoHistory;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoHistoryPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoHistoryAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.MediaInfoDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoHistoryView;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryTabFragment extends BaseFragment<VideoHistoryPresenter> implements VideoHistoryView, VideoHistoryAdapter.Callback {
    private ProgressBar loading;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRvVideoTabContent;
    private VideoHistoryAdapter mAdapter;
    private TextView tvTotal;
    /**
     * Captured in onAttach and used for the presenter, dialogs, resources and analytics, so none
     * of these work before attachment.
     */
    private Context mContext;
    /**
     * Stays null unless loadAds ran, which happens only for non-premium users.
     */
    private NativeAds nativeAds;
    private FrameLayout containAds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected VideoHistoryPresenter createPresenter() {
        // Reads mContext, so this must run after onAttach; if it ran earlier, the presenter and
        // repository would get a null context.
        return new VideoHistoryPresenter(mContext, this, new VideoDataRepository(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_history_tab, container, false);

        mRvVideoTabContent = view.findViewById(R.id.rv_content_tab);
        containAds = view.findViewById(R.id.container);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        loading = view.findViewById(R.id.loading);
        tvTotal = view.findViewById(R.id.tv_total_video);
        view.findViewById(R.id.iv_delete).setOnClickListener(v -> onDeleteClick());

        mRvVideoTabContent.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no rows; real data arrives only when the presenter calls
        // updateHistoryVideos.
        mAdapter = new VideoHistoryAdapter(requireActivity(), new ArrayList<>(), this);
        mRvVideoTabContent.setAdapter(mAdapter);
        // The swipe gesture triggers the same reload as onResume, and updateHistoryVideos stops
        // the refresh spinner when the data arrives.
        refreshLayout.setOnRefreshListener(() -> {
            if (mPresenter != null) {
                mPresenter.openHistoryTab();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Premium users skip ad loading entirely, which leaves nativeAds null.
        if (!CoinUtils.isPremium()) {
            loadAds();
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers premium users and any case where loadAds never ran.
        if (nativeAds != null) {
            nativeAds.destroyAds();
        }
        super.onDestroyView();
    }

    private void loadAds() {
        // If the native ad fails, its container is hidden so no empty slot remains. If it
        // succeeds, the container is shown and the ad is placed in it, but only once the returned
        // NativeAds object has been assigned.
        nativeAds = AdsUtils.loadNativeAds(requireActivity(), containAds, "id_native_history_video", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String message) {
                super.onLoadFailed(message);
                Log.d("dev_debug", "id_native_history_video onLoadFailed: " + message);
                containAds.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("dev_debug", "id_native_history_video onLoadSuccess: ");
                if (nativeAds != null) {
                    containAds.setVisibility(View.VISIBLE);
                    nativeAds.showAds(containAds);
                }
            }
        });

        // Preloads an interstitial under its own key; the result is only logged, and this fragment
        // keeps no reference to it.
        AdsUtils.loadInterstitialAds(requireActivity(), "id_inter_click_item", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String message) {
                super.onLoadFailed(message);
                Log.d("dev_debug", "id_inter_click_item onLoadFailed: " + message);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("dev_debug", "id_inter_click_item onLoadSuccess: ");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the tab refreshes the list and the total.
        if (mPresenter != null) {
            mPresenter.openHistoryTab();
        }
        FirebaseAnalyticsUtils.putScreenChecking(mContext, "Video_History_Tab");
    }

    /**
     * Asks before clearing all history. On OK, it clears the stored history through the presenter
     * and empties the adapter directly instead of waiting for a reload. It also sets the total to
     * 0 by hand, because updateHistoryVideos is not called here.
     */
    public void onDeleteClick() {
        new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
            @Override
            public void onOkClick() {
                if (mPresenter != null) {
                    mPresenter.deleteAllHistoryVideo();
                }
                if (mAdapter != null) {
                    mAdapter.updateHistory(new ArrayList<>());
                }
                tvTotal.setText(getString(R.string.all_history, 0));
            }

            @Override
            public void onCancelClick() {
            }
        })
                .setTitle(R.string.delete_all, mContext.getResources().getColor(R.color.color_FF6666))
                .setQuestion(R.string.question_remove_all_history_video)
                .build()
                .show();
    }

    @Override
    public void updateHistoryVideos(List<VideoHistory> histories) {
        // Callback from the presenter with the loaded history. It hides the first-load progress
        // bar, reveals the list and ends any swipe refresh. With three entries, for example, the
        // total text is formatted with 3; an empty list gives 0 and an empty adapter.
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        tvTotal.setText(getString(R.string.all_history, histories.size()));
        if (mAdapter != null) {
            mAdapter.updateHistory(histories);
        }
    }

    @Override
    public void onHistoryOptionSelect(VideoHistory videoHistory, int id, int position) {
        // Menu option ids: 0 removes only the history entry, 1 also deletes the video file, and 2
        // shows media info. Any other id does nothing.
        switch (id) {
            case 0://delete from history
                // The analytics event below is logged as soon as the dialog opens, whether or not
                // the user confirms.
                new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                    @Override
                    public void onOkClick() {
                        if (mPresenter != null) {
                            mPresenter.deleteAHistoryVideoById(videoHistory.getId());
                        }
                        if (mAdapter != null) {
                            // The position is the one captured when the menu opened, and the row
                            // is removed locally without a reload.
                            mAdapter.removeItemPosition(position);
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                        .setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                        .setQuestion(R.string.question_remove_a_history_video)
                        .build()
                        .show();
                FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_history_more_icon", "click_item_delete_from_history");
                break;
            // Confirmation removes the row and the history record, then does more work on the
            // database thread. There it removes the video's database entry, clears its favorite
            // flag and deletes the file itself.
            case 1://remove file
                new QuestionDialogBuilder(mContext, new QuestionDialogBuilder.OkButtonClickListener() {
                    @Override
                    public void onOkClick() {

                        if (mAdapter != null) {
                            mAdapter.removeItemPosition(position);
                        }

                        if (mPresenter != null) {
                            mPresenter.deleteAHistoryVideoById(videoHistory.getId());
                        }

                        // The database removal, favorite update and file deletion run off the UI
                        // thread, after the list has already changed. The list therefore does not
                        // wait for them to finish.
                        ThreadExecutor.runOnDatabaseThread(() -> {
                            VideoDatabaseControl.getInstance().removeVideoById(videoHistory.getId());
                            VideoFavoriteUtil.addFavoriteVideoId(mContext, videoHistory.getId(), false);
                            Utility.deleteAVideo(mContext, videoHistory.getVideo());
                        });
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                        .setTitle(R.string.delete, mContext.getResources().getColor(R.color.color_FF6666))
                        .setQuestion(R.string.question_remove_file)
                        .build()
                        .show();
                FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_history_more_icon", "click_item_delete_file");
                break;
            case 2://info
                // The info dialog needs no confirmation and changes no data.
                new MediaInfoDialogBuilder<>(mContext, videoHistory.getVideo()).build().show();
                FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_history_more_icon", "click_item_info");
                break;
        }
    }
}

/*
 * Lists videos in a themed dialog and moves each tapped video into the hidden set. The presenter,
 * built in createPresenter from the context saved in onAttach, loads videos via openVideosTab. The
 * results come back through updateVideoList, which swaps the progress bar for the list. A tap
 * removes the row from the adapter immediately, and the database and preference updates run
 * afterwards on the database thread. The sort icon reorders the adapter's own data in place, and
 * every dismissal is reported to the optional Callback.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.datasource.VideoDatabaseControl;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.VideoFavoriteUtil;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoInfoPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.AddVideoHiddenAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoInfoView;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.thread.ThreadExecutor;

import java.util.List;
import java.util.Objects;

public class AddVideoHiddenDialogFragment extends BaseDialogFragment<VideoInfoPresenter> implements VideoInfoView {

    /**
     * Set in onAttach. onCreate reads it to pick the theme, which works because attach precedes
     * create in the fragment lifecycle.
     */
    private Context mContext;

    @BindView(R.id.rv_video_dialog)
    RecyclerView rvVideoDialog;
    @BindView(R.id.loading)
    ProgressBar loading;

    private AddVideoHiddenAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private Unbinder mUnbinder;

    /**
     * Optional. It is null when the no-argument constructor is used, and then dismissal is not
     * reported to anyone.
     */
    private Callback mCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Lets the framework re-create the fragment. It leaves mCallback null, and the callback cannot
     * be restored because it lives only in this field.
     */
    public AddVideoHiddenDialogFragment() {}

    public AddVideoHiddenDialogFragment(Callback callback) {
        mCallback = callback;
    }

    public static AddVideoHiddenDialogFragment newInstance(Callback callback) {
        return new AddVideoHiddenDialogFragment(callback);
    }

    @Override
    protected VideoInfoPresenter createPresenter() {
        return new VideoInfoPresenter(mContext, this, new VideoDataRepository(mContext));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme index selects a style from THEMES_STYLE. An index outside that array
        // throws ArrayIndexOutOfBoundsException.
        setStyle(DialogFragment.STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog's content is set, so it runs right after
        // the dialog is created. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_add_video_hidden, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        mAdapter = new AddVideoHiddenAdapter();
        rvVideoDialog.setAdapter(mAdapter);
        // The item is read before remove(position), because after removal the same position points
        // at the next row. hiddenVideo works later, on another thread, with the VideoInfo captured
        // here.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            hiddenVideo(mAdapter.getItem(position));
            mAdapter.remove(position);
        });
        // Inflated without a parent view, and the adapter shows it whenever its data list is
        // empty, with the text changed to no_videos.
        View viewEmpty = LayoutInflater.from(mContext).inflate(R.layout.item_empty_data, null);
        TextView tvEmpty = viewEmpty.findViewById(R.id.tv_history);
        tvEmpty.setText(R.string.no_videos);
        mAdapter.setEmptyView(viewEmpty);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        rvVideoDialog.setLayoutManager(mLinearLayoutManager);
        // The result arrives through updateVideoList, which hides the loading view and shows the
        // list.
        mPresenter.openVideosTab();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toast.makeText(mContext, "Click to lock video in private folder", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Called by the presenter. The loading and list views are used without a null check, so the
     * view must still be bound when this runs.
     */
    @Override
    public void updateVideoList(List<VideoInfo> videos) {
        loading.setVisibility(View.GONE);
        rvVideoDialog.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.setNewData(videos);
        }
    }

    @OnClick(R.id.iv_sort)
    public void onSortClick() {
        // The chosen sort reorders the adapter's list in place, then notifyDataSetChanged redraws
        // every row.
        BottomMenuDialogControl.getInstance().showSortDialogForVideo(mContext, (sortType, isAscending) -> {
            if (mAdapter != null) {
                Utility.sortVideoList(mAdapter.getData(), sortType, isAscending);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        dismiss();
    }

    /**
     * Runs off the UI thread. It removes the video from VideoDatabaseControl by id, calls
     * VideoFavoriteUtil.addFavoriteVideoId with false, then passes the video to
     * Utility.setHiddenAVideo. The visible row is already gone before any of this runs.
     */
    private void hiddenVideo(VideoInfo video) {
        ThreadExecutor.runOnDatabaseThread(() -> {
            VideoDatabaseControl.getInstance().removeVideoById(video.getId());
            VideoFavoriteUtil.addFavoriteVideoId(mContext, video.getId(), false);
            Utility.setHiddenAVideo(mContext, video);
        });
    }

    /**
     * Implemented by whoever opens the dialog, and invoked from onDismiss on every dismissal,
     * including the back icon.
     */
    public interface Callback {
        void onDismiss();
    }
}

/*
 * Guards a list of hidden videos behind a four-digit PIN stored in shared preferences under
 * PIN_VIDEO_FOLDER. onCreateView reads the stored PIN, wires the keypad, dots and buttons, and
 * asks the presenter to load the hidden videos, which arrive through updateVideoHiddenList and go
 * into the adapter. Digit taps build up the pin string, and at four digits onClick checks it after
 * half a second. The check either treats the digits as a new PIN to set and confirm, or compares
 * them with the stored one. A correct entry hides the keypad, shows the list, the add button and
 * the change-PIN icon, and sets isUnlock so that back returns to the list instead of closing.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.pro.callback.LoadAdsCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinedor.ads.AdsUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.video.VideoInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.repository.VideoDataRepository;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.presenter.video.VideoHiddenPresenter;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.video.VideoHiddenAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.BaseDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.view.video.VideoHiddenView;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoHiddenDialogFragment extends BaseDialogFragment<VideoHiddenPresenter> implements VideoHiddenView, View.OnClickListener {

    private RecyclerView rvVideoDialog;
    private VideoHiddenAdapter mAdapter;
    /**
     * One indicator per digit position; setViewDot paints it blue when that position is filled and
     * white otherwise, and its length of four matches the four-digit limit in onClick.
     */
    private View[] dot = new View[4];
    /**
     * Indexed by digit value, so number[i] is the key for digit i.
     */
    private TextView[] number = new TextView[10];
    private TextView tvStatusPin;
    private RelativeLayout layoutPin;
    private ImageView ivChangePin;
    /**
     * Digits typed so far, from zero to four characters; it is cleared after each check.
     */
    private String pin = "";
    /**
     * First entry of a new PIN; when it is empty or null, the next four digits become the first
     * entry, otherwise they are taken as the confirmation.
     */
    private String pinSetUp;
    /**
     * PIN read from preferences in onCreateView; an empty value means no PIN has been set yet.
     */
    private String currentPin;
    /**
     * True while the entered digits define a new PIN rather than unlock the list.
     */
    private boolean isChangePin = false;
    /**
     * Set once a correct or newly confirmed PIN has revealed the list.
     */
    private boolean isUnlock = false;
    private FloatingActionButton fab;
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the presenter, preferences and toasts; createPresenter and onCreate read it, so
        // they depend on onAttach having run first.
        mContext = context;
    }

    public VideoHiddenDialogFragment() {
    }

    public static VideoHiddenDialogFragment newInstance() {
        return new VideoHiddenDialogFragment();
    }

    @Override
    protected VideoHiddenPresenter createPresenter() {
        // The presenter gets this fragment as its view and a repository built on the attached
        // context.
        return new VideoHiddenPresenter(this, new VideoDataRepository(mContext));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme index saved in settings picks the dialog style from THEMES_STYLE; setStyle has
        // to run before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, AppConstant.Themes.THEMES_STYLE[new SettingPrefUtils(mContext).getThemes()]);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; requestFeature must run before content is added, so it is done
        // right after the dialog is created.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_hidden_video, container, false);
        // An empty default means no PIN is stored, and that case switches the keypad into set-up
        // mode.
        currentPin = SharedPreferencesUtils.getString(mContext, PIN_VIDEO_FOLDER, "");
        if (TextUtils.isEmpty(currentPin)) {
            isChangePin = true;
        }
        Log.d("pin_debug", "currentPin set = " + !TextUtils.isEmpty(currentPin));
        // The adapter starts empty and is filled when the hidden list arrives.
        mAdapter = new VideoHiddenAdapter(requireActivity(), new ArrayList<>());
        rvVideoDialog = view.findViewById(R.id.rv_video_dialog);
        rvVideoDialog.setAdapter(mAdapter);
        rvVideoDialog.setLayoutManager(new LinearLayoutManager(mContext));

        dot[0] = view.findViewById(R.id.dot1);
        dot[1] = view.findViewById(R.id.dot2);
        dot[2] = view.findViewById(R.id.dot3);
        dot[3] = view.findViewById(R.id.dot4);

        number[0] = view.findViewById(R.id.number0);
        number[1] = view.findViewById(R.id.number1);
        number[2] = view.findViewById(R.id.number2);
        number[3] = view.findViewById(R.id.number3);
        number[4] = view.findViewById(R.id.number4);
        number[5] = view.findViewById(R.id.number5);
        number[6] = view.findViewById(R.id.number6);
        number[7] = view.findViewById(R.id.number7);
        number[8] = view.findViewById(R.id.number8);
        number[9] = view.findViewById(R.id.number9);

        tvStatusPin = view.findViewById(R.id.tv_status_pin);
        layoutPin = view.findViewById(R.id.layoutPin);
        ivChangePin = view.findViewById(R.id.iv_change_pin);

        fab = view.findViewById(R.id.fab);

        // All ten digit keys share this fragment's onClick.
        for (int i = 0; i < number.length; i++) {
            number[i].setOnClickListener(this);
        }

        view.findViewById(R.id.iv_back).setOnClickListener(
                (View v) -> {
                    // Back while unlocked with the keypad showing (an abandoned PIN change)
                    // returns to the list; in every other case it closes the dialog.
                    if (isUnlock && layoutPin.getVisibility() == View.VISIBLE) {
                        layoutPin.setVisibility(View.GONE);
                        ivChangePin.setVisibility(View.VISIBLE);
                        rvVideoDialog.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                    } else {
                        dismiss();
                    }
                }
        );

        view.findViewById(R.id.back_pin).setOnClickListener(
                (View v) -> {
                    // Backspace drops the last digit and does nothing when no digit has been
                    // typed.
                    if (pin.length() > 0) {
                        pin = pin.substring(0, pin.length() - 1);
                        setViewDot();
                    }
                }
        );

        ivChangePin.setOnClickListener(
                (View v) -> {
                    // Restarts the set-and-confirm flow by clearing both entries, so the next four
                    // digits become the new PIN's first entry.
                    isChangePin = true;
                    pin = "";
                    pinSetUp = "";
                    setViewDot();
                    layoutPin.setVisibility(View.VISIBLE);
                    rvVideoDialog.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                    ivChangePin.setVisibility(View.GONE);
                    tvStatusPin.setText(R.string.change_pin);
                }
        );

        fab.setOnClickListener((View v) -> {

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // When the add dialog is dismissed, the hidden list is reloaded so newly hidden videos
            // appear; the null check skips the reload if the presenter is gone.
            DialogFragment dialogFragment = AddVideoHiddenDialogFragment.newInstance(new AddVideoHiddenDialogFragment.Callback() {
                @Override
                public void onDismiss() {
                    if (mPresenter != null) {
                        mPresenter.openVideoHidden();
                    }
                }
            });
            // Shown through the child fragment manager, so it is tied to this dialog.
            dialogFragment.show(ft, "dialog_hidden");
            FirebaseAnalyticsUtils.putEventClick(mContext, "prox_video_lock", "click_add_video_lock");
        });

        if (TextUtils.isEmpty(currentPin)) {
            tvStatusPin.setText(R.string.set_up_pin);
        } else {
            tvStatusPin.setText(R.string.input_pin);
        }
        mPresenter.openVideoHidden();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The interstitial is only preloaded for non-premium users, and its callback only logs the
        // result.
        if (!CoinUtils.isPremium()) {
            loadAds();
        }
    }

    private void loadAds(){
        AdsUtils.loadInterstitialAds(requireActivity(), "id_inter_click_item", new LoadAdsCallback() {
            @Override
            public void onLoadFailed(String message) {
                super.onLoadFailed(message);
                Log.d("ads_debug", "id_inter_click_item onLoadFailed: " + message);
            }

            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                Log.d("ads_debug", "id_inter_click_item onLoadSuccess: ");
            }
        });
    }

    @Override
    public void updateVideoHiddenList(List<VideoInfo> videos) {
        // Before onCreateView has built the adapter, incoming lists are ignored.
        if (mAdapter != null) {
            mAdapter.updateData(videos);
        }
    }

    /**
     * The same key is used for the read in onCreateView and for the write after confirmation.
     */
    private static final String PIN_VIDEO_FOLDER = "PIN_VIDEO_FOLDER";
    /**
     * True during the 500 ms check, and digit taps are ignored while it holds, so the pin cannot
     * change while it is being checked.
     */
    boolean isDelay = false;

    @Override
    public void onClick(View view) {
        if (isDelay) return;
        // Stays empty for any other view id, so nothing is appended.
        String number = "";
        switch (view.getId()) {
            case R.id.number0:
                number = "0";
                break;
            case R.id.number1:
                number = "1";
                break;
            case R.id.number2:
                number = "2";
                break;
            case R.id.number3:
                number = "3";
                break;
            case R.id.number4:
                number = "4";
                break;
            case R.id.number5:
                number = "5";
                break;
            case R.id.number6:
                number = "6";
                break;
            case R.id.number7:
                number = "7";
                break;
            case R.id.number8:
                number = "8";
                break;
            case R.id.number9:
                number = "9";
                break;
        }

        // Caps the entry at four digits.
        if (pin.length() < 4)
            pin += number;

        setViewDot();
        if (pin.length() == 4) {
            isDelay = true;
            dot[3].setBackgroundResource(R.drawable.dot_blue);
            // short delay so the last dot is shown before the pin is checked
            new Handler().postDelayed(() -> {
                // Set-up example: typing 1234 stores pinSetUp as 1234 and asks for confirmation;
                // typing 1234 again saves it and unlocks; typing 1243 shows a toast and clears pin
                // but keeps pinSetUp, so the next four digits are another confirmation attempt.
                if (isChangePin) {
                    if (TextUtils.isEmpty(pinSetUp)) {
                        pinSetUp = pin;
                        pin = "";
                        setViewDot();
                        tvStatusPin.setText(R.string.confirm_pin);
                    } else {
                        //retype pin
                        if (pin.equals(pinSetUp)) {
                            SharedPreferencesUtils.putString(mContext, PIN_VIDEO_FOLDER, pin);
                            layoutPin.setVisibility(View.GONE);
                            rvVideoDialog.setVisibility(View.VISIBLE);
                            fab.setVisibility(View.VISIBLE);
                            ivChangePin.setVisibility(View.VISIBLE);
                            isChangePin = false;
                            isUnlock = true;
                        } else {
                            Toast.makeText(mContext, R.string.not_match_pin, Toast.LENGTH_SHORT).show();
                            pin = "";
                            setViewDot();
                        }
                    }
                } else {
                    // Unlocking compares against the value read in onCreateView.
                    if (pin.equals(currentPin)) {
                        layoutPin.setVisibility(View.GONE);
                        rvVideoDialog.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                        ivChangePin.setVisibility(View.VISIBLE);
                        pin = "";
                        isUnlock = true;
                    } else {
                        pin = "";
                        setViewDot();
                        Toast.makeText(mContext, R.string.invalid_pin, Toast.LENGTH_SHORT).show();
                    }
                }
                // Re-enables digit input after either outcome.
                isDelay = false;
            }, 500);
        }
    }

    private void setViewDot() {
        // Example: with pin "12", dots 0 and 1 turn blue and dots 2 and 3 white.
        for (int i = 0; i < dot.length; i++) {
            if (i < pin.length()) {
                dot[i].setBackgroundResource(R.drawable.dot_blue);
            } else {
                dot[i].setBackgroundResource(R.drawable.dot_white);
            }
        }
        Log.d("pin_debug", "pin length = " + pin.length());
    }
}

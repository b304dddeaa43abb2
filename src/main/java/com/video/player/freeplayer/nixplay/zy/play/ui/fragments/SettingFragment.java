/*
 * Shows the player's settings screen: when its view is created, it fills each switch and label
 * from SettingPrefUtils and then attaches listeners, so each later toggle writes straight back to
 * the same preferences. Clicking a row flips its switch, which fires that switch's listener, while
 * the language, video mode, themes and premium rows open dialogs. A ViewPager2 of suggested apps
 * is built from a Remote Config JSON string, with one dot per page and a Handler runnable that
 * turns the page every TIME_DELAY milliseconds. Scrolling cancels that timer and re-arms it
 * through the page-change callback. onAttach must run before onCreateView, because the view setup
 * reads mPrefUtils.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.SuggestApp;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.BottomMenuDialogControl;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.SettingConstant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SettingFragment extends Fragment {

    /**
     * Delay in milliseconds for every post of runnable, so each suggested app stays on screen for
     * five seconds before the next.
     */
    private final long TIME_DELAY = 5000L;
    @BindView(R.id.view_pager_suggest_app)
    ViewPager2 viewPagerSuggestApp;
    @BindView(R.id.sw_in_app_sound)
    SwitchCompat swInAppSound;
    @BindView(R.id.sw_notifications)
    SwitchCompat swNotifications;
    @BindView(R.id.sw_auto_play_next_video)
    SwitchCompat swAutoPlayNextVideo;
    @BindView(R.id.sw_auto_play_next_music)
    SwitchCompat swAutoPlayNextMusic;
    @BindView(R.id.sw_resume_video)
    SwitchCompat swResumeVideo;
    @BindView(R.id.sw_pitch_to_zoom)
    SwitchCompat swPitchToZoom;
    @BindView(R.id.sw_slide_for_sound)
    SwitchCompat swSlideForSound;
    @BindView(R.id.sw_slide_for_brightness)
    SwitchCompat swSlideForBrightness;
    @BindView(R.id.tv_current_language)
    TextView tvCurrentLanguage;
    @BindView(R.id.tv_current_video_mode)
    TextView tvCurrentVideoMode;
    @BindView(R.id.tv_current_theme)
    TextView tvCurrentTheme;
    @BindView(R.id.layout_dot)
    LinearLayout layoutDot;
    private Unbinder mUnbinder;
    private Context mContext;
    private SettingPrefUtils mPrefUtils;
    /**
     * Page count used by the wrap-around in runnable and by the dot loops. It stays 1 when Remote
     * Config gives no usable list, so the modulo then always yields page 0. An empty list sets it
     * to 0, and runnable then neither moves the pager nor posts itself again.
     */
    private int totalAppSuggested = 1;
    /**
     * Dot images in page order. onPageSelected indexes this list by page position and skips any
     * position past its end.
     */
    private final ArrayList<ImageView> dotList = new ArrayList<>();
    // Auto-advances the suggested apps pager and reschedules itself
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (viewPagerSuggestApp != null && totalAppSuggested > 0) {
                int currentItem = viewPagerSuggestApp.getCurrentItem();
                // With 3 pages, page 2 gives (2 + 1) % 3 = 0, so the pager wraps back to the first
                // page.
                int nextItem = (currentItem + 1) % totalAppSuggested;
                viewPagerSuggestApp.setCurrentItem(nextItem);
                // handler is declared below, but run only executes after construction, by which
                // time the field is set.
                if (handler != null) {
                    handler.postDelayed(this, TIME_DELAY);
                }
            }
        }
    };
    private final Handler handler = new Handler();
    /**
     * Set to false by the first onPageScrolled call and never set back.
     */
    private boolean isFirst = true;
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The first scroll callback comes from the initial layout, not from the user
            if (isFirst) {
                isFirst = false;
            } else {
                // The pending advance is cancelled here, and onPageScrollStateChanged posts it
                // again, so the timer keeps counting from the latest scroll state change.
                handler.removeCallbacks(runnable);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Paints the selected page's dot blue and all others white. The size check skips pages
            // that have no dot, as with a single page, where dotList stays empty.
            for (int i = 0; i < totalAppSuggested; i++) {
                if (i < dotList.size()) {
                    if (i == position) {
                        dotList.get(i).setImageResource(R.drawable.dot_blue);
                    } else {
                        dotList.get(i).setImageResource(R.drawable.dot_white);
                    }
                }
            }
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Removing before posting keeps at most one pending advance. Each state change
            // (dragging, settling, idle) restarts the full five seconds.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,TIME_DELAY);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both fields are set here, before onCreateView reads mPrefUtils. The dialogs, analytics
        // calls and dot views below need this Context.
        mContext = context;
        mPrefUtils = new SettingPrefUtils(context);
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come before the init calls, which use the bound views. It returns the
        // Unbinder that onDestroyView releases.
        mUnbinder = ButterKnife.bind(this, view);
        // initSettingView sets the switch states before initSwitchView attaches listeners, so
        // restoring stored values does not write them back to preferences.
        initSettingView();
        initSwitchView();
        initSuggestApp();
        return view;
    }

    /**
     * Each listener saves its switch at once. The row click handlers below only toggle the
     * switches and rely on these listeners to save.
     */
    private void initSwitchView() {
        swInAppSound.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setInAppSound(isChecked));

        swNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setShowNotifications(isChecked));

        swAutoPlayNextVideo.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setAutoPlayNextVideo(isChecked));

        swAutoPlayNextMusic.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setAutoPlayNextMusic(isChecked));

        swResumeVideo.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setResumeVideo(isChecked));

        swPitchToZoom.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setPitchToZoom(isChecked));

        swSlideForSound.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setSlideForSound(isChecked));

        swSlideForBrightness.setOnCheckedChangeListener((buttonView, isChecked) -> mPrefUtils.setSlideForBrightness(isChecked));

    }

    /**
     * Reads each stored value into its view. It also registers the page-change callback, which
     * onDestroyView unregisters.
     */
    public void initSettingView() {
        setThemes(mPrefUtils.getThemes());
        swInAppSound.setChecked(mPrefUtils.isInAppSound());
        swNotifications.setChecked(mPrefUtils.isShowNotifications());
        swAutoPlayNextMusic.setChecked(mPrefUtils.isAutoPlayNextMusic());
        swAutoPlayNextVideo.setChecked(mPrefUtils.isAutoPlayNextVideo());
        swResumeVideo.setChecked(mPrefUtils.isResumeVideo());
        setVideoMode(mPrefUtils.getVideoMode());
        swPitchToZoom.setChecked(mPrefUtils.isPitchToZoom());
        swSlideForSound.setChecked(mPrefUtils.isSlideForSound());
        swSlideForBrightness.setChecked(mPrefUtils.isSlideForBrightness());

        viewPagerSuggestApp.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Reads list_suggest_app and gives the pager one page per SuggestApp entry. A parse error is
     * printed and leaves totalAppSuggested at its previous value.
     */
    private void initSuggestApp() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String json = firebaseRemoteConfig.getString("list_suggest_app");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<SuggestApp>>() {
                }.getType();
                // Two-stage parse: org.json pulls list_app out as a string, then Gson maps that
                // string to List<SuggestApp> through the TypeToken. A missing key throws a
                // JSONException, which the catch below absorbs.
                List<SuggestApp> appList = gson.fromJson(new JSONObject(json).getString("list_app"), type);
                totalAppSuggested = appList.size();
                SuggestAppAdapter suggestAppAdapter = new SuggestAppAdapter(this, appList);
                viewPagerSuggestApp.setAdapter(suggestAppAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dots are shown only for two or more pages, so a single page shows none.
            if (totalAppSuggested > 1) {
                // Dimension resources are returned in pixels and truncated to int here.
                int dotSize = (int) getResources().getDimension(R.dimen._7sdp);
                int margin = (int) getResources().getDimension(R.dimen._3sdp);
                // The dots of an earlier view are dropped, so the list holds only those on screen.
                dotList.clear();
                for (int i = 0; i < totalAppSuggested; i++) {
                    ImageView dotImage = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                    params.setMargins(margin, 0, margin, 0);
                    dotImage.setLayoutParams(params);
                    dotImage.setImageResource(R.drawable.dot_white);
                    dotList.add(dotImage);
                    layoutDot.addView(dotImage);
                }
            }
        }
        // Posted even when the JSON is empty. With the default count of 1, the runnable then keeps
        // posting itself every five seconds with page 0 as its target.
        handler.postDelayed(runnable, TIME_DELAY);
    }

    /**
     * FragmentStateAdapter owned by this fragment that makes one SuggestAppFragment per list
     * entry. It holds the list passed in and creates each page when the pager asks for it.
     */
    private static class SuggestAppAdapter extends FragmentStateAdapter {
        private final List<SuggestApp> suggestAppList;

        public SuggestAppAdapter(@NonNull Fragment fragment, List<SuggestApp> suggestAppList) {
            super(fragment);
            this.suggestAppList = suggestAppList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return SuggestAppFragment.newInstance(suggestAppList.get(position));
        }

        @Override
        public int getItemCount() {
            return suggestAppList.size();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before unbinding, because unbind sets viewPagerSuggestApp to null.
        viewPagerSuggestApp.unregisterOnPageChangeCallback(pageChangeCallback);
        mUnbinder.unbind();
    }

    @OnClick(R.id.rl_language)
    public void onLanguageClick() {
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_setting", "click_language");
        // The dialog opens on the stored language number. The callback's number is 1-based, so
        // choosing 2 applies CODES[1].
        BottomMenuDialogControl.getInstance().showSettingLanguageDialog(mContext, mPrefUtils.getLanguage(), selectedItem -> {
            // Each language restarts the activity through setLocale, so whatever follows runs on a
            // fragment that is being torn down.
            if (selectedItem >= 1 && selectedItem <= SettingConstant.Language.CODES.length) {
                setLocale(SettingConstant.Language.CODES[selectedItem - 1]);
            }
            // Also stored when the number has no language, and then the locale does not change.
            mPrefUtils.setLanguage(selectedItem);
        });
    }

    @OnClick(R.id.rl_themes)
    public void onThemesClick() {
        // The child fragment manager ties the themes dialog to this fragment rather than to the
        // activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ThemesDialogFragment dialogFragment = ThemesDialogFragment.newInstance();
        dialogFragment.show(fragmentTransaction, "themes_dialog");
        FirebaseAnalyticsUtils.putEventClick(mContext, "prox_setting", "click_themes");
    }

    @OnClick(R.id.rl_in_app_sound)
    public void onInAppSoundClick() {
        // Flipping the switch fires its listener from initSwitchView, which stores the new value.
        // The other row handlers below work the same way.
        swInAppSound.setChecked(!swInAppSound.isChecked());
    }

    @OnClick(R.id.rl_notifications)
    public void onNotificationsClick() {
        swNotifications.setChecked(!swNotifications.isChecked());
    }

    @OnClick(R.id.rl_auto_play_next_video)
    public void onAutoPlayNextVideoClick() {
        swAutoPlayNextVideo.setChecked(!swAutoPlayNextVideo.isChecked());
    }

    @OnClick(R.id.rl_auto_play_next_music)
    public void onAutoPlayNextMusicClick() {
        swAutoPlayNextMusic.setChecked(!swAutoPlayNextMusic.isChecked());
    }

    @OnClick(R.id.rl_resume_video)
    public void onResumeVideoClick() {
        swResumeVideo.setChecked(!swResumeVideo.isChecked());
    }

    @OnClick(R.id.rl_video_mode)
    public void onVideoModeClick() {
        // Any number is stored, but numbers outside 1 to 3 leave the label as it was.
        BottomMenuDialogControl.getInstance().showSettingVideoModeDialog(mContext, mPrefUtils.getVideoMode(), selectedItem -> {
            setVideoMode(selectedItem);
            mPrefUtils.setVideoMode(selectedItem);
        });
    }

    @OnClick(R.id.rl_pitch_to_zoom)
    public void onPitchToZoomClick() {
        swPitchToZoom.setChecked(!swPitchToZoom.isChecked());
    }

    @OnClick(R.id.rl_slide_for_sound)
    public void onSlideForSoundClick() {
        swSlideForSound.setChecked(!swSlideForSound.isChecked());
    }

    @OnClick(R.id.rl_slide_for_brightness)
    public void onSlideForBrightnessClick() {
        swSlideForBrightness.setChecked(!swSlideForBrightness.isChecked());
    }

    /**
     * Overwrites the app Resources configuration with the new locale. It then finishes the
     * activity and starts HomePageActivity in a new, cleared task, so every screen is rebuilt with
     * the new strings.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        Intent intent = new Intent(mContext, HomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        requireActivity().finish();
        startActivity(intent);
    }

    public void setThemes(int themes) {
        // themes indexes THEMES_NAME directly, so the stored value has to be a valid index into
        // that array.
        String themesName = AppConstant.Themes.THEMES_NAME[themes];
        tvCurrentTheme.setText(themesName);
    }

    public void setVideoMode(int videoMode) {
        // Values other than 1, 2 or 3 leave the label unchanged.
        switch (videoMode) {
            case 1:
                tvCurrentVideoMode.setText(R.string.sensor);
                break;
            case 2:
                tvCurrentVideoMode.setText(R.string.portrait);
                break;
            case 3:
                tvCurrentVideoMode.setText(R.string.landscape);
                break;
        }
    }

    @OnClick(R.id.layout_premium)
    public void onClickIAP() {
        // Shown through the child fragment manager under the tag iap_dialog.
        InAppPurchaseDialogFragment.newInstance().show(getChildFragmentManager().beginTransaction(), "iap_dialog");
    }

}

/*
 * Hosts the app's four-tab home screen (video, music, download, settings) in a ViewPager2 paged
 * only from a bottom TabLayout, and swaps the search and download toolbar icons per tab. On start
 * it runs the storage or media permission flow, which moves through onCreate,
 * onRequestPermissionsResult (code 1) and onActivityResult (code 2) until access is granted or the
 * user cancels. It also shows a rating prompt and a floating, draggable gift button that opens the
 * bonus wheel. Between onResume and onPause it binds to MusicService and listens for
 * "RECEIVER_CURRENT_MUSIC" broadcasts, which drive a now-playing bar with a progress bar polled
 * every 500 ms.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.brinedor.update.UpdateUtils;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.entity.music.MusicInfo;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.HomePageTabAdapter;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.QuestionDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.dialog.RatingDialogBuilder;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.download.VideoDownloadDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.music.df.SearchMusicDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.fragments.video.df.SearchVideoDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;
import com.video.player.freeplayer.nixplay.zy.play.util.music.MusicPlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own touch listener for the gift button and as the ServiceConnection for
 * MusicService, so bindService and unbindService both pass this activity.
 */
public class HomePageActivity extends AppCompatActivity implements View.OnTouchListener, ServiceConnection {

    private TabLayout bottomTabLayout;
    private ViewPager2 viewPagerHome;
    private ImageView ivDownload;
    private ImageView ivSearch;

    private ImageView ivPlay;
    private RelativeLayout layoutCurrentMusic;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the play and close buttons
     * and the polling runnable do nothing while it is null.
     */
    private MusicService musicService;
    /**
     * isPlaying, position and musicIdList mirror the service's state and are refreshed both on
     * connect and on each broadcast; they are what the now-playing bar tap forwards to
     * MusicPlayerActivity.
     */
    private boolean isPlaying = false;
    private final List<Long> musicIdList = new ArrayList<>();
    private int position;
    private MusicInfo currentMusic;
    /**
     * Created on the thread that builds the activity, so the runnable and the double-back reset it
     * posts run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * frameGift is the floating gift button that gets dragged; layoutParent is the area it moves
     * in and whose size bounds the drag.
     */
    private FrameLayout frameGift;
    private FrameLayout layoutParent;
    /**
     * Position of frameGift when the finger went down; ACTION_UP compares it with newX/newY to
     * tell a drag from a press.
     */
    float dX;
    float dY;
    /**
     * Last target position computed during ACTION_MOVE, in the same parent coordinates as
     * getX/getY.
     */
    float newX;
    float newY;
    /**
     * Offset from the finger's raw screen position to the button's position, so the button keeps
     * its grab point under the finger while dragging.
     */
    float dRawY;
    float dRawX;

    /**
     * Width and height of layoutParent, filled once after the first layout pass; until then they
     * are 0.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Reference lines across layoutParent, computed alongside the size in
     * initDefaultLocationForDragDrop.
     */
    float screenCenterX;
    float screenCenterY;
    float screenLeftX;
    float screenRightX;
    float screenTopY;
    float screenSuperTopY;
    float screenBottomY;
    float screenSuperBottomY;
    /**
     * Time of the last ACTION_DOWN in milliseconds, used to spot presses shorter than 100 ms.
     */
    long touchingTime;
    /**
     * Kept so a second rating dialog is not stacked on top of one that is already showing.
     */
    private Dialog mRatingDialog;

    private ProgressBar timeControl;
    private TextView tvSong, tvArtist;
    private ImageView ivThumbnailMusic;

    /**
     * Copies the service's seek position and duration into the progress bar, then reposts itself
     * every 500 ms. It is started from onServiceConnected and removed in onPause and when a
     * broadcast reports no current song; if the service is null it returns before reposting, which
     * ends the loop.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (musicService == null) {
                return;
            }
            int mCurrentSeek = musicService.getCurrentSeek();
            int totalDuration = musicService.getTotalDuration();
            timeControl.setProgress(mCurrentSeek);
            timeControl.setMax(totalDuration);
            // Reposting from inside run keeps the loop going until removeCallbacks is called with
            // this same runnable.
            if (handler != null) {
                handler.postDelayed(this, 500);
            }
        }

    };

    /**
     * Keeps the toolbar icons in step with the selected page and logs a tab click and screen event
     * for each one.
     */
    private final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Positions follow HomePageTabAdapter's order as labelled by the TabLayoutMediator: 0
            // video, 1 music, 2 download, 3 settings.
            switch (position) {

                // Search is offered only on the video and music tabs, because the search click
                // handler knows a dialog for just those two positions.
                case 0:
                    ivSearch.setVisibility(View.VISIBLE);
                    ivDownload.setVisibility(View.GONE);
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout",
                            "click_tab_video_menu");
                    FirebaseAnalyticsUtils.putScreenChecking(HomePageActivity.this, "Video_Manager_Tab");
                    break;
                case 1:
                    ivSearch.setVisibility(View.VISIBLE);
                    ivDownload.setVisibility(View.GONE);
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout",
                            "click_tab_music_menu");
                    FirebaseAnalyticsUtils.putScreenChecking(HomePageActivity.this, "Music_Manager_Tab");
                    break;
                // The download tab swaps search for the download-folder icon.
                case 2:
                    ivSearch.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.VISIBLE);
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout",
                            "click_tab_download_menu");
                    FirebaseAnalyticsUtils.putScreenChecking(HomePageActivity.this, "Download_Tab");
                    break;
                // Neither icon is shown on the settings tab.
                case 3:
                    ivSearch.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.GONE);

                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout",
                            "click_tab_setting_menu");
                    FirebaseAnalyticsUtils.putScreenChecking(HomePageActivity.this, "Setting_Tab");
                    break;
            }
            super.onPageSelected(position);
        }
    };
    /**
     * Set by the first back press and cleared by a posted task 2000 ms later; a second press
     * inside that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * True only between onResume and onPause; the broadcast receiver checks it before touching the
     * views or the binding.
     */
    private boolean isRunning = false;
    /**
     * Holds the result of bindService so onPause and the receiver unbind only a binding that
     * actually succeeded.
     */
    private boolean isBindService = false;

    /**
     * Builds the tabs and toolbar actions, starts the permission flow, sets up the now-playing bar
     * and the gift button. Service binding waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme index picks a style from AppConstant.Themes.THEMES_STYLE; setTheme must
        // run before setContentView or the layout would inflate with the manifest theme.
        int themeID = new SettingPrefUtils(HomePageActivity.this).getThemes();
        setTheme(AppConstant.Themes.THEMES_STYLE[themeID]);
        setContentView(R.layout.activity_home_page);
        bottomTabLayout = findViewById(R.id.bottom_tab);
        viewPagerHome = findViewById(R.id.view_pager_home);
        ivDownload = findViewById(R.id.iv_download_folder);
        ivSearch = findViewById(R.id.iv_search);

        // Opens the download dialog fragment through a fresh transaction on each tap.
        ivDownload.setOnClickListener(view -> {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            VideoDownloadDialogFragment videoDownloadDialogFragment = VideoDownloadDialogFragment.newInstance();
            videoDownloadDialogFragment.show(fragmentTransaction, "video_download_dialog");
        });
        // Picks the search dialog for the current tab; on any other tab the tap does nothing,
        // though the icon is hidden there anyway.
        ivSearch.setOnClickListener(view -> {
            if (bottomTabLayout.getSelectedTabPosition() == 0) {
                SearchVideoDialogFragment dialog = new SearchVideoDialogFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                dialog.show(fragmentTransaction, "dialog_search");
            } else if (bottomTabLayout.getSelectedTabPosition() == 1) {
                SearchMusicDialogFragment searchMusicDialogFragment = SearchMusicDialogFragment.newInstance();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                searchMusicDialogFragment.show(fragmentTransaction, "dialog_search");
            }
        });
        // Swiping is turned off, so pages change only when a tab is tapped through the mediator.
        viewPagerHome.setAdapter(new HomePageTabAdapter(HomePageActivity.this));
        viewPagerHome.setUserInputEnabled(false);
        // Gives each of the four tabs its label and icon; attach() links tab selection and page
        // selection both ways.
        new TabLayoutMediator(bottomTabLayout, viewPagerHome, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(R.string.video);
                    tab.setIcon(R.drawable.ic_home_video);
                    break;
                case 1:
                    tab.setText(R.string.music);
                    tab.setIcon(R.drawable.ic_home_music);
                    break;
                case 2:
                    tab.setText(R.string.download);
                    tab.setIcon(R.drawable.ic_home_download);
                    break;
                case 3:
                    tab.setText(R.string.setting);
                    tab.setIcon(R.drawable.ic_home_setting);
                    break;
            }
        }).attach();
        // Unregistered in onDestroy.
        viewPagerHome.registerOnPageChangeCallback(pageListener);
        // Hands the update helper the launcher icon and app name to use.
        UpdateUtils.show(HomePageActivity.this,
                130, R.mipmap.ic_launcher_round, getString(R.string.app_name), false, null);
        // From Android 13 the app asks for the granular READ_MEDIA_AUDIO and READ_MEDIA_VIDEO
        // permissions; older versions use external-storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(HomePageActivity.this,
                    Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED

                    && ActivityCompat.checkSelfPermission(HomePageActivity.this,
                    Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {

                // FIRST_OPEN_APP is read and then set to false, so the rating dialog can appear
                // only from the second launch on that finds permissions granted and RATED_APP
                // still false. On a launch without permissions the flag is left untouched.
                boolean isFirstOpenApp = SharedPreferencesUtils.getBoolean(this, "FIRST_OPEN_APP", true);
                boolean isRated = SharedPreferencesUtils.getBoolean(this, "RATED_APP", false);
                SharedPreferencesUtils.putBoolean(this, "FIRST_OPEN_APP", false);
                if (!isFirstOpenApp && !isRated) {
                    if (mRatingDialog == null || !mRatingDialog.isShowing()) {
                        mRatingDialog = new RatingDialogBuilder(HomePageActivity.this, () -> {
                        }).build();
                        mRatingDialog.show();
                    }
                }
                // Notifications are requested with code 2204 only once media access is granted;
                // onRequestPermissionsResult ignores that code.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2204);
                }
            } else {
                // Code 1 sends the answer to onRequestPermissionsResult, which logs the result or
                // shows the explanation dialog.
                ActivityCompat.requestPermissions(HomePageActivity.this, new String[]{
                        Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, 1);
            }
        } else if (ActivityCompat.checkSelfPermission(HomePageActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                && ActivityCompat.checkSelfPermission(HomePageActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Same first-open and rating logic as the Android 13 branch, but with no notification
            // request.
            boolean isFirstOpenApp = SharedPreferencesUtils.getBoolean(this, "FIRST_OPEN_APP", true);
            boolean isRated = SharedPreferencesUtils.getBoolean(this, "RATED_APP", false);
            SharedPreferencesUtils.putBoolean(this, "FIRST_OPEN_APP", false);
            if (!isFirstOpenApp && !isRated) {
                if (mRatingDialog == null || !mRatingDialog.isShowing()) {
                    mRatingDialog = new RatingDialogBuilder(HomePageActivity.this, () -> {
                    }).build();
                    mRatingDialog.show();
                }
            }
        } else {
            // Code 1 again routes the result into onRequestPermissionsResult.
            ActivityCompat.requestPermissions(HomePageActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        // Layout direction comes from the default locale, and the result is sent to analytics.
        boolean isRTL = (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL);
        Log.d("home_debug", " putEventRTL isRTL = " + !isRTL);
        FirebaseAnalyticsUtils.putEventRTL(HomePageActivity.this, isRTL);

        //coin
        ImageView ivBonusWheel = findViewById(R.id.iv_bonus_wheel);
        // The wheel icon opens the bonus wheel directly and logs a spin click, whatever the state
        // of the gift button.
        ivBonusWheel.setOnClickListener(view -> {
            startBonusWheelScreen();
            FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_coin",
                    "click_icon_spin");
        });
        // Loaded through Glide into the icon.
        Glide.with(HomePageActivity.this).load(R.drawable.ic_open_bonus_wheel).into(ivBonusWheel);

        //layout play now
        ivThumbnailMusic = findViewById(R.id.iv_thumbnail);
        tvSong = findViewById(R.id.tv_song);
        tvArtist = findViewById(R.id.tv_artist);
        ivPlay = findViewById(R.id.iv_music_play);
        layoutCurrentMusic = findViewById(R.id.layout_song_playing);
        timeControl = findViewById(R.id.progress_control);
        // The same button is sent to the service whatever the current state; the icon itself is
        // updated later from broadcasts.
        findViewById(R.id.iv_music_play).setOnClickListener(view -> {
            if (musicService != null) {
                musicService.playSong();
            }
        });
        // Closing hands off to the service; the bar hides when the following broadcast carries no
        // current song.
        findViewById(R.id.iv_music_close).setOnClickListener(view -> {
            if (musicService != null) {
                musicService.stopService();
            }
        });
        // Opens the full player only when a queue is known, passing the index, the id list and the
        // current song.
        layoutCurrentMusic.setOnClickListener(view -> {
            if (!musicIdList.isEmpty()) {
                Intent intent = new Intent(HomePageActivity.this, MusicPlayerActivity.class);
                intent.putExtra("EXTRA_FROM_NOTIFICATION", true);
                intent.putExtra("EXTRA_MUSIC_NUMBER", position);
                // The cast holds because musicIdList is always the ArrayList created at its
                // declaration.
                intent.putExtra("EXTRA_MUSIC_ARRAY", (ArrayList<Long>) musicIdList);
                intent.putExtra("EXTRA_MUSIC_SONG", currentMusic);
                // NEW_TASK together with SINGLE_TOP lets an existing player at the top of the
                // stack be reused instead of a second copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        frameGift = findViewById(R.id.layout_gift);
        layoutParent = findViewById(R.id.layout_parent);
        // The listener must be registered before the first layout pass, since that pass is the
        // first point at which layoutParent has a size.
        initDefaultLocationForDragDrop();
        // The gift button uses onTouch for both tap and drag, so it gets no click listener.
        findViewById(R.id.btn_gift).setOnTouchListener(this);
        findViewById(R.id.close_gift_button).setOnClickListener(v -> frameGift.setVisibility(View.GONE));
        // When CoinUtils allows it the gift button is shown and the showing is recorded through
        // CoinUtils.putTimeShowFloatingButtonGift; otherwise it stays hidden for this launch.
        if (CoinUtils.checkTimeShowFloatingButtonGift(this)) {
            frameGift.setVisibility(View.VISIBLE);
            CoinUtils.putTimeShowFloatingButtonGift(this);
        } else {
            frameGift.setVisibility(View.GONE);
        }
    }


    /**
     * While the app is not rated, each back press opens the rating dialog (unless one is already
     * showing), with finish passed to it as the callback. Once rated, back needs two presses
     * within 2000 ms to exit.
     */
    @Override
    public void onBackPressed() {
        // The rated flag is read on every press, so rating the app takes effect for the next
        // press.
        if (!SharedPreferencesUtils.getBoolean(HomePageActivity.this, "RATED_APP", false)) {
            if (mRatingDialog == null || !mRatingDialog.isShowing()) {
                mRatingDialog = new RatingDialogBuilder(HomePageActivity.this, this::finish).build();
                mRatingDialog.show();
            }
        } else {
            // The double-back check applies only after the app has been rated.
            if (doubleBackToExitPressedOnce) {
                finish();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.back_press_question, Toast.LENGTH_SHORT).show();
                // Posted from a new Handler on the UI thread, which clears the flag 2000 ms after
                // the first press.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        }
    }

    /**
     * Reacts only to request code 1. It checks the current grant state again rather than reading
     * grantResults, logs accept and stops if access is present, and otherwise explains the need in
     * a dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2204 (notifications) and any other code skip this block.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Both media permissions must be granted; a partial grant counts as a refusal.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED

                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    FirebaseAnalyticsUtils.putEventClick(this, "prox_home_layout", "accept_storage_permission");
                    return;
                }
            } else if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                    && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FirebaseAnalyticsUtils.putEventClick(this, "prox_home_layout", "accept_storage_permission");
                return;
            }
            // Refused: logged, then the user is asked whether to try again.
            FirebaseAnalyticsUtils.putEventClick(this, "prox_home_layout", "cancel_storage_permission");
            // OK either asks again or opens the app's system settings page; Cancel finishes the
            // activity, so the home screen is never left running without storage access.
            QuestionDialogBuilder question = new QuestionDialogBuilder(this, new QuestionDialogBuilder
                    .OkButtonClickListener() {
                @Override
                public void onOkClick() {
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout", "accept_dialog_storage_permission");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // When neither media permission would show a rationale, the system no
                        // longer shows the request, so the user is sent to app settings. Otherwise
                        // the request is repeated.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(HomePageActivity.this, Manifest.permission.READ_MEDIA_AUDIO)
                                && !ActivityCompat.shouldShowRequestPermissionRationale(HomePageActivity.this, Manifest.permission.READ_MEDIA_VIDEO)) {
                            // Opens this app's details page in system settings; onActivityResult
                            // with code 2 checks the grant on return.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            // Request code 2 is the only code onActivityResult acts on.
                            startActivityForResult(intent, 2);
                        } else {
                            ActivityCompat.requestPermissions(HomePageActivity.this,
                                    new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, 1);
                        }
                    } else {
                        // Below Android 13 only WRITE_EXTERNAL_STORAGE's rationale decides between
                        // asking again and opening settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(HomePageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(HomePageActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivityForResult(intent, 2);
                        }
                    }
                }

                // Declining here closes the home screen.
                @Override
                public void onCancelClick() {
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout", "cancel_dialog_storage_permission");
                    finish();
                }
            });
            // The title is tinted with the theme's color_theme attribute.
            question.setTitle(R.string.notice, Utility.getColorAttr(this, R.attr.color_theme))
                    .setQuestion(R.string.question_request_permission).build().show();
        }
    }

    /**
     * Runs when the user returns from the app settings page (code 2). Granted access is logged
     * and, on Android 13+, followed by the notification request; a refusal repeats the code-1
     * request, which can bring back the explanation dialog until access is granted or the user
     * cancels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are left to the superclass.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                if (ActivityCompat.checkSelfPermission(HomePageActivity.this,
                        Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED

                        && ActivityCompat.checkSelfPermission(HomePageActivity.this,
                        Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout", "accept_setting_storage_permission");
                    // The same notification request as in onCreate, made here because access was
                    // only just granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2204);
                    }
                } else {
                    // Asking again routes the outcome through onRequestPermissionsResult once
                    // more.
                    ActivityCompat.requestPermissions(HomePageActivity.this,
                            new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, 1);
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout", "cancel_setting_storage_permission");
                }
            } else {
                if (ActivityCompat.checkSelfPermission(HomePageActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(HomePageActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout", "accept_setting_storage_permission");
                } else {
                    ActivityCompat.requestPermissions(HomePageActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    FirebaseAnalyticsUtils.putEventClick(HomePageActivity.this, "prox_home_layout", "cancel_setting_storage_permission");
                }
            }

        }
    }

    private void showUpdateDialog(boolean isRequired, ArrayList<Integer> listRequiredCode,
                                  String state, String title, String message, String updateNewVersion) {
        if (!isRequired) {
            Dialog dialogUpdate = new BottomSheetDialog(this, R.style.CustomDialog);
            dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogUpdate.setContentView(R.layout.dialog_update_app_bottom);
            dialogUpdate.setCancelable(true);

            TextView tvTitle = dialogUpdate.findViewById(R.id.tv_title);
            TextView tvState = dialogUpdate.findViewById(R.id.tv_version);
            TextView tvMessage = dialogUpdate.findViewById(R.id.tv_message);
            tvTitle.setText(title);
            tvState.setText(state);
            tvMessage.setText(message);
            dialogUpdate.findViewById(R.id.tv_update).setOnClickListener(v ->
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + updateNewVersion)))
            );
            dialogUpdate.show();
        } else {
            Log.d("home_debug", " versionCodeRequired = " + listRequiredCode);
            if (listRequiredCode != null && listRequiredCode.contains(130)) {
                Dialog dialogUpdate = new Dialog(this, R.style.CustomDialog);
                dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogUpdate.setContentView(R.layout.dialog_update_app_center);
                dialogUpdate.setCancelable(false);
                TextView tvTitle = dialogUpdate.findViewById(R.id.tv_title);
                TextView tvState = dialogUpdate.findViewById(R.id.tv_version);
                TextView tvMessage = dialogUpdate.findViewById(R.id.tv_message);
                tvTitle.setText(title);
                tvState.setText(state);
                tvMessage.setText(message);
                dialogUpdate.findViewById(R.id.tv_update).setOnClickListener(v ->
                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + updateNewVersion)))
                );
                dialogUpdate.show();
            }
        }
    }

    /**
     * Waits for the first layout pass to learn the size of layoutParent, which the drag code uses
     * to keep the gift button inside it.
     */
    private void initDefaultLocationForDragDrop() {
        layoutParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the sizes are taken only once, not on every later layout
                // pass.
                layoutParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Sizes are measured, not read from the display, so they match the area the button
                // moves in.
                mScreenHeight = layoutParent.getHeight();
                mScreenWidth = layoutParent.getWidth();
                screenCenterX = layoutParent.getX() + (float) mScreenWidth / 2;
                screenCenterY = layoutParent.getY() + (float) mScreenHeight / 2;
                // Vertical quarter lines: a width of 1080 at x 0 gives 270 and 810.
                screenLeftX = layoutParent.getX() + (float) mScreenWidth / 4;
                screenRightX = layoutParent.getX() + (float) mScreenWidth / 4 * 3;
                // Horizontal sixth lines: a height of 1200 at y 0 gives super-top 200, top 400,
                // bottom 800 and super-bottom 1000.
                screenTopY = layoutParent.getY() + (float) mScreenHeight / 6 * 2;
                screenSuperTopY = layoutParent.getY() + (float) mScreenHeight / 6;
                screenBottomY = layoutParent.getY() + (float) mScreenHeight / 6 * 4;
                screenSuperBottomY = layoutParent.getY() + (float) mScreenHeight / 6 * 5;
            }
        });
    }

    /**
     * Handles the draggable gift button. DOWN records the start time and the finger-to-view
     * offset. MOVE follows the finger using raw screen coordinates. UP treats a press shorter than
     * 100 ms, or one that never moved the button, as a tap and anything else as the end of a drag.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true from ACTION_DOWN keeps the MOVE and UP events coming to this listener;
        // other actions, ACTION_CANCEL among them, return false and leave the button where the
        // last move put it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start time for the 100 ms tap test in ACTION_UP.
                touchingTime = System.currentTimeMillis();
                Log.d("home_debug", "ACTION_DOWN " + touchingTime);
                dX = frameGift.getX();
                dY = frameGift.getY();
                // Until a move comes the button stays where it is.
                newX = dX;
                newY = dY;
                // Example: the button at x 300 pressed at raw x 350 gives dRawX -50; moving the
                // finger to raw x 500 then puts the button at x 450.
                dRawX = dX - event.getRawX();
                dRawY = dY - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("home_debug", "ACTION_MOVE " + touchingTime);
                // Raw coordinates are used because event.getX is relative to the button, which
                // itself moves during the drag.
                newX = event.getRawX() + dRawX;
                newY = event.getRawY() + dRawY;
                // The drag is not clamped while moving; the bounds are applied only when the
                // finger lifts.
                translationView(frameGift, newX, newY);
                break;
            case MotionEvent.ACTION_UP:
                Log.d("home_debug", "ACTION_UP " + touchingTime + " " + System.currentTimeMillis());
                // a short tap or a press that never moved opens the wheel, a drag keeps the gift
                // button inside the layout
                if (System.currentTimeMillis() - touchingTime < 100L || (newX == dX && newY == dY)) {
                    // A tap opens the wheel and hides the gift button for the rest of this
                    // activity's life.
                    startBonusWheelScreen();
                    frameGift.setVisibility(View.GONE);
                    FirebaseAnalyticsUtils.putEventClick(this, "prox_coin", "open_from_home");
                } else {
                    // A drag ends by pulling the button back inside layoutParent if it was
                    // released partly outside.
                    alignForLocationOutOfBoundLayoutForView(frameGift, newX, newY,
                            frameGift.getHeight(), frameGift.getWidth());
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * A zero-duration animation moves the view at once; x and y are positions within the parent,
     * not offsets.
     */
    public void translationView(View view, float x, float y) {
        view.animate().x(x).y(y).setDuration(0).start();
    }

    /**
     * Clamps a released position so a view of itemWidth by itemHeight stays within mScreenWidth by
     * mScreenHeight, and moves it there.
     */
    private void alignForLocationOutOfBoundLayoutForView(View v, float currentLeftMargin, float currentTopMargin, int itemHeight, int itemWidth) {
        float newLeftMargin = currentLeftMargin;
        float newTopMargin = currentTopMargin;
        // A negative left edge snaps to 0.
        if (currentLeftMargin <= 0) {
            newLeftMargin = 0;
        }
        // Past the right edge the expression reduces to mScreenWidth - itemWidth: width 1080, item
        // 200, left 1000 gives 1000 - (200 - 80) = 880.
        if (newLeftMargin >= mScreenWidth - itemWidth) {
            newLeftMargin = newLeftMargin - (itemWidth - (mScreenWidth - newLeftMargin));
        }
        // The vertical clamp works the same way: top below 0 becomes 0, and past the bottom it
        // reduces to mScreenHeight - itemHeight.
        if (currentTopMargin <= 0) {
            newTopMargin = 0;
        } else if (currentTopMargin >= mScreenHeight - itemHeight) {
            newTopMargin = currentTopMargin - (itemHeight - (mScreenHeight - currentTopMargin));
        }
        translationView(v, newLeftMargin, newTopMargin);
    }

    /**
     * Shared by the wheel icon and the gift button tap.
     */
    private void startBonusWheelScreen() {
        Intent intent = new Intent(HomePageActivity.this, BonusWheelActivity.class);
        // SINGLE_TOP avoids stacking a second wheel screen if one is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Redraws the bar from the song cached while paused, then binds to MusicService;
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // Runs before binding so the bar shows the last known song at once; onServiceConnected
        // refreshes it afterwards.
        setCurrentMusicContent();
        Intent serviceIntent = new Intent(this, MusicService.class);
        // bindService returns false if the binding cannot be made; isBindService records that so
        // onPause does not unbind.
        isBindService = bindService(serviceIntent, this, BIND_AUTO_CREATE);
        IntentFilter intentFilter = new IntentFilter("RECEIVER_CURRENT_MUSIC");
        // While paused, broadcasts still update the cached fields but skip view and binding work
        // because isRunning is false.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Drops the binding and stops the polling loop so no work runs while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        // Unbinding is guarded because the receiver may already have unbound when playback
        // stopped.
        if (isBindService) {
            unbindService(this);
            isBindService = false;
        }
        // Removing the runnable ends the 500 ms loop; onServiceConnected starts it again after the
        // next bind.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Removes the receiver registered in onResume and the page callback registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        viewPagerHome.unregisterOnPageChangeCallback(pageListener);
    }

    /**
     * Shows the now-playing bar for currentMusic, or hides it when there is none. The pager's
     * bottom margin is changed to match, so it keeps room for the bar only while the bar is
     * visible.
     */
    private void setCurrentMusicContent() {
        if (currentMusic != null) {
            // The 40 passed here is the thumbnail size; Glide's error drawable covers a song whose
            // art cannot be loaded.
            Bitmap artBitmap = MusicPlayerUtils.getThumbnailOfSong(this, currentMusic.getPath(), 40);
            Glide.with(this).load(artBitmap)
                    .centerCrop()
                    .error(R.drawable.ic_music_default).into(ivThumbnailMusic);
            String artist = currentMusic.getArtist();
            // An empty or null artist hides the artist line instead of leaving a blank row.
            if (TextUtils.isEmpty(artist)) {
                tvArtist.setVisibility(View.GONE);
            } else {
                tvArtist.setVisibility(View.VISIBLE);
                tvArtist.setText(artist);
            }
            tvSong.setText(currentMusic.getDisplayName());
            // The pause icon means playing, the play icon means paused.
            ivPlay.setImageResource(isPlaying ? R.drawable.ic_noti_pause : R.drawable.ic_noti_play);
            layoutCurrentMusic.setVisibility(View.VISIBLE);
            // The cast requires viewPagerHome to sit directly in a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPagerHome.getLayoutParams();
            params.bottomMargin = (int) getResources().getDimension(R.dimen._58sdp);
            viewPagerHome.setLayoutParams(params);
        } else {
            // With no song the bar is gone and the pager reaches the bottom again.
            layoutCurrentMusic.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPagerHome.getLayoutParams();
            params.bottomMargin = 0;
            viewPagerHome.setLayoutParams(params);
        }
    }

    /**
     * Copies the song, index, play state and queue from the service, redraws the bar and starts
     * the progress loop.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires MusicService to return a MusicService.MyBinder from onBind.
        MusicService.MyBinder binder = (MusicService.MyBinder) service;
        musicService = binder.getService();
        if (musicService != null) {
            currentMusic = musicService.getCurrentSong();
            position = musicService.getIndex();
            isPlaying = musicService.isSongPlaying();
            // The queue is replaced, not merged, so it always matches the service's list.
            musicIdList.clear();
            musicIdList.addAll(musicService.getMusicIdList());
            setCurrentMusicContent();
        }
        // Started even when the service is null; the runnable then returns at once without
        // reposting.
        runOnUiThread(runnable);
    }

    /**
     * Called when the service ends unexpectedly; with the service null, the next poll tick stops
     * the loop.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        musicService = null;
    }

    /**
     * Receives "RECEIVER_CURRENT_MUSIC" updates. It always refreshes the cached song, state and
     * index, and while the activity is resumed also binds, unbinds and redraws the bar.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing song extra yields null, which the code below treats as nothing playing.
            MusicInfo currentSong = (MusicInfo) intent.getSerializableExtra("EXTRA_MUSIC_SONG");
            isPlaying = intent.getBooleanExtra("EXTRA_MUSIC_PLAYING", false);
            // A missing index defaults to 0.
            position = intent.getIntExtra("EXTRA_MUSIC_NUMBER", 0);
            ArrayList<Long> musicList = (ArrayList<Long>) intent.getSerializableExtra("EXTRA_MUSIC_ARRAY");
            // An empty or missing id list leaves the previous queue in place.
            if (musicList != null && !musicList.isEmpty()) {
                musicIdList.clear();
                musicIdList.addAll(musicList);
            }
            Log.d("home_debug", " onReceive = " + isPlaying + " " + position + " " + isRunning + " " + isBindService + " " + currentSong);
            // Binding and view changes happen only while resumed; when paused, only the cached
            // fields change and onResume redraws from them.
            if (isRunning) {
                // No current song: drop the binding and stop polling, since there is nothing to
                // track.
                if (currentSong == null) {
                    if (isBindService) {
                        isBindService = false;
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        unbindService(HomePageActivity.this);
                    }
                } else {
                    // A song appeared while unbound, for example after an earlier stop, so the
                    // service is bound again and onServiceConnected restarts polling.
                    if (!isBindService) {
                        Intent serviceIntent = new Intent(HomePageActivity.this, MusicService.class);
                        isBindService = bindService(serviceIntent, HomePageActivity.this, BIND_AUTO_CREATE);
                    }
                }
                // A new song, including a change to or from null, needs a full redraw; the
                // comparison uses MusicInfo.equals.
                if (currentMusic == null || !currentMusic.equals(currentSong)) {
                    currentMusic = currentSong;
                    setCurrentMusicContent();
                } else {
                    // Same song: only the play icon changes, and the bar and pager margin are made
                    // sure to be visible.
                    ivPlay.setImageResource(isPlaying ? R.drawable.ic_noti_pause : R.drawable.ic_noti_play);
                    layoutCurrentMusic.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPagerHome.getLayoutParams();
                    params.bottomMargin = (int) getResources().getDimension(R.dimen._58sdp);
                    viewPagerHome.setLayoutParams(params);
                }
            }
            // Stored even when paused so the next onResume draws the latest song.
            currentMusic = currentSong;
        }
    };

}

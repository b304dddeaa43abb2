/*
 * Checks redeeming and using a theme from the settings tab. With 600 coins stored, the test opens
 * the themes dialog from the settings row, moves its pager to theme 8, redeems it through a
 * confirmation dialog, then uses it. Coins and redeemed themes are read back through CoinUtils and
 * the chosen theme through SettingPrefUtils; using a theme finishes the home and starts a new
 * HomePageActivity.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivityTest;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesDialogFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aThemeRedeemedWithCoinsFromTheSettingsCanBeUsedAndRestartsTheHomeScreen() {
        HomePageActivityTest.prepareHome(app);
        // Coins are stored before the activity is built; 600 covers the redeem and 100 remain, so
        // theme 8 costs 500 here.
        CoinUtils.setTotalCoin(app, 600);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.bottom_tab)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_themes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings tab is "f3" in the home's manager, and it shows the themes dialog in its
        // own child manager under "themes_dialog".
        Fragment setting = home.getSupportFragmentManager().findFragmentByTag("f3");
        View themes = setting.getChildFragmentManager().findFragmentByTag("themes_dialog").getView();

        ((ViewPager2) themes.findViewById(R.id.view_pager_theme)).setCurrentItem(8, false);
        // The pager jumps without smooth scrolling; idling lets the page change update the
        // dialog's buttons.
        shadowOf(Looper.getMainLooper()).idle();
        // A theme not yet redeemed has its use button hidden.
        assertEquals(View.GONE, themes.findViewById(R.id.tv_use).getVisibility());
        themes.findViewById(R.id.btn_redeem).performClick();
        // Pressing OK on the confirmation dialog completes the redeem.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // 600 - 100 = 500 coins spent on theme 8.
        assertEquals(100, CoinUtils.getTotalCoin(app));
        assertTrue(CoinUtils.checkThemeRedeem(app, 8));
        // The use button shows for the redeemed theme without moving the pager.
        assertEquals(View.VISIBLE, themes.findViewById(R.id.tv_use).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        themes.findViewById(R.id.tv_use).performClick();
        // Using the theme stores 8 as the current theme, then the home finishes and a fresh
        // HomePageActivity is started.
        assertEquals(8, new SettingPrefUtils(app).getThemes());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), restart.getComponent().getClassName());
    }

    @After
    public void idle() {
        // Drains main-looper work left by the restart so it does not run in a later test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

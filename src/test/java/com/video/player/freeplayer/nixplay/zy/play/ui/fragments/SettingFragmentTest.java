/*
 * Drives the settings tab of the home screen under Robolectric and checks what its rows, dialogs
 * and suggestion pages change. Each test prepares the home, builds a HomePageActivity, selects
 * bottom tab 3 and idles the main looper, so the tab's views exist before they are looked up. It
 * then clicks rows and dialog choices and checks the stored preferences, the shown labels, the
 * intents started from the home and the latest toast. The After method drains the main looper and
 * empties the remote config values, so neither leaks into the next test.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.proxpurchase.billing.ProxPurchase;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRowSwitchesItsSettingTheVideoModeShowsAndALanguageRestartsTheHome() {
        // The home is prepared with the application before the activity is built, the order every
        // test in this class keeps.
        HomePageActivityTest.prepareHome(app);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.bottom_tab)).getTabAt(3).select();
        // Selecting a tab only queues the switch; idling runs it, so the settings rows are in the
        // activity's hierarchy for findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        SettingPrefUtils prefs = new SettingPrefUtils(app);
        // The starting value is read first, so the check holds from either state: a click must
        // flip it, e.g. false to true.
        boolean sound = prefs.isInAppSound();

        home.findViewById(R.id.rl_in_app_sound).performClick();
        assertEquals(!sound, prefs.isInAppSound());

        // Pending main-looper work from the sound row is drained before the next row opens its
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_video_mode).performClick();
        // getLatestDialog returns the most recently shown dialog, here the one the video-mode row
        // just opened.
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rb_landscape).performClick();
        // Picking the landscape button stores mode 3 and updates the row's label at once, with no
        // OK press.
        assertEquals(3, prefs.getVideoMode());
        assertEquals(home.getString(R.string.landscape), ((TextView) home.findViewById(R.id.tv_current_video_mode)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_language).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb4).performClick();
        // Choosing rb4 stores language 4; the home then finishes and starts a fresh
        // HomePageActivity, which the next started intent shows.
        assertEquals(4, prefs.getLanguage());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theSuggestedAppsOfTheRemoteConfigShowWithADotEachAndOpenTheirStorePage() {
        // The second app carries only a title and a store link, yet it is still listed: two
        // entries give two dots.
        FirebaseRemoteConfig.setValuesForTest(Collections.singletonMap("list_suggest_app", "{\"list_app\": ["
                + "{\"title\": \"Notes\", \"description\": [\"Fast\", \"Free\"], \"background_cover_url\": \"\", \"google_play_url\": \"https://play.google.com/store/apps/details?id=notes\", \"is_free\": true},"
                + "{\"title\": \"Radio\", \"google_play_url\": \"https://play.google.com/store/apps/details?id=radio\"}]}"));
        HomePageActivityTest.prepareHome(app);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.bottom_tab)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ((ViewGroup) home.findViewById(R.id.layout_dot)).getChildCount());
        // Pager pages are tagged "f" plus their position: the settings tab is "f3" in the home's
        // manager and its first suggestion page is "f0" in the tab's child manager.
        View page = home.getSupportFragmentManager().findFragmentByTag("f3").getChildFragmentManager().findFragmentByTag("f0").getView();
        // Each description line gets a "+ " prefix and the lines are joined by a newline, so
        // ["Fast", "Free"] shows as "+ Fast\n+ Free".
        assertEquals("+ Fast\n+ Free", ((TextView) page.findViewById(R.id.tv_description)).getText().toString());
        page.findViewById(R.id.view_click).performClick();
        // Clicking the page starts an activity whose data is the app's store link.
        assertEquals("https://play.google.com/store/apps/details?id=notes", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePremiumRowOpensThePurchaseDialogWhosePurchaseOfMonthlyGoesUnpaid() {
        HomePageActivityTest.prepareHome(app);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.bottom_tab)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();

        // The premium row opens the purchase dialog; the looper is idled before and after choosing
        // the monthly plan so the dialog's updates run.
        home.findViewById(R.id.layout_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog iap = ShadowDialog.getLatestDialog();
        iap.findViewById(R.id.bt_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        iap.findViewById(R.id.btn_purchase).performClick();

        // No purchase completes here, so the purchase_not_done toast shows and ads stay on.
        assertEquals(home.getString(R.string.purchase_not_done), ShadowToast.getTextOfLatestToast());
        assertFalse(ProxPurchase.getInstance().isRemoveAds());
    }

    @After
    public void idle() {
        // Drains leftover main-looper work, then resets remote config to an empty map so later
        // tests see no suggested apps.
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseRemoteConfig.setValuesForTest(Collections.emptyMap());
    }
}

package com.google.ads.pro.application;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.InitializationProvider;

import com.brinedor.proxpurchase.AdsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdsManagerTest {
    @After
    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackToTheForeground() {
        // the device installs the manifest's providers; Robolectric leaves that to the test
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.video.player.freeplayer.nixplay.zy.play.androidx-startup");
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // what AdsApplication does once an admob config with app-open ads arrives
        AdsManager.INSTANCE.setMediationType("admob");
        AppOpenAdsManager manager = AppOpenAdsManager.getInstance();
        manager.setAdsEnabled(true);
        manager.setAppOpenAdId("ca-app-pub-3940256099942544/3419835294");
        // Lets the work that the settings queued run before the screen goes to the background.
        shadowOf(getMainLooper()).idle();

        // Stopping and then starting the activity stands for leaving the app and coming back to
        // it.
        screen.pause().stop();
        // Lets tasks due within a second of going to the background run before the return.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.start().resume();
        shadowOf(getMainLooper()).idle();

        // The show is checked through the log the manager writes under the tag "AdsManager", not
        // through any view.
        assertTrue(ShadowLog.getLogsForTag("AdsManager").stream()
                .anyMatch(log -> log.msg.equals("AppOpenAds onAdShowedFullScreenContent")));
    }
}

package com.video.player.freeplayer.nixplay.zy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.SettingConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayApplicationTest {
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startMakesTheFoldersAndAppliesTheSavedLanguage() {
        // The folders already exist because Robolectric ran onCreate when it built this
        // application.
        PlayApplication app = (PlayApplication) RuntimeEnvironment.getApplication();
        assertTrue(new File(Utility.sDownloadVideoPath).isDirectory());
        assertTrue(new File(Utility.sHiddenVideoPath).isDirectory());

        // The language is saved after the first start, so it only takes effect on the second
        // onCreate.
        new SettingPrefUtils(app).setLanguage(SettingConstant.Language.LANGUAGE_ES);
        app.onCreate();
        assertEquals("es", app.getResources().getConfiguration().locale.getLanguage());
    }
}

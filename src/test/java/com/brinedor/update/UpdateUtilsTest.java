package com.brinedor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    /**
     * Builds a fresh activity for each call, shows the update check for the given installed
     * version code, and returns the latest dialog, or null when none was shown.
     */
    private Dialog showFor(int versionCode) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UpdateUtils.show(activity, versionCode, android.R.drawable.sym_def_app_icon, "Player", false, null);
        // Runs what show queued on the main looper, so a dialog it posts exists before the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRequiredUpdateShowsADialogThatCannotBeDismissed() {
        // Installed 130 is below version_code 131 and is listed in version_code_required.
        FirebaseRemoteConfig.setValuesForTest(Collections.singletonMap("config_update",
                "{\"status\":true,\"version_code\":131,\"required\":true,\"version_code_required\":[130],"
                        + "\"message\":\"Please update\"}"));
        Dialog dialog = showFor(130);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Please update", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void noDialogWhenTheAppIsUpToDate() {
        // version_code equals the installed 130, so no dialog is expected even though required is
        // true.
        FirebaseRemoteConfig.setValuesForTest(Collections.singletonMap("config_update",
                "{\"status\":true,\"version_code\":130,\"required\":true,\"version_code_required\":[130]}"));
        assertNull(showFor(130));
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

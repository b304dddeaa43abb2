package com.brinedor.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.brinedor.proxads.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SurveyUtilsTest {

    private static final String QUESTIONS = "\"survey_name\":\"s\",\"question_1\":\"Q1\",\"option_1_1\":\"A\","
            + "\"option_1_2\":\"B\",\"option_1_3\":\"C\",\"option_1_4\":\"D\",\"question_2\":\"Q2\","
            + "\"option_2_1\":\"X\",\"option_2_2\":\"Y\",\"option_2_3\":\"Z\"}";

    private Dialog show(String config) {
        FirebaseRemoteConfig.setValuesForTest(Collections.singletonMap("config_survey", config));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SurveyUtils.showSurveyIfNecessary(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void check(Dialog dialog, int id) {
        ((CompoundButton) dialog.findViewById(id)).setChecked(true);
    }

    /** Submit is refused (its toast, no event) until both questions are answered. */
    private static void assertSubmitRefused(Dialog dialog) {
        ShadowLog.reset();
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please complete the information and then click the \"Submit\" button.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }

    /** The last analytics event is a prox_survey one holding all the given entries, each whole. */
    private static void assertLogged(String... entries) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        String event = logs.get(logs.size() - 1).msg;
        assertTrue(event, event.startsWith("event prox_survey "));
        for (String entry : entries) {
            assertTrue(event, Pattern.compile(Pattern.quote(entry) + "(, \\w+=|\\})").matcher(event).find());
        }
    }

    private static void assertSubmittedAndClosed(Dialog dialog, String answer1, String answer2) {
        dialog.findViewById(R.id.btn_submit).performClick();
        assertLogged("event_type=click_submit", "survey_name=s", "question_1=Q1", "answer_1=" + answer1,
                "question_2=Q2", "answer_2=" + answer2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_submitted).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void style1RadioAndTextSubmitOnlyWhenAnswered() {
        Dialog dialog = show("{\"status\":true,\"style\":1," + QUESTIONS);
        check(dialog, R.id.option_2);
        assertSubmitRefused(dialog);
        ((EditText) dialog.findViewById(R.id.txt_answer_2)).setText(" More videos ");
        assertSubmittedAndClosed(dialog, "B", "More videos");
    }

    @Test
    public void style6RadioAndCheckBoxesSubmitOnlyWhenAnswered() {
        Dialog dialog = show("{\"status\":true,\"style\":6," + QUESTIONS);
        check(dialog, R.id.option_1_3);
        assertSubmitRefused(dialog);
        check(dialog, R.id.checkbox_2_1);
        check(dialog, R.id.checkbox_2_3);
        assertSubmittedAndClosed(dialog, "C", "X, Z");
    }

    @Test
    public void style2JoinsTheCheckedLabelsWithNothingTrailing() {
        Dialog dialog = show("{\"status\":true,\"style\":2," + QUESTIONS);
        check(dialog, R.id.checkbox_1);
        check(dialog, R.id.checkbox_3);
        ((EditText) dialog.findViewById(R.id.txt_answer_2)).setText("Fast");
        assertSubmittedAndClosed(dialog, "A, C", "Fast");
    }

    @Test
    public void notNowLogsACancelAndCloses() {
        Dialog dialog = show("{\"status\":true,\"style\":2," + QUESTIONS);
        dialog.findViewById(R.id.btn_not_now).performClick();
        assertLogged("event_type=click_cancel", "survey_name=s");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noSurveyWhenItsStatusIsOff() {
        assertNull(show("{\"status\":false,\"style\":1," + QUESTIONS));
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

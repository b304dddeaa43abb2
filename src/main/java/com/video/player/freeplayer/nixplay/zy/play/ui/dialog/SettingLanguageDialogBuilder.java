/*
 * Builds a bottom-sheet dialog of eleven radio buttons for choosing the app language, pre-checks
 * the button for the current setting and reports a new pick once. The constructor inflates the
 * layout, finds each button, marks the starting choice and stores its code in currentLanguage, and
 * only then attaches the group listener. A pick calls the listener with the matching
 * SettingConstant.Language value, logs a Firebase click event naming the old and new codes, and
 * closes the sheet. Callers get the dialog from build() and show it themselves.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.util.FirebaseAnalyticsUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.SettingConstant;

public class SettingLanguageDialogBuilder {
    /**
     * Created in the constructor and returned unchanged by build(); the check listener also
     * dismisses it after a pick.
     */
    BottomSheetDialog mDialog;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioButton rb5;
    private RadioButton rb6;
    private RadioButton rb7;
    private RadioButton rb8;
    private RadioButton rb9;
    private RadioButton rb10;
    private RadioButton rb11;
    private RadioGroup rgLanguage;
    /**
     * Code of the language checked when the dialog opened, such as "en" or "es"; it is read only
     * for the "from" part of the analytics text and is never changed by a pick.
     */
    private String currentLanguage = "en";

    public SettingLanguageDialogBuilder(Context context, int language, OkLanguageListener listener) {
        mDialog = new BottomSheetDialog(context, R.style.CustomDialog);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_setting_language);
        rb1 = mDialog.findViewById(R.id.rb1);
        rb2 = mDialog.findViewById(R.id.rb2);
        rb3 = mDialog.findViewById(R.id.rb3);
        rb4 = mDialog.findViewById(R.id.rb4);
        rb5 = mDialog.findViewById(R.id.rb5);
        rb6 = mDialog.findViewById(R.id.rb6);
        rb7 = mDialog.findViewById(R.id.rb7);
        rb8 = mDialog.findViewById(R.id.rb8);
        rb9 = mDialog.findViewById(R.id.rb9);
        rb10 = mDialog.findViewById(R.id.rb10);
        rb11 = mDialog.findViewById(R.id.rb11);

        rgLanguage = mDialog.findViewById(R.id.rg_language);
        // 0 means the app follows the system language
        if (language == 0) {
            // Reads the device-wide locale rather than the app's own resources, so an in-app
            // override does not affect which button is pre-checked here.
            String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            // Kept as the raw system code unless the switch below falls to default; for example, a
            // French device gives "fr", which has no button, so rb1 is checked and the code
            // becomes "en".
            currentLanguage = systemLanguage;
            switch (systemLanguage) {
                case "zu":
                    rb2.setChecked(true);
                    break;
                case "bn":
                    rb3.setChecked(true);
                    break;
                case "es":
                    rb4.setChecked(true);
                    break;
                case "hi":
                    rb5.setChecked(true);
                    break;
                case "in":
                    rb6.setChecked(true);
                    break;
                case "ira":
                    rb7.setChecked(true);
                    break;
                case "phi":
                    rb8.setChecked(true);
                    break;
                case "pt":
                    rb9.setChecked(true);
                    break;
                case "ur":
                    rb10.setChecked(true);
                    break;
                case "vi":
                    rb11.setChecked(true);
                    break;
                default:
                    rb1.setChecked(true);
                    currentLanguage = "en";
            }
        } else {
            // An explicit setting maps one-to-one onto a button and a code; a value matching no
            // case checks no button and leaves currentLanguage at its initial "en".
            switch (language) {
                case SettingConstant.Language.LANGUAGE_EN:
                    rb1.setChecked(true);
                    currentLanguage = "en";
                    break;
                case SettingConstant.Language.LANGUAGE_ZU:
                    rb2.setChecked(true);
                    currentLanguage = "zu";
                    break;
                case SettingConstant.Language.LANGUAGE_BN:
                    rb3.setChecked(true);
                    currentLanguage = "bn";
                    break;
                case SettingConstant.Language.LANGUAGE_ES:
                    rb4.setChecked(true);
                    currentLanguage = "es";
                    break;
                case SettingConstant.Language.LANGUAGE_HI:
                    rb5.setChecked(true);
                    currentLanguage = "hi";
                    break;
                case SettingConstant.Language.LANGUAGE_IN:
                    rb6.setChecked(true);
                    currentLanguage = "in";
                    break;
                case SettingConstant.Language.LANGUAGE_IRA:
                    rb7.setChecked(true);
                    currentLanguage = "ira";
                    break;
                case SettingConstant.Language.LANGUAGE_PHI:
                    rb8.setChecked(true);
                    currentLanguage = "phi";
                    break;
                case SettingConstant.Language.LANGUAGE_PT:
                    rb9.setChecked(true);
                    currentLanguage = "pt";
                    break;
                case SettingConstant.Language.LANGUAGE_UR:
                    rb10.setChecked(true);
                    currentLanguage = "ur";
                    break;
                case SettingConstant.Language.LANGUAGE_VI:
                    rb11.setChecked(true);
                    currentLanguage = "vi";
                    break;
            }
        }

        // Attached after the initial setChecked calls so that pre-selecting the current language
        // does not fire the listener, log an event or close the sheet. Tapping the button that is
        // already checked is not a change, so it triggers nothing.
        rgLanguage.setOnCheckedChangeListener((group, checkedId) -> {
            // Fallback for an id that matches no case, such as -1 when the group is cleared; the
            // listener is then not called, but the event is still logged with "en" and the sheet
            // still closes.
            String clickedLanguage = "en";
            switch (checkedId) {
                case R.id.rb1:
                    listener.onClick(SettingConstant.Language.LANGUAGE_EN);
                    clickedLanguage = "en";
                    break;
                case R.id.rb2:
                    listener.onClick(SettingConstant.Language.LANGUAGE_ZU);
                    clickedLanguage = "zu";
                    break;
                case R.id.rb3:
                    listener.onClick(SettingConstant.Language.LANGUAGE_BN);
                    clickedLanguage = "bn";
                    break;
                case R.id.rb4:
                    listener.onClick(SettingConstant.Language.LANGUAGE_ES);
                    clickedLanguage = "es";
                    break;
                case R.id.rb5:
                    listener.onClick(SettingConstant.Language.LANGUAGE_HI);
                    clickedLanguage = "hi";
                    break;
                case R.id.rb6:
                    listener.onClick(SettingConstant.Language.LANGUAGE_IN);
                    clickedLanguage = "in";
                    break;
                case R.id.rb7:
                    listener.onClick(SettingConstant.Language.LANGUAGE_IRA);
                    clickedLanguage = "ira";
                    break;
                case R.id.rb8:
                    listener.onClick(SettingConstant.Language.LANGUAGE_PHI);
                    clickedLanguage = "phi";
                    break;
                case R.id.rb9:
                    listener.onClick(SettingConstant.Language.LANGUAGE_PT);
                    clickedLanguage = "pt";
                    break;
                case R.id.rb10:
                    listener.onClick(SettingConstant.Language.LANGUAGE_UR);
                    clickedLanguage = "ur";
                    break;
                case R.id.rb11:
                    listener.onClick(SettingConstant.Language.LANGUAGE_VI);
                    clickedLanguage = "vi";
                    break;
            }
            // Logs text built from both codes; for example, opening on Spanish and picking Hindi
            // gives "change language from es to hi".
            FirebaseAnalyticsUtils.putEventClick(context, "prox_setting", "change language from " + currentLanguage + " to " + clickedLanguage);
            // Closing here means each opening of the sheet reports at most one pick.
            mDialog.dismiss();
        });
    }

    /**
     * Returns the prepared dialog without showing it; repeated calls return the same instance.
     */
    public BottomSheetDialog build() {
        return mDialog;
    }

    /**
     * Receives the SettingConstant.Language value of the picked button, before the event is logged
     * and the sheet is dismissed.
     */
    public interface OkLanguageListener {
        void onClick(int language);
    }
}

/*
 * Builds a bottom-sheet dialog with three radio buttons for the video orientation mode. It
 * pre-checks the button matching the given SettingConstant value, reports the first change through
 * OkVideoModeListener and then closes the sheet; build() hands the dialog to the caller to show.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.SettingConstant;

public class SettingVideoModeDialogBuilder {
    /**
     * Created and configured in the constructor; build() returns this same instance.
     */
    BottomSheetDialog mDialog;
    private RadioButton rbSensor;
    private RadioButton rbPortrait;
    private RadioButton rbLandscape;

    private RadioGroup rgVideoMode;

    public SettingVideoModeDialogBuilder(Context context, int videoMode, OkVideoModeListener listener) {
        mDialog = new BottomSheetDialog(context, R.style.CustomDialog);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_setting_video_mode);

        rbSensor = mDialog.findViewById(R.id.rb_sensor);
        rbPortrait = mDialog.findViewById(R.id.rb_portrait);
        rbLandscape = mDialog.findViewById(R.id.rb_landscape);

        rgVideoMode = mDialog.findViewById(R.id.rg_video_mode);

        // 1 = sensor, 2 = portrait, 3 = landscape
        switch (videoMode) {
            case SettingConstant.VIDEO_MODE_SENSOR:
                rbSensor.setChecked(true);
                break;
            case SettingConstant.VIDEO_MODE_PORTRAIT:
                rbPortrait.setChecked(true);
                break;
            case SettingConstant.VIDEO_MODE_LANDSCAPE:
                rbLandscape.setChecked(true);
                break;
        }

        // Attached after the pre-check so the starting mode does not fire a callback; an unknown
        // videoMode leaves no button checked, so any tap then counts as a change.
        rgVideoMode.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_sensor:
                    listener.onClick(SettingConstant.VIDEO_MODE_SENSOR);
                    break;
                case R.id.rb_portrait:
                    listener.onClick(SettingConstant.VIDEO_MODE_PORTRAIT);
                    break;
                case R.id.rb_landscape:
                    listener.onClick(SettingConstant.VIDEO_MODE_LANDSCAPE);
                    break;
            }
            // Runs even when checkedId matches no case, so in that case the sheet closes without a
            // callback.
            mDialog.dismiss();
        });
    }

    public BottomSheetDialog build() {
        return mDialog;
    }

    /**
     * Receives one of the three SettingConstant.VIDEO_MODE_* values.
     */
    public interface OkVideoModeListener {
        void onClick(int videoMode);
    }
}

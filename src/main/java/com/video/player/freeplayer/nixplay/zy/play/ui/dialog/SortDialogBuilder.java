/*
 * Builds a plain dialog for choosing a sort field and direction with two radio groups, pre-checked
 * from the caller's current values. Unlike the settings sheets, this dialog reads the choices only
 * when OK is pressed. The OK handler closes the dialog, maps the checked field button to an
 * AppConstant.SortType code and the direction group to a boolean, then passes both to the
 * listener. Cancel closes the dialog without a callback.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

public class SortDialogBuilder {
    /**
     * Final, so every build() call returns the one dialog made by the constructor.
     */
    private final Dialog mDialog;

    private RadioButton rbName;
    private RadioButton rbSize;
    private RadioButton rbDate;
    private RadioButton rbLength;

    private RadioGroup rgUnit;

    private RadioButton rbAscending;
    private RadioButton rbDescending;
    private RadioGroup rgSort;

    /**
     * ascending true checks the ascending button, false the descending one.
     */
    public SortDialogBuilder(Context context, OkButtonClickListener listener, int sortType, boolean ascending) {
        mDialog = new Dialog(context, R.style.CustomDialog);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_sort);

        rbName = mDialog.findViewById(R.id.rb_name);
        rbSize = mDialog.findViewById(R.id.rb_size);
        rbDate = mDialog.findViewById(R.id.rb_date);
        rbLength = mDialog.findViewById(R.id.rb_length);

        rgUnit = mDialog.findViewById(R.id.rg_unit);
        rgSort = mDialog.findViewById(R.id.rg_sort);

        rbAscending = mDialog.findViewById(R.id.rb_ascending);
        rbDescending = mDialog.findViewById(R.id.rb_descending);

        // 0 = date, 1 = name, 2 = size, 3 = length
        switch (sortType) {
            // A sortType matching none of these cases leaves the field group unchecked; pressing
            // OK then reports DATE.
            case AppConstant.SortType.NAME:
                rbName.setChecked(true);
                break;
            case AppConstant.SortType.SIZE:
                rbSize.setChecked(true);
                break;
            case AppConstant.SortType.DATE:
                rbDate.setChecked(true);
                break;
            case AppConstant.SortType.LENGTH:
                rbLength.setChecked(true);
                break;
        }

        if (ascending) {
            rbAscending.setChecked(true);
        } else {
            rbDescending.setChecked(true);
        }

        mDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> mDialog.dismiss());
        mDialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            mDialog.dismiss();

            // DATE is the fallback both for rb_date, which has no case below, and for no checked
            // button (-1); for example, Size checked gives SIZE and Date checked gives DATE.
            int sortMode = AppConstant.SortType.DATE;
            int unit = rgUnit.getCheckedRadioButtonId();
            switch (unit) {
                case R.id.rb_name:
                    sortMode = AppConstant.SortType.NAME;
                    break;
                case R.id.rb_size:
                    sortMode = AppConstant.SortType.SIZE;
                    break;
                case R.id.rb_length:
                    sortMode = AppConstant.SortType.LENGTH;
                    break;
            }

            // True only when the ascending button is checked; the constructor always checks one of
            // the two, so false means descending.
            boolean newAscending = rgSort.getCheckedRadioButtonId() == R.id.rb_ascending;
            listener.onClick(sortMode, newAscending);
        });
    }

    /**
     * Returns the dialog without showing it.
     */
    public Dialog build() {
        return mDialog;
    }

    /**
     * sortType uses the 0..3 codes listed above; ascending false means descending.
     */
    public interface OkButtonClickListener {
        void onClick(int sortType, boolean ascending);
    }
}

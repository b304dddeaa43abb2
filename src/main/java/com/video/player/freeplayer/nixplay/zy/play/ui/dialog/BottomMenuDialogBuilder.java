/*
 * Wraps a menu adapter from the caller in a bottom sheet dialog with a vertical list, so callers
 * only choose the rows and the click handling; build returns the same dialog each time and does
 * not show it.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.ui.adapters.BottomMenuAdapter;

public class BottomMenuDialogBuilder {
    RecyclerView mRvContent;
    BottomSheetDialog mDialog;

    public BottomMenuDialogBuilder(Context context, BottomMenuAdapter adapter) {
        mDialog = new BottomSheetDialog(context, R.style.CustomDialog);
        mDialog.setContentView(R.layout.custom_bottom_dialog);

        // The list is looked up in the layout set just above, so setContentView must run first or
        // this lookup returns null.
        mRvContent = mDialog.findViewById(R.id.rv_content_dialog);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRvContent.setLayoutManager(layoutManager);
        mRvContent.setAdapter(adapter);
    }

    public BottomSheetDialog build() {

        return mDialog;
    }
}

/*
 * Shows the preview image of one theme, chosen by its index into AppConstant.Themes.THEMES, as a
 * single page of the theme pager in ThemesDialogFragment.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.video.player.freeplayer.nixplay.zy.play.R;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.AppConstant;

public class ThemeItemFragment extends Fragment {

    /**
     * Index into THEMES; it must be in range, or the image load in onCreateView throws.
     */
    int theme;

    public ThemeItemFragment() {
    }

    /**
     * The index is kept in the arguments too, so a system re-created instance shows the same theme.
     */
    public ThemeItemFragment(int theme) {
        this.theme = theme;
        Bundle args = new Bundle();
        args.putInt("theme", theme);
        setArguments(args);
    }

    public static ThemeItemFragment newInstance(int theme) {
        return new ThemeItemFragment(theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_theme, container, false);
        ImageView ivTheme = view.findViewById(R.id.iv_theme);
        // The argument wins over the field, so the same index is used whether this instance came
        // from newInstance or was re-created by the system.
        if (getArguments() != null) theme = getArguments().getInt("theme");
        Glide.with(this).load(AppConstant.Themes.THEMES[theme]).into(ivTheme);
        return view;
    }
}

package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment with a presenter, made in onCreate so that it exists by onCreateView and the
 * context kept in onAttach is set.
 */
public abstract class BaseDialogFragment<P> extends DialogFragment {
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has run by now, so createPresenter can use the context a subclass kept there.
        mPresenter = createPresenter();
    }
}

package com.video.player.freeplayer.nixplay.zy.play.ui.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page with a presenter. The presenter is made in onCreate, after onAttach, because subclasses
 * keep the context there and createPresenter uses it.
 */
public abstract class BaseFragment<P> extends Fragment {
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has run before this, so createPresenter can use the kept context. The presenter
        // is ready before onCreateView.
        mPresenter = createPresenter();
    }
}

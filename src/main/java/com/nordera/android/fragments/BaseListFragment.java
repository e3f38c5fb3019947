package com.nordera.android.fragments;

import android.app.ListFragment;
import android.widget.FrameLayout;

import butterknife.BindView;

public abstract class BaseListFragment extends ListFragment {
    @BindView
    FrameLayout progressContainer;
}

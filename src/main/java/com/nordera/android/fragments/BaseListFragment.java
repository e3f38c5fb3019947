/*
 * Base list fragment with an optional progress frame bound from R.id.progress_container, an id
 * that differs from the one BaseFragment binds.
 */
package com.nordera.android.fragments;

import android.app.ListFragment;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.nordera.android.R;

public abstract class BaseListFragment extends ListFragment {
    @Nullable
    @BindView(R.id.progress_container)
    FrameLayout progressContainer;
}

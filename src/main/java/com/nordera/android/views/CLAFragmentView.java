/*
 * Hosts a CLAManagerFragment inside a RelativeLayout. On attach it places the fragment into the
 * container whose id is this view's id, using the current activity's fragment manager, and on
 * detach it removes the fragment again. Both steps do nothing while the React context has no
 * current activity.
 */
package com.nordera.android.views;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.nordera.android.react.CLAFragmentManager;
import com.nordera.android.react.CLAManagerFragment;
import com.facebook.react.uimanager.ThemedReactContext;

public class CLAFragmentView extends RelativeLayout {
    /**
     * Must be assigned before the view is attached, because setupView casts it to Fragment and
     * gives it the manager.
     */
    public CLAManagerFragment fragment;

    private ThemedReactContext mContext;
    private CLAFragmentManager mManager;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyView();
    }

    public void setupView() {
        final Activity activity = mContext.getCurrentActivity();
        if (activity == null) {
            return;
        }

        final FragmentManager fm = activity.getFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        fragment.setReactManager(mManager);
        // replace targets the container with this view's own id, so the view needs an id before it
        // is attached.
        transaction.replace(getId(), (Fragment) fragment);
        transaction.commitAllowingStateLoss();
        // Runs the committed transaction now instead of leaving it for a later main-thread pass,
        // so the fragment is in place when setupView returns.
        fm.executePendingTransactions();

    }
    public void destroyView() {
        FragmentManager fm;
        FragmentTransaction transaction;
        final Activity activity = mContext.getCurrentActivity();
        if (activity == null) {
            return;
        }

        try {
            fm = activity.getFragmentManager();
            transaction = fm.beginTransaction();
            transaction.remove((Fragment) fragment);
            // The removal is not executed immediately, so it runs later; any exception from these
            // calls is swallowed.
            transaction.commitAllowingStateLoss();
        }
        catch (Exception e) { }
    }

    protected CLAFragmentView(ThemedReactContext context, CLAFragmentManager manager) {
        super(context);
        mContext = context;
        mManager = manager;
    }
}

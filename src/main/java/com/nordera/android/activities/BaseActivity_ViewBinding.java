/*
 * ButterKnife binding for BaseActivity. The constructor fills each view field from the source
 * view, leaving it null when that view is absent. unbind clears the fields and can run only once.
 */
package com.nordera.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.progressContainer = Utils.findOptionalViewAsType(source, R.id.progressContainer, "field 'progressContainer'", RelativeLayout.class);
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findOptionalViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", CLATextView.class);
        target.toolbarSubTitle = Utils.findOptionalViewAsType(source, R.id.toolbarSubTitle, "field 'toolbarSubTitle'", CLATextView.class);
        // Found without a type check, since the field is a plain View.
        target.toolbarDivider = source.findViewById(R.id.toolbarDivider);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        // target is cleared after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressContainer = null;
        target.toolbar = null;
        target.toolbarTitle = null;
        target.toolbarSubTitle = null;
        target.toolbarDivider = null;
    }
}

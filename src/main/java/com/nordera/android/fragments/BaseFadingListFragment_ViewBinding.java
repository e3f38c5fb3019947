/*
 * Binds BaseFadingListFragment's progressContainer as optional, so a layout without that id leaves
 * the field null instead of failing. unbind clears it and throws if called a second time.
 */
package com.nordera.android.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;

public class BaseFadingListFragment_ViewBinding implements Unbinder {
  private BaseFadingListFragment target;

  public BaseFadingListFragment_ViewBinding(BaseFadingListFragment target, View source) {
    this.target = target;

    target.progressContainer = Utils.findOptionalViewAsType(source, R.id.progressContainer, "field 'progressContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseFadingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressContainer = null;
  }
}

/*
 * Binds MinVersionBlankStateFragment's four view fields to a root view and routes the update
 * button's clicks to updateClicked. unbind clears those fields and removes the listener, and
 * throws if called twice.
 */
package com.nordera.android.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class MinVersionBlankStateFragment_ViewBinding implements Unbinder {
  private MinVersionBlankStateFragment target;

  /**
   * Holds the update button only so unbind can detach its click listener.
   */
  private View view2131230870;

  /**
   * Each lookup is required and throws, naming the quoted field, if the id is missing or the view
   * has another type.
   */
  public MinVersionBlankStateFragment_ViewBinding(final MinVersionBlankStateFragment target,
      View source) {
    this.target = target;

    View view;
    target.blankStateMessage = Utils.findRequiredViewAsType(source, R.id.blankState_message, "field 'blankStateMessage'", CLATextView.class);
    view = Utils.findRequiredView(source, R.id.updateButton, "field 'updateButton' and method 'updateClicked'");
    target.updateButton = Utils.castView(view, R.id.updateButton, "field 'updateButton'", FrameLayout.class);
    view2131230870 = view;
    // Debounced, so rapid repeated taps do not each call updateClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateClicked();
      }
    });
    target.updateButtonText = Utils.findRequiredViewAsType(source, R.id.updateButton_text, "field 'updateButtonText'", CLATextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MinVersionBlankStateFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blankStateMessage = null;
    target.updateButton = null;
    target.updateButtonText = null;
    target.progressBar = null;

    view2131230870.setOnClickListener(null);
    view2131230870 = null;
  }
}

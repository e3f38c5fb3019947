/*
 * Wires FeedbackPageFragment to its layout. The three text views are looked up as required views,
 * and the two buttons get debounced click listeners that call the fragment's click methods. The
 * button views are kept in fields so unbind can detach those listeners.
 */
package com.nordera.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class FeedbackPageFragment_ViewBinding implements Unbinder {
  private FeedbackPageFragment target;

  private View view2131231005;
  private View view2131231039;

  /**
   * Any missing id makes a required lookup throw, with the field or method named in the message.
   */
  public FeedbackPageFragment_ViewBinding(final FeedbackPageFragment target, View source) {
    this.target = target;

    View view;
    target.ratingText = Utils.findRequiredViewAsType(source, R.id.rating_text, "field 'ratingText'", CLATextView.class);
    target.negativeButtonText = Utils.findRequiredViewAsType(source, R.id.negative_button_text, "field 'negativeButtonText'", CLATextView.class);
    target.positiveButtonText = Utils.findRequiredViewAsType(source, R.id.positive_button_text, "field 'positiveButtonText'", CLATextView.class);
    view = Utils.findRequiredView(source, R.id.negative_button, "method 'negativeButtonClick'");
    view2131231005 = view;
    // The debouncing listener ignores clicks that arrive before it re-enables on the next
    // main-thread pass, so a double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.negativeButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.positive_button, "method 'positiveButtonClick'");
    view2131231039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.positiveButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackPageFragment target = this.target;
    // Clearing target makes this check reject a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingText = null;
    target.negativeButtonText = null;
    target.positiveButtonText = null;

    // Removing the listeners stops the views from holding references to the fragment through them.
    view2131231005.setOnClickListener(null);
    view2131231005 = null;
    view2131231039.setOnClickListener(null);
    view2131231039 = null;
  }
}

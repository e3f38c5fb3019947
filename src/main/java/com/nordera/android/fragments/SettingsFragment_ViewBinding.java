/*
 * Connects SettingsFragment to its inflated view: it assigns the version label and attaches click
 * listeners that call startEmailIntent, startFeedbackActivity and signOut. It keeps each clicked
 * view so unbind can detach that view's listener and clear the fragment's field. Each lookup uses
 * findRequiredView, which throws if the id is missing from the layout.
 */
package com.nordera.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Email view, kept so unbind can remove its listener.
   */
  private View view2131230890;

  /**
   * Feedback view, kept so unbind can remove its listener.
   */
  private View view2131230900;

  /**
   * Sign-out view, kept so unbind can remove its listener.
   */
  private View view2131231096;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.versionLabel = Utils.findRequiredViewAsType(source, R.id.version_label, "field 'versionLabel'", CLATextView.class);
    view = Utils.findRequiredView(source, R.id.email, "method 'startEmailIntent'");
    view2131230890 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after the previous one, so a
    // double tap does not send two email intents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startEmailIntent();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'startFeedbackActivity'");
    view2131230900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startFeedbackActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_out_button, "method 'signOut'");
    view2131231096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signOut();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared first, so the binding no longer holds the fragment even if a later
    // step throws.
    this.target = null;

    target.versionLabel = null;

    view2131230890.setOnClickListener(null);
    view2131230890 = null;
    view2131230900.setOnClickListener(null);
    view2131230900 = null;
    view2131231096.setOnClickListener(null);
    view2131231096 = null;
  }
}

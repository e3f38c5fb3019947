/*
 * Binds SigninActivity's title and toggle labels and attaches debounced click listeners that
 * forward the toggle, username, Google and Clever buttons to the matching activity methods. The
 * four clicked views are kept so unbind can detach their listeners after it clears the two fields.
 * unbind throws if it is called twice.
 */
package com.nordera.android.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class SigninActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SigninActivity target;

  private View view2131231147;

  private View view2131231234;

  private View view2131231233;

  private View view2131231232;

  public SigninActivity_ViewBinding(final SigninActivity target, View source) {
    super(target, source);

    // Set here and cleared in unbind; null means the binding has already been released.
    this.target = target;

    View view;
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'titleLabel'", CLATextView.class);
    view = Utils.findRequiredView(source, R.id.toggle_button, "field 'toggleButton' and method 'toggleClicked'");
    target.toggleButton = Utils.castView(view, R.id.toggle_button, "field 'toggleButton'", CLATextView.class);
    view2131231147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleClicked();
      }
    });
    // The username, Google and Clever buttons have no field on the activity; they are looked up
    // only to attach click listeners.
    view = Utils.findRequiredView(source, R.id.username_button, "method 'withUsernameClicked'");
    view2131231234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withUsernameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_button, "method 'withGoogleClicked'");
    view2131231233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withGoogleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clever_button, "method 'withCleverClicked'");
    view2131231232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withCleverClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SigninActivity target = this.target;
    // A second unbind fails here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLabel = null;
    target.toggleButton = null;

    // Removing the listeners stops these views from keeping a reference to the released activity.
    view2131231147.setOnClickListener(null);
    view2131231147 = null;
    view2131231234.setOnClickListener(null);
    view2131231234 = null;
    view2131231233.setOnClickListener(null);
    view2131231233 = null;
    view2131231232.setOnClickListener(null);
    view2131231232 = null;

    super.unbind();
  }
}

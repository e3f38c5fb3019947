/*
 * Wires SignUpWithUsernameActivity to its layout. The constructor looks up each required view in
 * source, casts it to the field's type and stores it on the activity. It also attaches listeners
 * that send editor actions on the student code field to studentCodeAction and clicks on the
 * sign-in button to signUp. unbind reverses this by nulling the activity fields and detaching both
 * listeners, and it may run only once per binding.
 */
package com.nordera.android.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLAEditText;
import com.venmo.view.TooltipView;

public class SignUpWithUsernameActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  private SignUpWithUsernameActivity target;

  /**
   * Keeps the student code view so unbind can remove its editor action listener after the activity
   * field has been nulled.
   */
  private View view2131231112;

  /**
   * Keeps the sign-in button view for the same reason, so its click listener can be removed.
   */
  private View view2131231098;

  public SignUpWithUsernameActivity_ViewBinding(final SignUpWithUsernameActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", LinearLayout.class);
    target.usernameEmailTooltip = Utils.findRequiredViewAsType(source, R.id.username_email_tooltip, "field 'usernameEmailTooltip'", TooltipView.class);
    target.usernameEmailInput = Utils.findRequiredViewAsType(source, R.id.username_email_input, "field 'usernameEmailInput'", CLAEditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", CLAEditText.class);
    target.confirmPasswordInput = Utils.findRequiredViewAsType(source, R.id.confirm_password_input, "field 'confirmPasswordInput'", CLAEditText.class);
    target.studentCodeTooltip = Utils.findRequiredViewAsType(source, R.id.student_code_tooltip, "field 'studentCodeTooltip'", TooltipView.class);
    // Looked up once and used both as the field and as the listener host, so the error text names
    // both uses.
    view = Utils.findRequiredView(source, R.id.student_code_input, "field 'studentCodeInput' and method 'studentCodeAction'");
    target.studentCodeInput = Utils.castView(view, R.id.student_code_input, "field 'studentCodeInput'", CLAEditText.class);
    view2131231112 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded; the TextView and KeyEvent are dropped. The activity's
        // return value decides whether the event is consumed.
        return target.studentCodeAction(p1);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.signin_button, "field 'signinButton' and method 'signUp'");
    target.signinButton = Utils.castView(view, R.id.signin_button, "field 'signinButton'", FrameLayout.class);
    view2131231098 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, which limits duplicate sign-up calls
    // from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpWithUsernameActivity target = this.target;
    // A second unbind fails fast instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first. The listeners are detached through the saved views, not through
    // the fields.
    target.viewContainer = null;
    target.usernameEmailTooltip = null;
    target.usernameEmailInput = null;
    target.passwordInput = null;
    target.confirmPasswordInput = null;
    target.studentCodeTooltip = null;
    target.studentCodeInput = null;
    target.progress = null;
    target.signinButton = null;

    ((TextView) view2131231112).setOnEditorActionListener(null);
    view2131231112 = null;
    view2131231098.setOnClickListener(null);
    view2131231098 = null;

    // The base binding is released last, after this class's own references.
    super.unbind();
  }
}

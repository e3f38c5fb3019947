/*
 * Binds SignUpWithServiceActivity's annotated fields and handlers to its layout. Each view is
 * found by id and assigned to the target, the code field's editor action is routed to
 * studentCodeAction, and the sign-in button's click is routed to signUp. unbind clears the same
 * fields and listeners, then lets the base binding clear its own.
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

public class SignUpWithServiceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SignUpWithServiceActivity target;

  private View studentCodeInputView;

  private View signinButtonView;

  public SignUpWithServiceActivity_ViewBinding(SignUpWithServiceActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.student_code_input, "field 'studentCodeInput' and method 'studentCodeAction'");
    // castView throws if the view is not a CLAEditText. The same view was first fetched untyped so
    // it can also be kept for listener removal.
    target.studentCodeInput = Utils.castView(view, R.id.student_code_input, "field 'studentCodeInput'", CLAEditText.class);
    studentCodeInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The TextView receives the target's return value, which is always false, so the editor
        // action is not consumed.
        return target.studentCodeAction(p1);
      }
    });
    target.studentCodeTooltip = Utils.findRequiredViewAsType(source, R.id.student_code_tooltip, "field 'studentCodeTooltip'", TooltipView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.signin_button, "field 'signinButton' and method 'signUp'");
    target.signinButton = Utils.castView(view, R.id.signin_button, "field 'signinButton'", FrameLayout.class);
    signinButtonView = view;
    // Debounced, so a quick double tap sends only one loginWithService request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpWithServiceActivity target = this.target;
    // Calling unbind twice throws instead of dereferencing the listener views that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContainer = null;
    target.studentCodeInput = null;
    target.studentCodeTooltip = null;
    target.progress = null;
    target.signinButton = null;

    ((TextView) studentCodeInputView).setOnEditorActionListener(null);
    studentCodeInputView = null;
    signinButtonView.setOnClickListener(null);
    signinButtonView = null;

    super.unbind();
  }
}

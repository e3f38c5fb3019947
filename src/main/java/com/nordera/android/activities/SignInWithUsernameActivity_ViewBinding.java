/*
 * Wires SignInWithUsernameActivity's annotated fields and handlers to the views in its layout. The
 * constructor looks up each view by id, assigns it to the target, and attaches the editor-action
 * and click listeners. unbind undoes all of it and then delegates to the base binding.
 */
package com.nordera.android.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordera.android.R;

public class SignInWithUsernameActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SignInWithUsernameActivity target;

  private View passwordEditView;

  private View signinButtonView;

  public SignInWithUsernameActivity_ViewBinding(SignInWithUsernameActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", LinearLayout.class);
    target.usernameEmailView = Utils.findRequiredViewAsType(source, R.id.username_email_input, "field 'usernameEmailView'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.password_input, "field 'passwordView' and method 'passwordEditorAction'");
    target.passwordView = Utils.castView(view, R.id.password_input, "field 'passwordView'", EditText.class);
    // The view is kept so unbind can remove its listener after the target's field has been
    // cleared.
    passwordEditView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.passwordEditorAction(p1);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.signin_button, "field 'signinButton' and method 'login'");
    target.signinButton = Utils.castView(view, R.id.signin_button, "field 'signinButton'", FrameLayout.class);
    signinButtonView = view;
    // DebouncingOnClickListener drops a click that arrives right after a previous one, so a double
    // tap calls login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    SignInWithUsernameActivity target = this.target;
    // A second unbind fails fast rather than clearing fields on a target that is already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContainer = null;
    target.usernameEmailView = null;
    target.passwordView = null;
    target.progress = null;
    target.signinButton = null;

    ((TextView) passwordEditView).setOnEditorActionListener(null);
    passwordEditView = null;
    signinButtonView.setOnClickListener(null);
    signinButtonView = null;

    super.unbind();
  }
}

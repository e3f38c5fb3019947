/*
 * Connects the welcome screen's image, title, text, page button and button text to the views with
 * matching ids under the source view, after the base binding has run. A missing view or one of the
 * wrong type makes the lookup fail at bind time. unbind clears the five fields, then releases the
 * base bindings.
 */
package com.nordera.android.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nordera.android.R;

public class StudentSetupWelcomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StudentSetupWelcomeActivity target;

  public StudentSetupWelcomeActivity_ViewBinding(StudentSetupWelcomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.pageImage = Utils.findRequiredViewAsType(source, R.id.page_image, "field 'pageImage'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.pageText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'pageText'", TextView.class);
    target.pageButton = Utils.findRequiredViewAsType(source, R.id.page_button, "field 'pageButton'", FrameLayout.class);
    target.pageButtonText = Utils.findRequiredViewAsType(source, R.id.page_button_text, "field 'pageButtonText'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentSetupWelcomeActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All five view references are dropped before the base unbind, so the activity keeps no views
    // from this binding.
    target.pageImage = null;
    target.pageTitle = null;
    target.pageText = null;
    target.pageButton = null;
    target.pageButtonText = null;

    super.unbind();
  }
}

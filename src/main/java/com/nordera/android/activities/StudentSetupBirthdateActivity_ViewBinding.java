/*
 * Assigns the five view fields of StudentSetupBirthdateActivity from the given source view and
 * clears them on unbind. The superclass binding is run first in the constructor and last in
 * unbind.
 */
package com.nordera.android.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nordera.android.R;

public class StudentSetupBirthdateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StudentSetupBirthdateActivity target;

  public StudentSetupBirthdateActivity_ViewBinding(StudentSetupBirthdateActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type, naming
    // the field in the message.
    target.pageImage = Utils.findRequiredViewAsType(source, R.id.page_image, "field 'pageImage'", ImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.pageText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'pageText'", TextView.class);
    target.pageButton = Utils.findRequiredViewAsType(source, R.id.page_button, "field 'pageButton'", FrameLayout.class);
    target.pageButtonText = Utils.findRequiredViewAsType(source, R.id.page_button_text, "field 'pageButtonText'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentSetupBirthdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw instead of nulling the fields twice.
    this.target = null;

    target.pageImage = null;
    target.pageTitle = null;
    target.pageText = null;
    target.pageButton = null;
    target.pageButtonText = null;

    super.unbind();
  }
}

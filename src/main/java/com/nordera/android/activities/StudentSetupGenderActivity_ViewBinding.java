/*
 * Assigns the pager, button and button text fields of StudentSetupGenderActivity from the source
 * view and clears them on unbind, after and before the superclass binding.
 */
package com.nordera.android.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nordera.android.R;

public class StudentSetupGenderActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StudentSetupGenderActivity target;

  public StudentSetupGenderActivity_ViewBinding(StudentSetupGenderActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing from the layout or the view has another type.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.pageButton = Utils.findRequiredViewAsType(source, R.id.page_button, "field 'pageButton'", FrameLayout.class);
    target.pageButtonText = Utils.findRequiredViewAsType(source, R.id.page_button_text, "field 'pageButtonText'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentSetupGenderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw.
    this.target = null;

    target.pager = null;
    target.pageButton = null;
    target.pageButtonText = null;

    super.unbind();
  }
}

/*
 * Connects the power screen's pager, page button and button text to the views with matching ids
 * under the source view, after the base binding has run; a missing view or wrong type fails at
 * bind time. unbind nulls those fields once, then releases the base bindings.
 */
package com.nordera.android.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nordera.android.R;

public class StudentSetupPowerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StudentSetupPowerActivity target;

  public StudentSetupPowerActivity_ViewBinding(StudentSetupPowerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.pageButton = Utils.findRequiredViewAsType(source, R.id.page_button, "field 'pageButton'", FrameLayout.class);
    target.pageButtonText = Utils.findRequiredViewAsType(source, R.id.page_button_text, "field 'pageButtonText'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentSetupPowerActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.pageButton = null;
    target.pageButtonText = null;

    super.unbind();
  }
}

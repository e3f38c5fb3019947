/*
 * Binds the nine views of StudentSetupPageItemFragment, after the base class binds its own views
 * through super. Each lookup throws if the id is missing or the view has the wrong type. Unbind
 * clears this class's fields first and then calls the base unbind.
 */
package com.nordera.android.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;
import com.nordera.android.views.widgets.CropTopImageView;

public final class StudentSetupPageItemFragment_ViewBinding extends BaseFragment_ViewBinding {
  private StudentSetupPageItemFragment target;

  public StudentSetupPageItemFragment_ViewBinding(StudentSetupPageItemFragment target, View source) {
    // The base binding runs first, so the fields declared in BaseFragment are set before these
    // ones.
    super(target, source);

    this.target = target;

    target.pageImage = Utils.findRequiredViewAsType(source, R.id.page_image, "field 'pageImage'", CropTopImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.hpPillContainer = Utils.findRequiredViewAsType(source, R.id.hp_pill_container, "field 'hpPillContainer'", FrameLayout.class);
    target.hpPillValue = Utils.findRequiredViewAsType(source, R.id.hp_pill_value, "field 'hpPillValue'", CLATextView.class);
    target.apPillContainer = Utils.findRequiredViewAsType(source, R.id.ap_pill_container, "field 'apPillContainer'", FrameLayout.class);
    target.apPillValue = Utils.findRequiredViewAsType(source, R.id.ap_pill_value, "field 'apPillValue'", CLATextView.class);
    target.xpPillContainer = Utils.findRequiredViewAsType(source, R.id.xp_pill_container, "field 'xpPillContainer'", FrameLayout.class);
    target.xpPillValue = Utils.findRequiredViewAsType(source, R.id.xp_pill_value, "field 'xpPillValue'", CLATextView.class);
    target.pageText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'pageText'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentSetupPageItemFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageImage = null;
    target.pageTitle = null;
    target.hpPillContainer = null;
    target.hpPillValue = null;
    target.apPillContainer = null;
    target.apPillValue = null;
    target.xpPillContainer = null;
    target.xpPillValue = null;
    target.pageText = null;

    // The base fields are released last, in reverse order of binding.
    super.unbind();
  }
}

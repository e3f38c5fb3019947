/*
 * Fills PillItemsAdapter.ViewHolder's pill background, pill value and name fields from the views
 * with matching ids in a row view, and clears them on unbind. Each lookup requires the view to
 * exist and to have the named class, and a second unbind throws IllegalStateException.
 */
package com.nordera.android.views.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class PillItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PillItemsAdapter.ViewHolder target;

  public PillItemsAdapter$ViewHolder_ViewBinding(PillItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.pillBackground = Utils.findRequiredViewAsType(source, R.id.PillView_PillIcon, "field 'pillBackground'", FrameLayout.class);
    target.pillView = Utils.findRequiredViewAsType(source, R.id.PillView_PillValue, "field 'pillView'", CLATextView.class);
    // The name field is bound to the view with id PillListView_ReadOnly_Background, which must be
    // a TextView.
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.PillListView_ReadOnly_Background, "field 'textViewName'", TextView.class);
  }

  @Override
  public void unbind() {
    PillItemsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pillBackground = null;
    target.pillView = null;
    target.textViewName = null;
  }
}

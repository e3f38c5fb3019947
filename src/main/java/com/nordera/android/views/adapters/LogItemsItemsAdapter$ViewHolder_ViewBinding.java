/*
 * Connects LogItemsItemsAdapter.ViewHolder's image, description and timestamp fields to the views
 * with matching ids in a row view, and each view must have the named class. unbind nulls all three
 * fields and drops the target, so calling it a second time throws IllegalStateException.
 */
package com.nordera.android.views.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class LogItemsItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LogItemsItemsAdapter.ViewHolder target;

  public LogItemsItemsAdapter$ViewHolder_ViewBinding(LogItemsItemsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.LogItems_Image, "field 'image'", ImageView.class);
    // The description and timestamp views must be CLATextView instances; a plain TextView fails
    // the lookup.
    target.description = Utils.findRequiredViewAsType(source, R.id.LogItems_Description, "field 'description'", CLATextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.LogItems_Timestamp, "field 'timestamp'", CLATextView.class);
  }

  @Override
  public void unbind() {
    LogItemsItemsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.description = null;
    target.timestamp = null;
  }
}

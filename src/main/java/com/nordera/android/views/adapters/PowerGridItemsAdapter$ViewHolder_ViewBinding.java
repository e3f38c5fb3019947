/*
 * Binds a PowerGridItemsAdapter.ViewHolder's image, lock overlay and name text to views in a grid
 * cell, and clears them again in unbind().
 */
package com.nordera.android.views.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;

public class PowerGridItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PowerGridItemsAdapter.ViewHolder target;

  public PowerGridItemsAdapter$ViewHolder_ViewBinding(PowerGridItemsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.power_image, "field 'image'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", FrameLayout.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.power_value, "field 'value'", TextView.class);
  }

  @Override
  public void unbind() {
    PowerGridItemsAdapter.ViewHolder target = this.target;
    // Calling unbind() twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.lock = null;
    target.value = null;
  }
}

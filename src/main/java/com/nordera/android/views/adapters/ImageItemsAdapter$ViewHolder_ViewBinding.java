/*
 * Fills ImageItemsAdapter.ViewHolder's image and value fields by looking up required views with
 * matching ids in a row view, and clears them on unbind. A second unbind throws
 * IllegalStateException because the first one drops the target reference.
 */
package com.nordera.android.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;

public class ImageItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageItemsAdapter.ViewHolder target;

  public ImageItemsAdapter$ViewHolder_ViewBinding(ImageItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.ListViewItens_Image, "field 'image'", ImageView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.ItemsListView_Value, "field 'value'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageItemsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.value = null;
  }
}

/*
 * Binds a PlayerListSimpleItemsAdapter.ViewHolder's image and name fields to views in the row, and
 * clears them again in unbind().
 */
package com.nordera.android.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;

public class PlayerListSimpleItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayerListSimpleItemsAdapter.ViewHolder target;

  public PlayerListSimpleItemsAdapter$ViewHolder_ViewBinding(
      PlayerListSimpleItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.playerImage = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'playerImage'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayerListSimpleItemsAdapter.ViewHolder target = this.target;
    // Refuses a second unbind() rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerImage = null;
    target.name = null;
  }
}

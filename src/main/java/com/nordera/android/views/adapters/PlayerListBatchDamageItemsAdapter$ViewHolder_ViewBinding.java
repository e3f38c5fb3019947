/*
 * Binds a PlayerListBatchDamageItemsAdapter.ViewHolder's fields to the views of one inflated row,
 * looking each one up by id in the source view. unbind() later drops those references. The
 * ViewHolder constructor's ButterKnife.bind(this, view) call reaches this constructor, so every
 * field is filled before getView uses the holder.
 */
package com.nordera.android.views.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.react.RCTProgressBar;

public class PlayerListBatchDamageItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind() clears it; null means the bindings are gone.
   */
  private PlayerListBatchDamageItemsAdapter.ViewHolder target;

  public PlayerListBatchDamageItemsAdapter$ViewHolder_ViewBinding(
      PlayerListBatchDamageItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    // A required lookup fails at bind time if the row layout lacks the id, and the quoted field
    // description is used in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'name'", TextView.class);
    target.hpProgress = Utils.findRequiredViewAsType(source, R.id.hp_progress, "field 'hpProgress'", RCTProgressBar.class);
    target.apProgress = Utils.findRequiredViewAsType(source, R.id.ap_progress, "field 'apProgress'", RCTProgressBar.class);
    // xp_progress is the only optional view, so xpProgress stays null in layouts without it, and
    // getView checks for that.
    target.xpProgress = Utils.findOptionalViewAsType(source, R.id.xp_progress, "field 'xpProgress'", RCTProgressBar.class);
    target.pillContainer = Utils.findRequiredViewAsType(source, R.id.pill_container, "field 'pillContainer'", FrameLayout.class);
    target.pillValue = Utils.findRequiredViewAsType(source, R.id.pill_value, "field 'pillValue'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayerListBatchDamageItemsAdapter.ViewHolder target = this.target;
    // A second unbind() throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.hpProgress = null;
    target.apProgress = null;
    target.xpProgress = null;
    target.pillContainer = null;
    target.pillValue = null;
  }
}

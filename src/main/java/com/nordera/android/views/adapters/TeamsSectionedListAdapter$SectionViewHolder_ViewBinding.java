/*
 * Binds a TeamsSectionedListAdapter.SectionViewHolder's logo and name fields to views in a header
 * row, and clears them again in unbind().
 */
package com.nordera.android.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;

public class TeamsSectionedListAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private TeamsSectionedListAdapter.SectionViewHolder target;

  public TeamsSectionedListAdapter$SectionViewHolder_ViewBinding(
      TeamsSectionedListAdapter.SectionViewHolder target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamsSectionedListAdapter.SectionViewHolder target = this.target;
    // A second unbind() throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.name = null;
  }
}

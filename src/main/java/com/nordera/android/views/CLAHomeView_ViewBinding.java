/*
 * Connects CLAHomeView's three image fields to the views with matching ids inside a source view,
 * and clears them again. The constructor looks each one up as a required view of the given class.
 * unbind nulls the fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.nordera.android.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nvanbenschoten.motion.ParallaxImageView;

public class CLAHomeView_ViewBinding implements Unbinder {
  private CLAHomeView target;

  public CLAHomeView_ViewBinding(CLAHomeView target, View source) {
    this.target = target;

    // The lookup fails if the id is absent or the view is not of the named class; the quoted field
    // name is used in that failure's message.
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.Home_BackgroundImage, "field 'mBackgroundImage'", ParallaxImageView.class);
    target.mBackgroundMoundImage = Utils.findRequiredViewAsType(source, R.id.Home_BackgroundMoundImage, "field 'mBackgroundMoundImage'", ImageView.class);
    target.mCharacterImage = Utils.findRequiredViewAsType(source, R.id.Home_CharacterImage, "field 'mCharacterImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    CLAHomeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundImage = null;
    target.mBackgroundMoundImage = null;
    target.mCharacterImage = null;
  }
}

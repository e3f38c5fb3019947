/*
 * Extends the base fragment binding by binding the required web view into BrowserFragment. On
 * unbind it clears that view before the base binding clears its own fields.
 */
package com.nordera.android.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.nordera.android.R;

public class BrowserFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BrowserFragment target;

  public BrowserFragment_ViewBinding(BrowserFragment target, View source) {
    super(target, source);
    this.target = target;

    // A required lookup throws if the layout lacks web_view.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    BrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}

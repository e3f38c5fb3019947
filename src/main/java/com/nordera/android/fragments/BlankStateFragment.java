/*
 * Base for fragments that switch the shared activity toolbar to a dark blank-state look while
 * their view exists. onCreateView asks the subclass for its root view, binds the annotated fields
 * to it, then applies the dark style. onDestroyView unbinds and restores the light style. Both
 * style methods cast the host activity to BaseActivity, so the fragment must be hosted by one.
 */
package com.nordera.android.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;

/**
 * Application generic FragmentBase.
 */
public abstract class BlankStateFragment extends BaseFadingFragment {

  /**
   * Set in onCreateView and used in onDestroyView, so onDestroyView relies on onCreateView having
   * run first.
   */
  private Unbinder unbinder;

  /** Template method which is called in onCreateView to set the current view layout */
  protected abstract View createRootView(LayoutInflater inflater, ViewGroup container);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = createRootView(inflater, container);
    // Binding runs after createRootView so the subclass's annotated fields resolve against the
    // finished root view.
    unbinder = ButterKnife.bind(this, rootView);
    setupStyleBlankState();
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    // Restores what setupStyleBlankState changed, so the next screen sharing the toolbar does not
    // inherit the dark look.
    resetStyle();
  }

  protected void setupStyleBlankState() {
    BaseActivity activity = (BaseActivity) getActivity();

    // Change toolbar background colour
    activity.setToolbarBackgroundColor(R.color.c_gray10);
    activity.setToolbarTitleFontMuseo();
    activity.setToolbarDividerVisibility(View.GONE);

    // Change toolbar title colour
    Toolbar toolbar = activity.getToolbar();
    // The title view and navigation icon may be absent, hence the null checks. SRC_IN recolours
    // the icon white while keeping its shape.
    TextView titletextView = ButterKnife.findById(toolbar, R.id.toolbarTitle);
    Drawable navIconDrawable = toolbar.getNavigationIcon();
    if (titletextView != null) {
      titletextView.setTextColor(getResources().getColor(R.color.c_white));
    }
    if (navIconDrawable != null) {
      navIconDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.c_white), PorterDuff.Mode.SRC_IN));
    }

    // Change status bar color
    activity.setDarkStatusBar();
  }

  protected void resetStyle() {
    BaseActivity activity = (BaseActivity)getActivity();

    // Change toolbar background colour
    activity.setToolbarBackgroundColor(R.color.c_white);
    activity.setToolbarDividerVisibility(View.VISIBLE);

    // Change toolbar title colour
    Toolbar toolbar = activity.getToolbar();
    TextView titletextView = ButterKnife.findById(toolbar, R.id.toolbarTitle);
    Drawable navIconDrawable = toolbar.getNavigationIcon();
    if (titletextView != null) {
      titletextView.setTextColor(getResources().getColor(R.color.c_black));
    }
    if (navIconDrawable != null) {
      navIconDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.c_black), PorterDuff.Mode.SRC_IN));
    }

    // reset status bar color
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.getWindow().setStatusBarColor(getResources().getColor(R.color.c_gray_text));
    }
    activity.setLightStatusBar();
  }
}

/*
 * Base for fragments that show a React Native application inside a CLAReactRootView. The view is
 * created in onCreateView, and the app starts in onActivityCreated with the subclass's component
 * name and launch options. It is unmounted in onDestroyView. While resumed, the fragment is
 * subscribed on the session event bus, so JavaScript UI events reach onJsUiEvent, which shows or
 * hides a blocking spinner.
 */
package com.nordera.android.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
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

import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.managers.CLAReactInstanceManager;
import com.nordera.android.managers.Session;
import com.nordera.android.react.CLAReactRootView;
import com.nordera.android.react.modules.CLAJsUiEventBusModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public abstract class CLAReactFragment extends Fragment {

  /**
   * Obtained from CLAReactInstanceManager.getInstance, not built per fragment.
   */
  private ReactInstanceManager mReactInstanceManager;
  private CLAReactRootView mReactRootView;
  private ProgressDialog progressBar;

  public abstract String getMainComponentName();

  protected abstract Bundle getLaunchOptions();

  @Override
  public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      mReactRootView = new CLAReactRootView(getActivity());
      mReactInstanceManager = CLAReactInstanceManager.getInstance();

      // The inflated layout serves only as a binding source; the view this fragment returns is the
      // React root view.
      ButterKnife.bind(this, inflater.inflate(R.layout.fragment_react_native, container, false));

      progressBar = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
      // Not cancelable, so back cannot dismiss it; only a stopSpinner event or onDestroyView does.
      progressBar.setCancelable(false);
      progressBar.setProgressStyle(android.R.style.Widget_ProgressBar_Large);

      return mReactRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Needs both fields set by onCreateView. Subclasses supply the component name and launch
    // options at this point.
    mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), getLaunchOptions());
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registering in onResume and unregistering in onPause keep the calls balanced, so events
    // arrive only while the fragment is in the foreground.
    Session.getInstance().getEventbus().register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    Session.getInstance().getEventbus().unregister(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the start in onActivityCreated, which follows each onCreateView.
    mReactRootView.unmountReactApplication();
    progressBar.dismiss();
  }

  protected void resetToolbarStyle() {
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

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Status bar colour needs API 21, so older devices get only setLightStatusBar.
      activity.getWindow().setStatusBarColor(getResources().getColor(R.color.c_black));
    }
    activity.setLightStatusBar();
  }

  /**
   * Dialog calls are posted to the UI thread because dialogs must be touched there. The null check
   * covers events that arrive before onCreateView created the dialog.
   */
  public void onJsUiEvent(CLAJsUiEventBusModule.Event event) {
    if (event.getFragmentName().equals("Global")) {
      if (event.getEventName().equals("startSpinner")) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (progressBar != null)
              progressBar.show();
          }
        });
      } else if (event.getEventName().equals("stopSpinner")) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (progressBar != null)
              progressBar.dismiss();
          }
        });
      }
    }
  }
}

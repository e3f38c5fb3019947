/*
 * Connects AnalyticsPagerFragment's layout to its fields and click methods. The constructor first
 * lets BaseFragment_ViewBinding bind the optional progress container. It then finds the required
 * pager, tab strip and two date labels and gives each label a click listener that calls the
 * matching picker method. Both label views are kept so that unbind can detach those listeners;
 * unbind may run only once, and afterwards the fragment's view fields are null.
 */
package com.nordera.android.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;

public class AnalyticsPagerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AnalyticsPagerFragment target;

  private View view2131231108;

  private View view2131230893;

  public AnalyticsPagerFragment_ViewBinding(final AnalyticsPagerFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if a view is missing or has another type, so the layout must contain
    // all four ids.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    view = Utils.findRequiredView(source, R.id.start_date_picker, "field 'startDatePicker' and method 'showStartDatePicker'");
    target.startDatePicker = Utils.castView(view, R.id.start_date_picker, "field 'startDatePicker'", CLATextView.class);
    view2131231108 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showStartDatePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date_picker, "field 'endDatePicker' and method 'showEndDatePicker'");
    target.endDatePicker = Utils.castView(view, R.id.end_date_picker, "field 'endDatePicker'", CLATextView.class);
    view2131230893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEndDatePicker();
      }
    });
  }

  @Override
  public void unbind() {
    AnalyticsPagerFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
    target.startDatePicker = null;
    target.endDatePicker = null;

    view2131231108.setOnClickListener(null);
    view2131231108 = null;
    view2131230893.setOnClickListener(null);
    view2131230893 = null;

    super.unbind();
  }
}

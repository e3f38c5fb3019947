/*
 * Binds the AnalyticsFragment's chart, top events container and title from an inflated view by id,
 * failing if any view is missing or of the wrong type. unbind clears those three fields and then
 * hands over to the base binding's own unbind.
 */
package com.nordera.android.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLATextView;
import com.github.mikephil.charting.charts.LineChart;

public class AnalyticsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AnalyticsFragment target;

  public AnalyticsFragment_ViewBinding(AnalyticsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.topEventsContainer = Utils.findRequiredViewAsType(source, R.id.topEventsContainer, "field 'topEventsContainer'", LinearLayout.class);
    target.topEventsTitle = Utils.findRequiredViewAsType(source, R.id.topEventsTitle, "field 'topEventsTitle'", CLATextView.class);
  }

  @Override
  public void unbind() {
    AnalyticsFragment target = this.target;
    // A second unbind throws, because the first one clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
    target.topEventsContainer = null;
    target.topEventsTitle = null;

    super.unbind();
  }
}

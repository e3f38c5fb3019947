/*
 * Draws one stat's history as a two-line chart, the player's daily totals against the group's, and
 * lists that stat's top events beneath it. newInstance stores the position, playerId and the three
 * lists as arguments. onActivityCreated then reads the position and the lists, picks the stat label
 * and colors, fills the chart and builds one text row per event. ButterKnife binds the views in
 * onCreateView and releases them in onDestroyView. Kept in the arguments, the lists come back with
 * a fragment that the system recreates.
 */
package com.nordera.android.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Stat;
import com.nordera.android.models.StatEvent;
import com.nordera.android.views.widgets.CLATextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AnalyticsFragment extends BaseFragment {

    @BindView(R.id.chart)
    LineChart chart;
    @BindView(R.id.topEventsContainer)
    LinearLayout topEventsContainer;
    @BindView(R.id.topEventsTitle)
    CLATextView topEventsTitle;

    private ArrayList<Stat> mDailyStats;
    private ArrayList<Stat> mGroupDailyStats;
    private ArrayList<StatEvent> mTopEvents;

    /**
     * 0 is XP, 1 is HP, 2 is GP; any other value leaves both colors at 0 and the title without a
     * stat param.
     */
    private int mPosition;
    private Unbinder unbinder;
    /**
     * Prints chart values as whole numbers by truncation, e.g. 12.7 shows as 12.
     */
    private ValueFormatter formatter;

    public static AnalyticsFragment newInstance(int position, String playerId, ArrayList<Stat> stats, ArrayList<Stat> groupStats, ArrayList<StatEvent> topEvents) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("playerId", playerId);
        AnalyticsFragment fragment = new AnalyticsFragment();
        // mGroupDailyStats needs at least as many entries as mDailyStats, since setData indexes
        // both with the player list's size.
        args.putSerializable("stats", stats);
        args.putSerializable("groupStats", groupStats);
        args.putSerializable("topEvents", topEvents);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_analytics, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Session.getInstance().isLoggedIn()) {

            showLoading();

            setupData();
            setupView();

            hideLoading();
        }
    }

    @Override public void onResume() {
        super.onResume();
        Session.getInstance().getEventbus().register(this);
    }

    @Override public void onPause() {
        // Unregistered before super.onPause, mirroring the register in onResume.
        Session.getInstance().getEventbus().unregister(this);
        super.onPause();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    // Setup methods
    private void setupData() {
        Bundle bundle = getArguments();
        mPosition = bundle.getInt("position");
        mDailyStats = (ArrayList<Stat>) bundle.getSerializable("stats");
        mGroupDailyStats = (ArrayList<Stat>) bundle.getSerializable("groupStats");
        mTopEvents = (ArrayList<StatEvent>) bundle.getSerializable("topEvents");

        formatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        };
    }

    private void setupView() {
        int mainColor = 0;
        int secondaryColor = 0;
        // Only HP turns this off, letting its axis start near the data instead of being anchored
        // at zero.
        boolean needToStartAtZero = true;
        HashMap<String, String> params = new HashMap<>();
        Resources res = this.getResources();

        switch (mPosition) {
            case 0: // XP
                params.put("stat", "XP");
                mainColor = res.getColor(R.color.xp_yellow);
                secondaryColor = res.getColor(R.color.xp_light_yellow);
                break;

            case 1: // HP
                params.put("stat", "HP");
                mainColor = res.getColor(R.color.hp_red);
                needToStartAtZero = false;
                secondaryColor = res.getColor(R.color.hp_pink);
                break;

            case 2: // GP
                params.put("stat", "GP");
                mainColor = res.getColor(R.color.gp_green);
                secondaryColor = res.getColor(R.color.gp_light_green);
                break;
        }

        // The params map fills the stat name into the translated top_event title.
        topEventsTitle.setText(I18n.translateKey("top_event", params));

        setupchart(mainColor, secondaryColor, needToStartAtZero);
        setupTopEvents(mainColor);
    }

    private void setupchart(int mainColor, int secondaryColor, boolean needToStartAtZero) {

        // One point per player day; an empty mDailyStats gives an empty chart with no labels.
        setData(chart, mDailyStats.size(), mainColor, secondaryColor);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setStartAtZero(needToStartAtZero);
        leftAxis.setValueFormatter(formatter);
        leftAxis.disableGridDashedLine();
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAvoidFirstLastClipping(true);
    }

    private void setupTopEvents(int mainColor) {
        // A null or empty event list produces a single No_events row instead.
        if(mTopEvents != null && mTopEvents.size() != 0) {
            for(StatEvent statEvent : mTopEvents) {
                CLATextView topEventView = new CLATextView(getActivity());
                topEventView.setFont(getResources().getString(R.string.font_family_regular));
                topEventView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                topEventView.setPadding(getResources().getDimensionPixelOffset(R.dimen.margin_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.margin_small));

                // Each row reads like "12x Name". The bold colored span covers the length minus
                // the name's length: with total 12 and a 4-letter name, the text has 8 chars and
                // the span is 0 to 4, which is "12x ".
                String top_event = statEvent.getTotal() + "x " + statEvent.getName();
                topEventView.setText(top_event, TextView.BufferType.SPANNABLE);
                // The cast relies on setText with BufferType.SPANNABLE, which makes getText return
                // a Spannable.
                Spannable s = (Spannable)topEventView.getText();
                s.setSpan(new ForegroundColorSpan(mainColor), 0, top_event.length() - statEvent.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, top_event.length() - statEvent.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Rows are appended to the container without clearing it first.
                topEventsContainer.addView(topEventView);
            }
        } else {
            CLATextView topEventView = new CLATextView(getActivity());
            topEventView.setFont(getResources().getString(R.string.font_family_regular));
            topEventView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
            topEventView.setPadding(getResources().getDimensionPixelOffset(R.dimen.margin_small), 0, 0, getResources().getDimensionPixelOffset(R.dimen.margin_small));

            topEventView.setText(I18n.translateKey("No_events"));
            topEventsContainer.addView(topEventView);
        }
    }

    private void setData(LineChart chart, int count, int mainColor, int secondaryColor) {

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> datas = new ArrayList<>();
        ArrayList<Entry> groupDatas = new ArrayList<>();
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        // This local formatter shadows the value formatter field and only formats month/day
        // labels.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd");
        for (int i = 0; i < count; i++) {
            // The year passed is 0 and is not printed; only month and day reach the label, and
            // index i ties the label to both entries.
            labels.add(formatter.print(new DateTime(0, mDailyStats.get(i).getMonth(), mDailyStats.get(i).getDay(), 0, 0)));

            float value = mDailyStats.get(i).getDailyTotal();
            datas.add(new Entry(value, i));

            // Group entries use the same x index, so both lines share the player's date labels.
            float groupValue = mGroupDailyStats.get(i).getDailyTotal();
            groupDatas.add(new Entry(groupValue, i));
        }

        LineDataSet playerDataSet = new LineDataSet(datas, I18n.translateKey("Player"));
        playerDataSet.disableDashedLine();
        playerDataSet.setColor(mainColor);
        playerDataSet.setCircleColor(getResources().getColor(R.color.white));
        playerDataSet.setDrawCircleHole(false);
        playerDataSet.setLineWidth(4.0f);
        playerDataSet.setCircleSize(3.0f);
        // Fill alpha is out of 255; the player's 100 against the group's 20 makes the player's
        // area stand out.
        playerDataSet.setFillAlpha(100);
        playerDataSet.setFillColor(mainColor);
        dataSets.add(playerDataSet);

        LineDataSet groupDataSet = new LineDataSet(groupDatas, I18n.translateKey("Group"));
        groupDataSet.setColor(secondaryColor);
        groupDataSet.setCircleColor(getResources().getColor(R.color.white));
        groupDataSet.setDrawCircleHole(false);
        groupDataSet.setLineWidth(4.0f);
        groupDataSet.setCircleSize(3.0f);
        groupDataSet.setFillAlpha(20);
        groupDataSet.setFillColor(secondaryColor);
        dataSets.add(groupDataSet);

        LineData data = new LineData(labels, dataSets);
        // this.formatter is the integer formatter built in setupData, which must run before
        // setupView for this to be non-null.
        data.setValueFormatter(this.formatter);
        chart.setData(data);
    }
}

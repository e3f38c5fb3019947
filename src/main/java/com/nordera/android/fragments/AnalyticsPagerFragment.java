/*
 * Shows one player's analytics as three swipeable pages (stat types 0, 1 and 2 handed to
 * AnalyticsFragment) over a date range the user can change. Once the activity exists and the
 * session is logged in, setupData reads the player id and dates from the arguments, defaults
 * missing dates to the last seven days, sets the toolbar title and calls getAnalyticsData. That
 * remote call's success callback parses the JSON into nine per-type lists and fills each day of
 * the range. It then builds the fragment list and, on the UI thread, writes the date labels and
 * attaches the pager. Picking a new date in either dialog repeats the fetch.
 */
package com.nordera.android.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;
import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Group;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.models.Stat;
import com.nordera.android.models.StatEvent;
import com.nordera.android.utils.DDPClient;
import com.nordera.android.views.adapters.AnalyticsStatsPagerAdapter;
import com.nordera.android.views.widgets.CLATextView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class AnalyticsPagerFragment extends BaseFragment {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.start_date_picker)
    CLATextView startDatePicker;
    @BindView(R.id.end_date_picker)
    CLATextView endDatePicker;

    /**
     * Identifies the player within the session's group, and is sent as the first argument of the
     * remote call and passed to every page.
     */
    private String mPlayerId;
    /**
     * Range bounds are full DateTime values that include a time of day: getMillis is sent to the
     * server as is, while the day count and chart days use only their calendar dates.
     */
    private DateTime mStartDate;
    private DateTime mEndDate;
    /**
     * Rebuilt by createFragmentsList after each fetch in the order star, health, gold coin;
     * setupViewPager hands it to the adapter, so it must be built before setupView runs.
     */
    private List<Fragment> mFragmentsList;
    private Group mGroup;
    /**
     * Resolved from mGroup in setupData; the toolbar title and both date pickers read it, so none
     * of them can run before setupData has set it.
     */
    private Player mPlayer;

    /**
     * The nine lists are recreated on every successful fetch, three per stat type (player daily,
     * group per-student daily, top events), and createFragmentsList passes them straight into the
     * pages.
     */
    private ArrayList<Stat> mXpDailyStats;
    private ArrayList<Stat> mXpGroupDailyStats;
    private ArrayList<StatEvent> mXpTopEvents;
    private ArrayList<Stat> mHpDailyStats;
    private ArrayList<Stat> mHpGroupDailyStats;
    private ArrayList<StatEvent> mHpTopEvents;
    private ArrayList<Stat> mGpDailyStats;
    private ArrayList<Stat> mGpGroupDailyStats;
    private ArrayList<StatEvent> mGpTopEvents;

    public AnalyticsPagerFragment() {}

    /**
     * Packs the id and both dates into the arguments Bundle so they come back when the fragment is
     * recreated; either date may be null, and setupData then falls back to a seven-day window
     * ending now.
     */
    public static AnalyticsPagerFragment newInstance(String playerId, DateTime startDate, DateTime endDate) {
        AnalyticsPagerFragment fragment = new AnalyticsPagerFragment();
        Bundle args = new Bundle();
        args.putString("playerId", playerId);
        args.putSerializable("startDate", startDate);
        args.putSerializable("endDate", endDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's params are not resolved against a
        // parent; binding right after fills the annotated fields and both click handlers through
        // AnalyticsPagerFragment_ViewBinding.
        View view = inflater.inflate(R.layout.fragment_analytics_pager, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a logged-in session nothing is loaded, so mGroup, mPlayer and the stat lists
        // stay null and the pager stays empty.
        if(Session.getInstance().isLoggedIn())
            setupData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Opens a date dialog that starts on today; the chosen date replaces mStartDate and triggers a
     * fresh fetch.
     */
    @OnClick(R.id.start_date_picker)
    public void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar.getInstance carries the current time of day and set changes only year,
                // month and day, so the new bound keeps the current clock time; monthOfYear is
                // zero-based, which matches Calendar's month field.
                Calendar newCal = Calendar.getInstance();
                newCal.set(year, monthOfYear, dayOfMonth);
                AnalyticsPagerFragment.this.mStartDate = new DateTime(newCal);
                getAnalyticsData();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Selectable dates run from one day before the player's creation to one day after now. If
        // the chosen start falls after mEndDate, numberOfDays in onSuccess is zero or negative and
        // every daily list stays empty.
        dialog.getDatePicker().setMinDate(mPlayer.getCreatedAt().minusDays(1).getMillis());
        dialog.getDatePicker().setMaxDate(new DateTime(System.currentTimeMillis()).plusDays(1).getMillis());
        dialog.show();
    }

    /**
     * Same as showStartDatePicker, with the same limits, but the result is written to mEndDate.
     */
    @OnClick(R.id.end_date_picker)
    public void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newCal = Calendar.getInstance();
                newCal.set(year, monthOfYear, dayOfMonth);
                AnalyticsPagerFragment.this.mEndDate = new DateTime(newCal);
                getAnalyticsData();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(mPlayer.getCreatedAt().minusDays(1).getMillis());
        dialog.getDatePicker().setMaxDate(new DateTime(System.currentTimeMillis()).plusDays(1).getMillis());
        dialog.show();
    }

    /**
     * Order matters: mGroup must be read before mPlayer is looked up in it, and mPlayer must be
     * set before initToolbarTitle reads its names.
     */
    private void setupData() {
        mGroup = Session.getInstance().getGroup();
        mPlayerId = getArguments().getString("playerId");
        mStartDate = (DateTime) getArguments().getSerializable("startDate");
        mEndDate = (DateTime) getArguments().getSerializable("endDate");
        mPlayer = mGroup.getPlayer(mPlayerId);
        initToolbarTitle();
        // With no dates given, the range is seven days back from now up to now; onSuccess counts
        // that as eight chart days because both end dates are included.
        if (mStartDate == null)
            mStartDate = DateTime.now().minusDays(7);
        if (mEndDate == null)
            mEndDate = DateTime.now();
        getAnalyticsData();
    }

    /**
     * Fills the translation key with the player's first and last names and the fixed stat "XP",
     * then strips every colon from the result. The cast requires the host activity to be a
     * BaseActivity.
     */
    private void initToolbarTitle() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("fname", mPlayer.getFirstName());
        dataMap.put("lname", mPlayer.getLastName());
        dataMap.put("stat", "XP");
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setToolbarTitle(I18n.translateKey("analytics_star_label", dataMap).replace(":", ""));
    }

    /**
     * Touches views, so it must run on the UI thread and only after createFragmentsList has filled
     * mFragmentsList. Dates are shown as yyyy/MM/dd.
     */
    protected void setupView() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy/MM/dd");
        startDatePicker.setText(formatter.print(mStartDate));
        endDatePicker.setText(formatter.print(mEndDate));
        setupViewPager();
    }

    /**
     * The order of the adds fixes which tab shows which stat. Each page gets the player id plus
     * the daily, group-average and top-event lists for its type.
     */
    protected void createFragmentsList() {
        mFragmentsList = new ArrayList<>();
        mFragmentsList.add(AnalyticsFragment.newInstance(0, // analytics stat type "0" is star
                mPlayerId,
                mXpDailyStats,
                mXpGroupDailyStats,
                mXpTopEvents));
        mFragmentsList.add(AnalyticsFragment.newInstance(1, // analytics stat type "1" is health
                mPlayerId,
                mHpDailyStats,
                mHpGroupDailyStats,
                mHpTopEvents));
        mFragmentsList.add(AnalyticsFragment.newInstance(2, // analytics stat type "2" is gold coin
                mPlayerId,
                mGpDailyStats,
                mGpGroupDailyStats,
                mGpTopEvents));
    }

    /**
     * Looks the player up again from the session instead of using mPlayer. Each fetch creates a
     * new adapter that replaces the previous one, and the tab strip gets that adapter as its
     * page-change listener.
     */
    protected void setupViewPager() {
        Player player = Session.getInstance().getGroup().getPlayer(mPlayerId);
        AnalyticsStatsPagerAdapter adapter = new AnalyticsStatsPagerAdapter(getActivity(), player, getFragmentManager(), mFragmentsList);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(adapter);
        viewPager.setPageMargin(20);
        // A limit of 2 with three pages keeps every page alive whichever one is shown, so swiping
        // never destroys an AnalyticsFragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMarginDrawable(R.color.analytics_page_margin);
    }

    /**
     * Sends player id, group id, start and end as epoch millis, and false to
     * "getAnalyticsData_all". The callback runs later and reads mStartDate and mEndDate as they
     * are at that moment, not as they were when the call was made.
     */
    private void getAnalyticsData() {
        CLAMeteorClient.getInstance().call("getAnalyticsData_all",
                new Object[]{
                    mPlayerId,
                    mGroup.getId(),
                    mStartDate.getMillis(),
                    mEndDate.getMillis(),
                    false,
                }, new DDPClient.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The fragment may have been detached while the call was pending; the
                        // result is then dropped.
                        if (!isAdded())
                            return;

                        // Counts both ends from calendar dates only: a start on the 1st and an end
                        // on the 7th gives daysBetween 6, plus 1, so 7 chart days.
                        int numberOfDays = Days.daysBetween(mStartDate.toLocalDate(), mEndDate.toLocalDate()).getDays() + 1;

                        ObjectMapper objectMapper = CLAMeteorClient.getInstance().getJsonMapper();
                        // All nine lists are replaced before parsing, so a failed parse hands the
                        // pages empty lists rather than the previous range's data.
                        mXpDailyStats = new ArrayList<>();
                        mXpGroupDailyStats = new ArrayList<>();
                        mXpTopEvents = new ArrayList<>();
                        mHpDailyStats = new ArrayList<>();
                        mHpGroupDailyStats = new ArrayList<>();
                        mHpTopEvents = new ArrayList<>();
                        mGpDailyStats = new ArrayList<>();
                        mGpGroupDailyStats = new ArrayList<>();
                        mGpTopEvents = new ArrayList<>();
                        try {
                            JsonNode rootNode = objectMapper.readTree(result.toString());
                            // path never returns null; a missing key yields a missing node, so an
                            // absent section does not throw at this step.
                            JsonNode playerChartNode = rootNode.path("chart").path("player");
                            JsonNode groupChartNode = rootNode.path("chart").path("group");
                            JsonNode topEventsNode = rootNode.path("topEvents");

                            // Number of students in the group, used below to turn each group daily
                            // total into a per-student average.
                            int nbStudents = objectMapper.convertValue(rootNode.path("nbStudents"), new TypeReference<Integer>() { });

                            // Get data from JSON and convert to proper list
                            ArrayList<Stat> playerStatsList = objectMapper.convertValue(playerChartNode, new TypeReference<ArrayList<Stat>>() { });
                            ArrayList<Stat> groupStatsList = objectMapper.convertValue(groupChartNode, new TypeReference<ArrayList<Stat>>() { });
                            mXpTopEvents = objectMapper.convertValue(topEventsNode.path("xp"), new TypeReference<ArrayList<StatEvent>>() { });
                            mHpTopEvents = objectMapper.convertValue(topEventsNode.path("hp"), new TypeReference<ArrayList<StatEvent>>() { });
                            mGpTopEvents = objectMapper.convertValue(topEventsNode.path("gp"), new TypeReference<ArrayList<StatEvent>>() { });

                            ArrayList<Stat> xpStats = new ArrayList<>();
                            ArrayList<Stat> xpGroupStats = new ArrayList<>();
                            ArrayList<Stat> hpStats = new ArrayList<>();
                            ArrayList<Stat> hpGroupStats = new ArrayList<>();
                            ArrayList<Stat> gpStats = new ArrayList<>();
                            ArrayList<Stat> gpGroupStats = new ArrayList<>();

                            // Sorts the player's stats by type string. Types other than "xp", "hp"
                            // and "coins" are dropped, and "coins" feeds the Gp (gold coin) lists.
                            for (Stat stat : playerStatsList) {
                                switch (stat.getType()) {
                                    case "xp": {
                                        xpStats.add(stat);
                                        break;
                                    }
                                    case "hp": {
                                        hpStats.add(stat);
                                        break;
                                    }
                                    case "coins": {
                                        gpStats.add(stat);
                                        break;
                                    }
                                }
                            }

                            // Same split for the group's stats, into the lists that are averaged
                            // per student below.
                            for (Stat groupStat : groupStatsList) {
                                switch (groupStat.getType()) {
                                    case "xp": {
                                        xpGroupStats.add(groupStat);
                                        break;
                                    }
                                    case "hp": {
                                        hpGroupStats.add(groupStat);
                                        break;
                                    }
                                    case "coins": {
                                        gpGroupStats.add(groupStat);
                                        break;
                                    }
                                }
                            }

                            // Walks every day of the range and appends that day's matching player
                            // and group XP stats, so each output list is ordered by day. Duplicate
                            // entries for one day are all kept, and a day with no entry gets a
                            // zero-total placeholder, giving the charts at least one point per
                            // day.
                            for (int i = 0; i < numberOfDays; i++) {
                                DateTime chartDay = mStartDate.plusDays(i);
                                int day = chartDay.getDayOfMonth();
                                int month = chartDay.getMonthOfYear();
                                int year = chartDay.getYear();
                                Stat emptyDayStat = null;
                                Stat emptyDayStatGroup = null;
                                for (Stat stat : xpStats) {
                                    if (stat.getDay() == day && stat.getMonth() == month && stat.getYear() == year) {
                                        mXpDailyStats.add(stat);
                                        emptyDayStat = stat;
                                    }
                                }
                                for (Stat statGrp : xpGroupStats) {
                                    if (statGrp.getDay() == day && statGrp.getMonth() == month && statGrp.getYear() == year) {
                                        int dailyTotal = statGrp.getDailyTotal();
                                        // Turns the group total into a per-student average rounded
                                        // to nearest: 95 with 20 students gives 4.75, stored as 5.
                                        // This changes the Stat object itself. If nbStudents is 0,
                                        // the float division gives Infinity or NaN, which
                                        // Math.round turns into Integer.MAX_VALUE or 0.
                                        float average = (float) dailyTotal / nbStudents;
                                        statGrp.setDailyTotal(Math.round(average));
                                        mXpGroupDailyStats.add(statGrp);
                                        emptyDayStatGroup = statGrp;
                                    }
                                }

                                // When both sides are missing, the same placeholder object goes
                                // into both lists, so the player and group series share it for
                                // that day.
                                if (emptyDayStat == null || emptyDayStatGroup == null) {
                                    Stat dummyStat = new Stat();
                                    dummyStat.setDay(day);
                                    dummyStat.setMonth(month);
                                    dummyStat.setYear(year);
                                    dummyStat.setDailyTotal(0);
                                    if (emptyDayStat == null) mXpDailyStats.add(dummyStat);
                                    if (emptyDayStatGroup == null) mXpGroupDailyStats.add(dummyStat);
                                }
                            }

                            // Same per-day fill and per-student averaging as for XP, applied to
                            // the health stats.
                            for (int i = 0; i < numberOfDays; i++) {
                                DateTime chartDay = mStartDate.plusDays(i);
                                int day = chartDay.getDayOfMonth();
                                int month = chartDay.getMonthOfYear();
                                int year = chartDay.getYear();
                                Stat emptyDayStat = null;
                                Stat emptyDayStatGroup = null;
                                for (Stat stat : hpStats) {
                                    if (stat.getDay() == day && stat.getMonth() == month && stat.getYear() == year) {
                                        mHpDailyStats.add(stat);
                                        emptyDayStat = stat;
                                    }
                                }
                                for (Stat statGrp : hpGroupStats) {
                                    if (statGrp.getDay() == day && statGrp.getMonth() == month && statGrp.getYear() == year) {
                                        int dailyTotal = statGrp.getDailyTotal();
                                        float average = (float) dailyTotal / nbStudents;
                                        statGrp.setDailyTotal(Math.round(average));
                                        mHpGroupDailyStats.add(statGrp);
                                        emptyDayStatGroup = statGrp;
                                    }
                                }

                                if (emptyDayStat == null || emptyDayStatGroup == null) {
                                    Stat dummyStat = new Stat();
                                    dummyStat.setDay(day);
                                    dummyStat.setMonth(month);
                                    dummyStat.setYear(year);
                                    dummyStat.setDailyTotal(0);
                                    if (emptyDayStat == null) mHpDailyStats.add(dummyStat);
                                    if (emptyDayStatGroup == null) mHpGroupDailyStats.add(dummyStat);
                                }
                            }

                            // Same per-day fill and averaging, applied to the coin stats that feed
                            // the gold coin page.
                            for (int i = 0; i < numberOfDays; i++) {
                                DateTime chartDay = mStartDate.plusDays(i);
                                int day = chartDay.getDayOfMonth();
                                int month = chartDay.getMonthOfYear();
                                int year = chartDay.getYear();
                                Stat emptyDayStat = null;
                                Stat emptyDayStatGroup = null;
                                for (Stat stat : gpStats) {
                                    if (stat.getDay() == day && stat.getMonth() == month && stat.getYear() == year) {
                                        mGpDailyStats.add(stat);
                                        emptyDayStat = stat;
                                    }
                                }
                                for (Stat statGrp : gpGroupStats) {
                                    if (statGrp.getDay() == day && statGrp.getMonth() == month && statGrp.getYear() == year) {
                                        int dailyTotal = statGrp.getDailyTotal();
                                        float average = (float) dailyTotal / nbStudents;
                                        statGrp.setDailyTotal(Math.round(average));
                                        mGpGroupDailyStats.add(statGrp);
                                        emptyDayStatGroup = statGrp;
                                    }
                                }

                                if (emptyDayStat == null || emptyDayStatGroup == null) {
                                    Stat dummyStat = new Stat();
                                    dummyStat.setDay(day);
                                    dummyStat.setMonth(month);
                                    dummyStat.setYear(year);
                                    dummyStat.setDailyTotal(0);
                                    if (emptyDayStat == null) mGpDailyStats.add(dummyStat);
                                    if (emptyDayStatGroup == null) mGpGroupDailyStats.add(dummyStat);
                                }
                            }
                        } catch (IOException e) {
                            // Only readTree declares IOException here, so on this path all nine
                            // lists are still empty. The failure is just logged, and empty pages
                            // are built below.
                            Timber.e(e.getMessage());
                        }

                        // createFragmentsList touches no views, so it runs on the callback's
                        // thread. The view work is posted to the UI thread and is skipped when the
                        // activity is already gone.
                        createFragmentsList();
                        Activity activity = getActivity();
                        if (activity == null)
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the fragment can be detached between
                                // posting the Runnable and running it.
                                if (!isAdded())
                                    return;

                                setupView();
                                viewPager.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(DDPClient.Error error) {
                        // Errors are only logged, and the pager keeps showing whatever it showed
                        // before.
                        if (!isAdded()) return;

                        Timber.e(error.getReason());
                    }
        });
    }
}

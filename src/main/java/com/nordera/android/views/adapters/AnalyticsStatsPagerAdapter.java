/*
 * Pages through a caller-supplied list of fragments and supplies the tab views and toolbar title
 * for a stats screen. Each page is a fragment from the list, and the tabs at positions 0 to 2 get
 * the XP, HP and GP icons and labels. Selecting a page sets the hosting activity's toolbar title
 * to a translated string naming the player and that stat. The adapter also serves as the pager's
 * page-change listener and the tab strip's custom tab provider, but only onPageSelected does any
 * work.
 */
package com.nordera.android.views.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;

import java.util.HashMap;
import java.util.List;

public class AnalyticsStatsPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, PagerSlidingTabStrip.CustomTabProvider {

    /**
     * Cast to BaseActivity in onPageSelected, so it must be that activity and not some other
     * Context.
     */
    private Context mContext;
    protected List<Fragment> mFragmentsList;
    protected Player mPlayer;

    public AnalyticsStatsPagerAdapter(Context context, Player player, FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mContext = context;
        // The caller's list itself is kept, so later changes to it show up in getItem and
        // getCount.
        mFragmentsList = fragmentList;
        mPlayer = player;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentsList.size();
    }

    @Override
    public void tabSelected(View tab) {}

    @Override
    public void tabUnselected(View tab) {}

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        // Inflated without a parent, so the tab root's layout params are not applied at this
        // point; the tab strip supplies the parent when it adds the view.
        RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_analytics_tab, null, false);
        FrameLayout frameLayout = ButterKnife.findById(tabView, R.id.CLAAnalytics_PagerStrip_TabStripView);
        TextView textView = ButterKnife.findById(tabView, R.id.CLAAnalytics_PagerStrip_TabStripText);

        // A position past 2 keeps the layout's own background and text, so the labels assume the
        // list holds at most three fragments in XP, HP, GP order.
        switch (position) {
            case 0:
                frameLayout.setBackgroundResource(R.drawable.special_analytics_xp);
                textView.setText("XP");
                break;
            case 1:
                frameLayout.setBackgroundResource(R.drawable.special_analytics_hp);
                textView.setText("HP");
                break;
            case 2:
                frameLayout.setBackgroundResource(R.drawable.special_analytics_gp);
                textView.setText("GP");
                break;
        }
        return tabView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageSelected(int position) {
        // The map fills the placeholders of the "analytics_star_label" translation, and every
        // colon is then removed from the result, so a translation ending in "XP:" shows as "XP".
        HashMap<String, String> option = new HashMap<>();
        option.put("fname", mPlayer.getFirstName());
        option.put("lname", mPlayer.getLastName());
        // Uses the same position-to-stat mapping as the tabs; for a position past 2 no "stat"
        // entry is added.
        switch (position) {
            case 0:
                option.put("stat", "XP");
                break;
            case 1:
                option.put("stat", "HP");
                break;
            case 2:
                option.put("stat", "GP");
                break;
        }
        ((BaseActivity)mContext).setToolbarTitle(I18n.translateKey("analytics_star_label", option).replace(":", ""));
    }
}

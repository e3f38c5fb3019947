/*
 * Lets the student pick a character class from three swipeable pages, Warrior, Healer and Mage.
 * Each page shows that class's image for the gender and ethnicity passed in, plus the group's max
 * HP and AP for it. A nested fragment-state adapter serves the pages from a list built in
 * setupViewpager. The button maps the current page back to a class and forwards gender, ethnicity
 * and class to StudentSetupPowerActivity. Between onStart and onStop a view action is reported to
 * Firebase user actions.
 */
package com.nordera.android.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.fragments.StudentSetupPageItemFragment;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.models.StudentSetupPageItem;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import java.util.ArrayList;

public class StudentSetupClassActivity extends BaseActivity {

    // ------------------------------------------------------------------------
    // Bound views
    // ------------------------------------------------------------------------

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.page_button)
    FrameLayout pageButton;

    @BindView(R.id.page_button_text)
    TextView pageButtonText;

    // ------------------------------------------------------------------------
    // Variables
    // ------------------------------------------------------------------------

    private String mGender;
    private String mEthnicity;

    // ------------------------------------------------------------------------
    // Static
    // ------------------------------------------------------------------------

    public static Intent newIntent(Context context, String gender, String ethnicity) {
        // The keys must match the two that onCreate checks.
        Intent intent = new Intent(context, StudentSetupClassActivity.class);

        intent.putExtra("gender", gender);
        intent.putExtra("ethnicity", ethnicity);

        return intent;
    }

    // ------------------------------------------------------------------------
    // Super
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_setup_gender_class);
        ButterKnife.bind(this);

        // Without a logged-in user or either extra, the layout shows with no pages and no button
        // listener.
        if (Session.getInstance().isLoggedIn()) {
            Bundle extras = getIntent().getExtras();

            if (extras != null &&
                    extras.containsKey("gender") &&
                    extras.containsKey("ethnicity")) {
                mGender = getIntent().getStringExtra("gender");
                mEthnicity = getIntent().getStringExtra("ethnicity");

                setupView();
            }
        }
    }

    // ------------------------------------------------------------------------
    // Toolbar
    // ------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finishActivityCloseFromLeftAnimation();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);

    }

    // ------------------------------------------------------------------------
    // Back Pressed
    // ------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finishActivityCloseFromLeftAnimation();
    }

    // ------------------------------------------------------------------------
    // View
    // ------------------------------------------------------------------------

    private void setupView() {
        // Runs after mGender and mEthnicity are set, since the pages and the button read them.
        setToolbarTitle(I18n.translateKey("Choose_your_class"));

        // Setup viewpager
        setupViewpager();

        // Setup button
        setupButton();
    }

    /**
     * The order of the pages fixes the mapping the button relies on: position 0 Warrior, 1 Healer,
     * 2 Mage.
     */
    private void setupViewpager() {
        // Warrior
        ArrayList<StudentSetupPageItem> pages = new ArrayList<>();
        // The title arrows hint at swipe direction: the first page has only a right arrow, the
        // middle page both, the last only a left one. HP and AP come from the session group, which
        // must be set.
        pages.add(new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, mEthnicity.toLowerCase(), Player.ClassType.Warrior),
                I18n.translateKey("Warrior") + "  \u25BA",
                Session.getInstance().getGroup().getMaxHPforCharacterClassType(Player.ClassType.Warrior) + " HP",
                Session.getInstance().getGroup().getMaxAPforCharacterClassType(Player.ClassType.Warrior) + " AP",
                "",
                ""
        ));

        // Healer
        pages.add(new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, mEthnicity.toLowerCase(), Player.ClassType.Healer),
                "\u25C4  " + I18n.translateKey("Healer") + "  \u25BA",
                Session.getInstance().getGroup().getMaxHPforCharacterClassType(Player.ClassType.Healer) + " HP",
                Session.getInstance().getGroup().getMaxAPforCharacterClassType(Player.ClassType.Healer) + " AP",
                "",
                ""
        ));

        // Mage
        pages.add(new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, mEthnicity.toLowerCase(), Player.ClassType.Mage),
                "\u25C4  " + I18n.translateKey("Mage"),
                Session.getInstance().getGroup().getMaxHPforCharacterClassType(Player.ClassType.Mage) + " HP",
                Session.getInstance().getGroup().getMaxAPforCharacterClassType(Player.ClassType.Mage) + " AP",
                "",
                ""
        ));

        // The adapter is attached empty and then filled, and setData notifies the pager of the new
        // count.
        pager.setAdapter(new StudentPageItemPagerAdapter(getFragmentManager()));

        ((StudentPageItemPagerAdapter) pager.getAdapter()).setData(pages);
    }

    private void setupButton() {
        pageButtonText.setText(I18n.translateKey("Next"));
        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Player.ClassType classType;

                // Reverses the page order from setupViewpager; the default covers position 0 and
                // any other position as Warrior.
                switch (pager.getCurrentItem()) {
                    case 1: {
                        classType = Player.ClassType.Healer;

                        break;
                    }
                    case 2: {
                        classType = Player.ClassType.Mage;

                        break;
                    }
                    default: {
                        classType = Player.ClassType.Warrior;
                    }
                }

                // Gender and ethnicity pass through unchanged; the class is added for the next
                // screen.
                Intent intent = StudentSetupPowerActivity.newIntent(
                        StudentSetupClassActivity.this,
                        mGender,
                        mEthnicity,
                        classType
                );

                startActivityOpenFromRightAnimation(intent);
            }
        });
    }

    // ------------------------------------------------------------------------
    // Adapter
    // ------------------------------------------------------------------------

    public class StudentPageItemPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The adapter's own list. setData copies into it, so later changes to the caller's list do
         * not reach the pager.
         */
        private ArrayList<StudentSetupPageItem> mPages;

        public StudentPageItemPagerAdapter(FragmentManager fm) {
            super(fm);

            mPages = new ArrayList<>();
        }

        /**
         * Replaces all pages; null leaves the pager with zero pages.
         */
        public void setData(ArrayList<StudentSetupPageItem> pages) {
            mPages.clear();

            if (pages != null) {
                mPages.addAll(pages);
            }

            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment from the stored item each time the pager asks; the state
            // adapter keeps saved state for pages it drops.
            return StudentSetupPageItemFragment.newInstance(mPages.get(position));
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }

    // ------------------------------------------------------------------------
    // Indexing
    // ------------------------------------------------------------------------

    public Action getAction() {
        // Builds a new view action on every call, so start and end each get their own equal
        // instance.
        return Actions.newView("StudentSetupClass Page", "http://[ENTER-YOUR-URL-HERE])");
    }

    @Override
    protected void onStart() {
        super.onStart();

        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    protected void onStop() {
        // The action is ended before super.onStop, mirroring onStart, which starts it after super.
        FirebaseUserActions.getInstance().end(getAction());

        super.onStop();
    }
}

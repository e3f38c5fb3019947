/*
 * Opens the student setup by letting the student pick a look from two swipeable pages, female and
 * male. The choice is passed on as the matching Gender name to StudentSetupLookActivity. The pages
 * come from a list built in setupViewpager and are served by a nested fragment-state adapter. The
 * page index is turned directly into a Gender constant, so the page order and the enum order must
 * stay in step.
 */
package com.nordera.android.activities;

import android.app.Fragment;
import android.app.FragmentManager;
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

import java.util.ArrayList;

public class StudentSetupGenderActivity extends BaseActivity {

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
    // Super
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_setup_gender_class);
        ButterKnife.bind(this);

        // Needs no extras, only a logged-in user; otherwise no pages or listener are set up.
        if (Session.getInstance().isLoggedIn()) {
            setupView();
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
        setToolbarTitle(I18n.translateKey("Choose_your_look"));

        // Setup viewpager
        setupViewpager();

        // Setup button
        setupButton();
    }

    private void setupViewpager() {
        // Female
        ArrayList<StudentSetupPageItem> pages = new ArrayList<>();
        // Both previews use the fixed "latino" ethnicity and the Warrior class, so only gender
        // differs between the two pages.
        pages.add(new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(Gender.FEMALE.name().toLowerCase(),  "latino", Player.ClassType.Warrior),
                I18n.translateKey("Look") + " 1 / 2  \u25BA",
                "",
                "",
                "",
                ""
        ));

        // Male
        pages.add(new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(Gender.MALE.name().toLowerCase(), "latino", Player.ClassType.Warrior),
                "\u25C4  " + I18n.translateKey("Look") + " 2 / 2",
                "",
                "",
                "",
                ""
        ));

        // Attached empty and then filled through setData, which notifies the pager.
        pager.setAdapter(new StudentPageItemPagerAdapter(getFragmentManager()));

        ((StudentPageItemPagerAdapter) pager.getAdapter()).setData(pages);
    }

    private void setupButton() {
        pageButtonText.setText(I18n.translateKey("Next"));
        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes the enum by page position: page 0 gives FEMALE, page 1 gives MALE. The
                // uppercase name() is sent on, and later screens lowercase it.
                Intent intent = StudentSetupLookActivity.newIntent(
                        StudentSetupGenderActivity.this,
                        Gender.values()[pager.getCurrentItem()].name()
                );

                startActivityOpenFromRightAnimation(intent);
            }
        });
    }

    // ------------------------------------------------------------------------
    // Adapter
    // ------------------------------------------------------------------------

    public class StudentPageItemPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<StudentSetupPageItem> mPages;

        public StudentPageItemPagerAdapter(FragmentManager fm) {
            super(fm);

            mPages = new ArrayList<>();
        }

        /**
         * Replaces all pages; null leaves the pager empty.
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
            return StudentSetupPageItemFragment.newInstance(mPages.get(position));
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }

    /**
     * The declaration order must match the page order in setupViewpager, because the button
     * indexes values() by page position.
     */
    public enum Gender {
        FEMALE, MALE
    }
}

/*
 * Shows a six-page swipeable pager of default Warrior character images, one page per Ethnicity
 * value, for the gender passed in the launching Intent, then hands the chosen look on to
 * StudentSetupClassActivity. onCreate always binds the views, but the title, pager and Next button
 * are filled only when the session is logged in and the "gender" extra is present. The pager index
 * doubles as the Ethnicity ordinal, so page order and enum order must stay in step. The nested
 * adapter keeps its own copy of the page items and builds a fragment for each page when the pager
 * asks for it.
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

public class StudentSetupLookActivity extends BaseActivity {

    /**
     * Declaration order matters: setupViewpager adds pages in this order and setupButton maps the
     * pager index straight through values(), so reordering or inserting a constant changes which
     * look is sent. The lowercased name feeds the image lookup, while the uppercase name is what
     * gets passed on.
     */
    public enum Ethnicity { LATINO, ASIAN, BLACK, WHITE, MEDITERRANEAN, AFRICAN };

    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.page_button) FrameLayout pageButton;
    @BindView(R.id.page_button_text) TextView pageButtonText;

    private String mGender;

    /**
     * Callers must launch through this, because onCreate leaves the screen empty unless the
     * "gender" key is present.
     */
    public static Intent newIntent(Context context, String gender) {
        Intent intent = new Intent(context, StudentSetupLookActivity.class);
        intent.putExtra("gender", gender);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_setup_output_layout);
        ButterKnife.bind(this);

        if (Session.getInstance().isLoggedIn()) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("gender")) {
                mGender = getIntent().getStringExtra("gender");
                setupView();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivityCloseFromLeftAnimation();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivityCloseFromLeftAnimation();
    }

    private void setupView() {
        setToolbarTitle(I18n.translateKey("Choose_your_look"));
        setupViewpager();
        setupButton();
    }

    /**
     * Builds one page per Ethnicity, each image URL coming from Player for mGender, the lowercased
     * ethnicity name and the Warrior class. The arrows in the captions show which way the user can
     * swipe: the first page has only ►, the last only ◄, and page 3 reads "◄  Look 3 / 6  ►" with
     * Look translated. The "/ 6" totals are written by hand and must follow any change to
     * Ethnicity. The four empty strings leave the stat and description fields blank.
     */
    private void setupViewpager() {
        ArrayList<StudentSetupPageItem> pages = new ArrayList<StudentSetupPageItem>();
        pages.add( new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, Ethnicity.LATINO.name().toLowerCase(), Player.ClassType.Warrior),
                I18n.translateKey("Look") + " 1 / 6  ►", "", "", "", "")
        );
        pages.add( new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, Ethnicity.ASIAN.name().toLowerCase(), Player.ClassType.Warrior),
                "◄  " + I18n.translateKey("Look") + " 2 / 6  ►",
                "", "", "", "")
        );
        pages.add( new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, Ethnicity.BLACK.name().toLowerCase(), Player.ClassType.Warrior),
                "◄  " + I18n.translateKey("Look") + " 3 / 6  ►",
                "", "", "", "")
        );
        pages.add( new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, Ethnicity.WHITE.name().toLowerCase(), Player.ClassType.Warrior),
                "◄  " + I18n.translateKey("Look") + " 4 / 6  ►",
                "", "", "", "")
        );
        pages.add( new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, Ethnicity.MEDITERRANEAN.name().toLowerCase(), Player.ClassType.Warrior),
                "◄  " + I18n.translateKey("Look") + " 5 / 6  ►",
                "", "", "", "")
        );
        pages.add( new StudentSetupPageItem(
                Player.getDefaultCharacterImageUrlForGender(mGender, Ethnicity.AFRICAN.name().toLowerCase(), Player.ClassType.Warrior),
                "◄  " + I18n.translateKey("Look") + " 6 / 6",
                "", "", "", "")
        );
        // The adapter is attached before it has data; setData then copies the list and calls
        // notifyDataSetChanged so the pager shows all six pages.
        pager.setAdapter( new StudentPageItemPagerAdapter(getFragmentManager()));
        ((StudentPageItemPagerAdapter)pager.getAdapter()).setData(pages);
    }

    private void setupButton() {
        pageButtonText.setText(I18n.translateKey("Next"));
        // The index is read at click time, 0 to 5, and picks the Ethnicity: index 2 sends "BLACK"
        // together with mGender to the class-choice step.
        pageButton.setOnClickListener(v -> {
            Intent intent = StudentSetupClassActivity.newIntent(
                    StudentSetupLookActivity.this,
                    mGender,
                    Ethnicity.values()[pager.getCurrentItem()].name());
            startActivityOpenFromRightAnimation(intent);
        });
    }

    public class StudentPageItemPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<StudentSetupPageItem> mPages = new ArrayList<StudentSetupPageItem>();

        public StudentPageItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears and then copies, so later edits to the caller's list are not seen; a null list
         * leaves the adapter with zero pages.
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
}

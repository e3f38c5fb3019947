/*
 * Lets a logged-in student pick one of three starting powers for the chosen class, showing each
 * power's image, name, stat changes and description in a swipeable pager. Gender, ethnicity and
 * class type arrive as Intent extras and fill fields inherited from StudentSetupLastStepActivity;
 * the view is built only when all three are present. On Next, the pager index is turned back into
 * a power key. On the last setup step the player is created on the server; otherwise the choices
 * move on to StudentSetupBirthdateActivity. An AllDataReadyEvent from Session closes the screen.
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
import com.nordera.android.models.Config;
import com.nordera.android.models.Group;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.models.PlayerStatChanges;
import com.nordera.android.models.Power;
import com.nordera.android.models.StudentSetupPageItem;
import com.nordera.android.utils.DDPClient;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import timber.log.Timber;

public class StudentSetupPowerActivity extends StudentSetupLastStepActivity {

    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.page_button) FrameLayout pageButton;
    @BindView(R.id.page_button_text) TextView pageButtonText;

    /**
     * The class type travels as a Serializable extra, and onCreate casts it back; all three keys
     * must be present or the screen stays empty.
     */
    public static Intent newIntent(Context context,
                                   String gender,
                                   String ethnicity,
                                   Player.ClassType classType) {
        Intent intent = new Intent(context, StudentSetupPowerActivity.class);
        intent.putExtra("gender", gender);
        intent.putExtra("ethnicity", ethnicity);
        intent.putExtra("classType", classType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_setup_output_layout);
        ButterKnife.bind(this);

        if (Session.getInstance().isLoggedIn()) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("gender") && extras.containsKey("ethnicity") && extras.containsKey("classType")) {
                mGender = getIntent().getStringExtra("gender");
                mEthnicity = getIntent().getStringExtra("ethnicity");
                mClassType = (Player.ClassType)getIntent().getSerializableExtra("classType");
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

    @Override
    protected boolean isLastStep() {
        // True only when the user's getStudentMustCreatePlayer value equals 2; any other value
        // sends Next to the birthdate screen instead of creating the player here.
        return Session.getInstance().getUser().getStudentMustCreatePlayer() == 2;
    }

    @Override
    protected boolean done() {
        // Counts setup as done once the Session holds a player.
        return Session.getInstance().getPlayer() != null;
    }

    @Subscribe
    public void dataAllReady(Session.AllDataReadyEvent event){
        close();
    }

    private void setupView() {
        setToolbarTitle(I18n.translateKey("Choose_your_power"));
        setupViewpager();
        setupButton();
    }

    /**
     * Builds three pages from a throwaway level-1 Player of the chosen class, used only to compute
     * stat changes. Each class has its own three power keys, looked up in the session group;
     * Warrior and any other value fall into the default branch. The first page gets a right arrow
     * only, the middle one both arrows and the last a left arrow only. This per-class order must
     * match the index-to-key switch in setupButton.
     */
    private void setupViewpager() {
        ArrayList<StudentSetupPageItem> pages = new ArrayList<StudentSetupPageItem>();
        Group group = Session.getInstance().getGroup();

        Player player = new Player();
        player.setLevel(1);
        player.setClassType(mClassType.getIndex());

        switch (mClassType) {
            default:
                pages.add(getPageForPower(player, group.getPowerByKey("protect_1"), "right"));
                pages.add(getPageForPower(player, group.getPowerByKey("first_aid"), "both"));
                pages.add(getPageForPower(player, group.getPowerByKey("hunting"), "left"));
                break;
            case Mage:
                pages.add(getPageForPower(player, group.getPowerByKey("mana_transfer"), "right"));
                pages.add(getPageForPower(player, group.getPowerByKey("teleport"), "both"));
                pages.add(getPageForPower(player, group.getPowerByKey("invisibility"), "left"));
                break;
            case Healer:
                pages.add(getPageForPower(player, group.getPowerByKey("heal_1"), "right"));
                pages.add(getPageForPower(player, group.getPowerByKey("sainthood"), "both"));
                pages.add(getPageForPower(player, group.getPowerByKey("ardent_faith"), "left"));
                break;
        }

        pager.setAdapter( new StudentPageItemPagerAdapter(getFragmentManager()));
        ((StudentPageItemPagerAdapter)pager.getAdapter()).setData(pages);
    }

    /**
     * Turns a power into a page item. The stat changes come from PlayerStatChanges.forCastingPower
     * for the sample player. Each non-zero change is shown with its sign, so an HP change of 5
     * gives "+5" and -3 gives "-3"; zero leaves the field blank.
     */
    private StudentSetupPageItem getPageForPower(Player player, Power power, String arrows) {
        PlayerStatChanges playerStatChanges = PlayerStatChanges.forCastingPower(player, power, 0);

        Config config = Config.getInstance();
        String hp = "";
        if (playerStatChanges.getHpChange() != 0) {
            hp = String.format("%s%d", (playerStatChanges.getHpChange() > 0) ? "+" : "", playerStatChanges.getHpChange());
        }
        String ap = "";
        if (playerStatChanges.getApChange() != 0) {
            ap = String.format("%s%d", (playerStatChanges.getApChange() > 0) ? "+" : "", playerStatChanges.getApChange());
        }
        String xp = "";
        if (playerStatChanges.getXpChange() != 0) {
            xp = String.format("%s%d", (playerStatChanges.getXpChange() > 0) ? "+" : "", playerStatChanges.getXpChange());
        }
        // Protect powers replace the HP text with the configured protect fraction as a percentage:
        // 0.25 becomes "-25%". The cast to long truncates, so 0.129 shows "-12%".
        if (power.getKey().equals("protect_1") || power.getKey().equals("protect_2") || power.getKey().equals("protect_3")) {
            double protectPercent = 0;
            switch (power.getKey()) {
                case "protect_1":
                    protectPercent = config.getProtect1ProtectPercent();
                    break;
                case "protect_2":
                    protectPercent = config.getProtect2ProtectPercent();
                    break;
                case "protect_3":
                    protectPercent = config.getProtect3ProtectPercent();
                    break;
            }

            hp = String.format("-%d%%", (long)(protectPercent * 100.0));
        }
        else if (power.getKey().equals("mana_shield")) {
            int manaShieldAmount = config.getManaShieldAmount();
            ap = String.format("%d/HP", manaShieldAmount);
        }

        // "left" adds the ◄ prefix, "right" adds the ► suffix and "both" adds the two, framing the
        // power name in the caption.
        String leftArrow = (arrows == "left" || arrows == "both") ? "◄  " : "";
        String rightArrow = (arrows == "right" || arrows == "both") ? "  ►" : "";
        return new StudentSetupPageItem(power.getBigImageURL(), leftArrow + power.getName() + rightArrow, hp, ap, xp, power.getDescription());
    }

    private void setupButton() {
        pageButtonText.setText(I18n.translateKey("Next"));
        // Maps the pager index back to a power key with the same per-class lists setupViewpager
        // used. Index 1 gives the second power, index 2 the third, and index 0 or any other value
        // the first. A class outside Warrior, Mage and Healer gets the Warrior keys, and Mage on
        // index 1 gives "teleport".
        pageButton.setOnClickListener(v -> {
            String powerKey;
            switch (pager.getCurrentItem()) {
                case 1:
                    switch (mClassType) {
                        case Warrior:
                            powerKey = "first_aid";
                            break;
                        case Mage:
                            powerKey = "teleport";
                            break;
                        case Healer:
                            powerKey = "sainthood";
                            break;
                        default:
                            powerKey = "first_aid";
                            break;
                    }
                    break;
                case 2:
                    switch (mClassType) {
                        case Warrior:
                            powerKey = "hunting";
                            break;
                        case Mage:
                            powerKey = "invisibility";
                            break;
                        case Healer:
                            powerKey = "ardent_faith";
                            break;
                        default:
                            powerKey = "hunting";
                            break;
                    }
                    break;
                default:
                    switch (mClassType) {
                        case Warrior:
                            powerKey = "protect_1";
                            break;
                        case Mage:
                            powerKey = "mana_transfer";
                            break;
                        case Healer:
                            powerKey = "heal_1";
                            break;
                        default:
                            powerKey = "protect_1";
                            break;
                    }
                    break;
            }

            // Stores the choice in the inherited mPowerKey before createPlayer runs. On success
            // the session user is refreshed; on error the reason is only logged and nothing else
            // happens here.
            if (isLastStep()) {
                mPowerKey = powerKey;
                createPlayer(new DDPClient.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        Session.getInstance().refreshUserAndForceUserChanged();
                    }

                    @Override
                    public void onError(DDPClient.Error error) {
                        Timber.e(error.getReason());
                    }
                });
            }
            else {
                // Otherwise all four choices travel on to the birthdate step.
                Intent intent = StudentSetupBirthdateActivity.newIntent(
                        StudentSetupPowerActivity.this,
                        mGender,
                        mEthnicity,
                        mClassType,
                        powerKey);
                startActivityOpenFromRightAnimation(intent);
            }
        });
    }

    /**
     * Same adapter shape as in the look screen: setData copies the given list, with null giving
     * zero pages, and notifies the pager, while getItem builds a fresh page fragment for each
     * requested position.
     */
    public class StudentPageItemPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<StudentSetupPageItem> mPages = new ArrayList<StudentSetupPageItem>();

        public StudentPageItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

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

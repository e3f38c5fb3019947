/*
 * Shows a feedback page whose texts depend on the rating type passed in the "ratingType" extra,
 * only for a logged-in session. The Home type closes toward the top, matching MainActivity opening
 * it from the bottom; other types close toward the left.
 */
package com.nordera.android.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nordera.android.R;
import com.nordera.android.fragments.FeedbackPageFragment;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;

public class FeedbackActivity extends BaseActivity {
    protected FeedbackActivity.RatingType mRatingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);

        if (Session.getInstance().isLoggedIn()) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("ratingType")) {
                // Reads the enum that MainActivity put into the extras with putSerializable.
                mRatingType = (FeedbackActivity.RatingType) getIntent().getSerializableExtra("ratingType");
            }

            setupView();
        }
    }

    /**
     * Each value selects its own title, later-button and accept-button strings in
     * setupAndShowFragment.
     */
    public enum RatingType {
        Home,
        Rate,
        Feedback
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    private void finishActivity() {
        // The Home type closes from the top; any other value, null included, closes toward the
        // left.
        if (mRatingType == FeedbackActivity.RatingType.Home) {
            finishActivityCloseFromTopAnimation();
        } else {
            finishActivityCloseFromLeftAnimation();
        }
    }

    private void setupView() {
        setToolbarTitle(I18n.translateKey("nordera_check_in"));
        setToolbarDividerVisibility(View.GONE);
        // Passes a color resource id, which also colors the status bar on Lollipop and later.
        setToolbarBackgroundColor(R.color.blue_button_pressed);
        setupAndShowFragment();
    }

    public void setupAndShowFragment() {
        // Stays null when no rating type was given, and then no fragment is shown.
        Fragment fragment = null;

        if (mRatingType == FeedbackActivity.RatingType.Home) {
            fragment = FeedbackPageFragment.newInstance(mRatingType, getString(R.string.rating_message_title), getString(R.string.rating_message_home_later), getString(R.string.rating_message_yay));
        } else if (mRatingType == FeedbackActivity.RatingType.Rate) {
            fragment = FeedbackPageFragment.newInstance(mRatingType, getString(R.string.rating_message_enjoying_title), getString(R.string.rating_message_later), getString(R.string.rating_message_yes_please));
        } else if (mRatingType == FeedbackActivity.RatingType.Feedback) {
            fragment = FeedbackPageFragment.newInstance(mRatingType, getString(R.string.rating_message_need_to_be_better_title), getString(R.string.rating_message_later), getString(R.string.rating_message_yes_please));
        }

        if (fragment != null) {
            showFragment(fragment);
        }
    }
}

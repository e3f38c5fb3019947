/*
 * Shows one page of a feedback flow: a prompt and two buttons whose texts come from the arguments
 * built by newInstance. onActivityCreated reads those arguments and fills the views, but only for
 * a logged-in session. The rating type decides what the buttons do. On Home, each button opens a
 * new FeedbackActivity page (Feedback or Rate) with request code 1. On Rate and Feedback, the
 * positive button opens the store or an email draft, and either button finishes the activity.
 * onActivityResult finishes the host when a child page returns with that code.
 */
package com.nordera.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.FeedbackActivity;
import com.nordera.android.managers.Session;
import com.nordera.android.models.User;
import com.nordera.android.utils.AppPreferences;
import com.nordera.android.utils.Environment;
import com.nordera.android.views.widgets.CLATextView;

import java.util.Locale;

import timber.log.Timber;

public class FeedbackPageFragment extends Fragment {

  @BindView(R.id.rating_text) CLATextView ratingText;
  @BindView(R.id.negative_button_text) CLATextView negativeButtonText;
  @BindView(R.id.positive_button_text) CLATextView positiveButtonText;

  private Unbinder unbinder;

  private AppPreferences mAppPreferences;
  private FeedbackActivity.RatingType mRatingType;
  private String mRatingText;
  private String mNegativeText;
  private String mPositiveText;

  /**
   * These keys must match the ones read in setupData. ratingType is stored as a Serializable.
   */
  public static FeedbackPageFragment newInstance(FeedbackActivity.RatingType ratingType, String ratingText, String negativeButtonText, String positiveButtonText) {
    FeedbackPageFragment fragment = new FeedbackPageFragment();
    Bundle args = new Bundle();
    args.putSerializable("ratingType", ratingType);
    args.putString("ratingText", ratingText);
    args.putString("negativeButtonText", negativeButtonText);
    args.putString("positiveButtonText", positiveButtonText);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With a null parent, layout params from the container are not applied to the root.
    View view = inflater.inflate(R.layout.fragment_feedback_page, null);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (Session.getInstance().isLoggedIn()) {
      setupData();
      setupView();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled child leaves this page open. Any other result for request code 1 finishes this
    // activity too.
    if (resultCode == Activity.RESULT_CANCELED) {
      return;
    }

    if (requestCode == 1) {
      ((BaseActivity) getActivity()).finishActivityCloseFromTopAnimation(1, null);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.negative_button) public void negativeButtonClick() {
    // Request code 1 links the child page's result back to onActivityResult.
    if (mRatingType == FeedbackActivity.RatingType.Home) {
      Intent intent = new Intent(getActivity(), FeedbackActivity.class);
      Bundle extras = new Bundle();
      extras.putSerializable("ratingType", FeedbackActivity.RatingType.Feedback);
      intent.putExtras(extras);

      startActivityForResult(intent, 1);
      ((BaseActivity) getActivity()).openFromRightAnimation();
    } else if (mRatingType == FeedbackActivity.RatingType.Rate) {
      ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation(1);
    } else if (mRatingType == FeedbackActivity.RatingType.Feedback) {
      ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation(1);
    }
  }

  @OnClick(R.id.positive_button) public void positiveButtonClick() {
    if (mRatingType == FeedbackActivity.RatingType.Home) {
      Intent intent = new Intent(getActivity(), FeedbackActivity.class);
      Bundle extras = new Bundle();
      extras.putSerializable("ratingType", FeedbackActivity.RatingType.Rate);
      intent.putExtras(extras);

      startActivityForResult(intent, 1);
      ((BaseActivity) getActivity()).openFromRightAnimation();
    } else if (mRatingType == FeedbackActivity.RatingType.Rate) {
      launchGooglePlayStore();
      ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation(1);
    } else if (mRatingType == FeedbackActivity.RatingType.Feedback) {
      startEmailIntent();
      ((BaseActivity) getActivity()).finishActivityCloseFromLeftAnimation(1);
    }
  }

  private void setupData() {
    // Set feedback as shown for now
    mAppPreferences = new AppPreferences(getActivity());
    // Recorded as soon as a logged-in user sees a page, whatever button they then pick.
    mAppPreferences.saveFeedbackShown(true);

    // Setup data
    mRatingType = (FeedbackActivity.RatingType)getArguments().getSerializable("ratingType");
    mRatingText = getArguments().getString("ratingText");
    mNegativeText = getArguments().getString("negativeButtonText");
    mPositiveText = getArguments().getString("positiveButtonText");
  }

  private void setupView() {
    // When logged out, the views keep their layout text and mRatingType stays null.
    if (Session.getInstance().isLoggedIn()) {
      ratingText.setText(mRatingText);
      negativeButtonText.setText(mNegativeText);
      positiveButtonText.setText(mPositiveText);
    }
  }

  private void launchGooglePlayStore() {
    Uri uri = Uri.parse("market://details?id=com.nordera.android");
    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
    // If no app handles the store link, the failure is only logged.
    try {
      startActivity(playStoreIntent);
    } catch (ActivityNotFoundException exception) {
      Timber.e(exception.getMessage());
    }
  }

  /**
   * Appends a plain-text footer below a separator. It holds the user's name and id when one
   * exists, then the app version, device model and codename, API level and default locale. It then
   * opens a mail app addressed to the support address.
   */
  public void startEmailIntent() {

    final User user = Session.getInstance().getUser();

    try {
      final StringBuilder builder = new StringBuilder();
      builder.append("\n\n------\n");
      // The user line is skipped when the session has no user.
      if (user != null) {
        builder.append(Session.getInstance().getUser().getFullName());
        builder.append(" (");
        builder.append(user.getId());
        builder.append(")");
        builder.append("\n");
      }
      builder.append("Version").append(" ").append("4.2.6").append("\n");
      builder.append(android.os.Build.MODEL).append(" ").append("(")
        .append(android.os.Build.DEVICE).append(") ");
      builder.append(" (API ").append(android.os.Build.VERSION.SDK_INT).append(") ");
      Locale locale = getResources().getConfiguration().locale;
      builder.append(Locale.getDefault());

      final Intent emailIntent = new Intent(Intent.ACTION_SEND);
      emailIntent.setData(Uri.parse("mailto:" + Environment.getSupportEmail()));
      emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Environment.getSupportEmail()});
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Nordera Support (Android)");
      emailIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
      // message/rfc822 limits handlers to mail apps. setType also clears the mailto data set
      // above, so the recipient comes from EXTRA_EMAIL.
      emailIntent.setType("message/rfc822");

      startActivity(emailIntent);
    }catch (Exception e){
      Timber.e(e.getMessage());
    }
  }
}

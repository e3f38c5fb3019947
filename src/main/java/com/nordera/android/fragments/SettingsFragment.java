/*
 * Settings screen that shows the app version and handles three buttons bound by ButterKnife: email
 * support, feedback and sign out. The email action builds a footer with the user's name and id
 * (when a user exists), the app version, device model, device name, API level and default locale,
 * and sends it to the support address only if some app can handle the intent. Sign out asks for
 * confirmation first. On confirm it logs the session out and starts MainActivity in a cleared
 * task.
 */
package com.nordera.android.fragments;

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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nordera.android.MainActivity;
import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.FeedbackActivity;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.User;
import com.nordera.android.utils.Environment;
import com.nordera.android.views.widgets.CLATextView;

import java.util.Locale;

public class SettingsFragment extends BaseFadingFragment {

    /**
     * Assigned by the generated binding class and set to null again by unbind.
     */
    @BindView(R.id.version_label)
    CLATextView versionLabel;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // versionLabel is already bound here, because onCreateView runs before onActivityCreated.
        setupView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Example footer for a logged-in user: "\n\n------\nName (id)\nVersion 4.2.6\n<model>
     * (<device>)  (API 28) en_US", with two spaces before "(API" because both appends add one.
     */
    @OnClick(R.id.email)
    public void startEmailIntent() {

        User user = Session.getInstance().getUser();
        StringBuilder footer = new StringBuilder();
        footer.append("\n\n------\n");
        // Without a session user, the name and id line is left out and the footer starts with the
        // version.
        if (user != null) {
            footer.append(Session.getInstance().getUser().getFullName());
            footer.append(" (");
            footer.append(user.getId());
            footer.append(")");
            footer.append("\n");
        }
        footer.append("Version").append(" ").append("4.2.6").append("\n")
                .append(Build.MODEL).append(" (").append(Build.DEVICE).append(") ")
                .append(" (API ").append(android.os.Build.VERSION.SDK_INT).append(") ");
        Locale locale = getResources().getConfiguration().locale;
        // Appends the default locale's string form, such as en_US.
        footer.append(Locale.getDefault());

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:" + Environment.getSupportEmail()));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { Environment.getSupportEmail() });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Nordera Support (Android)");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, footer.toString());

        emailIntent.setType("message/rfc822");
        // If no installed app can handle the intent, the tap does nothing instead of throwing
        // ActivityNotFoundException.
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    @OnClick(R.id.feedback)
    public void startFeedbackActivity() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        Bundle data = new Bundle();
        // The enum is passed as a serializable extra under the "ratingType" key.
        data.putSerializable("ratingType", FeedbackActivity.RatingType.Home);
        intent.putExtras(data);
        ((BaseActivity) getActivity()).startActivityOpenFromBottomAnimation(intent);
    }

    @OnClick(R.id.sign_out_button)
    public void signOut() {

        // Every dialog string is looked up through I18n keys, and the negative button only closes
        // the dialog.
        new MaterialDialog.Builder(getActivity())
                .title(I18n.translateKey("Sign_out"))
                .content(I18n.translateKey("Confirm_sign_out"))
                .positiveText(I18n.translateKey("Sign_out"))
                .negativeText(I18n.translateKey("Cancel"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The session is logged out before MainActivity is launched, so the new
                        // activity starts without a user.
                        Session.getInstance().logout();
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes the current task's activities,
                        // so Back cannot return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((BaseActivity) getActivity()).startActivityOpenFromRightAnimation(intent);
                    }
                })
                .show();
    }

    private void setupView() {
        // The same version string is hard-coded in the email footer, so both need to change
        // together.
        versionLabel.setText("4.2.6");
    }
}

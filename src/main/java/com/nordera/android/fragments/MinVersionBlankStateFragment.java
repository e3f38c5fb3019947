/*
 * Shows a blank state saying the installed version is below the configured minimum, with a button
 * that opens the app's market page. The message comes from a translation key in Config. Until I18n
 * returns something other than the key itself, a progress bar is shown and refreshIfNeeded checks
 * again every 500 ms. Once a translation arrives, setText reveals the button and sets the toolbar
 * title and the message, and onDestroyView stops any pending check.
 */
package com.nordera.android.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.models.Config;
import com.nordera.android.models.I18n;
import com.nordera.android.views.widgets.CLATextView;

import timber.log.Timber;

public class MinVersionBlankStateFragment extends BlankStateFragment {

    @BindView(R.id.blankState_message)
    CLATextView blankStateMessage;
    @BindView(R.id.updateButton)
    FrameLayout updateButton;
    @BindView(R.id.updateButton_text)
    CLATextView updateButtonText;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Holds the pending polling runnables, so onDestroyView can remove all of them at once.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_min_version_blank_state, container, false);
    }

    // polls until the translation of the error message is available
    private void refreshIfNeeded() {
        String key = Config.getInstance().getMinAndroidVersionErrorMessage();

        // translateKey returning the key unchanged is taken to mean the translation has not loaded
        // yet.
        if (key.equals(I18n.translateKey(key))) {

            // Each run updates the views and schedules another check only while the translation is
            // still missing, so polling stops once it arrives.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setText();
                    refreshIfNeeded();
                }
            }, 500);
        }
    }

    private void setText() {
        String key = Config.getInstance().getMinAndroidVersionErrorMessage();

        if (!key.equals(I18n.translateKey(key))) {
            progressBar.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            updateButtonText.setText(I18n.translateKey("Ok"));
            ((BaseActivity) getActivity()).setToolbarTitle(I18n.translateKey(Config.getInstance().getMinAndroidVersionErrorTitle()));
            blankStateMessage.setText(I18n.translateKey(Config.getInstance().getMinAndroidVersionErrorMessage()));
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setText applies a translation that is already loaded straight away; refreshIfNeeded
        // starts polling only if it is not.
        setText();
        refreshIfNeeded();
    }

    @Override
    public void onDestroyView() {
        // Removes pending checks before the views are released, so no posted setText runs against
        // them.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @OnClick(R.id.updateButton)
    public void updateClicked() {
        final Uri uri = Uri.parse("market://details?id=com.nordera.android");
        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app can handle the market URI, the error is only logged and the screen stays as it
        // is.
        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e.getMessage());
        }
    }
}

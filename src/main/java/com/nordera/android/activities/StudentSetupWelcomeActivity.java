/*
 * First student setup screen: a logged-in user sees a fixed header image, a translated greeting,
 * an explanatory text and a Next button that leads to StudentSetupGenderActivity. Without a
 * logged-in session only the layout is inflated and bound, so nothing is filled in and the button
 * does nothing.
 */
package com.nordera.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.User;

import java.util.HashMap;
import java.util.Map;

public class StudentSetupWelcomeActivity extends BaseActivity {

    @BindView(R.id.page_image) ImageView pageImage;
    @BindView(R.id.page_title) TextView pageTitle;
    @BindView(R.id.page_text) TextView pageText;
    @BindView(R.id.page_button) FrameLayout pageButton;
    @BindView(R.id.page_button_text) TextView pageButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_setup_welcome);
        ButterKnife.bind(this);

        if (Session.getInstance().isLoggedIn()) {
            setupView();
        }
    }

    private void setupView() {
        setToolbarTitle("Nordera");
        setupHeader();
        setupTitle();
        setupText();
        setupButton();
    }

    private void setupHeader() {
        pageImage.setImageResource(R.drawable.student_learn_play_and_motivate);
    }

    /**
     * The greeting is personal only when a user exists with a non-null, non-empty first name,
     * which fills the "name" parameter of Welcome_name. Otherwise it falls back to the plain
     * Welcome key.
     */
    private void setupTitle() {
        User user = Session.getInstance().getUser();
        if (user != null && user.getFirstName() != null && !user.getFirstName().equals("")) {
            Map<String, String> params = new HashMap<>();
            params.put("name", user.getFirstName());
            pageTitle.setText(I18n.translateKey("Welcome_name", params));
        }
        else {
            pageTitle.setText(I18n.translateKey("Welcome"));
        }
    }

    private void setupText() {
        pageText.setText(I18n.translateKey("Welcome_student_create_character"));
    }

    private void setupButton() {
        pageButtonText.setText(I18n.translateKey("Next"));
        // Next opens the gender step without finishing this screen, so back from there returns
        // here.
        pageButton.setOnClickListener(v -> {
            Intent i = new Intent(StudentSetupWelcomeActivity.this, StudentSetupGenderActivity.class);
            startActivityOpenFromRightAnimation(i);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Final step of the student character setup. It reads the gender, ethnicity, class and power
 * chosen earlier from intent extras, then shows the character image, a congratulation title and a
 * terms agreement sentence. The button creates the player on the server through the inherited
 * createPlayer. Only after that call succeeds does signUp tell the JS side and the session user
 * that the terms were accepted, and close then opens the main screen if done allows it.
 */
package com.nordera.android.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.managers.CLAReactModulesManager;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.react.modules.JsContextApiModule;
import com.nordera.android.utils.DDPClient;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Declares itself the last step, so while it is resumed the base class keeps it registered on the
 * session event bus.
 */
public class StudentSetupBirthdateActivity extends StudentSetupLastStepActivity {

    // ------------------------------------------------------------------------
    // Bound views
    // ------------------------------------------------------------------------

    @BindView(R.id.page_image)
    ImageView pageImage;

    @BindView(R.id.page_title)
    TextView pageTitle;

    @BindView(R.id.page_text)
    TextView pageText;

    @BindView(R.id.page_button)
    FrameLayout pageButton;

    @BindView(R.id.page_button_text)
    TextView pageButtonText;

    // ------------------------------------------------------------------------
    // Static
    // ------------------------------------------------------------------------

    public static Intent newIntent(Context context, String gender, String ethnicity, Player.ClassType classType, String powerKey) {
        // These four extra keys must match the ones onCreate checks, or the screen stays empty.
        Intent intent = new Intent(context, StudentSetupBirthdateActivity.class);

        intent.putExtra("gender", gender);
        intent.putExtra("ethnicity", ethnicity);
        // The class type goes through the Serializable overload, which is why onCreate reads it
        // back with getSerializableExtra and a cast.
        intent.putExtra("classType", classType);
        intent.putExtra("powerKey", powerKey);

        return intent;
    }

    // ------------------------------------------------------------------------
    // Super
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_setup_birthdate);
        ButterKnife.bind(this);

        // Views are bound in every case. Content and click listeners are only set up when a user
        // is logged in and all four extras are present; otherwise the bare layout shows.
        if (Session.getInstance().isLoggedIn()) {
            Bundle extras = getIntent().getExtras();

            if (extras != null &&
                    extras.containsKey("gender") &&
                    extras.containsKey("ethnicity") &&
                    extras.containsKey("classType") &&
                    extras.containsKey("powerKey")) {
                mGender = getIntent().getStringExtra("gender");
                mEthnicity = getIntent().getStringExtra("ethnicity");
                mClassType = (Player.ClassType) getIntent().getSerializableExtra("classType");
                mPowerKey = getIntent().getStringExtra("powerKey");

                // Must run after the four fields are set, because the header and createPlayer read
                // them.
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
    // Boolean
    // ------------------------------------------------------------------------

    @Override
    protected boolean done() {
        Session session = Session.getInstance();
        // Leaving setup needs both conditions: the terms flag that signUp sets and a player held
        // by the session.
        return session.getUser().hasAcceptedTerms() && session.getPlayer() != null;
    }

    @Override
    protected boolean isLastStep() {
        return true;
    }

    // ------------------------------------------------------------------------
    // View
    // ------------------------------------------------------------------------

    private void setupView() {
        setToolbarTitle("Nordera");

        // Setup header
        setupHeader();

        // Setup title
        setupTitle();

        // Setup text
        setupText();

        // Setup button
        setupButton();
    }

    private void setupHeader() {
        // Ethnicity is lowercased before building the URL, the same way the class screen builds
        // its previews, so the image matches the one picked there.
        String imageUrl = Player.getDefaultCharacterImageUrlForGender(mGender, mEthnicity.toLowerCase(), mClassType);

        Picasso.with(this).load(imageUrl).into(pageImage);
    }

    private void setupTitle() {
        pageTitle.setText(I18n.translateKey("Congratulations_exclamation"));
    }

    private void setupText() {
        // The sentence is the agreement text, one space, then the terms phrase, so the phrase
        // always occurs at least once at its end.
        String agreement = I18n.translateKey("Agree_to_nordera") + " " + I18n.translateKey("student_terms");
        SpannableStringBuilder underlinedAgreement = new SpannableStringBuilder(agreement);
        // The translated terms phrase is used as a case-insensitive regular expression over the
        // whole sentence. Every match is underlined, including any inside the first part, and
        // characters with regex meaning in the phrase act as regex syntax.
        Matcher matcher = Pattern.compile(I18n.translateKey("student_terms"), Pattern.CASE_INSENSITIVE).matcher(agreement);

        while (matcher.find()) {
            // INCLUSIVE_INCLUSIVE makes the underline also cover text later inserted at either end
            // of a match.
            underlinedAgreement.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Keeps only the first two characters of the user's language, e.g. "fr_FR" gives "fr"; the
        // language string must be at least two characters long.
        final String language = Session.getInstance().getUser().getLanguage().substring(0, 2);

        pageText.setText(underlinedAgreement);
        // The listener is on the whole text view, so a tap anywhere on the sentence opens the
        // terms, not only a tap on the underlined part.
        pageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> languages = new HashMap<>();
                languages.put("ca", "/ca/terms-of-use/#student");
                languages.put("de", "/de/terms-of-use/#student");
                languages.put("en", "/terms-of-use/#student");
                languages.put("es", "/es/terms-of-use/#student");
                languages.put("fr", "/fr/terms-of-use/#student");
                languages.put("hu", "/hu/terms-of-use/#student");
                languages.put("nl", "/nl/terms-of-use/#student");
                languages.put("ru", "/ru/terms-of-use/#student");
                languages.put("sk", "/sk/terms-of-use/#student");
                languages.put("zh", "/zh/terms-of-use/#student");
                languages.put("pt", "/pt/terms-of-use/#student");

                String termsUrl = "";

                // A language missing from the map, e.g. "it", falls back to the "en" path, which
                // has no language prefix.
                if (languages.get(language) != null) {
                    termsUrl = languages.get(language);
                } else {
                    termsUrl = languages.get("en");
                }

                // The chosen path is appended to the site root and handed to whatever app handles
                // ACTION_VIEW for that URI.
                Intent termsBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.nordera.com"+termsUrl));

                startActivity(termsBrowserIntent);
            }
        });
    }

    private void setupButton() {
        pageButtonText.setText(I18n.translateKey("Next"));
        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up is chained to the server call: only a successful player creation reaches
                // signUp.
                createPlayer(new DDPClient.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        signUp();
                    }

                    @Override
                    public void onError(DDPClient.Error error) {
                        // On failure only the reason is logged and the screen does not move on.
                        Timber.e(error.getReason());
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------------
    // Sign up student
    // ------------------------------------------------------------------------

    private void signUp() {
        // Sending terms agreement to the JS
        JsContextApiModule jsContextApiModule = (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);

        // The JS side is notified first, through the module instance looked up by its class.
        jsContextApiModule.studentAcceptedTerms();

        // Marking terms as accepted
        Session session = Session.getInstance();

        // The terms flag must be set before close, because close checks done, which requires it.
        // Close still does nothing unless the session also holds a player by then.
        session.getUser().acceptTerms();

        // Showing the main screen if the setup is complete
        close();
    }
}

/*
 * Base for the final setup screen. It holds the choices collected by earlier screens and sends
 * them to the server as createPlayer. A blocking progress dialog is shown during the call, and
 * setup exits to MainActivity once the subclass's done check passes. Subclasses fill the four
 * protected fields before calling createPlayer and report through isLastStep whether to listen on
 * the session event bus while resumed.
 */
package com.nordera.android.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nordera.android.MainActivity;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Player;
import com.nordera.android.utils.DDPClient;
import com.nordera.android.utils.TextUtils;

import java.util.ArrayList;

public abstract class StudentSetupLastStepActivity extends BaseActivity {

    // ------------------------------------------------------------------------
    // Variables
    // ------------------------------------------------------------------------

    protected String mGender;
    protected String mEthnicity;
    protected Player.ClassType mClassType;
    protected String mPowerKey;

    /**
     * Created only by createPlayer and dismissed in onDestroy.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Remembers whether onResume registered, so onPause only unregisters what was registered.
     */
    private boolean mRegisteredOnBus;

    // ------------------------------------------------------------------------
    // Super
    // ------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();

        // Re-evaluated on every resume.
        mRegisteredOnBus = isLastStep();
        if (mRegisteredOnBus) {
            Session.getInstance().getEventbus().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mRegisteredOnBus) {
            Session.getInstance().getEventbus().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hiding the loading spinner if the activity is destroyed
        if (mProgressDialog != null) {
            // Nulled after dismissing so a later check does not touch a closed dialog.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // ------------------------------------------------------------------------
    // Abstract
    // ------------------------------------------------------------------------

    protected abstract boolean done();
    protected abstract boolean isLastStep();

    // ------------------------------------------------------------------------
    // Close
    // ------------------------------------------------------------------------

    protected void close() {
        // When done is false nothing happens and the student stays on the current screen.
        if (done()) {
            Intent intent = new Intent(this, MainActivity.class);

            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
    }

    // ------------------------------------------------------------------------
    // Player creation
    // ------------------------------------------------------------------------

    protected void createPlayer(final DDPClient.Callback callback) {
        // Preparing call data
        ArrayList<String> powers = new ArrayList<>();
        Session session = Session.getInstance();

        // Setting up the progress dialog displayed while the player is created
        mProgressDialog = new MaterialDialog.Builder(this)
                .content(I18n.translateKey("Loading") + "...")
                .cancelable(false)
                .show();

        // Creating required arguments
        String gender = TextUtils.capitalize(mGender.toLowerCase());
        // All four fields must be set before this runs; a null gender, ethnicity or class throws
        // here.
        String ethnicity = mEthnicity.toLowerCase();
        int classType = mClassType.getIndex();
        // The server takes a list of powers; this flow sends exactly one key.
        powers.add(mPowerKey);

        // Requires the session to hold both a user and a group.
        String userId = session.getUser().getId();
        String groupId = session.getGroup().getId();
        String spellkey = null;

        // The server reads these by position, so the order must match what createPlayer expects;
        // spellkey is always sent as null.
        Object[] args = new Object[] {
                gender,
                ethnicity,
                classType,
                powers,
                userId,
                groupId,
                spellkey
        };

        // Calling the server method
        CLAMeteorClient.getInstance().call("createPlayer", args, callback);
    }
}

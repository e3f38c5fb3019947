/*
 * Unrelated static helpers that keep no state; each method works only on its arguments or on the
 * device.
 */
package com.nordera.android.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nordera.android.models.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class Helper {

    private Helper() {}

    /**
     * Compares dotted numeric versions ("4.2.6" vs "4.10"): negative, zero or positive as a is lower, equal or higher.
     */
    public static Integer versionCompare(String a, String b) {
        // split takes a regex, hence the escaped dot. A part that does not parse as an integer,
        // such as the empty middle part of "4..2", makes parseInt throw NumberFormatException.
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            // A missing part counts as 0, so "4.2" equals "4.2.0". For "4.2.6" against "4.10" the
            // loop stops at the second part, 2 against 10, and returns a negative value.
            int aPart = i < aParts.length ? Integer.parseInt(aParts[i].trim()) : 0;
            int bPart = i < bParts.length ? Integer.parseInt(bParts[i].trim()) : 0;
            if (aPart != bPart) {
                return Integer.compare(aPart, bPart);
            }
        }
        return 0;
    }

    /**
     * Sorts by last name, then first name, ignoring case.
     */
    public static ArrayList<Player> sortPlayersByName(ArrayList<Player> players) {
        // Sorts the given list in place and returns that same list. The sort is stable, so players
        // with equal names keep their order.
        Collections.sort(players, (player1, player2) -> {
            int byLastName = player1.getLastName().compareToIgnoreCase(player2.getLastName());
            return byLastName != 0 ? byLastName : player1.getFirstName().compareToIgnoreCase(player2.getFirstName());
        });
        return players;
    }

    /**
     * @return the device language as a tag, e.g. "en-US"
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, and the call does nothing.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Reads and writes one boolean; until setLoggedin(true) runs, isUserLoggedin returns false.
 */
package app.pelmetix.shop.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in flag in the private "session" preferences.
 */
public class UserSession {
    private static final String PREF_NAME = "session";
    private static final String KEY_LOGGED_IN = "isLoggedIn";
    SharedPreferences prefs;

    public UserSession(Context ctx) {
        prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLoggedin(boolean loggedin) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedin).apply();
    }

    public boolean isUserLoggedin() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }
}

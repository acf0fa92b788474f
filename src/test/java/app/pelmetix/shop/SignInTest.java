/*
 * Tests the sign-in screen. signIn fills the mobile and password fields and clicks the button, and
 * ForgetPassTest reuses it. The tests show that the right password opens home and stores both the
 * profile and the session. Empty fields and a wrong password each get their own alert with nothing
 * started. An already signed-in user is forwarded home immediately.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.Activity.Sign.Sign_in;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTestBase {

    /**
     * The mobile goes into the field whose id is email.
     */
    static void signIn(Sign_in screen, String mobile, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(mobile);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.Sign_in).performClick();
    }

    @Test
    public void theRightPasswordStoresTheProfileAndOpensHome() throws Exception {
        String mobile = signedInUser();
        UserInfo userInfo = new UserInfo(RuntimeEnvironment.getApplication());
        // Clearing the stored profile first proves the values checked below come from this
        // sign-in.
        userInfo.clearUserInfo();

        Sign_in screen = open(Sign_in.class);
        signIn(screen, mobile, "secret");
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertNotEquals(0, userInfo.getKeyID());
        assertEquals(mobile, userInfo.getKeyMOBILE());
        assertEquals("Riverside", userInfo.get_city_name());
        assertTrue(new UserSession(screen).isUserLoggedin());
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordGetTheirAlerts() throws Exception {
        String mobile = signedInUser();
        Sign_in screen = open(Sign_in.class);
        // The empty-field alerts appear without a request, so they are checked at once; the wrong
        // password needs the server, so its alert is polled.
        signIn(screen, "", "secret");
        assertTrue(dialogTexts().contains(screen.getString(R.string.empty_email)));
        signIn(screen, mobile, "");
        assertTrue(dialogTexts().contains(screen.getString(R.string.empety_password)));
        signIn(screen, mobile, "wrong");
        waitFor(() -> dialogTexts().contains(screen.getString(R.string.Sign_in_error)));
        // null means no activity was started after the failed attempt.
        assertEquals(null, nextStarted());
    }

    @Test
    public void aSignedInUserIsForwardedHome() throws Exception {
        // Only the logged-in flag is set, with no stored profile.
        new UserSession(RuntimeEnvironment.getApplication()).setLoggedin(true);
        Sign_in screen = open(Sign_in.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Forwarding home also finishes the sign-in screen.
        assertTrue(screen.isFinishing());
    }
}

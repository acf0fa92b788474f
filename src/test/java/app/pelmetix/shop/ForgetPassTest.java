/*
 * Drives the password-reset screen through two cases. When the two new passwords match, the reset
 * is accepted and signing in with the new password reaches the home screen. When they differ, an
 * alert is shown and the account still signs in with its old password through the server API. Each
 * test starts from the mobile that signedInUser returns, which fills the phone field.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.Activity.Sign.ForgetPaSS;
import app.pelmetix.shop.Activity.Sign.Sign_in;

import org.junit.Test;

public class ForgetPassTest extends AppTestBase {

    @Test
    public void afterANewPasswordSignInWorksWithIt() throws Exception {
        String mobile = signedInUser();
        ForgetPaSS screen = open(ForgetPaSS.class);
        ((EditText) screen.findViewById(R.id.phone)).setText(mobile);
        ((EditText) screen.findViewById(R.id.password)).setText("fresh42");
        ((EditText) screen.findViewById(R.id.repassword)).setText("fresh42");
        screen.findViewById(R.id.save).performClick();
        // The confirmation alert comes only after a server round trip, so the test polls for it
        // instead of asserting right after the click.
        waitFor(() -> dialogTexts().contains(screen.getString(R.string.alert)));
        tapInDialog("OK");
        // Dismissing the alert with OK must also close the reset screen.
        assertTrue(screen.isFinishing());

        Sign_in signIn = open(Sign_in.class);
        // Reuses SignInTest's helper so both tests fill the same sign-in fields.
        SignInTest.signIn(signIn, mobile, "fresh42");
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void passwordsThatDoNotMatchAreNotSent() throws Exception {
        String mobile = signedInUser();
        ForgetPaSS screen = open(ForgetPaSS.class);
        ((EditText) screen.findViewById(R.id.phone)).setText(mobile);
        ((EditText) screen.findViewById(R.id.password)).setText("fresh42");
        ((EditText) screen.findViewById(R.id.repassword)).setText("fresh43");
        screen.findViewById(R.id.save).performClick();
        // The mismatch is caught on the screen itself, so one idle pass is enough for its alert to
        // show.
        idle();
        assertTrue(dialogTexts().contains(screen.getString(R.string.faildrepassword)));
        // The old password "secret" still gets status 1, so no new password reached the server.
        assertEquals(1, api("LoginUser", "mobile", mobile, "password", "secret").get("status").getAsInt());
    }
}

/*
 * Drives the sign-up screen under Robolectric by picking a state, city and region from the
 * spinners' dialog lists, filling the form, pressing Sign_in and then checking the alert shown,
 * what UserInfo has saved and which activity is started next. The tests call choose in state,
 * city, region order, then fill, and only then press the button. The first test follows on into
 * the Code screen and types the code the server was told to expect.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.Activity.Sign.Code;
import app.pelmetix.shop.Activity.Sign.Sign_up_Member;
import app.pelmetix.shop.prefs.UserInfo;

import com.goodiebag.pinview.Pinview;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends AppTestBase {

    /** Opens the spinner's list until the name is in it, then chooses it. */
    private static void choose(Sign_up_Member screen, int spinner, String name) throws InterruptedException {
        waitFor(() -> {
            // Clicking the spinner only posts its dialog, so the main looper is idled before
            // getLatestDialog looks for it.
            screen.findViewById(spinner).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The cast holds only while these spinners open their choices as an AlertDialog, not
            // as a dropdown.
            AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView items = list.getListView();
            for (int i = 0; i < items.getCount(); i++) {
                if (name.equals(items.getItemAtPosition(i))) {
                    // A fresh row view is made from the adapter because performItemClick needs
                    // one; position and id are both i.
                    items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                    // Idling lets the selection listener run before the next spinner is used.
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
            // Closing the unmatched list keeps dialogs from piling up while waitFor tries again.
            list.dismiss();
            return false;
        });
    }

    /**
     * The email is built from the mobile, so each newMobile() also gives an email not used before.
     */
    private static void fill(Sign_up_Member screen, String mobile, String password, String repeat) {
        ((EditText) screen.findViewById(R.id.user)).setText("New Member");
        ((EditText) screen.findViewById(R.id.phone)).setText(mobile);
        ((EditText) screen.findViewById(R.id.email)).setText(mobile + "@mail.test");
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.repassword)).setText(repeat);
        ((EditText) screen.findViewById(R.id.building_num)).setText("9");
    }

    @Test
    public void signUpThroughStateCityAndRegion_thenTheCodeWithALeadingZeroConfirmsTheMobile() throws Exception {
        // 0427 would become 427 if it were handled as a number anywhere on its way, so a match
        // proves it stays text.
        server.codes = () -> "0427";
        Sign_up_Member screen = open(Sign_up_Member.class);
        choose(screen, R.id.GetState, "South State");
        choose(screen, R.id.GetStateCity, "Lakeside");
        choose(screen, R.id.GetCityRegion, "Pine Park");
        String mobile = newMobile();
        fill(screen, mobile, "secret1", "secret1");
        screen.findViewById(R.id.Sign_in).performClick();

        waitFor(() -> dialogTexts().contains(screen.getString(R.string.alert)));
        UserInfo userInfo = new UserInfo(screen);
        // UserInfo is read from the screen's preferences, so these values were saved before the
        // alert showed.
        assertEquals(mobile, userInfo.getKeyMOBILE());
        assertEquals("Pine Park", userInfo.get_region_name());
        assertEquals("Lakeside", userInfo.get_city_name());
        tapInDialog("OK");
        Intent next = nextStarted();
        assertEquals(Code.class.getName(), next.getComponent().getClassName());

        Code code = open(next);
        Pinview pin = code.findViewById(R.id.secondPinView);
        String typed = "0427";
        // Each of the Pinview's four child EditTexts takes one digit: "0427" goes in as 0, 4, 2,
        // 7.
        for (int i = 0; i < typed.length(); i++) {
            ((EditText) pin.getChildAt(i)).setText(typed.substring(i, i + 1));
        }
        code.findViewById(R.id.Sign_in).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void passwordsThatDoNotMatchGetTheirAlert() throws Exception {
        Sign_up_Member screen = open(Sign_up_Member.class);
        fill(screen, newMobile(), "secret1", "secret2");
        screen.findViewById(R.id.Sign_in).performClick();
        idle();
        assertTrue(dialogTexts().contains(screen.getString(R.string.faildrepassword)));
        // 0 here means no user id was stored.
        assertEquals(0, new UserInfo(screen).getKeyID());
    }

    @Test
    public void anotherStateDropsTheCityAndRegionChosenUnderTheOldOne() throws Exception {
        Sign_up_Member screen = open(Sign_up_Member.class);
        choose(screen, R.id.GetState, "South State");
        choose(screen, R.id.GetStateCity, "Lakeside");
        choose(screen, R.id.GetCityRegion, "Pine Park");
        // Choosing the state again, after a city and region, must clear both of them.
        choose(screen, R.id.GetState, "North State");
        fill(screen, newMobile(), "secret1", "secret1");
        screen.findViewById(R.id.Sign_in).performClick();

        waitFor(() -> dialogTexts().contains("OK"));
        UserInfo userInfo = new UserInfo(screen);
        assertEquals("North State", userInfo.get_state_name());
        assertEquals("", userInfo.get_city_name());
        assertEquals("", userInfo.get_region_name());
    }

    @Test
    public void theStatesAreAskedForAgainAfterAPauseWhileOpen() throws Exception {
        asksAgainAfterAPauseWhileOpen("GetState", Sign_up_Member.class);
    }
}

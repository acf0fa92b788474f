/*
 * Tests table reservations. A restaurant's products screen offers a reserve button that opens
 * AddReserve with the shop id. A filled form is sent and then listed on My_Reservations. An empty
 * field is refused on the screen, with no reservation stored on the server. A visitor who is not
 * signed in is sent to Sign_in instead.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.pelmetix.shop.Activity.AddReserve;
import app.pelmetix.shop.Activity.GetShopProducts;
import app.pelmetix.shop.Activity.My_Reservations;
import app.pelmetix.shop.Activity.Sign.Sign_in;
import app.pelmetix.shop.prefs.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ReserveTest extends AppTestBase {

    /**
     * Any field may be given "" to trigger the empty-field check.
     */
    private static void fill(AddReserve screen, String name, String date, String people) {
        ((EditText) screen.findViewById(R.id.reserve_name)).setText(name);
        ((EditText) screen.findViewById(R.id.reserve_date)).setText(date);
        ((EditText) screen.findViewById(R.id.reserve_i_num)).setText(people);
    }

    private static boolean dialogShows(String text) {
        // getLatestDialog is null until a dialog has been shown, so it is tested before texts are
        // read.
        return ShadowDialog.getLatestDialog() != null && dialogTexts().contains(text);
    }

    @Test
    public void aRestaurantsReserveButtonBooksATable_thatShowsInMyReservations() throws Exception {
        signedInUser();
        // With type restaurant this button opens AddReserve; ShopProductsTest shows the same
        // button id opening Rochta for a pharmacy.
        GetShopProducts shop = open(GetShopProducts.class, "id", "5", "type", "restaurant", "name", "Grill House");
        View reserveButton = shop.findViewById(R.id.AddReserve_button);
        assertEquals(View.VISIBLE, reserveButton.getVisibility());
        reserveButton.performClick();
        Intent started = nextStarted();
        assertEquals(AddReserve.class.getName(), started.getComponent().getClassName());
        assertEquals("5", started.getStringExtra("id"));

        AddReserve reserve = open(started);
        fill(reserve, "Dana Birthday", "2030-05-01 20:00", "6");
        reserve.findViewById(R.id.send).performClick();
        // The dialog appears only after the server answers, so its text is polled.
        waitFor(() -> dialogShows("Your reservation was sent"));
        tapInDialog("OK");
        Intent next = nextStarted();
        assertEquals(My_Reservations.class.getName(), next.getComponent().getClassName());

        My_Reservations mine = open(next);
        waitFor(() -> texts(mine).contains("Dana Birthday"));
        // "6 " with its trailing space is the people count as the list prints it.
        assertTrue(texts(mine), texts(mine).contains("6 ") && texts(mine).contains("2030-05-01 20:00"));
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsSent() throws Exception {
        signedInUser();
        AddReserve reserve = open(AddReserve.class, "id", "5");
        fill(reserve, "Dana Birthday", "2030-05-01 20:00", "");
        reserve.findViewById(R.id.send).performClick();
        // The empty people field is caught before any request is made, so one idle pass is enough.
        idle();

        assertTrue(dialogTexts().contains("Please fill in all the fields"));
        String userId = "" + new UserInfo(RuntimeEnvironment.getApplication()).getKeyID();
        // The user's reservation list on the server must still be empty.
        assertEquals(0, api("GetMyReserves", "user_id", userId).getAsJsonArray("data").size());
    }

    @Test
    public void notSignedInAsksToSignInFirst() throws Exception {
        AddReserve reserve = open(AddReserve.class, "id", "5");
        fill(reserve, "Dana Birthday", "2030-05-01 20:00", "6");
        reserve.findViewById(R.id.send).performClick();
        idle();

        // Without signedInUser there is no session, so the screen asks the visitor to sign in; OK
        // then opens Sign_in.
        assertTrue(dialogTexts().contains(reserve.getString(R.string.Sign_in_first)));
        tapInDialog("OK");
        assertEquals(Sign_in.class.getName(), nextStarted().getComponent().getClassName());
    }
}

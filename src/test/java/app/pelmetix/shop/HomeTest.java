/*
 * Checks the home screen and the other category grid against the test server. The first test
 * grants fine location and plants a last-known GPS fix. It then expects the home screen to list
 * the categories, save the delivery cost and the fix's coordinates into UserInfo, and pass a
 * tapped category's type and name to the nearest-shop list. Without the permission, the screen
 * requests it and leaves the stored latitude empty. The grid tests cover the tap counter on a card
 * and the retry after a failed load.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.pelmetix.shop.Activity.GetNearestShop;
import app.pelmetix.shop.Activity.GetProductCategory;
import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.prefs.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {

    @Test
    public void showsTheServedCategories_storesDeliveryAndLocation_aCategoryOpensItsShopsNearestFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted before MainActivity opens; the second test shows that without
        // it the screen asks for the permission instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.05);
        here.setLongitude(31.25);
        // The planted fix at 30.05, 31.25 is what the screen should read and store as the two
        // strings asserted below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity home = open(MainActivity.class);
        waitFor(() -> texts(home).contains("Cafes"));
        UserInfo userInfo = new UserInfo(app);
        // Delivery expenses are stored from the server reply and may lag behind the category text,
        // so they are awaited separately.
        waitFor(() -> userInfo.getDelivery_expenses().equals("10"));
        assertEquals("30.05", userInfo.getLat_location());
        assertEquals("31.25", userInfo.getLan_location());

        // Row 1 is the second category; the extras checked below show it is the pharmacy category.
        tapRow(home.findViewById(R.id.recyclerView), 1);
        Intent shops = nextStarted();
        assertEquals(GetNearestShop.class.getName(), shops.getComponent().getClassName());
        assertEquals("pharmacy", shops.getStringExtra("type"));
        assertEquals("Pharmacies", shops.getStringExtra("name"));

        GetNearestShop list = open(shops);
        waitFor(() -> texts(list).contains("Health Plus Pharmacy"));
        String shown = texts(list);
        // Both pharmacies must show, and the first-named one must come earlier in the text, which
        // is the nearest-first order. On failure, the assertion message prints the whole screen
        // text.
        assertTrue(shown, shown.indexOf("City Pharmacy") < shown.indexOf("Health Plus Pharmacy"));
    }

    @Test
    public void withoutTheLocationPermissionItAsksForIt() throws Exception {
        MainActivity home = open(MainActivity.class);
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // With no permission there is no fix to store, so the stored latitude reads as empty.
        assertEquals("", new UserInfo(home).getLat_location());
    }

    @Test
    public void theOtherCategoryGridShowsItsTapCountOnTheTappedCard() throws Exception {
        GetProductCategory grid = open(GetProductCategory.class);
        waitFor(() -> texts(grid).contains("Markets"));
        // The card is taken from the layout manager so that the same view can be inspected after
        // its click.
        View card = ((RecyclerView) grid.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0);
        card.performClick();
        idle();
        TextView count = card.findViewById(R.id.quantity);
        assertEquals(View.VISIBLE, count.getVisibility());
        // After one tap, the counter is visible and reads 0.
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void theOtherCategoryGridAsksAgainAfterAPauseWhileOpen() throws Exception {
        // The shared base-class retry check, aimed at the GetCategory call.
        asksAgainAfterAPauseWhileOpen("GetCategory", GetProductCategory.class);
    }
}

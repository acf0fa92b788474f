/*
 * Drives the Shopping_Cart screen for shop 1 against a cart seeded with two shop-1 lines, one
 * shop-2 line and a delivery charge of 10. The tests check the shown total after quantity changes
 * and removals, and that clearing and ordering touch only shop 1. They also check that ordering
 * needs a signed-in user and a non-empty cart. The order test reads the invoice back through the
 * server's API, then checks the cart left behind.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.Activity.MyOrder;
import app.pelmetix.shop.Activity.Shopping_Cart;
import app.pelmetix.shop.Activity.Sign.Sign_in;
import app.pelmetix.shop.Row.Row_Cart;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.my_Cart;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CartTest extends AppTestBase {
    Context app;

    @Before
    public void twoShopsInTheCart() {
        app = RuntimeEnvironment.getApplication();
        // Shop 1 holds 2 × 12.5 + 1 × 2.75 = 27.75; the bread line belongs to shop 2 and must not
        // appear on shop 1's screen.
        my_Cart.addProducts(app, new Row_Cart(1, "Apples 1 kg", "12.5", "pro1.png", "2", "1", "1"));
        my_Cart.addProducts(app, new Row_Cart(3, "Milk 1 L", "2.75", "pro3.png", "1", "1", "1"));
        my_Cart.addProducts(app, new Row_Cart(5, "White Bread", "1.5", "pro5.png", "1", "2", "2"));
        // This delivery charge of 10 is part of every total checked below.
        new UserInfo(app).setDelivery_expenses("10");
    }

    private Shopping_Cart openShop1() throws Exception {
        Shopping_Cart cart = open(Shopping_Cart.class, "id_shop", "1", "type", "market");
        idle();
        return cart;
    }

    private static String total(Shopping_Cart cart) {
        return ((TextView) cart.findViewById(R.id.total_price)).getText().toString();
    }

    /**
     * Searches only the rows the RecyclerView currently lays out; null means no such row is shown.
     */
    private static View row(Shopping_Cart cart, String name) {
        RecyclerView lines = cart.findViewById(R.id.recyclerView);
        for (int i = 0; i < lines.getChildCount(); i++) {
            if (texts(lines.getChildAt(i)).contains(name)) {
                return lines.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void linesAndTotalWithDelivery_aQuantityChangeAndARemovedLineUpdateIt() throws Exception {
        Shopping_Cart cart = openShop1();
        String shown = texts(cart);
        assertEquals(true, shown.contains("Apples 1 kg") && shown.contains("Milk 1 L"));
        assertFalse(shown.contains("White Bread"));
        // 27.75 of goods plus 10 delivery.
        assertEquals("37.75 EGP", total(cart));

        tap(row(cart, "Apples 1 kg"), "+");
        // Apples go to quantity 3: 37.5 + 2.75 + 10 = 50.25.
        assertEquals("50.25 EGP", total(cart));
        // Bound again, as when it scrolls off and back, the line keeps its new quantity.
        ((RecyclerView) cart.findViewById(R.id.recyclerView)).getAdapter().notifyItemChanged(0);
        idle();
        // The apples line shows 3 × 12.5 = 37.5.
        assertEquals(true, texts(row(cart, "Apples 1 kg")).contains("37.5 EGP"));

        row(cart, "Milk 1 L").findViewById(R.id.remove).performClick();
        idle();
        // The line goes only after Yes in the confirmation dialog, leaving 37.5 + 10 = 47.5.
        tapInDialog(cart.getString(R.string.Yes));
        assertEquals("47.5 EGP", total(cart));
        assertEquals(null, row(cart, "Milk 1 L"));
    }

    @Test
    public void aPriceWithThousandsCommasCountsOnOpeningAQuantityChangeAndARemoval() throws Exception {
        // Replaces the apples line with a price of "1,250", which must count as 1250: 2 × 1250 +
        // 2.75 + 10 = 2512.75.
        my_Cart.change(app, new Row_Cart(1, "Apples 1 kg", "1,250", "pro1.png", "2", "1", "1"));
        Shopping_Cart cart = openShop1();
        assertEquals("2512.75 EGP", total(cart));

        tap(row(cart, "Apples 1 kg"), "+");
        // 3 × 1250 = 3750, plus 2.75 and 10.
        assertEquals("3762.75 EGP", total(cart));
        assertEquals(true, texts(row(cart, "Apples 1 kg")).contains("3750.0 EGP"));

        row(cart, "Milk 1 L").findViewById(R.id.remove).performClick();
        idle();
        tapInDialog(cart.getString(R.string.Yes));
        // With Milk gone, 3750 + 10 remains.
        assertEquals("3760.0 EGP", total(cart));
    }

    @Test
    public void clearingEmptiesOnlyThisShopsCart() throws Exception {
        Shopping_Cart cart = openShop1();
        cart.findViewById(R.id.Remove_button).performClick();
        idle();
        tapInDialog(cart.getString(R.string.Yes));
        // Clearing returns to MainActivity, and only shop 2's bread is left in the store.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        ArrayList<Row_Cart> left = my_Cart.loadProducts(app);
        assertEquals(1, left.size());
        assertEquals("White Bread", left.get(0).getName());
    }

    @Test
    public void orderingWithoutSignInAsksForIt() throws Exception {
        Shopping_Cart cart = openShop1();
        cart.findViewById(R.id.protacted).performClick();
        idle();
        assertEquals(true, dialogTexts().contains(cart.getString(R.string.Sign_in_first)));
        // Tapped by its text, which is matched ignoring case.
        tapInDialog("OK");
        assertEquals(Sign_in.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void orderingAnEmptyCartSendsNothing() throws Exception {
        signedInUser();
        // Nothing from shop 3 is in the cart, so a signed-in order attempt must open no dialog at
        // all.
        Shopping_Cart cart = open(Shopping_Cart.class, "id_shop", "3", "type", "pharmacy");
        cart.findViewById(R.id.protacted).performClick();
        idle();
        assertEquals("", dialogTexts());
    }

    @Test
    public void orderingSignedInCreatesAnInvoicePricedByTheServer() throws Exception {
        signedInUser();
        int user = new UserInfo(app).getKeyID();
        Shopping_Cart cart = openShop1();
        cart.findViewById(R.id.protacted).performClick();
        idle();
        // The first dialog confirms the order; the second appears once the server has answered,
        // and the test waits for it before tapping Ok.
        tapInDialog(cart.getString(R.string.yes_t));
        waitFor(() -> dialogTexts().contains(cart.getString(R.string.Ok)));
        tapInDialog(cart.getString(R.string.Ok));
        assertEquals(MyOrder.class.getName(), nextStarted().getComponent().getClassName());

        // The new user has only this one invoice, read as data[0].
        JsonObject order = api("GetMyInvoices", "user_id", "" + user).getAsJsonArray("data").get(0).getAsJsonObject();
        // The server's own total equals the 37.75 the screen showed, delivery included.
        assertEquals("37.75", order.get("inv_total").getAsString());
        // Ordering removed shop 1's lines, leaving only shop 2's line.
        assertEquals(1, my_Cart.loadProducts(app).size());
    }
}

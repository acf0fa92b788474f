/*
 * Exercises my_Cart directly under Robolectric, checking the stored list after each add, change,
 * remove, type filter and clear. Every count assumes the store starts empty in each test.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.pelmetix.shop.Row.Row_Cart;
import app.pelmetix.shop.prefs.my_Cart;
import app.pelmetix.shop.prefs.my_Cart_shop_id;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart store's rules: ids are unique, changes keep the order, and types keep shops apart. */
@RunWith(RobolectricTestRunner.class)
public class CartStoreTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static Row_Cart line(int id, String quantity, String shop) {
        // The shop value fills both shop_id and type, so filtering by type here also filters by
        // shop.
        return new Row_Cart(id, "product " + id, "2", "p.png", quantity, shop, shop);
    }

    private ArrayList<Row_Cart> stored() {
        return my_Cart.loadProducts(app);
    }

    @Test
    public void anIdIsAddedOnce_changeKeepsItsPlace_removeTakesOnlyThatId() {
        assertTrue(my_Cart.addProducts(app, line(7, "1", "1")));
        assertTrue(my_Cart.addProducts(app, line(8, "1", "1")));
        // Adding id 7 again is refused, and the count stays at 2.
        assertFalse(my_Cart.addProducts(app, line(7, "5", "1")));
        assertEquals(2, stored().size());

        // change replaces id 7 in place at index 0 with quantity 3, while change for the absent id
        // 9 adds nothing.
        my_Cart.change(app, line(7, "3", "1"));
        my_Cart.change(app, line(9, "4", "1"));
        assertEquals(2, stored().size());
        assertEquals(7, stored().get(0).getId());
        assertEquals("3", stored().get(0).getQuantity());

        // Removal takes the id as a string and leaves only id 8.
        my_Cart.removeProducts(app, "7");
        assertEquals(1, stored().size());
        assertEquals(8, stored().get(0).getId());
    }

    @Test
    public void byTypeAndClearTouchOnlyThatShop() {
        my_Cart.addProducts(app, line(1, "1", "10"));
        my_Cart.addProducts(app, line(2, "1", "20"));
        my_Cart.addProducts(app, line(3, "2", "10"));
        assertEquals(2, my_Cart.getProductFromCartByType(app, "10").size());
        assertEquals(2, my_Cart.getProductFromCartByType(app, "20").get(0).getId());

        my_Cart.clear(app, "10");
        assertEquals(0, my_Cart.getProductFromCartByType(app, "10").size());
        assertEquals(1, stored().size());
        assertEquals(2, stored().get(0).getId());

        // The same store under its other name clears alike.
        my_Cart.addProducts(app, line(4, "1", "10"));
        my_Cart_shop_id.clear(app, "10");
        assertEquals(1, stored().size());
        assertEquals(2, stored().get(0).getId());
    }
}

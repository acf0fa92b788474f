/*
 * Tests a shop's products screen. It covers category tabs and product cards from the server, the
 * cart bar that counts taps and sums prices, the remove button, and opening a product from its
 * image. It also covers the pharmacy's prescription button and a cart total that survives
 * reopening the screen when a stored price has a thousands comma. card finds a product card in the
 * view tree by the start of its text, and the tests locate every card through it.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.pelmetix.shop.Activity.GetProductInfo;
import app.pelmetix.shop.Activity.GetShopProducts;
import app.pelmetix.shop.Row.Row_Cart;
import app.pelmetix.shop.prefs.my_Cart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopProductsTest extends AppTestBase {

    /** The product card whose title starts with this name. */
    static CardView card(View view, String name) {
        // The view itself is tested before its children, so an outer matching card wins over any
        // nested one.
        if (view instanceof CardView && texts(view).startsWith(name)) {
            return (CardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CardView found = card(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoryTabsAndProductsFromTheServer_tappingAddsToTheCartBar_removeLowersIt() throws Exception {
        GetShopProducts shop = open(GetShopProducts.class, "id", "1", "type", "market", "name", "Green Basket Market");
        View root = shop.getWindow().getDecorView();
        waitFor(() -> card(root, "Apples 1 kg") != null);
        String shown = texts(shop);
        assertEquals(true, shown.contains("Fruit") && shown.contains("Dairy") && shown.contains("Green Basket Market"));
        View cartBar = shop.findViewById(R.id.show_cart);
        // Before any tap, the cart bar is hidden.
        assertEquals(View.GONE, cartBar.getVisibility());

        card(root, "Apples 1 kg").performClick();
        card(root, "Apples 1 kg").performClick();
        idle();
        assertEquals(View.VISIBLE, cartBar.getVisibility());
        // Two taps on the 12.5 apples give a count of 2 and a total of 25.0, printed with one
        // decimal.
        assertEquals("2", ((TextView) shop.findViewById(R.id.number_counter)).getText().toString());
        assertEquals("25.0 EGP", ((TextView) shop.findViewById(R.id.total_price)).getText().toString());

        card(root, "Apples 1 kg").findViewById(R.id.remove).performClick();
        idle();
        // Remove lowers the count by one, leaving 1 and 12.5.
        assertEquals("1", ((TextView) shop.findViewById(R.id.number_counter)).getText().toString());
        assertEquals("12.5 EGP", ((TextView) shop.findViewById(R.id.total_price)).getText().toString());

        // A swipe to the next tab shows that tab's products.
        ((ViewPager) shop.findViewById(R.id.container)).setCurrentItem(1);
        waitFor(() -> card(root, "Milk 1 L") != null);

        // Clicking the image opens the product page, whereas clicking the card adds the product to
        // the cart.
        card(root, "Milk 1 L").findViewById(R.id.imageView1).performClick();
        Intent product = nextStarted();
        assertEquals(GetProductInfo.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("id"));
    }

    @Test
    public void aPharmacyOffersThePrescriptionButton() throws Exception {
        GetShopProducts shop = open(GetShopProducts.class, "id", "3", "type", "pharmacy", "name", "City Pharmacy");
        shop.findViewById(R.id.AddReserve_button).performClick();
        Intent next = nextStarted();
        assertNotNull(next);
        // The target class is checked by name; it is the same button id a restaurant uses for
        // reservations.
        assertEquals("app.pelmetix.shop.Activity.Rochta", next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
    }

    @Test
    public void aCartPriceWithThousandsCommasCountsInTheCartBar() throws Exception {
        GetShopProducts shop = open(GetShopProducts.class, "id", "1", "type", "market", "name", "Green Basket Market");
        View root = shop.getWindow().getDecorView();
        waitFor(() -> card(root, "Apples 1 kg") != null);
        my_Cart.addProducts(RuntimeEnvironment.getApplication(), new Row_Cart(9, "Rice 25 kg", "1,250", "pro9.png", "2", "1", "1"));
        card(root, "Apples 1 kg").performClick();
        idle();
        // 2512.5 is 2 × 1250 plus one 12.5 apple tap, so the comma must be dropped before the
        // stored price is counted.
        assertEquals("2512.5 EGP", ((TextView) shop.findViewById(R.id.total_price)).getText().toString());

        GetShopProducts again = open(GetShopProducts.class, "id", "1", "type", "market", "name", "Green Basket Market");
        // A newly opened screen shows the same total at once, so the total comes from the stored
        // cart.
        assertEquals("2512.5 EGP", ((TextView) again.findViewById(R.id.total_price)).getText().toString());
    }
}

/*
 * Covers the shop list, a shop's info page, and a product's info page, all loaded from the test
 * server. openShop1 opens shop 1 as a market and waits until its name appears, so later steps
 * start from a loaded page. The tests check the long press from the list, the gallery and its
 * slideshow, sharing, and the reserve and cart buttons. They also check the product page's map,
 * call and cart intents, the retry after a failed list load, and that destroying both info screens
 * before their replies arrive throws nothing.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.pelmetix.shop.Activity.AddReserve;
import app.pelmetix.shop.Activity.GetNearestShop;
import app.pelmetix.shop.Activity.GetProductInfo;
import app.pelmetix.shop.Activity.GetShopInfo;
import app.pelmetix.shop.Activity.Shopping_Cart;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ShopInfoTest extends AppTestBase {

    /**
     * Waiting for the shop name means the reply has been bound to the views before the caller
     * clicks anything.
     */
    private static GetShopInfo openShop1() throws Exception {
        GetShopInfo info = open(GetShopInfo.class, "id", "1", "type", "market");
        waitFor(() -> texts(info).contains("Green Basket Market"));
        return info;
    }

    @Test
    public void aCategoryListsItsShops_aLongPressOpensTheShopsInfo() throws Exception {
        GetNearestShop shops = open(GetNearestShop.class, "id", "1", "type", "market", "name", "Markets");
        waitFor(() -> texts(shops).contains("Corner Grocery"));
        assertTrue(texts(shops).contains("Green Basket Market"));

        // A one-second press on row 0 acts as a long press; the id extra shows that row 0 is shop
        // 1.
        pressRow(shops.findViewById(R.id.recyclerView), 0, Duration.ofSeconds(1));
        Intent started = nextStarted();
        assertEquals(GetShopInfo.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("id"));
    }

    @Test
    public void shopInfoShowsTheShopAndItsGallery_aBannerOpensTheSlideshow() throws Exception {
        GetShopInfo info = openShop1();
        assertTrue(texts(info).contains("Sam Carter"));
        ViewGroup slider = info.findViewById(R.id.banner_slider1);
        ViewPager pages = (ViewPager) slider.getChildAt(0);
        // The banner's first child is its ViewPager; shop 1's gallery gives it 2 pages.
        assertEquals(2, pages.getAdapter().getCount());

        // Clicking the first page opens the fragment tagged slideshow, which is looked up right
        // after.
        pages.getChildAt(0).performClick();
        idle();
        // The slideshow loads the shop's gallery files: a placeholder shows only while or if none loads.
        ViewGroup slideshow = (ViewGroup) info.getSupportFragmentManager().findFragmentByTag("slideshow").getView();
        // A drawable from the same resource has the same ConstantState, so any other state or a
        // non-null drawable with a new state means a loaded image.
        Drawable.ConstantState placeholder = info.getResources().getDrawable(R.drawable.holder_image).getConstantState();
        waitFor(() -> {
            Drawable shown = ((ImageView) slideshow.getChildAt(0)).getDrawable();
            return shown != null && shown.getConstantState() != placeholder;
        });
    }

    @Test
    public void shareSendsTheShopsName() throws Exception {
        GetShopInfo info = openShop1();
        info.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Green Basket Market", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reserveAndCartButtonsCarryTheShop() throws Exception {
        GetShopInfo info = openShop1();
        info.findViewById(R.id.AddReserve).performClick();
        Intent reserve = nextStarted();
        assertEquals(AddReserve.class.getName(), reserve.getComponent().getClassName());
        assertEquals("1", reserve.getStringExtra("id"));

        info.findViewById(R.id.show).performClick();
        Intent cart = nextStarted();
        assertEquals(Shopping_Cart.class.getName(), cart.getComponent().getClassName());
        // The cart receives the shop id as id_shop, along with the shop type.
        assertEquals("1", cart.getStringExtra("id_shop"));
        assertEquals("market", cart.getStringExtra("type"));
    }

    @Test
    public void productInfoShowsTheProductsName_itsMapCallAndCartCarryItsShop() throws Exception {
        GetProductInfo product = open(GetProductInfo.class, "id", "3");
        waitFor(() -> texts(product).contains("Milk 1 L"));

        product.findViewById(R.id.maps).performClick();
        // The map intent's destination carries the shop location to four decimals.
        assertTrue(nextStarted().getData().toString().contains("daddr=30.1000,31.3000"));
        // CALL_PHONE is granted before the call button is tapped, so the tel: intent is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        product.findViewById(R.id.calld).performClick();
        assertEquals("tel:01000000001", nextStarted().getData().toString());
        product.findViewById(R.id.show).performClick();
        Intent cart = nextStarted();
        assertEquals(Shopping_Cart.class.getName(), cart.getComponent().getClassName());
        // The product's cart button carries its shop, shop 1 as a market, just like the shop
        // page's button.
        assertEquals("1", cart.getStringExtra("id_shop"));
        assertEquals("market", cart.getStringExtra("type"));
    }

    @Test
    public void aShopListThatFailsToLoadIsAskedForAgainAfterAPauseWhileOpen() throws Exception {
        asksAgainAfterAPauseWhileOpen("getNearestShop", GetNearestShop.class, "id", "1", "type", "market", "name", "Markets");
    }

    @Test
    public void leavingShopOrProductInfoBeforeItsAnswerComesIsSafe() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // Every server answer waits on the latch for at most 10 seconds, so both screens are
        // destroyed while their requests are still pending.
        server.answers = name -> {
            try {
                return left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        };
        ActivityController<GetShopInfo> shop = Robolectric.buildActivity(GetShopInfo.class, intent(GetShopInfo.class, "id", "1")).setup();
        ActivityController<GetProductInfo> product = Robolectric.buildActivity(GetProductInfo.class, intent(GetProductInfo.class, "id", "3")).setup();
        // Both screens go through pause, stop and destroy before the latch is opened.
        shop.pause().stop().destroy();
        product.pause().stop().destroy();
        // Opening the latch now lets the replies arrive after the screens are gone; the idle
        // passes run their callbacks, and the test passes if none of them throws.
        left.countDown();
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }
}

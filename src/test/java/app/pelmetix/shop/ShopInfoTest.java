package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.pelmetix.shop.Activity.AddReserve;
import app.pelmetix.shop.Activity.GetNearestShop;
import app.pelmetix.shop.Activity.GetProductInfo;
import app.pelmetix.shop.Activity.GetShopInfo;
import app.pelmetix.shop.Activity.Shopping_Cart;

import java.time.Duration;

import org.junit.Test;

public class ShopInfoTest extends AppTestBase {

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
        assertEquals(2, pages.getAdapter().getCount());

        pages.getChildAt(0).performClick();
        idle();
        assertNotNull(info.getSupportFragmentManager().findFragmentByTag("slideshow"));
    }

    @Test
    public void shareSendsTheShopsName() throws Exception {
        GetShopInfo info = openShop1();
        info.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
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
        assertEquals("1", cart.getStringExtra("id_shop"));
        assertEquals("market", cart.getStringExtra("type"));
    }

    @Test
    public void productInfoShowsTheProductsName() throws Exception {
        GetProductInfo product = open(GetProductInfo.class, "id", "3");
        waitFor(() -> texts(product).contains("Milk 1 L"));
    }
}

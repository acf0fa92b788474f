/*
 * Supplies the pages of a view pager. The page count is read once from the UserInfo list size when
 * the adapter is built, and titles come from the given array by position. Every page gets a new
 * Fragment_GetShopProducts made from the same shop id and category id, whatever its position. When
 * the pager asks for a page's position, getItemPosition calls update() on that fragment, replaces
 * the cached fragment field and returns the default answer.
 */
package app.pelmetix.shop.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import app.pelmetix.shop.Fragment.Fragment_GetShopProducts;
import app.pelmetix.shop.prefs.UserInfo;

public class Adapter_Order_View_Pager_GetShopProducts extends FragmentPagerAdapter {
    private static final String TAG = "Adapter_Order_View_Pager";
    UserInfo userInfo;
    /**
     * Fixed at construction, so later changes to the UserInfo list size show up only in a new
     * adapter.
     */
    int mNumOfTabs;
    Fragment fragment = null;
    public  String[] title_resources;
    String getid_shop_id ="";
    String send_procat_id ="";
    @SuppressLint("LongLogTag")
    public Adapter_Order_View_Pager_GetShopProducts(FragmentManager fm, Context context, String[] title_resources1, String getid_shop_id1, String send_procat_id1) {
        super(fm);
        userInfo = new UserInfo(context);
        this.mNumOfTabs = userInfo.getArraylist_size();
        Log.d(TAG, "Adapter_Order_View_Pager: "+userInfo.getArraylist_size());
        this.title_resources=title_resources1;
        this.getid_shop_id = getid_shop_id1;
        this.send_procat_id=send_procat_id1;
    }
    @Override
    public Fragment getItem(int position) {



        // A position outside 0..mNumOfTabs-1 makes no fragment and returns whatever fragment was
        // stored last, which is null on the first call.
        for (int i = 0; i < mNumOfTabs; i++) {
            if (i == position) {

                fragment = Fragment_GetShopProducts.newInstance(getid_shop_id,send_procat_id);
                break;
            }
        }
        return fragment;
    }
    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // title_resources needs at least getCount() entries, or a page past its end throws
        // ArrayIndexOutOfBoundsException.
        return title_resources[position];
    }
    @Override
    public int getItemPosition(Object object) {
        // The cast throws ClassCastException if the pager holds any other fragment type.
        Fragment_GetShopProducts fragment = (Fragment_GetShopProducts) object;
        if (fragment != null) {
            fragment.update();
            this.fragment = Fragment_GetShopProducts.newInstance(getid_shop_id,send_procat_id);
        }
        // PagerAdapter's default is POSITION_UNCHANGED, so the pager keeps the existing page and
        // relies on update() to refresh it.
        return super.getItemPosition(object);
    }

}

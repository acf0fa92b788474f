/*
 * Pages shop products in tabs. The tab count comes from the list size stored in UserInfo, and each
 * page is a Fragment_GetShopProducts built from the same shop id and category id. Titles come from
 * the array passed in, by position, and getItemPosition refreshes fragments in place.
 */
package app.pelmetix.shop.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.widget.TextView;

import app.pelmetix.shop.Fragment.Fragment_GetShopProducts;
import app.pelmetix.shop.prefs.UserInfo;

public class Adapter_Order_View_Pager extends FragmentPagerAdapter {

    private static final String TAG = "Order_View";
    int mNumOfTabs;
    Fragment fragment = null;
    public String[] title_resources;
    String getid_shop_id = "";
    String send_procat_id = "";
    TextView total_price_textget;
    TextView number_counter_text;
    String gettype;
    UserInfo userInfo;

    @SuppressLint("LongLogTag")
    public Adapter_Order_View_Pager(FragmentManager fragmentManager, Context mContext, String[] title_resources, String getid_shop_id, String send_procat_id, TextView total_price_textget, TextView number_counter_text) {
        super(fragmentManager);
        this.userInfo = new UserInfo(mContext);
        // The count is read once here, so title_resources needs at least this many entries or
        // getPageTitle throws ArrayIndexOutOfBoundsException.
        mNumOfTabs = userInfo.getArraylist_size();
        Log.d(TAG, "Adapter_Order_View_Pager: "+userInfo.getArraylist_size());
        this.title_resources = title_resources;
        this.getid_shop_id = getid_shop_id;
        this.send_procat_id = send_procat_id;
        this.total_price_textget = total_price_textget;
        this.number_counter_text = number_counter_text;
        this.gettype = gettype;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position from 0 to count minus 1 gets a new fragment with the same arguments. A
        // position outside that range returns whatever the fragment field last held, which is null
        // before any fragment has been made.
        for (int i = 0; i < mNumOfTabs; i++) {
            if (i == position) {
                fragment = Fragment_GetShopProducts.newInstance(getid_shop_id, send_procat_id);
                Log.d(TAG, "getItem: testttttttt");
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
    public CharSequence getPageTitle(int position) { return title_resources[position]; }

    @Override
    public int getItemPosition(Object object) {
        // Calls update on the existing fragment and then returns the default result, which
        // PagerAdapter defines as POSITION_UNCHANGED. The pages therefore refresh their data
        // without being recreated.
        Fragment_GetShopProducts f = (Fragment_GetShopProducts) object;
        if (f != null) {
            f.update();
            fragment = Fragment_GetShopProducts.newInstance(getid_shop_id, send_procat_id);

        }
        return super.getItemPosition(object);
    }
}

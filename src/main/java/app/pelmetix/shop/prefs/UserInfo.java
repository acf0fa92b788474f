/*
 * Persists one user's profile, delivery address, location and current shop and category choices in
 * the private SharedPreferences file "userinfo". One Editor made in the constructor is shared by
 * every setter, and each setter writes one key then calls apply(), so the value is visible in
 * memory at once and reaches disk in the background. Getters read straight from the
 * SharedPreferences and return "" for an unset string key or 0 for an unset int key. clearUserInfo
 * and remove use commit() instead, which writes synchronously before returning.
 */
package app.pelmetix.shop.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {
    /**
     * Android hands back the same SharedPreferences for the same file name within a process, so
     * values set through one UserInfo instance are seen by any other.
     */
    private static final String PREF_NAME = "userinfo";
    /**
     * Only KEY_ID, gps_pop, arraylist_size and id_category hold ints; every other key holds a
     * string. SharedPreferences throws ClassCastException when a key is read as a different type
     * than it was written, so each setter and getter pair must stay on the same type.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE = "mobile";
    private static final String lat_location = "lat_location";
    private static final String lan_location = "lan_location";
    Context ctx;
    /**
     * Both are created once in the constructor; all methods share them, so writes pile up on the
     * same Editor until apply or commit is called.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private static final String Delivery_expenses = "Delivery_expenses";
    private static final String state_id = "state_id";
    private static final String city_id = "city_id";
    private static final String region_id = "region_id";
    private static final String user_building_num = "user_building_num";
    private static final String user_floor_num = "user_floor_num";
    private static final String user_flat_num = "user_flat_num";
    private static final String get_procat_id = "get_procat_id";
    private static final String arraylist_size = "arraylist_size";
    private static final String gps_pop = "gps_pop";

    /**
     * Constant names and stored key strings differ here: get_state_name is saved as "state_name"
     * and get_type_cart as "type_cart". Changing a string value leaves data saved under the old
     * key unreadable.
     */
    private static final String get_state_name = "state_name";
    private static final String get_city_name = "city_name";
    private static final String get_region_name = "region_name";
    private static final String get_type_cart = "type_cart";
    private static final String Shop_id_r = "Shop_id_r";
    private static final String region_id_start = "region_id_start";
    private static final String id_GetShopCategoryProducts = "id_GetShopCategoryProducts";
    private static final String id_category = "id_category";

    private static final String shop_id_new = "shop_id_new";

    public UserInfo(Context ctx) {
        this.ctx = ctx;
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setId(int key) {
        editor.putInt(KEY_ID, key);
        // apply() returns before the disk write, so a process kill right after may lose the value,
        // but getKeyID on the same process already sees it.
        editor.apply();
    }

    public void setUsername(String key) {
        editor.putString(KEY_USERNAME, key);
        editor.apply();
    }

    public void setgps_pop(int key) {
        editor.putInt(gps_pop, key);
        editor.apply();
    }

    public void setDelivery_expenses(String key) {
        editor.putString(Delivery_expenses, key);
        editor.apply();
    }

    public void setEmail(String key) {
        editor.putString(KEY_EMAIL, key);
        editor.apply();
    }

    public void setMobile(String key) {
        editor.putString(KEY_MOBILE, key);
        editor.apply();
    }

    public void setLat_location(String key) {
        editor.putString(lat_location, key);
        editor.apply();
    }

    public void setLan_location(String key) {
        editor.putString(lan_location, key);
        editor.apply();
    }

    public void setstate_id(String key) {
        editor.putString(state_id, key);
        editor.apply();
    }

    public void setcity_id(String key) {
        editor.putString(city_id, key);
        editor.apply();
    }

    public void setregion_id(String key) {
        editor.putString(region_id, key);
        editor.apply();
    }

    public void setuser_building_num(String key) {
        editor.putString(user_building_num, key);
        editor.apply();
    }

    public void setuser_flat_num(String key) {
        editor.putString(user_flat_num, key);
        editor.apply();
    }

    public void setuser_floor_num(String key) {
        editor.putString(user_floor_num, key);
        editor.apply();
    }

    /**
     * Saved as an int under "id_category", unlike the string ids such as state_id.
     */
    public void setIDCATEGORY(int key) {
        editor.putInt(id_category, key);
        editor.apply();
    }

    public void setID_GetShopCategoryProducts(String key) {
        editor.putString(id_GetShopCategoryProducts, key);
        editor.apply();
    }

    public void setArraylist_size(int key) {
        editor.putInt(arraylist_size, key);
        editor.apply();
    }

    public void setget_procat_id(String key) {
        editor.putString(get_procat_id, key);
        editor.apply();
    }

    public void set_state_name(String key) {
        editor.putString(get_state_name, key);
        editor.apply();
    }

    public void set_city_name(String key) {
        editor.putString(get_city_name, key);
        editor.apply();
    }

    public void set_region_name(String key) {
        editor.putString(get_region_name, key);
        editor.apply();
    }

    public void set_type_cart(String key) {
        editor.putString(get_type_cart, key);
        editor.apply();
    }

    public void set_Shop_id_r(String key) {
        editor.putString(Shop_id_r, key);
        editor.apply();
    }

    public void set_region_id_start(String key) {
        editor.putString(region_id_start, key);
        editor.apply();
    }

    public void set_shop_id_new(String key) {
        editor.putString(shop_id_new, key);
        editor.apply();
    }

    public int getKeyID()
    {
        // Returns 0 both before any setId and after remove(), so 0 means no stored id.
        return prefs.getInt(KEY_ID, 0);
    }
    public String getKeyUsername()
    {
        // An empty string means the username was never set or was cleared.
        return prefs.getString(KEY_USERNAME, "");
    }
    public String getKeyEmail()
    {
        return prefs.getString(KEY_EMAIL, "");
    }
    public String getKeyMOBILE()
    {
        return prefs.getString(KEY_MOBILE, "");
    }

    public String getLat_location()
    {
        return prefs.getString(lat_location, "");
    }

    public String getLan_location()
    {
        return prefs.getString(lan_location, "");
    }

    public String getstate_id()
    {
        return prefs.getString(state_id, "");
    }
    public String getcity_id()
    {
        return prefs.getString(city_id, "");
    }
    public String getregion_id()
    {
        return prefs.getString(region_id, "");
    }
    public String getuser_building_num()
    {
        return prefs.getString(user_building_num, "");
    }
    public String getuser_floor_num()
    {
        return prefs.getString(user_floor_num, "");
    }
    public String getuser_flat_num()
    {
        return prefs.getString(user_flat_num, "");
    }
    public String getget_procat_id()
    {
        return prefs.getString(get_procat_id, "");
    }

    public String get_state_name()
    {
        return prefs.getString(get_state_name, "");
    }

    public String get_city_name()
    {
        return prefs.getString(get_city_name, "");
    }

    public String get_region_name()
    {
        return prefs.getString(get_region_name, "");
    }

    public String get_Shop_id_r()
    {
        return prefs.getString(Shop_id_r, "");
    }

    public String getId_GetShopCategoryProducts()
    {
        return prefs.getString(id_GetShopCategoryProducts, "");
    }

    public String gettype_cart(){
        return prefs.getString(get_type_cart, "");
    }

    public String getDelivery_expenses()
    {
        return prefs.getString(Delivery_expenses, "");
    }

    public String getShop_Id_new()
    {
        return prefs.getString(shop_id_new, "");
    }

    public int getArraylist_size()
    {
        return prefs.getInt(arraylist_size, 0);
    }

    public int getgps_pop()
    {
        return prefs.getInt(gps_pop, 0);
    }

    public String getregion_id_start()
    {
        return prefs.getString(region_id_start, "");
    }

    public void clearUserInfo()
    {
        // Removes every key in "userinfo", including ids, address and selections; commit blocks
        // until written, so a read right after returns the defaults.
        editor.clear();
        editor.commit();
    }

    private static final String TAG = UserSession.class.getSimpleName();

    public void remove(){
        // Drops only KEY_ID; address, location and selections stay, and getKeyID returns 0
        // afterwards.
        editor.remove(KEY_ID);
        editor.commit();
    }


}

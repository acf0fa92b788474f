/*
 * Keeps a shopping cart of Row_Cart entries as one Gson JSON array in the SharedPreferences file
 * PREFS_NAME, under the key "Products". Every operation reads the whole list through loadProducts,
 * edits that copy in memory, and writes the whole list back through storeProducts. No list is held
 * between calls. An entry is identified by its id: addProducts refuses an id already present,
 * get_row_id finds its position, and change replaces the entry there. The type field drives
 * filtering and bulk removal.
 */
package app.pelmetix.shop.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.pelmetix.shop.Row.Row_Cart;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class my_Cart_shop_id {
    public static final String PREFS_NAME = "MY_APP";
    /**
     * loadProducts reads the key as the literal "Products", so renaming this constant alone would
     * split reads from writes.
     */
    public static final String Products = "Products";
    Context context;
    private UserInfo userInfo;
    private static final String TAG = "my_Cart";
    private final String FAV_COMPANY = "my_Cart";
    public static final String MY_PREFS_NAME = "mohamed";

    public my_Cart_shop_id(Context context) {
        this.context = context;
    }

    /**
     * Overwrites the stored JSON with the whole given list, so callers must pass the full cart and
     * not just new entries.
     */
    public static void storeProducts(Context context, final List products_arraylist) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String jsonProducts = gson.toJson(products_arraylist);
        Log.d(TAG, "storeProducts:77777777 " + jsonProducts);
        editor.putString(Products, jsonProducts);
        // commit() writes synchronously, so a loadProducts call right after this returns sees the
        // new list.
        editor.commit();
    }

    /**
     * Returns a newly parsed list on each call, so callers can mutate it freely until they pass it
     * to storeProducts.
     */
    public static ArrayList loadProducts(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String jsonProducts = settings.getString("Products", "");
        // A missing key falls back to the default "", which is treated as an empty cart.
        if (jsonProducts.equals("")) {
            return new ArrayList();
        } else {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic type, so Gson builds Row_Cart
            // objects rather than generic maps.
            Type type = new TypeToken<ArrayList<Row_Cart>>() {
            }.getType();
            Log.d(TAG, "loadProducts: 6666" + String.valueOf((Object) gson.fromJson(jsonProducts, type)));

            return gson.fromJson(jsonProducts, type);
        }
    }


    /**
     * Returns true and stores the cart only when no entry has the same id. Example: with ids [3,7]
     * stored, adding id 7 returns false and leaves storage untouched, while adding id 9 stores
     * [3,7,9] and returns true.
     */
    public static Boolean addProducts(Context context, Row_Cart product) {

        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        Boolean res = checkCart(product.getId(), products_arraylist);
        if (res.equals(false)) {

            products_arraylist.add(product);
            Gson gson = new Gson();
            String jsonProducts = gson.toJson(products_arraylist);
            Log.d(TAG, "onCreate:5555555555 " + jsonProducts);
            storeProducts(context, products_arraylist);
            return true;
        } else {

            return false;

        }
    }


    /**
     * Removes the entries of the given type and keeps every other type's entries.
     */
    public static void clear(Context context, String type) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        // Walking backwards means a removal never shifts an index not yet visited. Example: types
        // [a,a,b] with type "a": i=2 keeps b, i=1 removes, i=0 removes, leaving [b]. An entry with
        // a null type throws a NullPointerException here.
        for (int i = products_arraylist.size() - 1; i >= 0; i--) {
            if (products_arraylist.get(i).getType().equals(type)) {
                products_arraylist.remove(i);
            }
        }
        storeProducts(context, products_arraylist);
    }

    /**
     * Linear scan that returns true at the first entry whose id equals company_id. The empty-list
     * branch gives the same false the loop would.
     */
    public static Boolean checkCart(int company_id, ArrayList<Row_Cart> arr) {
        if (arr.size() == 0) {
            return false;
        } else {
            for (int i = 0; i < arr.size(); i++) {
                Log.d(TAG, "checkFav: fffffff" + i);
                Log.d(TAG, "checkFav:ggggggg " + arr.get(i).getId());
                Log.d(TAG, "checkFav:ggggggg " + (arr.size()));

                if (company_id == arr.get(i).getId()) {
                    Log.d(TAG, "checkFav:arr.get(i).getId()1    " + company_id);
                    Log.d(TAG, "checkFav:arr.get(i).getId()2   " + arr.get(i).getId());

                    Log.d(TAG, "checkFav: equal");
                    return true;
                }
            }
        }
        return false;

    }

    // Returns the position of the product with the given id, or -1 if it is not in the cart
    public static int get_row_id(int company_id, Context context) {
        // Reads storage afresh, so the index refers to the stored order and matches any list the
        // caller loaded without editing it since.
        ArrayList<Row_Cart> arr = loadProducts(context);
        for (int i = 0; i < arr.size(); i++) {
            if (company_id == arr.get(i).getId()) {


                return i;
            }
        }
        return -1;
    }


    /**
     * Gives the same result as checkCart for the same inputs.
     */
    public static Boolean checkCart_change(int company_id, ArrayList<Row_Cart> arr) {
        if (arr.size() == 0) {
            return false;
        } else {
            for (int i = 0; i < arr.size(); i++) {
                Log.d(TAG, "checkFav: fffffff" + i);
                Log.d(TAG, "checkFav:ggggggg " + arr.get(i).getId());
                Log.d(TAG, "checkFav:ggggggg " + (arr.size()));
                if (company_id == arr.get(i).getId()) {
                    Log.d(TAG, "checkFav:arr.get(i).getId()1    " + company_id);
                    Log.d(TAG, "checkFav:arr.get(i).getId()2   " + arr.get(i).getId());

                    Log.d(TAG, "checkFav: equal");
                    return true;
                }
            }
        }
        return false;

    }

    public static Boolean change(Context context, Row_Cart product) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        // This index comes from a second load of the same stored data, so it is valid for
        // products_arraylist. The replacement keeps the entry's position. If no id matches,
        // nothing is written.
        int index = get_row_id(product.getId(), context);
        Log.d(TAG, "change:index  " + index);
        if (index != -1) {

            products_arraylist.set(index, product);
            Gson gson = new Gson();
            String jsonProducts = gson.toJson(products_arraylist);
            Log.d(TAG, "onCreate:5555555555 " + jsonProducts);
            storeProducts(context, products_arraylist);
            Log.d(TAG, "change: storeProducts done ");

        }
        return false;
    }

    /**
     * Returns the first entry with a matching id. When no id matches, it falls back to the cart's
     * first entry, and an empty cart then throws IndexOutOfBoundsException.
     */
    public static Row_Cart getProductFromCartById(Context context, int card_id) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);

        ArrayList<Row_Cart> newProducsList = new ArrayList<>();

        int index = get_row_id(card_id, context);
        Log.d(TAG, "change:index  " + index);
        if (index != -1) {

            newProducsList.add(products_arraylist.get(index));
            Log.d(TAG, " change: storeProducts donegetProductFromCartById  " + products_arraylist.get(index).getName());

            return products_arraylist.get(index);
        }

        return products_arraylist.get(0);
    }

    /**
     * Keeps stored order. Each match is fetched again by id, so every match costs another full
     * load, and the entry returned is the first one with that id.
     */
    public static ArrayList<Row_Cart> getProductFromCartByType(Context context, String type) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);

        ArrayList<Row_Cart> newProducsList = new ArrayList<>();

        for (int i = 0; i <= products_arraylist.size() - 1; i++) {
            Log.d(TAG, "getProductFromCartByType: " + type);
            Log.d(TAG, "getProductFromCartByType:products_arraylist.get(i).getQuantity() " + products_arraylist.get(i).getType());
            Log.d(TAG, "getProductFromCartByType:products_arraylist.get(i).getQuantity()getName  " + products_arraylist.get(i).getName());
            Log.d(TAG, "getProductFromCartByType:products_arraylist.get(i).getQuantity()size " + products_arraylist.size());


            if (products_arraylist.get(i).getType().equals(type)) {

                newProducsList.add(getProductFromCartById(context, products_arraylist.get(i).getId()));
            }

        }

        return newProducsList;
    }


    public static void removeProducts(Context context, String selectedItem) {
        try {
            ArrayList<Row_Cart> products_arraylist = loadProducts(context);
            for (int i = 0; i < products_arraylist.size(); i++) {
                // Matches selectedItem against the decimal text of each id, ignoring case, so "12"
                // matches id 12.
                if (selectedItem.equalsIgnoreCase("" + products_arraylist.get(i).getId())) {
                    products_arraylist.remove(i);
                }
            }
            // Rewrites storage even when nothing matched. If any exception is thrown before this
            // point, it is swallowed and nothing is stored.
            storeProducts(context, products_arraylist);
        } catch (Exception ignored) {
        }

    }


}

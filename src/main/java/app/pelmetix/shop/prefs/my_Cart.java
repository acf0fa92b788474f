/*
 * Keeps a shopping cart of Row_Cart entries as one Gson JSON array under the key "Products" in the
 * SharedPreferences file "MY_APP". Each static operation does a read-modify-write: loadProducts
 * deserialises the whole list, the method edits or searches it, and storeProducts serialises the
 * whole list back with commit(). Nothing is cached between calls, so every call reads the latest
 * stored list. Entries are matched by their int id, which addProducts keeps unique, and grouped by
 * their type string.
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

public class my_Cart {
   private final String FAV_COMPANY="my_Cart";
   private UserInfo userInfo;
    private static final String TAG = "my_Cart";
    /**
     * Not used for the cart; the cart is stored under PREFS_NAME, so "shop_prefs" and "MY_APP" are
     * separate files.
     */
    public static final String MY_PREFS_NAME = "shop_prefs";
    public static final String PREFS_NAME = "MY_APP";
    Context context;
    public static final String Products = "Products";

    public my_Cart(Context context) {
        this.context = context;
    }

    /**
     * Whatever list is passed replaces the stored cart entirely; commit() returns only after the
     * write, so a following loadProducts sees it.
     */
    public static void storeProducts(Context context, List products) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();

        String listType = gson.toJson(products);
        Log.d(TAG, "storeProducts:77777777 " + listType);

        editor.putString(Products, listType);
        editor.commit();

    }

    /**
     * The "" default means nothing was ever stored, which yields a fresh empty list rather than
     * null.
     */
    public static ArrayList loadProducts(Context context) {
        ArrayList<Row_Cart> products;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String listType = prefs.getString(Products, "");
        if (listType.equals("")) {
            products = new ArrayList<Row_Cart>();
        } else {
            Gson gson = new Gson();
            // The TypeToken keeps the element type that erasure removes; without it Gson would
            // build generic maps instead of Row_Cart objects.
            Type type = new TypeToken<ArrayList<Row_Cart>>() {
            }.getType();
            Log.d(TAG, "loadProducts: 6666" + gson.fromJson(listType, type));
            products = gson.fromJson(listType, type);
        }

        return products;
    }

    /**
     * Returns true and saves when no entry has the product's id; returns false and leaves the
     * stored cart untouched when one does, so an existing entry is never updated here.
     */
    public static Boolean addProducts(Context context, Row_Cart product) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        Boolean cart_check = checkCart(product.getId(), products_arraylist);
        if (cart_check.equals(false)) {

            products_arraylist.add(product);
            Gson gson = new Gson();
            Log.d(TAG, "onCreate:5555555555 " + gson.toJson(products_arraylist));
            storeProducts(context, products_arraylist);
            return true;
        } else
            return false;
    }

    /**
     * Removes the entries whose type equals cart_type and keeps every other type's entries.
     */
    public static void clear(Context context, String cart_type) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        // Walking from the end keeps the indices of entries not yet visited valid after a removal.
        // Example: types [A, B, A], cart_type A: i=2 removed giving [A, B], i=1 kept, i=0 removed
        // giving [B].
        for (int i = products_arraylist.size() - 1; i >= 0; i--) {
            if (products_arraylist.get(i).getType().equals(cart_type)) {
                products_arraylist.remove(i);
            }
        }
        storeProducts(context, products_arraylist);
    }

    /**
     * Linear scan by id; an empty list returns false.
     */
    public static Boolean checkCart(int x, ArrayList<Row_Cart> arr) {
        if (arr.size() != 0) {
            for (int i = 0; i < arr.size(); i++) {
                Log.d(TAG, "checkFav: fffffff" + i);
                Log.d(TAG, "checkFav:ggggggg " + arr.get(i).getId());
                Log.d(TAG, "checkFav:ggggggg " + arr.size());
                if (x == arr.get(i).getId()) {
                    Log.d(TAG, "checkFav:arr.get(i).getId()1    " + x);
                    Log.d(TAG, "checkFav:arr.get(i).getId()2   " + arr.get(i).getId());
                    Log.d(TAG, "checkFav: equal");
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Loads its own copy of the cart and returns the index of the first entry with that id, or -1
     * when none matches.
     */
    public static int get_row_id( int arr_id,Context context){
        int index;
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        for (int i = 0; i < products_arraylist.size(); i++) {
            if(arr_id==products_arraylist.get(i).getId()){
                index=i;
                return index;
            }

        }
        return -1;
    }

    /**
     * Same id scan as checkCart.
     */
    public static Boolean checkCart_change(int x, ArrayList<Row_Cart> arr) {
        if (arr.size() != 0) {
            for (int i = 0; i < arr.size(); i++) {
                Log.d(TAG, "checkFav: fffffff" + i);
                Log.d(TAG, "checkFav:ggggggg " + arr.get(i).getId());
                Log.d(TAG, "checkFav:ggggggg " + arr.size());
                if (x == arr.get(i).getId()) {
                    Log.d(TAG, "checkFav:arr.get(i).getId()1    " + x);
                    Log.d(TAG, "checkFav:arr.get(i).getId()2   " + arr.get(i).getId());
                    Log.d(TAG, "checkFav: equal");
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * The index comes from a separate load of the same stored list, which matches this copy
     * because nothing writes in between. The entry with x's id is replaced whole; when no entry
     * has that id nothing is stored.
     */
    public static Boolean change(Context context,Row_Cart x) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);

        int index = get_row_id(x.getId(),context);
        Log.d(TAG, "change:index  " +index );
        if(index !=-1){
            products_arraylist.set(index, x);
            Gson gson = new Gson();
            Log.d(TAG, "onCreate:5555555555 " + gson.toJson(products_arraylist));
            storeProducts(context, products_arraylist);
            Log.d(TAG, "change: storeProducts done ");
        }

        return false;
    }

    /**
     * Finds the index with get_row_id, then returns the entry at that index from this method's own
     * loaded copy.
     */
    public static Row_Cart getProductFromCartById(Context context,int id){
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        ArrayList<Row_Cart> arr = new ArrayList<Row_Cart>();
        int index = get_row_id(id,context);
        Log.d(TAG, "change:index  " +index );
        if(index !=-1){
            Log.d(TAG, " change: storeProducts donegetProductFromCartById  " + products_arraylist.get(index).getName());
            return products_arraylist.get(index) ;
        }else{
            return products_arraylist.get(0);
        }
    }

    /**
     * Keeps stored order. Each match calls getProductFromCartById, which loads the cart twice
     * more; with 3 matching entries the cart is read 1 + 3×2 = 7 times.
     */
    public static ArrayList<Row_Cart> getProductFromCartByType(Context context, String x) {
        ArrayList<Row_Cart> products_arraylist = loadProducts(context);
        ArrayList<Row_Cart> arr = new ArrayList<Row_Cart>();
        for (int i = 0; i <= products_arraylist.size() - 1; i++) {
            Log.d(TAG, "getProductFromCartByType: " + x);
            Log.d(TAG, "getProductFromCartByType:products_arraylist.get(i).getQuantity() "+ products_arraylist.get(i).getType() );
            Log.d(TAG, "getProductFromCartByType:products_arraylist.get(i).getQuantity()getName  " +products_arraylist.get(i).getName() );
            Log.d(TAG, "getProductFromCartByType:products_arraylist.get(i).getQuantity()size "+products_arraylist.size());
            if(products_arraylist.get(i).getType().equals(x)){
                arr.add(getProductFromCartById(context,products_arraylist.get(i).getId()));
            }
        }
        return arr;
    }

    /**
     * x is compared with the id's decimal text, ignoring case: "12" matches id 12, "012" does not.
     */
    public static void removeProducts(Context context, String x) {
        try {
            ArrayList<Row_Cart> arr = loadProducts(context);
            for (int i = 0; i < arr.size(); i++) {
                if (x.equalsIgnoreCase("" + arr.get(i).getId()))
                    arr.remove(i);
            }
            storeProducts(context, arr);
        } catch (Exception e) {

        }
    }






}

/*
 * Shows a two-column grid of one shop's products in one product category, fetched by a POST with
 * shop_id and procat_id. The ids come in through the argument bundle set in newInstance. When
 * procat_id is empty, the category id stored in UserInfo is used instead, and update always
 * reloads from that stored id. Each reply replaces the list, refreshes the adapter and toggles the
 * empty label.
 */
package app.pelmetix.shop.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.pelmetix.shop.Adapter.Adapter_GetShopCategoryProducts;
import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_GetShopCategoryProducts;
import app.pelmetix.shop.prefs.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a shop's products in one product category. The hosting activity must implement
 * Adapter_GetShopCategoryProducts.AdapterCallback.
 */
public class Fragment_GetShopProducts extends Fragment {
    private static final String TAG = "Fragment_GetShopProducts";
    String shop_id = "";
    String procat_id = "";
    String LangCode;
    UserInfo userInfo;
    TextView empty;
    private RecyclerView recyclerView;
    private ArrayList<Row_GetShopCategoryProducts> arrayList;
    Adapter_GetShopCategoryProducts adapter;

    /**
     * The ids go in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static Fragment_GetShopProducts newInstance(String shop_id, String procat_id) {
        Fragment_GetShopProducts fragment = new Fragment_GetShopProducts();
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        args.putString("procat_id", procat_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_shop_products, container, false);
        // Read on each view creation from the arguments set in newInstance.
        shop_id = getArguments().getString("shop_id");
        procat_id = getArguments().getString("procat_id");
        userInfo = new UserInfo(getActivity());
        LangCode = Locale.getDefault().getLanguage();
        empty = view.findViewById(R.id.empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A new list and adapter are made per view, so a recreated view starts empty until its
        // reply arrives.
        arrayList = new ArrayList<>();
        adapter = new Adapter_GetShopCategoryProducts(getActivity(), arrayList);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        // The pager makes its first pages before any tab is chosen, with an empty category id; the
        // first category, which the activity has stored, is shown then.
        Volley_GetShopCategoryProducts(procat_id.equals("") ? userInfo.getget_procat_id() : procat_id);
        return view;
    }

    /**
     * Reloads the page with the category the activity stored on the last tab change.
     */
    public void update() {
        // Ignores this page's own procat_id, so every page that calls this shows the stored
        // category.
        Volley_GetShopCategoryProducts(userInfo.getget_procat_id());
    }

    /**
     * The category is passed in, while shop_id comes from the field, so one method serves both the
     * first load and update.
     */
    void Volley_GetShopCategoryProducts(final String procat) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetShopCategoryProducts,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        // Cleared before parsing, so each reply replaces the page rather than
                        // adding to it.
                        arrayList.clear();
                        readJSON_GetShopCategoryProducts(response);
                        adapter.notifyDataSetChanged();
                        // For example, zero rows, including a parse failure at the first product,
                        // shows the empty label, while one row or more hides it.
                        empty.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error is only logged, and the list from the previous reply stays on screen.
                Log.d(TAG, "onErrorResponse: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("shop_id", shop_id);
                map.put("procat_id", procat);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                return headers;
            }
        };
        MySingleton.getMinstance(getActivity()).addRequestQueuex(stringRequest);
    }

    private void readJSON_GetShopCategoryProducts(String response) {
        try {
            // Each product needs an int pro_id and the six string fields. The first product
            // missing one stops parsing, and the rows before it are kept.
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject product = data.getJSONObject(i);
                arrayList.add(new Row_GetShopCategoryProducts(
                        product.getInt("pro_id"),
                        product.getString("pro_name"),
                        product.getString("pro_price"),
                        product.getString("pro_price_before_discount"),
                        product.getString("pro_img"),
                        product.getString("shop_id"),
                        product.getString("type")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows one shop's product categories as swipeable tabs, with a cart summary bar below them.
 * onCreate reads the shop id, type and title from the intent extras, binds views in AllFinder and
 * wires clicks in AllOnclick. It then POSTs to the category endpoint; the parsed categories give
 * the tab titles, and their ids go to send_procat_id and userInfo when a tab is chosen. The cart
 * count and total for this shop are worked out in onCreate and again in onMethodCallback, which
 * the product adapter calls through its callback interface. AllFinder must run first, because
 * later steps use the views, userInfo and LangCode it sets.
 */
package app.pelmetix.shop.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Adapter.Adabter_GetProductCategory;
import app.pelmetix.shop.Adapter.Adapter_GetShopCategoryProducts;
import app.pelmetix.shop.Adapter.Adapter_Order_View_Pager_GetShopProducts;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Cart;
import app.pelmetix.shop.Row.Row_GetProductCategory;
import app.pelmetix.shop.Row.Row_GetShopCategoryProducts;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.my_Cart;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopProducts extends AppCompatActivity implements Adapter_GetShopCategoryProducts.AdapterCallback {

    TextView toolbarsss;
    Adabter_GetProductCategory adabter_getProductCategory;
    LinearLayout AddReserve_button;
    TextView empty;
    SmartTabLayout viewPagerTab;
    ViewPager viewPager;
    Adapter_Order_View_Pager_GetShopProducts adapter_order_view_pager_getShopProducts;
    /**
     * Tab titles, parallel to arrayList_GetProductCategory, so a tab position indexes both; null
     * until the first successful response.
     */
    String[] strings;
    private RecyclerView recycler_view;
    private ArrayList<Row_GetProductCategory> arrayList_GetProductCategory;
    Adapter_GetShopCategoryProducts adapter;
    private ArrayList<Row_GetShopCategoryProducts> arrayList;
    /**
     * Shop id from the "id" extra; it is sent as shop_id, used to filter the cart and passed to
     * the pages and follow-up screens.
     */
    String getid = "";
    String gettype = "";
    /**
     * Category id of the selected tab; stays "" until a tab is clicked or a page is selected.
     */
    String send_procat_id = "";
    String LangCode;
    String getnametitle = "";
    RelativeLayout show_cart;
    TextView number_counter, total_price, hide_Roshta;
    LinearLayout line_margin;
    ArrayList<Row_Cart> arrayList_cart;
    AppBarLayout appBarLayout;
    UserInfo userInfo;
    private static final String TAG = "MainActivity";
    private RecyclerView recyclerView;
    LinearLayout line;
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getproductcategory);

        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setVisibility(View.VISIBLE);

        // Any exception while reading extras is swallowed, so getid, gettype and getnametitle keep
        // their "" defaults when there are no extras.
        try {
            getid = getIntent().getExtras().getString("id");
            gettype = getIntent().getExtras().getString("type");
            getnametitle = getIntent().getExtras().getString("name");
            Log.d(TAG, "onCreate:getidgetid  " + getid);

        } catch (Exception e) {
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }


        // AllFinder sets LangCode, userInfo and every view, so it has to come before the LangCode
        // check and AllOnclick. At this point arrayList_cart is still the empty list from
        // AllFinder, so AllOnclick's non-empty branch does not run here.
        AllFinder();
        AllOnclick();
        if (LangCode.equals("ar")) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_ar));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


        volley_GetShopProducts();
        // Only cart rows returned for this shop's id are counted, so the bar reflects this shop
        // alone.
        arrayList_cart = my_Cart.getProductFromCartByType(GetShopProducts.this, getid);

        // setMargins takes pixels; the extra 150 px bottom margin leaves room for the visible cart
        // bar, and an empty cart hides the bar and drops that margin.
        if (arrayList_cart.size() == 0) {
            show_cart.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            layoutParams.setMargins(0, 350, 0, 0);
            line_margin.setLayoutParams(layoutParams);
        } else {
            show_cart.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            layoutParams.setMargins(0, 350, 0, 150);
            line_margin.setLayoutParams(layoutParams);
        }
        Double total_pricex = 0.0;
        String EGP = getResources().getString(R.string.EGP);
        int getQuantity = 0;

        // Prices and quantities are stored as strings; commas in a price are stripped. The
        // quantity must parse as an int, or a NumberFormatException is thrown. Example: (qty 2,
        // price 10.5) and (qty 1, price 4) give total_pricex = 25.0 and a count of 3.
        for (int i = 0; i <= arrayList_cart.size() - 1; i++) {
            getQuantity = getQuantity + Integer.parseInt(arrayList_cart.get(i).getQuantity());
            total_pricex = (total_pricex + (Double.parseDouble(arrayList_cart.get(i).getQuantity()) * Double.parseDouble(arrayList_cart.get(i).getPrice().replaceAll(",", ""))));
        }


        // total_pricex goes through Double's toString, so whole totals show a trailing ".0", e.g.
        // "25.0".
        total_price.setText(total_pricex + " " + EGP);
        number_counter.setText("" + getQuantity);

        // Gives the stored category-products id a default of "0" when it has never been set.
        if (userInfo.getId_GetShopCategoryProducts().equals("")) {
            userInfo.setID_GetShopCategoryProducts("0");

        }
    }

    /**
     * Sends the shop type and id as form fields and the device language as a "lang" header. The
     * response handler fills the category list and builds the pager; on an empty list or any
     * network error the empty view is shown and the tabs are hidden.
     */
    void volley_GetShopProducts() {
        Log.d(TAG, "readJSON:gggggggggggg " + My_Url.GetProductCategory);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetProductCategory, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                readJSON_GetShopProducts(response);
                Log.d(TAG, "readJSON: " + response);


                // An empty list also results when the JSON fails to parse, since
                // readJSON_GetShopProducts only logs the exception.
                if (arrayList_GetProductCategory.size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    viewPagerTab.setVisibility(View.GONE);
                } else {
                    userInfo.setArraylist_size(arrayList_GetProductCategory.size());

                    // Titles are copied in list order, e.g. categories [A, B] give strings {"A",
                    // "B"}, so the tab at position 1 maps to the second category's id in the
                    // listeners.
                    strings = new String[arrayList_GetProductCategory.size()];

                    for (int i = 0; i < arrayList_GetProductCategory.size(); i++) {
                        Log.d(TAG, "onResponse: arrayList_GetProductCategory.size() " + arrayList_GetProductCategory.size());

                        strings[i] = arrayList_GetProductCategory.get(i).getName();
                    }

                    adapter_order_view_pager_getShopProducts.title_resources = strings;
                    Log.d(TAG, "onResponse:strings  " + strings.length);
                    // The pager gets a fresh adapter built from the titles, shop id and current
                    // send_procat_id; the tab strip is bound afterwards so it can read those
                    // titles.
                    viewPager.setAdapter(new Adapter_Order_View_Pager_GetShopProducts(getSupportFragmentManager(), GetShopProducts.this, strings, getid, send_procat_id));
                    viewPagerTab.setViewPager(viewPager);


                }

                Log.d(TAG, "onResponse:arrayList_GetProductCategory.size()  " + arrayList_GetProductCategory.size());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "readJSON:gggggggggggg " + error);
                empty.setVisibility(View.VISIBLE);
                viewPagerTab.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", gettype);
                map.put("shop_id", getid);
                Log.d(TAG, "getParams: map " + map);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        MySingleton.getMinstance(GetShopProducts.this).addRequestQueuex(stringRequest);
    }


    /**
     * Expects {"data":[{"procat_id":int,"name":...,"procat_img":...}, ...]} and appends one row
     * per element. On a JSONException, rows parsed before the failure stay in the list.
     */
    private void readJSON_GetShopProducts(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray arr = jsonObject.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {

                JSONObject jo = arr.getJSONObject(i);
                Row_GetProductCategory row = new Row_GetProductCategory(
                        jo.getInt("procat_id"),
                        jo.getString("name"),
                        jo.getString("procat_img")


                );


                arrayList_GetProductCategory.add(row);
                // Set on every pass, but always from index 0, so after parsing userInfo holds the
                // first category's id as the default selection.
                userInfo.setget_procat_id("" + arrayList_GetProductCategory.get(0).getId());

                // Both listeners are registered inside the loop, once per parsed element. Each
                // looks up the clicked or selected position in arrayList_GetProductCategory, so
                // positions must stay in step with strings.
                viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                        Log.d(TAG, "onTabClicked: " + arrayList_GetProductCategory.get(position).getId());
                        send_procat_id = "" + arrayList_GetProductCategory.get(position).getId();
                        // The field is replaced with a new adapter for the chosen category, while
                        // the notify call below goes to the adapter already attached to the pager.
                        adapter_order_view_pager_getShopProducts = new Adapter_Order_View_Pager_GetShopProducts(getSupportFragmentManager(), GetShopProducts.this, strings, getid, send_procat_id);
                        userInfo.setget_procat_id("" + arrayList_GetProductCategory.get(position).getId());
                        viewPager.getAdapter().notifyDataSetChanged();
                        Log.d(TAG, "onTabClicked:getget_procat_id " + userInfo.getget_procat_id());

                    }
                });
                viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d(TAG, "onPageSelected: ffffffffffffffff vv " + position);
                        Log.d(TAG, "onTabClicked: " + arrayList_GetProductCategory.get(position).getId());
                        // Same steps as a tab click, so swiping to a page also records its
                        // category id in send_procat_id and userInfo.
                        send_procat_id = "" + arrayList_GetProductCategory.get(position).getId();
                        adapter_order_view_pager_getShopProducts = new Adapter_Order_View_Pager_GetShopProducts(getSupportFragmentManager(), GetShopProducts.this, strings, getid, send_procat_id);
                        userInfo.setget_procat_id("" + arrayList_GetProductCategory.get(position).getId());
                        viewPager.getAdapter().notifyDataSetChanged();
                        Log.d(TAG, "onTabClicked:getget_procat_id " + userInfo.getget_procat_id());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        Log.d(TAG, "onPageScrollStateChanged: ffffffffff " + state);

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds views and sets the starting state that onCreate depends on. gettype chooses the extra
     * controls: the reserve button shows for pharmacy, restaurant and cafe, and restaurant or cafe
     * also swap the plus icon.
     */
    public void AllFinder() {
        userInfo = new UserInfo(this);
        // Two-letter device language; onCreate compares it with "ar" to use the right-to-left back
        // icon, and it is sent as the request's lang header.
        LangCode = Locale.getDefault().getLanguage();
        line_margin = findViewById(R.id.line_margin);
        viewPager = findViewById(R.id.container);
        viewPagerTab = findViewById(R.id.tabs);
        show_cart = findViewById(R.id.show_cart);
        number_counter = findViewById(R.id.number_counter);
        total_price = findViewById(R.id.total_price);

        empty = findViewById(R.id.empty);

        arrayList_GetProductCategory = new ArrayList<Row_GetProductCategory>();

        AddReserve_button = findViewById(R.id.AddReserve_button);
        // Built while strings is still null and send_procat_id is ""; the response handler later
        // sets its title_resources.
        adapter_order_view_pager_getShopProducts = new Adapter_Order_View_Pager_GetShopProducts(getSupportFragmentManager(), this, strings, getid, send_procat_id);

        arrayList_cart = new ArrayList<Row_Cart>();

        hide_Roshta = findViewById(R.id.hide_Roshta);
        hide_Roshta.setVisibility(View.GONE);

        ImageView plus = findViewById(R.id.plus);
        toolbarsss = findViewById(R.id.toolbarsss);
        toolbarsss.setText("" + getnametitle);


        if (gettype.equals("pharmacy") || gettype.equals("restaurant") || gettype.equals("cafe")) {
            AddReserve_button.setVisibility(View.VISIBLE);
        } else {
            AddReserve_button.setVisibility(View.GONE);
            Log.d(TAG, "AllFinder: vvvvvvvvvvvvv " + gettype);

        }
        if (gettype.equals("restaurant") || gettype.equals("cafe")) {
            plus.setImageResource(R.drawable.ic_add);
        }

    }

    /**
     * Wires the cart bar, which opens Shopping_Cart with the shop type and id, and the reserve
     * button. The reserve button only shows for three types, so the non-pharmacy branch serves
     * restaurant and cafe.
     */
    public void AllOnclick() {
        if (arrayList_cart.size() == 0) {
        } else {
            show_cart.setVisibility(View.VISIBLE);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            layoutParams.setMargins(0, 350, 0, 150);
            line_margin.setLayoutParams(layoutParams);

        }
        show_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GetShopProducts.this, Shopping_Cart.class);
                intent.putExtra("type", "" + gettype);
                intent.putExtra("id_shop", "" + getid);
                startActivity(intent);

            }
        });

        AddReserve_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pharmacies open Rochta; the other types open AddReserve, both with the shop id
                // as "id".
                if (gettype.equals("pharmacy")) {
                    Intent intent = new Intent(GetShopProducts.this, Rochta.class);
                    intent.putExtra("id", "" + getid);
                    Log.d(TAG, "onClick: shopid  id " + getid);

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GetShopProducts.this, AddReserve.class);
                    intent.putExtra("id", "" + getid);
                    startActivity(intent);
                }

            }

        });

    }

    @Override
    public void onMethodCallback() {

        Log.d(TAG, "onMethodCallback: test run");
        arrayList_cart = new ArrayList<Row_Cart>();

        arrayList_cart = my_Cart.getProductFromCartByType(GetShopProducts.this, getid);
        Double total_pricex = 0.0;
        String EGP = getResources().getString(R.string.EGP);
        int getQuantity = 0;
        for (int i = 0; i <= arrayList_cart.size() - 1; i++) {
            getQuantity = getQuantity + Integer.parseInt(arrayList_cart.get(i).getQuantity());
            total_pricex = (total_pricex + (Double.parseDouble(arrayList_cart.get(i).getQuantity()) * Double.parseDouble(arrayList_cart.get(i).getPrice().replaceAll(",", ""))));
        }

        Log.d(TAG, "onMethodCallback: getQuantity " + getQuantity);
        Log.d(TAG, "onMethodCallback: getQuantity " + gettype);


        total_price.setText(total_pricex + " " + EGP);
        number_counter.setText("" + getQuantity);

        if (arrayList_cart.size() == 0) {
            show_cart.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            layoutParams.setMargins(0, 350, 0, 0);
            line_margin.setLayoutParams(layoutParams);
        } else {
            show_cart.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            layoutParams.setMargins(0, 350, 0, 150);
            line_margin.setLayoutParams(layoutParams);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

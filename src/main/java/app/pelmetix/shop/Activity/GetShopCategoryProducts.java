/*
 * Shows one shop's product categories as swipeable tabs and keeps a cart summary bar in step with
 * the stored cart. onCreate reads the shop id and type from the launching Intent and binds views
 * in AllFinder. It then posts a Volley request whose response is parsed into category rows; each
 * row's name becomes a tab title, and the pager gets an Adapter_Order_View_Pager built with the
 * shop id and the selected category id. Tab clicks and page changes record the chosen category id
 * in send_procat_id and UserInfo. The cart total and item count are recomputed from my_Cart in
 * onCreate, settextinadpater and onMethodCallback, which implements
 * Adapter_GetShopCategoryProducts.AdapterCallback.
 */
package app.pelmetix.shop.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Adapter.Adabter_GetProductCategory;
import app.pelmetix.shop.Adapter.Adapter_GetShopCategoryProducts;
import app.pelmetix.shop.Adapter.Adapter_Order_View_Pager;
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

public class GetShopCategoryProducts extends AppCompatActivity implements Adapter_GetShopCategoryProducts.AdapterCallback {

    private static final String TAG = "MainActivity";
    AppBarLayout appBarLayout;
    /**
     * Created empty in AllFinder and handed to Adapter_GetShopCategoryProducts in onCreate;
     * nothing in this class adds rows to it.
     */
    private ArrayList<Row_GetShopCategoryProducts> arrayList;
    /**
     * Filled only by readJSON_home, in server order; tab position i maps to element i, which the
     * tab and page listeners rely on.
     */
    private ArrayList<Row_GetProductCategory> arrayList_GetProductCategory;
    private SearchView searchView;
    Adapter_GetShopCategoryProducts adapter;
    private RecyclerView recycler_view, recyclerView;

    /**
     * Shop id and shop type from the Intent extras; both stay "" if the extras are missing,
     * because the exception in onCreate is swallowed.
     */
    String getid = "", gettype = "";

    UserInfo userInfo;
    Adabter_GetProductCategory adabter_getProductCategory;

    TextView total_price , number_counter;
    RelativeLayout show_cart ;
    TextView empty;
    ArrayList<Row_Cart> arrayList_cart;

    LinearLayout AddReserve_button ;
    LinearLayout line;
    LinearLayout line_margin ;

    String[] strings;
    SmartTabLayout viewPagerTab ;
    ViewPager viewPager ;
    Adapter_Order_View_Pager adapter_order_view_pager ;
    /**
     * Device language code from Locale.getDefault(); it picks the toolbar back icon and is sent as
     * the "lang" request header.
     */
    String LangCode;


    /**
     * Category id of the selected tab; it stays "" until a tab is clicked or a page is selected,
     * so the first pager adapter is built with an empty id.
     */
    String send_procat_id ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getproductcategory);

        // getExtras() returns null when no extras were passed; the catch absorbs that, leaving
        // both ids at their "" defaults.
        try {
            getid = getIntent().getExtras().getString("id");
            gettype = getIntent().getExtras().getString("type");
            Log.d(TAG, "onCreate:getidgetid  " + getid);

        }catch (Exception e){

        }

        // AllFinder must run first: it creates UserInfo, the lists and LangCode and binds
        // show_cart and line_margin, all of which AllOnclick and the rest of onCreate read.
        AllFinder();
        AllOnclick();


        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setVisibility(View.VISIBLE);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // An "ar" language code swaps in the back_ar drawable; every other language keeps the
        // toolbar's default navigation icon.
        if(LangCode.equals("ar"))
        {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_ar));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the "pharmacy" type gets the reserve button, which opens Rochta with this shop's
        // id; for any other type the button is removed from the layout.
        if(gettype.equals("pharmacy")) {
            AddReserve_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(GetShopCategoryProducts.this, Rochta.class);
                    i.putExtra("id", ""+getid);
                    Log.d(TAG, "onClick: shopid  getid" + getid );
                    startActivity(i);
                }
            });


        }
        else
        {
            AddReserve_button.setVisibility(View.GONE);
        }



        // The request is asynchronous, so the tabs appear later; the cart bar below is set up
        // right away from local data.
        volleyCATEGORIES_home();



        // Cart entries that my_Cart returns for getid. The bar is hidden with a 0 px bottom margin
        // when there are none, otherwise shown with a 150 px bottom margin so the content clears
        // it; the top margin is 350 px either way.
        arrayList_cart = my_Cart.getProductFromCartByType(this, getid);
        if (arrayList_cart.size() == 0) {
            show_cart.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            params.setMargins(0, 350, 0, 0); //substitute parameters for left, top, right, bottom
            line_margin.setLayoutParams(params);


        } else {
            show_cart.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            params.setMargins(0, 350, 0, 150); //substitute parameters for left, top, right, bottom
            line_margin.setLayoutParams(params);
        }


        Double total_pricex = 0.0;

        String EGP = getResources().getString(R.string.EGP);
        int getQuantity = 0 ;
        // Quantity must be an integer string, or parseInt throws. Commas are stripped from the
        // price first: quantities "2" and "1" with prices "1,250" and "10.5" give 2*1250 + 1*10.5
        // = 2510.5 and a count of 3.
        for (int i = 0; i <= arrayList_cart.size() - 1; i++) {



            getQuantity+=Integer.parseInt(arrayList_cart.get(i).getQuantity());


            total_pricex =  Double.parseDouble(arrayList_cart.get(i).getQuantity()) *   Double.parseDouble(arrayList_cart.get(i).getPrice().replaceAll(",", "")) + total_pricex;



        }


        // Double concatenation always prints a decimal point, so a total of 3 shows as "3.0",
        // followed by the R.string.EGP text.
        total_price.setText(total_pricex + " " + EGP);
        number_counter.setText("" + getQuantity);

        adapter = new Adapter_GetShopCategoryProducts(this, arrayList);




        // Seeds the stored id with "0" only when it is empty, so later reads of
        // getId_GetShopCategoryProducts get a number string.
        if (userInfo.getId_GetShopCategoryProducts().equals("")) {
            userInfo.setID_GetShopCategoryProducts("0");
        }

    }


    /**
     * POSTs form field type=gettype with a "lang" header to My_Url.GetProductCategory through the
     * MySingleton queue. Volley delivers onResponse and onErrorResponse on the main thread, so
     * they may touch views directly.
     */
    void  volleyCATEGORIES_home()
    {

        Log.d(TAG, "readJSON:gggggggggggg " + My_Url.GetProductCategory);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetProductCategory,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        readJSON_home(s);
                        Log.d(TAG, "readJSON: " + s);

                        // An empty "data" array and a failed request produce the same screen: the
                        // empty text is shown and the tab strip is hidden.
                        if (arrayList_GetProductCategory.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            viewPagerTab.setVisibility(View.GONE);

                        } else {
                            userInfo.setArraylist_size(arrayList_GetProductCategory.size());


                            // Titles are copied in list order, so tab i shows the name of
                            // arrayList_GetProductCategory element i.
                            strings = new String[arrayList_GetProductCategory.size()];
                            for(int i=0;i<arrayList_GetProductCategory.size();i++)
                            {
                                Log.d(TAG, "onResponse: arrayList_GetProductCategory.size() "  +arrayList_GetProductCategory.size() );
                                strings[i]  = arrayList_GetProductCategory.get(i).getName() ;
                            }
                            // The titles are stored on the held adapter instance, while the pager
                            // is given a new adapter built from the same titles, shop id, current
                            // send_procat_id and the two total views.
                            adapter_order_view_pager.title_resources = strings ;

                            Log.d(TAG, "onResponse:strings  " + strings.length);
                            viewPager.setAdapter(new Adapter_Order_View_Pager(getSupportFragmentManager(),GetShopCategoryProducts.this,strings,getid,send_procat_id,total_price,number_counter));

                            viewPagerTab.setViewPager(viewPager);




                        }
                        Log.d(TAG, "onResponse:arrayList_GetProductCategory.size()  "  +arrayList_GetProductCategory.size() );


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "readJSON:gggggggggggg " + volleyError);

                empty.setVisibility(View.VISIBLE);
                viewPagerTab.setVisibility(View.GONE);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap();

                map.put("type", gettype);

                Log.d(TAG, "getParams: map " + map);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lang", LangCode);

                Log.d(TAG, "onCreateView:ffff " + LangCode);


                return params;
            }
        };


        MySingleton.getMinstance(this).addRequestQueuex(stringRequest);
    }




    /**
     * Expects an object with a "data" array whose items carry procat_id (int), name and
     * procat_img. A missing key throws JSONException, which is logged; rows added before the
     * failure stay in the list.
     */
    private void readJSON_home(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                arrayList_GetProductCategory.add(new Row_GetProductCategory(object.getInt("procat_id"), object.getString("name"), object.getString("procat_img")));

                // Always stores the first category's id, so before any tab is chosen UserInfo
                // reports the first tab as selected.
                userInfo.setget_procat_id(""+arrayList_GetProductCategory.get(0).getId());


                // Registered inside the loop, so each item sets the listener again; the handler
                // looks up the clicked position in the shared list, not in the current item.
                viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                        Log.d(TAG, "onTabClicked: " + arrayList_GetProductCategory.get(position).getId());

                       send_procat_id = "" + arrayList_GetProductCategory.get(position).getId();
                        // The new adapter is kept in the field, but notifyDataSetChanged is sent
                        // to the adapter already attached to the pager.
                        adapter_order_view_pager = new Adapter_Order_View_Pager(getSupportFragmentManager(),GetShopCategoryProducts.this,strings,getid,send_procat_id,total_price,number_counter);
                        viewPager.getAdapter().notifyDataSetChanged();

                        userInfo.setget_procat_id(""+arrayList_GetProductCategory.get(position).getId());
                        Log.d(TAG, "onTabClicked:getget_procat_id " + userInfo.getget_procat_id());


                    }
                });

                viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // Mirrors onTabClicked, so a swipe records the new category the same way a tab
                    // click does.
                    @Override
                    public void onPageSelected(int position) {
                        Log.d(TAG, "onPageSelected: ffffffffffffffff vv " + position);

                        Log.d(TAG, "onTabClicked: " + arrayList_GetProductCategory.get(position).getId());

                        send_procat_id = "" + arrayList_GetProductCategory.get(position).getId();
                        adapter_order_view_pager = new Adapter_Order_View_Pager(getSupportFragmentManager(),GetShopCategoryProducts.this,strings,getid,send_procat_id,total_price,number_counter);
                        viewPager.getAdapter().notifyDataSetChanged();

                        userInfo.setget_procat_id(""+arrayList_GetProductCategory.get(position).getId());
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
     * Besides binding views, it creates both category lists and an empty cart list, so
     * arrayList_cart is never null when AllOnclick checks it.
     */
    public void AllFinder() {

        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();


        viewPager = findViewById(R.id.container);
        viewPagerTab = findViewById(R.id.tabs);




        show_cart = findViewById(R.id.show_cart);
        number_counter = findViewById(R.id.number_counter);
        total_price = findViewById(R.id.total_price);
        empty = findViewById(R.id.empty);

        arrayList_GetProductCategory = new ArrayList<>();
        arrayList = new ArrayList<>();

        AddReserve_button = findViewById(R.id.AddReserve_button);


        // strings is still null here, because titles exist only after the category response
        // arrives.
        adapter_order_view_pager = new Adapter_Order_View_Pager(getSupportFragmentManager(),GetShopCategoryProducts.this,strings,getid,send_procat_id,total_price,number_counter);
        arrayList_cart = new ArrayList<>();

        line_margin = findViewById(R.id.line_margin);

    }

    /**
     * Shows the bar only when the cart list is non-empty; called right after AllFinder, it sees
     * the empty list created there, and onCreate later sets the real visibility.
     */
    public void AllOnclick() {


        if (arrayList_cart.size() != 0) {

            show_cart.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            params.setMargins(0, 350, 0, 150); //substitute parameters for left, top, right, bottom
            line_margin.setLayoutParams(params);
        }

        // Opens Shopping_Cart with this shop's type and id as the "type" and "id_shop" extras.
        show_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(GetShopCategoryProducts.this, Shopping_Cart.class);
                i.putExtra("type", "" + gettype);
                i.putExtra("id_shop", "" + getid);
                startActivity(i);


            }
        });


    }





    public void onclickChangeTextinAdapter(Context ctx, View view) {


    }




    /**
     * Sums prices as Double, like onCreate, so a decimal price such as "12.5" counts. The total is
     * shown without the currency suffix. This method only hides the bar; it never shows it.
     */
    public void settextinadpater() {


        // Views are looked up again, so the method works even when called before onCreate has
        // bound them.
        show_cart = findViewById(R.id.show_cart);
        number_counter = findViewById(R.id.number_counter);
        total_price = findViewById(R.id.total_price);
        arrayList_cart = my_Cart.getProductFromCartByType(GetShopCategoryProducts.this, getid);
        if (arrayList_cart.size() == 0) {
            show_cart.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            params.setMargins(0, 350, 0, 0); //substitute parameters for left, top, right, bottom
            line_margin.setLayoutParams(params);
        }


        Double total_pricex = 0.0;
        int getQuantity = 0;
        // Same quantity and price parsing as onCreate; an empty cart leaves the total at 0.0 and
        // the count at 0.
        for (int i = 0; i <= arrayList_cart.size() - 1; i++) {


            getQuantity += Integer.parseInt(arrayList_cart.get(i).getQuantity());


            total_pricex = Double.parseDouble(arrayList_cart.get(i).getQuantity()) * Double.parseDouble(arrayList_cart.get(i).getPrice().replaceAll(",", "")) + total_pricex;


        }


        total_price.setText(total_pricex + "");
        number_counter.setText("" + getQuantity);


    }












    /**
     * Consumes the search item without acting on it; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Recomputes the cart the same way as onCreate, with the currency suffix, and unlike
     * settextinadpater it shows the bar again when the cart is non-empty.
     */
    @Override
    public void onMethodCallback() {

        Log.d(TAG, "onMethodCallback: test run");
        arrayList_cart = new ArrayList<>();
        arrayList_cart = my_Cart.getProductFromCartByType(this, getid);
        Double total_pricex = 0.0;
        String EGP = getResources().getString(R.string.EGP);
        int getQuantity = 0;
        for (int i = 0; i <= arrayList_cart.size() - 1; i++) {


            getQuantity += Integer.parseInt(arrayList_cart.get(i).getQuantity());


            total_pricex = Double.parseDouble(arrayList_cart.get(i).getQuantity()) * Double.parseDouble(arrayList_cart.get(i).getPrice().replaceAll(",", "")) + total_pricex;


        }
        Log.d(TAG, "onMethodCallback: getQuantity " + getQuantity);

        Log.d(TAG, "onMethodCallback: getQuantity " + gettype);

        total_price.setText(total_pricex + " " + EGP);
        number_counter.setText("" + getQuantity);
        // The visibility and margin choice comes after the totals are set, so the labels are
        // already current when the bar reappears.
        if (arrayList_cart.size() == 0) {
            show_cart.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            params.setMargins(0, 350, 0, 0); //substitute parameters for left, top, right, bottom
            line_margin.setLayoutParams(params);
        } else {
            show_cart.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) line_margin.getLayoutParams();
            params.setMargins(0, 350, 0, 150); //substitute parameters for left, top, right, bottom
            line_margin.setLayoutParams(params);
        }
    }

    /**
     * Closes the screen on Up, matching the toolbar navigation listener set in onCreate.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

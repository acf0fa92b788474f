/*
 * Lists the shops of one category near the user's saved location in a two-column grid, and opens a
 * shop when it is touched. onCreate reads the category id, type and title from the intent, binds
 * views, attaches pull-to-refresh and then requests the list. Each reply clears the shared row
 * list, readJSON_getNearestShop refills it, and the empty view is toggled. A tap opens the shop's
 * products and a long press opens its info, both passing on the type received. A failed request is
 * retried every three seconds while the screen is open.
 */
package app.pelmetix.shop.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Adapter.Adapter_GetNearestShop;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.RecyclerItemClickListener;
import app.pelmetix.shop.Row.Row_GetNearestShop;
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

public class GetNearestShop extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    TextView empty, toolbarsss;
    LinearLayout line;

    private RecyclerView recyclerView;
    Adapter_GetNearestShop adapter;
    private ArrayList<Row_GetNearestShop> arrayList;
    UserInfo userInfo;
    /**
     * Intent extras id, type and name. Each stays empty if the intent carries no extras at all.
     */
    String LangCode, getid = "", gettype = "", getnametitle = "";
    SwipeRefreshLayout swipeLayout;
    // The item click listener is attached once, on the first response
    private boolean itemClickAttached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_category_shops);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            getid = getIntent().getExtras().getString("id");
            gettype = getIntent().getExtras().getString("type");
            getnametitle = getIntent().getExtras().getString("name");
            Log.d(TAG, "onCreate:getidgetid  " + getid);
            Log.d(TAG, "onCreate:getidgetid  " + gettype);
        } catch (Exception ignored) {
        }
        // The extras must be read before AllFinder, which writes the title from getnametitle.
        // AllFinder must also come before the adapter, because it creates arrayList.
        AllFinder();
        AllClicker();

        adapter = new Adapter_GetNearestShop(this, arrayList);
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);



        AllVolley();
    }

    void Volley_getNearestShop(final String cat_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.getNearestShop, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing before parsing makes each reply replace the list instead of adding to
                // it. That lets the two requests of a pull-to-refresh, or a retry, run without
                // duplicating rows.
                arrayList.clear();
                readJSON_getNearestShop(response);
                Log.d(TAG, "onResponse: " + response);
                // Zero rows show the empty text and hide the grid and the line view; otherwise the
                // reverse.
                if (arrayList.size() == 0) {
                    Log.d(TAG, "onViewCreated: 22222222222");
                    empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry on failure, after a pause and only while this screen is open
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            Volley_getNearestShop(getid);
                        }
                    }
                }, 3000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("cat_id", cat_id);
                // Latitude and longitude come from UserInfo as stored earlier, and kilo is always
                // sent as the fixed text 1000000.
                map.put("lat", "" + userInfo.getLat_location());
                map.put("lng", "" + userInfo.getLan_location());
                map.put("kilo", "1000000");
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return map;
            }
        };
        MySingleton.getMinstance(this).addRequestQueuex(stringRequest);
    }

    /**
     * Appends one row per item of the data array, with shop id, name and image; the caller has
     * already cleared the list. A bad item stops the loop but keeps the earlier rows. The adapter
     * is notified either way, and the click listener is attached after the first reply.
     */
    private void readJSON_getNearestShop(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                Row_GetNearestShop row = new Row_GetNearestShop(
                        jsonObject1.getInt("shop_id"),
                        jsonObject1.getString("shop_name"),
                        jsonObject1.getString("shop_img")
                );
                arrayList.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

        if (itemClickAttached) {
            return;
        }
        itemClickAttached = true;
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(GetNearestShop.this, recyclerView, new RecyclerItemClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The listener reads arrayList at click time, so a position maps to a row
                        // of the latest reply.
                        Intent intent = new Intent(GetNearestShop.this, GetShopProducts.class);
                        intent.putExtra("id", "" + arrayList.get(position).getId());
                        intent.putExtra("type", "" + gettype);
                        intent.putExtra("name", "" + arrayList.get(position).getName());



                        Log.d(TAG, "onItemClick: " + arrayList.get(position).getId());

                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                        // A long press opens the shop's info, passing the id and type but no name.
                        Intent intent = new Intent(GetNearestShop.this, GetShopInfo.class);
                        intent.putExtra("id", "" + arrayList.get(position).getId());
                        intent.putExtra("type", "" + gettype);
                        startActivity(intent);
                    }
                })
        );
    }

    public void AllFinder() {
        swipeLayout = findViewById(R.id.swipeContainer);

        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        line = findViewById(R.id.line);
        toolbarsss = findViewById(R.id.toolbarsss);
        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();

        toolbarsss.setText(""+getnametitle);

        arrayList = new ArrayList<>();

    }

    public void AllClicker() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull requests once at once and again 4000 ms later, then hides the spinner.
                // Because each reply replaces the list, the second reply just refreshes the rows
                // again.
                AllVolley();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AllVolley();

                        swipeLayout.setRefreshing(false);

                    }
                }, 4000);

            }
        });
    }

    public void AllVolley() {
        Volley_getNearestShop(getid);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which closes this screen.
        super.onBackPressed();
    }

}

/*
 * Loads the product categories with a GET request whose only header is the device language, parses
 * the "data" array into rows in one shared list, and then shows either the grid or the empty view.
 * onCreate must run AllFinder before AllClicker and before the adapter is built, because those set
 * the views and the list that the adapter and listeners use. A failed request schedules itself
 * again three seconds later for as long as the activity lives. A swipe refresh fetches twice: once
 * at once and once four seconds later.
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
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Adapter.Adapter_GetProductCategory;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.RecyclerItemClickListener;
import app.pelmetix.shop.Row.Row_GetProductCategory;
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
 * Shows product categories in a one-column grid; tapping a row opens GetNearestShop with that
 * row's cat_id.
 */
public class GetProductCategory extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    /**
     * Built over arrayList, so it shows whatever the parser last put there once
     * notifyDataSetChanged is called.
     */
    Adapter_GetProductCategory adapter;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    /**
     * Handed to the adapter in onCreate, so it is cleared and refilled in place; assigning a new
     * list would leave the adapter holding the old one.
     */
    private ArrayList<Row_GetProductCategory> arrayList;
    UserInfo userInfo;

    /**
     * Language code of the default locale, for example "en", sent as the "lang" header.
     */
    String LangCode;
    String getid = "";
    TextView empty;

    LinearLayout line;

    // the item click listener must be registered only once, even when the list is reloaded
    private boolean itemClickListenerAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_category_shops);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // With no extras, getExtras() returns null, the exception is swallowed, and getid
            // stays empty.
            getid = getIntent().getExtras().getString("id");
            Log.d(TAG, "onCreate:getidgetid  " + getid);



        } catch (Exception e) {

        }
        // Must come first: the later lines use recyclerView, swipeLayout and arrayList, which
        // AllFinder assigns.
        AllFinder();
        AllClicker();
        adapter = new Adapter_GetProductCategory(GetProductCategory.this, arrayList);

        // A span count of 1 makes the grid lay out one item per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(GetProductCategory.this, 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        Volley_GetProductCategory();
    }

    void Volley_GetProductCategory() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                My_Url.GetCategory,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        readJSON_GetProductCategory(response);

                        Log.d(TAG, "onResponse: " + response);
                        // A response that fails to parse also leaves the list empty, so it shows
                        // the empty view as well.
                        if (arrayList.size() == 0) {
                            Log.d(TAG, "onViewCreated: 22222222222");
                            empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Asks again after a pause, and only while this screen is open.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    Volley_GetProductCategory();
                                }
                            }
                        }, 3000);
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The only header is "lang". LangCode is already set because AllFinder runs before
                // the first request.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return params;
            }
        };

        MySingleton.getMinstance(GetProductCategory.this).addRequestQueuex(stringRequest);

    }

    private void readJSON_GetProductCategory(String response) {
        // a reload replaces the list instead of appending to it
        arrayList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            // Each entry needs an int cat_id, a name and a cat_img. A missing key throws, ends the
            // loop and keeps the rows added so far.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataobj = dataArray.getJSONObject(i);
                arrayList.add(new Row_GetProductCategory(
                        dataobj.getInt("cat_id"),
                        dataobj.getString("name"),
                        dataobj.getString("cat_img")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //notify data changes to list adapater
        adapter.notifyDataSetChanged();

        // Later reloads stop here. The single listener reads arrayList at tap time, so it still
        // sees the refreshed rows.
        if (itemClickListenerAdded) {
            return;
        }
        itemClickListenerAdded = true;

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(GetProductCategory.this, recyclerView, new RecyclerItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Navigate to a new activity when clicking an item in the RecyclerView

                Intent click = new Intent(GetProductCategory.this, GetNearestShop.class);
                // position indexes the same list the adapter shows; for example, cat_id 7 is sent
                // as the string "7".
                click.putExtra("id", "" + arrayList.get(position).getId());
                Log.d(TAG, "onItemClick: " + arrayList.get(position).getId());
                startActivity(click);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    public void AllFinder() {
        swipeLayout = findViewById(R.id.swipeContainer);
        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        userInfo = new UserInfo(GetProductCategory.this);
        LangCode = Locale.getDefault().getLanguage();
        arrayList = new ArrayList<>();
    }

    public void AllClicker() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Fetches at once; the delayed task fetches again after 4000 ms and only then
                // hides the spinner.
                Volley_GetProductCategory();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Volley_GetProductCategory();
                        swipeLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen to go back, and returning true marks the up navigation as handled.
        finish();
        return true;
    }

}

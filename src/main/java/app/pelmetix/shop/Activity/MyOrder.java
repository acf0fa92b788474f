/*
 * Shows the signed-in user's invoices in a one-column list and opens an invoice's detail screen
 * when a row is tapped. onCreate binds the views and state, wires pull-to-refresh, then posts a
 * request carrying the user id and the device language. The reply callback clears the shared list,
 * refills it from the JSON "data" array, rebinds the RecyclerView, and switches between the list
 * and the empty text. The adapter and the tap handler both read the same arrayList.
 */
package app.pelmetix.shop.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Adapter.Adapter_My_Order;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.RecyclerItemClickListener;
import app.pelmetix.shop.Row.Row_My_Orders;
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

public class MyOrder extends AppCompatActivity {
    private static final String TAG ="MyOrder";
    String getid="";
    UserInfo userInfo;
    String LangCode;

    /**
     * Created once in AllFinder and never reassigned; it is only cleared and appended to, so the
     * adapter and the tap handler always index the same rows.
     */
    private ArrayList<Row_My_Orders> arrayList;
    Adapter_My_Order adapter;
    private RecyclerView recyclerView ;

    TextView empty;
    SwipeRefreshLayout swipeLayout;
    LinearLayout line;

    // the item click listener is registered only once, not on every reload
    private boolean clickListenerAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_category_shops);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // AllFinder must run first: AllClicker uses swipeLayout, and the request reads userInfo,
        // LangCode and arrayList, which are null until AllFinder sets them.
        AllFinder();
        AllClicker();
        Volley_GetMyInvoices();


    }

    void Volley_GetMyInvoices() {

        // Volley delivers both callbacks on the main thread, so they can touch views directly. On
        // a network or server error only a toast appears, and the current rows and visibility stay
        // as they were.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetMyInvoices,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing before parsing means a reply with an empty or unreadable "data"
                        // array leaves zero rows, and the check below then shows the empty text
                        // instead of the list.
                        arrayList.clear();
                        readJSON_GetMyInvoices(response);
                        Log.d(TAG, "onResponse: " + response);
                        if (arrayList.size() == 0) {
                            Log.d(TAG, "onViewCreated: 22222222222");
                            empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyOrder.this, R.string.try_again, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Appending "" turns whatever getKeyID returns into the string form that the form
                // body needs.
                map.put("user_id", userInfo.getKeyID() + "");
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers1 = new HashMap<>();
                // LangCode is read once in AllFinder, for example "en" on an English device, so a
                // language change while this screen is open is not picked up until it is
                // recreated.
                headers1.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers1;
            }
        };
        MySingleton.getMinstance(MyOrder.this).addRequestQueuex(stringRequest);
    }
    /**
     * Fills arrayList from the reply and then rebinds the view. A JSONException stops the loop but
     * keeps the rows added so far, and the rebinding below still runs. A new adapter and layout
     * manager are built on every call, while the tap listener is attached only on the first call.
     */
    private void readJSON_GetMyInvoices(String response) {

        JSONArray ja = null;
        try {
            JSONObject jo = new JSONObject(response);
            ja = jo.getJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {

                JSONObject jsonObject = ja.getJSONObject(i);

                arrayList.add(new Row_My_Orders(
                        jsonObject.getInt("inv_id"),
                        jsonObject.getString("inv_status"),
                        jsonObject.getString("inv_address"),
                        jsonObject.getString("created_at"),
                        jsonObject.getString("inv_total"),
                        jsonObject.getString("inv_status"),
                        jsonObject.getString("inv_lat"),
                        jsonObject.getString("inv_lng"),
                        jsonObject.getString("shop_type")
                ));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new Adapter_My_Order(MyOrder.this, arrayList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Each call adds a new listener to the same RecyclerView, so without this flag every
        // reload would stack another one.
        if (!clickListenerAdded) {
            clickListenerAdded = true;
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.ClickListener() {
                        @Override
                        public void onClick(View view, final int position) {
                            // open the details of the tapped invoice
                            Intent intent = new Intent(MyOrder.this, GetMyInvoiceInfo.class);
                            // position indexes arrayList directly, which matches the rows shown
                            // because the adapter was built over this same list. The id travels as
                            // a string extra named "id".
                            intent.putExtra("id", arrayList.get(position).getInv_id() + "");
                            Log.d(TAG, "onItemClick: " + arrayList.get(position).getInv_id());
                            startActivity(intent);
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    })
            );
        }
    }

    public void AllFinder() {
        swipeLayout = findViewById(R.id.swipeContainer);
        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        userInfo = new UserInfo(MyOrder.this);
        LangCode = Locale.getDefault().getLanguage();
        arrayList = new ArrayList<>();

    }

    public void AllClicker() {
        // A pull fetches at once and again after 4000 ms. The spinner is hidden when the second
        // fetch is queued, not when any reply arrives.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Volley_GetMyInvoices();
                // A Handler built with no looper posts to the calling thread, here the main
                // thread, so the delayed code may touch swipeLayout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Volley_GetMyInvoices();
                        swipeLayout.setRefreshing(false);
                    }
                }, 4000);

            }

        });
    }



    @Override
    public boolean onSupportNavigateUp() { finish(); return true;}
}

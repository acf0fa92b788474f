/*
 * Lists the signed-in user's reservations in a one-column list, using the same layout and row type
 * as the order screen, with no tap action on rows. onCreate binds the views, wires pull-to-refresh
 * and attaches a single adapter over arrayList before the first request. Each reply clears and
 * refills that same list, then notifies the adapter. The visibility check then switches between
 * the list and the empty text.
 */
package app.pelmetix.shop.Activity;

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
import app.pelmetix.shop.Adapter.Adapter_Reservations;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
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

public class My_Reservations extends AppCompatActivity {
    private static final String TAG ="MyOrder";
    String getid="";
    UserInfo userInfo;
    String LangCode;

    /**
     * Created once in AllFinder and shared with the adapter. It is only cleared and appended to,
     * never replaced, so notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<Row_My_Orders> arrayList;
    Adapter_Reservations adapter;
    private RecyclerView recyclerView ;

    TextView empty;
    SwipeRefreshLayout swipeLayout;
    LinearLayout line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_category_shops);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        AllFinder();
        AllClicker();
        // The adapter must exist before the first request, because readJSON_GetMyReserves only
        // calls notifyDataSetChanged on it and never creates one.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new Adapter_Reservations(My_Reservations.this, arrayList);
        recyclerView.setAdapter(adapter);
        Volley_GetMyReserves();


    }

    void Volley_GetMyReserves() {

        // The POST carries the same user_id parameter and lang header as the order screen. On
        // error only a toast is shown, and the last rows stay visible.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetMyReserves,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Clearing first means a reply with no readable rows leaves the list
                        // empty, which the check below turns into the empty text.
                        arrayList.clear();
                        readJSON_GetMyReserves(response);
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
                Toast.makeText(My_Reservations.this, R.string.try_again, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The user id is sent as its string form under "user_id".
                map.put("user_id", userInfo.getKeyID() + "");
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers1 = new HashMap<>();
                // LangCode is the device language captured in AllFinder, for example "en".
                headers1.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers1;
            }
        };
        MySingleton.getMinstance(this).addRequestQueuex(stringRequest);
    }
    /**
     * Maps each object in "data" to a row, passing the reserve fields into the constructor slots
     * in the order shown; for example, reserve_date takes the slot the order screen fills with
     * created_at. A JSONException ends parsing early and keeps the rows read so far.
     */
    private void readJSON_GetMyReserves(String response) {

        JSONArray ja = null;
        try {
            JSONObject jo = new JSONObject(response);
            ja = jo.getJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                arrayList.add(new Row_My_Orders(
                        jsonObject.getInt("reserve_id"),
                        jsonObject.getString("reserve_name"),
                        jsonObject.getString("reserve_name"),
                        jsonObject.getString("reserve_date"),
                        jsonObject.getString("reserve_i_num"),
                        jsonObject.getString("reserve_status"),
                        jsonObject.getString("reserve_lat"),
                        jsonObject.getString("reserve_lng"),
                        jsonObject.getString("shop_type")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the list shows exactly the rows that were added.
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    public void AllFinder() {
        swipeLayout = findViewById(R.id.swipeContainer);
        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();
        arrayList = new ArrayList<>();

    }

    public void AllClicker() {
        // A pull fetches immediately and again 4000 ms later, and hides the spinner only then,
        // whether or not a reply has come back.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Volley_GetMyReserves();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Volley_GetMyReserves();
                        swipeLayout.setRefreshing(false);
                    }
                }, 4000);

            }

        });
    }
}

/*
 * Builds the app's main screen: a two-column grid of categories loaded from the server, buttons
 * for orders, reservations and sign-in, and two side tasks that write values into UserInfo.
 * onCreate wires the views, then fires the category and settings GETs and the location step. Both
 * GETs share one helper that adds the "lang" header and shows an error toast on failure. Location
 * is read only once ACCESS_FINE_LOCATION is granted, either at once or after the permission dialog
 * returns to onRequestPermissionsResult.
 */
package app.pelmetix.shop.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.pelmetix.shop.Activity.Sign.Sign_in;
import app.pelmetix.shop.Adapter.Adapter_GetCategory;
import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.RecyclerItemClickListener;
import app.pelmetix.shop.Row.Row_GetCategory;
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
 * Home screen: the category grid, whose tap opens that category's shops. It also stores the
 * delivery cost from the settings and the device's last known location.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Ties the permission reply to this request; replies with any other code are ignored in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 2;
    /**
     * Public and static, set true in onCreate and false in onDestroy.
     */
    public static boolean isAppRunning;
    UserInfo userInfo;
    String LangCode;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter. It is cleared and refilled in place, so the adapter keeps the same list
     * object.
     */
    private ArrayList<Row_GetCategory> arrayList;
    Adapter_GetCategory adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isAppRunning = true;
        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();

        arrayList = new ArrayList<>();
        adapter = new Adapter_GetCategory(this, arrayList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // A tap opens the shops of the tapped category; a long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, GetNearestShop.class);
                // The int id goes as a string extra; type and name are passed unchanged.
                intent.putExtra("id", "" + arrayList.get(position).getId());
                intent.putExtra("type", arrayList.get(position).getType());
                intent.putExtra("name", arrayList.get(position).getName());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        open(R.id.my_orders, MyOrder.class);
        open(R.id.my_reservations, My_Reservations.class);
        open(R.id.sign_in, Sign_in.class);

        // The three steps are independent. The two requests may finish in either order, because
        // each callback touches different state.
        Volley_GetCategory();
        Volley_GetSettings();
        storeLocation();
    }

    /**
     * Any tap on the view with this id starts the given screen.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    void Volley_GetCategory() {
        get(My_Url.GetCategory, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing before parsing means a reply that fails to parse drops the old entries.
                // Rows parsed before a failing entry stay, because the catch sits outside the
                // loop.
                arrayList.clear();
                try {
                    // Each entry needs an int cat_id and string name, cat_img and type; the first
                    // entry missing one stops the loop.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject category = data.getJSONObject(i);
                        arrayList.add(new Row_GetCategory(category.getInt("cat_id"), category.getString("name"),
                                category.getString("cat_img"), category.getString("type")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the catch as well, so the grid redraws after every reply, even a
                // bad one.
                adapter.notifyDataSetChanged();
            }
        });
    }

    void Volley_GetSettings() {
        get(My_Url.GetSettings, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only data.delivery_cost is kept, as a string. A reply without it throws
                    // before the setter is called.
                    userInfo.setDelivery_expenses(new JSONObject(response).getJSONObject("data").getString("delivery_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A GET with the "lang" header, as the other screens send it; a failure asks the user to try
     * again.
     */
    private void get(String url, Response.Listener<String> listener) {
        MySingleton.getMinstance(this).addRequestQueuex(new StringRequest(Request.Method.GET, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse: " + error);
                        Toast.makeText(MainActivity.this, R.string.try_again, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                return headers;
            }
        });
    }

    /**
     * Stores the last known location when the permission is granted, and asks for it otherwise.
     */
    void storeLocation() {
        // Without the permission this asks and returns. The answer comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first and network is the fallback. Both can be null when no fix is cached,
        // and then nothing is stored.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            // Both are stored as text; the longitude goes to setLan_location.
            userInfo.setLat_location("" + location.getLatitude());
            userInfo.setLan_location("" + location.getLongitude());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of this request's first permission retries. A denial, or the empty result
        // of an interrupted request, leaves the location unset.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            storeLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the superclass tears the activity down.
        isAppRunning = false;
        super.onDestroy();
    }
}

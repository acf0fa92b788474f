/*
 * Collects a reservation name, date and count, checks that none is empty and that a user is signed
 * in, and posts them with the shop id taken from the launching intent. The flow is click, then the
 * checks, then Volley_AddReserve, then showAnswer on the reply, which opens My_Reservations on
 * status 1. askToSignIn and showAnswer are static so other screens can reuse them. The first sends
 * the user to the sign-in screen. The second turns a reply carrying "status" and "message" into a
 * dialog whose OK can move on to another screen.
 */
package app.pelmetix.shop.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.pelmetix.shop.Activity.Sign.Sign_in;
import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.prefs.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reserves a table at the restaurant or cafe whose id comes in the "id" extra.
 */
public class AddReserve extends AppCompatActivity {
    private static final String TAG = "AddReserve";
    EditText reserve_name, reserve_date, reserve_i_num;
    Button send;
    UserInfo userInfo;
    /**
     * Sent as shop_id; it stays "" until onCreate reads the "id" extra.
     */
    String getid = "";
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reserve);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() is null when the activity starts without extras; the exception is ignored
        // and getid keeps its earlier value.
        try {
            getid = getIntent().getExtras().getString("id");
        } catch (Exception ignored) {
        }
        userInfo = new UserInfo(this);
        // The device language, sent as the "lang" header on the request.
        LangCode = Locale.getDefault().getLanguage();
        reserve_name = findViewById(R.id.reserve_name);
        reserve_date = findViewById(R.id.reserve_date);
        reserve_i_num = findViewById(R.id.reserve_i_num);
        send = findViewById(R.id.send);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so a field holding only spaces counts as empty below.
                String name = reserve_name.getText().toString().trim();
                String date = reserve_date.getText().toString().trim();
                String number = reserve_i_num.getText().toString().trim();
                if (name.equals("") || date.equals("") || number.equals("")) {
                    new LovelyStandardDialog(AddReserve.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.empty_field)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else if (userInfo.getKeyID() == 0) {
                    // A key id of 0 is treated as no signed-in user. Because the checks run in
                    // this order, empty fields are reported before sign-in is asked for.
                    askToSignIn(AddReserve.this);
                } else {
                    Volley_AddReserve(name, date, number);
                }
            }
        });
    }

    /**
     * The Sign_in_first dialog of Shopping_Cart: OK opens the sign-in screen and closes this one.
     */
    static void askToSignIn(final Activity activity) {
        new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setTitle(R.string.alert)
                .setMessage(R.string.Sign_in_first)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sign-in starts before this screen finishes, so going back from sign-in
                        // does not return here.
                        activity.startActivity(new Intent(activity, Sign_in.class));
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Shows the server's message; on OK after status 1 it opens the next screen, if any, and closes
     * this one.
     */
    public static void showAnswer(final Activity activity, String response, final Class<?> next) {
        // The reply must be a JSON object with an int "status" and a string "message". If either
        // is missing or the text is not JSON, the JSONException leads to the try-again toast and
        // no dialog.
        try {
            JSONObject jsonObject = new JSONObject(response);
            final int status = jsonObject.getInt("status");
            new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setTitle(R.string.alert)
                    .setMessage(jsonObject.getString("message"))
                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any status other than 1 only dismisses the dialog and leaves the
                            // form as it was. For example, {"status":1,...} with next set to
                            // My_Reservations opens that list and closes this screen, while
                            // {"status":0,...} keeps the user here.
                            if (status == 1) {
                                if (next != null) {
                                    activity.startActivity(new Intent(activity, next));
                                }
                                // finish runs even when next is null, so a null next simply
                                // returns to the previous screen.
                                activity.finish();
                            }
                        }
                    })
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.try_again, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a POST to My_Url.AddReserve and adds it to the shared MySingleton queue. The reply
     * comes in a later callback, so the click handler returns at once.
     */
    void Volley_AddReserve(final String name, final String date, final String number) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.AddReserve,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        showAnswer(AddReserve.this, response, My_Reservations.class);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                // A network or server error gives only a toast; the fields keep their text so the
                // user can send again.
                Toast.makeText(AddReserve.this, R.string.try_again, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The int key id becomes text by concatenation with "".
                params.put("user_id", "" + userInfo.getKeyID());
                params.put("shop_id", getid);
                params.put("reserve_name", name);
                params.put("reserve_date", date);
                params.put("reserve_i_num", number);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                return headers;
            }
        };
        MySingleton.getMinstance(this).addRequestQueuex(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes this screen and returns to whatever started it.
        finish();
        return true;
    }
}

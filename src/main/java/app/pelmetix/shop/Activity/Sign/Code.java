/*
 * Confirms a mobile number with a code. The user types a PIN into a Pinview, and pressing the
 * sign-in button POSTs that PIN with the stored user id to the ConfirmMobile endpoint. onCreate
 * wires the views and listeners, the PIN listener keeps the latest value in pinValue, and read
 * builds and queues the Volley request. The response handler opens MainActivity on status 1 or
 * shows the server's message in a dialog. pinValue is the state shared between the PIN listener
 * and the request.
 */
package app.pelmetix.shop.Activity.Sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.prefs.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.goodiebag.pinview.Pinview;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Code extends AppCompatActivity {
    private static final String TAG = "Code";

    EditText phone;
    String code;
    String get_type;
    Pinview pin;

    String pinValue = "";
    Button Sign_in;
    UserInfo userInfo;
    String LangCode;
    /**
     * Starts as "" so it is null only when the intent carries extras without a Code_hash key,
     * since Bundle.getString returns null for a missing key.
     */
    String Code_hash = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        Sign_in = findViewById(R.id.Sign_in);
        phone = findViewById(R.id.phone);

        userInfo = new UserInfo(this);
        this.LangCode = Locale.getDefault().getLanguage();
        try {
            // getExtras() returns null when the intent has no extras; the exception that follows
            // is swallowed and Code_hash keeps "".
            Code_hash = getIntent().getExtras().getString("Code_hash");
        } catch (Exception e) {
        }

        // String.valueOf turns a null reference into the text "null", which is what the check
        // below compares against; a missing extras bundle leaves "" and keeps the phone field
        // visible.
        String re = String.valueOf(Code_hash);
        Log.d(TAG, "onTextChanged: vvvv " + re);
        // Hide the phone field when no hash was passed in
        if (re.equals("null")) {
            phone.setVisibility(View.GONE);
        }
        pin = new Pinview(this);
        pin = findViewById(R.id.secondPinView);
        pin.setPinBackgroundRes(R.drawable.sample_background);
        pin.setPinHeight(100);
        pin.setPinWidth(100);
        // The listener only stores the value; nothing is sent until the button calls read, which
        // uses whatever pinValue holds at that moment.
        pin.setPinViewEventListener(new Pinview.PinViewEventListener() {

            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // The PIN is sent as typed, so leading zeros stay: "0123" is sent as "0123".
                pinValue = pinview.getValue();

            }
        });

        // Call request by using Volley
        Sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                read();
            }
        });
    }

    /**
     * Builds a POST to ConfirmMobile and hands it to the shared request queue. Volley calls
     * getParams when it builds the body, so the PIN sent is the value at send time. Each click
     * queues a new, independent request.
     */
    void read(){
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                My_Url.ConfirmMobile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // Only status 1 counts as confirmed, and finish removes this screen so
                            // Back from MainActivity does not return to it; any other status shows
                            // the server-supplied message.
                            if (status == 1) {
                                Intent intent = new Intent(Code.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                new LovelyStandardDialog(Code.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorPrimary)
                                        .setTitle(R.string.alert)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                            // The listener is empty, so the button adds no action
                                            // of its own.
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();


                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON or lacks the status or message
                            // key.
                            e.printStackTrace();
                            Toast.makeText(Code.this, R.string.try_again, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                Toast.makeText(Code.this, R.string.try_again, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // If no PIN has been entered, pinValue keeps its default and "" is sent.
                params.put("code", pinValue);
                // Concatenating with "" turns the id into its text form, e.g. 7 becomes "7".
                params.put("user_id", userInfo.getKeyID() + "");
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };
        MySingleton.getMinstance(this).addRequestQueuex(jsonObjectRequest);

    }
    /**
     * Up navigation closes this activity and returns true to mark the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

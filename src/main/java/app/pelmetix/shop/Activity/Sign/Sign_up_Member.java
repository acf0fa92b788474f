/*
 * Registers a new account through a form POST, driven by a three-level location picker whose
 * state, city and region ids sit in shared string fields until the sign-up request reads them.
 * onCreate wires the views, hands three empty lists to the searchable spinners and starts the
 * state request. Each list reply clears and refills the matching list through a readJSON method,
 * and a selection in one spinner requests the next level's list. The click handler validates the
 * text fields in a fixed order and only then calls volleySIGNUP, whose reply either moves on to
 * the code screen or shows the server message.
 */
package app.pelmetix.shop.Activity.Sign;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Spinner.KeyPairBoolData;
import app.pelmetix.shop.Spinner.SingleSpinnerSearch;
import app.pelmetix.shop.Spinner.SpinnerListener;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.UserSession;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen. It collects name, phone, email and password plus a state, city and region chain,
 * where choosing one level loads the next. On success it stores the returned profile and opens
 * Code, where the mobile number is confirmed.
 */
public class Sign_up_Member extends AppCompatActivity {

    private static final String TAG = "Sign_up_Member";
    UserInfo userInfo;
    EditText user, phone, email, password, repassword, building_num, floor_num, flat_num;
    Button Sign_in, fb;
    /**
     * Copied from the inputs in click and read again by getParams when Volley builds the body, so
     * a second tap overwrites them before the next request is sent.
     */
    String userST, phoneST, emailST, passwordST, repasswordST;
    ProgressDialog progressDialog;
    String companyLogoBase64 = "";
    /**
     * Filled from the sign-up reply's user object and also written to UserInfo.
     */
    String mobileobject, emailobject;
    /**
     * Shared by all three list requests; each response handler overwrites it just before passing
     * it to its reader, so it only ever holds the most recently parsed array.
     */
    private JSONArray result;
    /**
     * Created once in onCreate and passed to the spinners; the response handlers clear them and
     * the readers add to them, so the same list objects are reused for every load.
     */
    private List<KeyPairBoolData> arrayList_GetState, arrayList_GetStateCity, arrayList_GetCityRegion;
    SingleSpinnerSearch GetState, GetStateCity, GetCityRegion;
    /**
     * An empty string means no choice yet; if the user never picks, the empty value is what the
     * sign-up request sends.
     */
    String id_GetState = "";
    String id_GetCityRegion = "";
    String id_GetStateCity = "";
    private UserSession session;
    LinearLayout line, line_GetCityRegion, line_GetStateCity;
    /**
     * Language of the device locale, for example "en", sent as the "lang" header on all four
     * requests.
     */
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up__member);
        line = findViewById(R.id.line);


        // Not cancelable, so the user cannot dismiss it while sign-up is in flight; both sign-up
        // listeners hide it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        LangCode = Locale.getDefault().getLanguage();
        Log.d(TAG, "onCreateView:ffff " + LangCode);

        userInfo = new UserInfo(this);
        session = new UserSession(this);

        user = findViewById(R.id.user);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        repassword = findViewById(R.id.repassword);
        Sign_in = findViewById(R.id.Sign_in);


        building_num = findViewById(R.id.building_num);
        floor_num = findViewById(R.id.floor_num);
        flat_num = findViewById(R.id.flat_num);

        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        GetState = findViewById(R.id.GetState);
        GetStateCity = findViewById(R.id.GetStateCity);
        GetCityRegion = findViewById(R.id.GetCityRegion);
        // The lists must exist before Spinner_Create, which passes them to setItems, and before
        // volley_GetState, whose reply clears and fills the state list.
        arrayList_GetState = new ArrayList<>();
        arrayList_GetStateCity = new ArrayList<>();
        arrayList_GetCityRegion = new ArrayList<>();
        // Listeners are installed before the first state load starts, so a reply arriving at any
        // time fills a list the spinner already holds.
        Spinner_Create();
        volley_GetState();
    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and stops. Because values
     * are trimmed, a name of only spaces counts as empty. Example: password "abc" with repeat
     * "abd" shows the mismatch dialog even when the name is also empty, since the match check
     * comes first.
     */
    public void click(View view) {
        userST = user.getText().toString().trim();
        phoneST = phone.getText().toString().trim();
        emailST = email.getText().toString().trim();
        passwordST = password.getText().toString().trim();
        repasswordST = repassword.getText().toString().trim();

        // Two empty passwords match, so that case falls through to the empty-password check below.
        if (repasswordST.equals(passwordST)) {
            if (userST.equals("")) {
                new LovelyStandardDialog(Sign_up_Member.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.empty_name)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else if (phoneST.equals("")) {
                new LovelyStandardDialog(Sign_up_Member.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.empty_phone)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else if (emailST.equals("")) {
                new LovelyStandardDialog(Sign_up_Member.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.empty_email)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else if (passwordST.equals("")) {
                new LovelyStandardDialog(Sign_up_Member.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.enter_pass)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                // Reached only when the passwords match and name, phone, email and password are
                // non-empty; the address fields and spinner choices are not checked here.
                volleySIGNUP();
            }

        } else {
            new LovelyStandardDialog(Sign_up_Member.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setTitle(R.string.no_result)
                    .setMessage(R.string.faildrepassword)
                    .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Shows the progress dialog, queues one POST to the register URL and handles the reply on the
     * main thread, where Volley delivers its listeners.
     */
    void volleySIGNUP() {
        progressDialog.setMessage("");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.RegisterUser,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Hidden first so the dialog is gone on every outcome, including a reply
                        // that fails to parse.
                        hideDialog();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jObj;
                            jObj = new JSONObject(response);
                            // Only status 1 counts as success. Any other value shows the server
                            // message under the no_result title. A missing key or a reply that is
                            // not JSON is caught below and asks the user to try again.
                            final int status = jObj.getInt("status");
                            final String message = jObj.getString("message");
                            if (status == 1) {

                                // Every key below is read before any setter runs, so a missing key
                                // throws JSONException before anything is stored in UserInfo.
                                JSONObject json = jObj.getJSONObject("data")
                                        .getJSONObject("user");

                                emailobject = json.getString("user_email");
                                String user = json.getString("user_name");
                                String id = json.getString("user_id");
                                mobileobject = json.getString("user_mobile");
                                String user_building_num = json.getString("user_building_num");
                                String user_floor_num = json.getString("user_floor_num");
                                String user_flat_num = json.getString("user_flat_num");
                                JSONObject state = json.getJSONObject("state");
                                String id_state = state.getString("id");
                                String name_state = state.getString("name");
                                JSONObject city = json.getJSONObject("city");
                                String id_city = city.getString("id");
                                String name_city = city.getString("name");
                                JSONObject region = json.getJSONObject("region");
                                String id_region = region.getString("id");
                                String name_region = region.getString("name");

                                userInfo.setEmail(emailobject);
                                userInfo.setUsername(user);
                                // The id arrives as a string and is stored as an int, for example
                                // "42" becomes 42.
                                userInfo.setId(Integer.parseInt(id));
                                userInfo.setMobile(mobileobject);
                                userInfo.setuser_building_num(user_building_num);
                                userInfo.setuser_floor_num(user_floor_num);
                                userInfo.setuser_flat_num(user_flat_num);

                                userInfo.setstate_id(id_state);
                                userInfo.set_state_name(name_state);
                                userInfo.setcity_id(id_city);
                                userInfo.set_city_name(name_city);
                                userInfo.setregion_id(id_region);
                                userInfo.set_region_name(name_region);

                                // The session is flagged as logged in as soon as the reply is
                                // stored, before the user taps OK on the dialog below.
                                session.setLoggedin(true);
                                Log.d(TAG, "onResponse:  hash code : " + jObj.getString("data"));

                                new LovelyStandardDialog(Sign_up_Member.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorPrimary)
                                        .setTitle(R.string.alert)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (status == 1) {
                                                    Intent intent = new Intent(Sign_up_Member.this, Code.class);
                                                    startActivity(intent);
                                                    // Finishing removes the sign-up screen, so Back from
                                                    // the code screen does not return here.
                                                    finish();
                                                }
                                            }
                                        })
                                        .show();

                            } else {

                                // Any non-1 status leaves the stored profile and the session
                                // untouched and keeps the user on this screen to correct the form.
                                new LovelyStandardDialog(Sign_up_Member.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorPrimary)
                                        .setTitle(R.string.no_result)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached for a reply that is not JSON or lacks an expected key; the
                            // progress dialog was already hidden above.
                            Toast.makeText(Sign_up_Member.this, R.string.try_again, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and the 30 000 ms timeout set below; no request is
                // repeated.
                hideDialog();
                Log.d(TAG, "onResponse: " + error);
                Toast.makeText(Sign_up_Member.this, R.string.try_again, Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", userST);
                params.put("mobile", phoneST);
                params.put("email", emailST);
                params.put("password", passwordST);

                // Sent as whatever the spinners last set. A new state clears the city and region,
                // and a new city clears the region.
                params.put("state_id", id_GetState);
                params.put("city_id", id_GetStateCity);
                params.put("region_id", id_GetCityRegion);

                // Empty address fields are sent as empty strings; these three are read straight
                // from the inputs instead of from fields set in click.
                params.put("building_num", "" + building_num.getText().toString());
                params.put("floor_num", "" + floor_num.getText().toString());
                params.put("flat_num", "" + flat_num.getText().toString());
                Log.d(TAG, "getParams: " + params.keySet());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Tells the server which language to answer in, matching the device locale read in
                // onCreate.
                headers.put("lang", LangCode);
                return headers;
            }
        };

        // Allows a single attempt with a 30 000 ms timeout. With zero retries the default
        // backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the shared singleton queue, the same one the three list requests use.
        MySingleton.getMinstance(Sign_up_Member.this).addRequestQueuex(stringRequest);
    }

    /**
     * Shows only when not already visible; any exception, such as the window being gone, is
     * swallowed so the request still proceeds.
     */
    private void showDialog() {
        try {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses only when visible, so calling it twice or before showDialog does nothing.
     */
    private void hideDialog() {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * GET with no body; on success the state list is rebuilt, on failure the error handler
     * schedules another call to this method.
     */
    void volley_GetState() {

        Log.d(TAG, "readJSON:ggggggggggggvolley_get_packages  " + My_Url.GetState);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, My_Url.GetState,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing so a repeated load replaces the list rather than
                        // appending duplicates.
                        arrayList_GetState.clear();
                        Log.d(TAG, "onResponse:volley_get_packages  " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects an object with a "data" array; if the key is missing the
                            // exception is only logged and the list stays empty until the spinner
                            // is opened again.
                            result = jsonObject.getJSONArray("data");
                            readJSON_GetState(result);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // keep retrying until the state list loads, after a pause and only while
                        // this screen is open
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    volley_GetState();
                                }
                            }
                        }, 3000);
                        Log.d(TAG, "onErrorResponse:volley_get_packages  " + error);

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                return headers;
            }
        };
        // One attempt with a 90 000 ms timeout; the retry after failure comes from the delayed
        // call above, not from Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(Sign_up_Member.this).addRequestQueuex(stringRequest);
    }

    /**
     * Each element becomes an unselected item whose id comes from state_id. A bad element is
     * logged and skipped while the rest are kept. Example:
     * [{"state_id":3,"name":"A"},{"name":"B"}] yields a single item with id 3.
     */
    private void readJSON_GetState(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                KeyPairBoolData item;
                JSONObject json = j.getJSONObject(i);
                item = new KeyPairBoolData();
                item.setId(json.getInt("state_id"));
                item.setName(json.getString("name"));
                item.setSelected(false);
                arrayList_GetState.add(item);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "readJSON_get_packages: " + e);

            }
        }
    }

    /**
     * POSTs the chosen state id and rebuilds the city list. No retry policy is set, so the queue
     * default applies, and a failure only shows a toast; opening the city spinner while its list
     * is empty asks again.
     */
    void volley_GetStateCity(final String id) {

        Log.d(TAG, "readJSON:gggggggggggg " + My_Url.GetStateCity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetStateCity,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing so cities of a previously chosen state do not
                        // stay in the list.
                        arrayList_GetStateCity.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = jsonObject.getJSONArray("data");
                            readJSON_GetStateCity(result);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Sign_up_Member.this, R.string.try_again, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The id is captured when the request is created, so later changes to id_GetState
                // do not alter this request.
                map.put("state_id", id);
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
        MySingleton.getMinstance(Sign_up_Member.this).addRequestQueuex(stringRequest);
    }

    /**
     * Builds the city list the same way as the state reader, taking each id from the state_id key
     * and the label from name; a bad element is skipped.
     */
    private void readJSON_GetStateCity(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                KeyPairBoolData item;
                JSONObject json = j.getJSONObject(i);
                item = new KeyPairBoolData();
                item.setId(json.getInt("state_id"));
                item.setName(json.getString("name"));
                item.setSelected(false);
                arrayList_GetStateCity.add(item);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * POSTs the chosen city id and rebuilds the region list, with the same error handling as the
     * city request.
     */
    void volley_GetCityRegion(final String id) {

        Log.d(TAG, "readJSON:gggggggggggg " + My_Url.GetCityRegion);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetCityRegion,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing so regions of a previously chosen city do not
                        // stay in the list.
                        arrayList_GetCityRegion.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = jsonObject.getJSONArray("data");
                            readJSON_GetCityRegion(result);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Sign_up_Member.this, R.string.try_again, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Captured at creation, like the state id in the city request.
                map.put("city_id", id);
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
        MySingleton.getMinstance(Sign_up_Member.this).addRequestQueuex(stringRequest);
    }

    /**
     * Builds the region list with ids from the state_id key; a bad element is skipped and the rest
     * are kept.
     */
    private void readJSON_GetCityRegion(JSONArray j) {
        for (int i = 0; i < j.length(); i++) {
            try {
                KeyPairBoolData item;
                JSONObject json = j.getJSONObject(i);
                item = new KeyPairBoolData();
                item.setId(json.getInt("state_id"));
                item.setName(json.getString("name"));
                item.setSelected(false);
                arrayList_GetCityRegion.add(item);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Must run after the spinner views are found and the three lists created, since it passes
     * those lists into setItems.
     */
    public void Spinner_Create() {


        line_GetStateCity = findViewById(R.id.line_GetStateCity);
        line_GetCityRegion = findViewById(R.id.line_GetCityRegion);
        GetState.setItems(arrayList_GetState, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // If the state load has not filled the list yet, a selection event triggers
                // another state request.
                if (arrayList_GetState.size() == 0)
                    volley_GetState();


                // Every selected item triggers its own city request; with more than one selected,
                // the last one sets the final id.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        arrayList_GetStateCity.clear();
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                        Log.d(TAG, "onItemsSelected:getName  " + items.get(i).getName());
                        // Dependent ids are reset only when the id changes. Example: with state
                        // "3" chosen, picking "5" clears city and region, while picking "3" again
                        // keeps both.
                        if (!id_GetState.equals(String.valueOf(items.get(i).getId()))) {
                            id_GetStateCity = "";
                            id_GetCityRegion = "";
                        }
                        id_GetState = String.valueOf(items.get(i).getId());
                        // The city request uses the new id, and the city row becomes visible so
                        // the next level can be chosen.
                        volley_GetStateCity(id_GetState);
                        line_GetStateCity.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        GetStateCity.setItems(arrayList_GetStateCity, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // An empty city list means the earlier request failed or returned nothing, so it
                // is requested again for the current state.
                if (arrayList_GetStateCity.size() == 0)
                    volley_GetStateCity(id_GetState);


                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        // Cleared at once so regions of the old city are not offered while the new
                        // request is pending.
                        arrayList_GetCityRegion.clear();
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                        // Example: with city "7" chosen, picking "9" clears the region, while
                        // picking "7" again keeps it.
                        if (!id_GetStateCity.equals(String.valueOf(items.get(i).getId()))) {
                            id_GetCityRegion = "";
                        }
                        id_GetStateCity = String.valueOf(items.get(i).getId());
                        volley_GetCityRegion(id_GetStateCity);
                        Log.d(TAG, "onItemsSelected:getName  " + items.get(i).getName());
                        // The region row is shown only after a city is chosen, mirroring how the
                        // city row appears after a state.
                        line_GetCityRegion.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        GetCityRegion.setItems(arrayList_GetCityRegion, -1, new SpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                // Requests regions again when the list is empty, using the city id held at that
                // moment.
                if (arrayList_GetCityRegion.size() == 0)
                    volley_GetCityRegion(id_GetStateCity);

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());

                        // The last level of the chain: it only records the id, which getParams
                        // sends as region_id, and starts no request.
                        id_GetCityRegion = String.valueOf(items.get(i).getId());

                        Log.d(TAG, "onItemsSelected:getName  " + items.get(i).getName());
                    }
                }
            }
        });

    }

}

/*
 * Signs a user in. The button checks that both fields are non-empty after trimming, then login
 * POSTs them to LoginUser with the device language as a lang header. On status 1 the user, address
 * and state, city and region details from data.user are written into UserInfo, the UserSession
 * flag is set, and MainActivity replaces this screen; other statuses, bad JSON and network errors
 * show a dialog or toast. onCreate also skips straight to MainActivity when the session is already
 * marked logged in. Two text links open the sign-up and password-recovery screens.
 */
package app.pelmetix.shop.Activity.Sign;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.UserSession;

import com.ajts.androidmads.fontutils.FontUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

public class Sign_in extends AppCompatActivity {
    private static final String TAG = "Sign_in";
    /**
     * Holds the logged-in flag, which is read at the end of onCreate and set after a successful
     * login.
     */
    private UserSession session;
    /**
     * Created in onCreate and written only when a login response has status 1.
     */
    private UserInfo userInfo;
    EditText email, password;
    String EmailHolder, PasswordHolder;
    Button signInButton;
    TextView create, active_phone, recovermy;
    Boolean CheckEditText;
    /**
     * emailobject and mobileobject are assigned from the login response before being copied into
     * UserInfo.
     */
    String type, emailobject, mobileobject, tokens;
    int id, id_go_fa;
    String name, LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        signInButton = findViewById(R.id.Sign_in);
        session = new UserSession(this);
        create = findViewById(R.id.create);
        recovermy = findViewById(R.id.recovermy);
        // Captured once here and read later by getHeaders, so a language change while this
        // activity lives is not picked up.
        this.LangCode = Locale.getDefault().getLanguage();
        Log.d(TAG, "onCreateView:ffff " + LangCode);
        // The font file must exist under assets/fonts, since createFromAsset fails when the asset
        // cannot be found.
        Typeface droidKufi = Typeface.createFromAsset(this.getAssets(), "fonts/DroidKufi-Regular.ttf");

        FontUtils fontUtils = new FontUtils();
        fontUtils.applyFontToView(create, droidKufi);
        fontUtils.applyFontToView(recovermy, droidKufi);
        fontUtils.applyFontToView(email, droidKufi);
        fontUtils.applyFontToView(password, droidKufi);
        fontUtils.applyFontToView(signInButton, droidKufi);


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, e.g. "  " triggers the
                // empty_email dialog. The email check runs first, so at most one dialog shows per
                // click.
                String emailtxt = email.getText().toString().trim();
                String passwordtxt = password.getText().toString().trim();
                if (emailtxt.equals("")) {
                    new LovelyStandardDialog(Sign_in.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorAccent)
                            .setButtonsColorRes(R.color.colorAccent)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.empty_email)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                } else if (passwordtxt.equals("")) {
                    new LovelyStandardDialog(Sign_in.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorAccent)
                            .setButtonsColorRes(R.color.colorAccent)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.empety_password)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    // Only reached with two non-empty values, and the trimmed text, not the raw
                    // field, is sent.
                    login(emailtxt, passwordtxt);
                }

            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Sign_in.this, Sign_up_Member.class);
                startActivity(intent);
            }
        });
        recovermy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Sign_in.this, ForgetPaSS.class);
                startActivity(intent);
            }
        });

        // Created after the listeners are set, but still before any click can run login.
        userInfo = new UserInfo(this);


        // Runs after the whole screen is set up; when the flag is set, finish drops this activity
        // so MainActivity does not lead back to the form.
        if (session.isUserLoggedin()) {

            startActivity(new Intent(Sign_in.this, MainActivity.class));
            finish();


        }

    }

    /**
     * username is the text of the email field but is sent under the mobile key. Volley delivers
     * the response on the main thread, so the handler can start activities and show dialogs
     * directly.
     */
    private void login(final String username, final String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.LoginUser,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Login Response: " + response.toString());

                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            String message = object.getString("message");
                            if (status == 1) {

                                // Each getJSONObject and getString below throws JSONException when
                                // its key is missing. A response lacking any one field therefore
                                // reaches the catch before any UserInfo setter runs, and nothing
                                // is stored partially.
                                JSONObject data = object.getJSONObject("data");
                                JSONObject user = data.getJSONObject("user");

                                emailobject = user.getString("user_email");
                                String usernameobject = user.getString("user_name");
                                // getString also returns non-string values as text, e.g. a numeric
                                // user_id 42 becomes "42", which parseInt at the setId call turns
                                // back into 42.
                                String idobject = user.getString("user_id");
                                mobileobject = user.getString("user_mobile");
                                String user_building_num = user.getString("user_building_num");
                                String user_floor_num = user.getString("user_floor_num");
                                String user_flat_num = user.getString("user_flat_num");

                                JSONObject state = user.getJSONObject("state");
                                String state_id = state.getString("id");
                                String state_name = state.getString("name");

                                JSONObject city = user.getJSONObject("city");
                                String city_id = city.getString("id");
                                String city_name = city.getString("name");

                                JSONObject region = user.getJSONObject("region");
                                String region_id = region.getString("id");
                                String region_name = region.getString("name");

                                userInfo.setEmail(emailobject);
                                userInfo.setUsername(usernameobject);
                                userInfo.setId(Integer.parseInt(idobject));
                                userInfo.setMobile(mobileobject);
                                userInfo.setuser_building_num(user_building_num);
                                userInfo.setuser_floor_num(user_floor_num);
                                userInfo.setuser_flat_num(user_flat_num);
                                userInfo.setstate_id(state_id);
                                userInfo.set_state_name(state_name);
                                userInfo.setcity_id(city_id);
                                userInfo.set_city_name(city_name);
                                userInfo.setregion_id(region_id);
                                userInfo.set_region_name(region_name);
                                // The flag is set after all profile fields, so the check in
                                // onCreate sees a logged-in session from this path only once the
                                // data is stored.
                                session.setLoggedin(true);
                                Intent i = new Intent(Sign_in.this, MainActivity.class);
                                startActivity(i);
                                finish();

                            } else {
                                // The server's message is read above, but this dialog shows the
                                // fixed Sign_in_error text.
                                new LovelyStandardDialog(Sign_in.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorPrimary)
                                        .setTitle(R.string.no_result)
                                        .setMessage(R.string.Sign_in_error)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();

                            }


                        } catch (JSONException e) {
                            // Covers a non-JSON body and any missing key in the success branch.
                            e.printStackTrace();
                            Toast.makeText(Sign_in.this, R.string.try_again, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(Sign_in.this, R.string.try_again, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Adding parameters to request
                params.put("mobile", username);
                params.put("password", password);


                // Returning parameters
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);
                // Returning headers
                return params;
            }
        };

        // The timeout is 30000 ms with 0 retries, so the login POST is sent once. The default
        // backoff multiplier has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue comes from the app-wide MySingleton; the request is sent asynchronously and
        // login returns at once.
        MySingleton.getMinstance(Sign_in.this).addRequestQueuex(stringRequest);
    }

}

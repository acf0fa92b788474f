/*
 * Takes a mobile number and a new password typed twice, checks them in a fixed order, and posts
 * them to My_Url.EditUserPassword. The reply is shown through AddReserve.showAnswer with no next
 * screen, so status 1 only finishes this activity. No sign-in state is read or written here.
 */
package app.pelmetix.shop.Activity.Sign;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.pelmetix.shop.Activity.AddReserve;
import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;


/**
 * Sets a new password for a mobile number; on success it returns to the sign-in screen.
 */
public class ForgetPaSS extends AppCompatActivity {
    private static final String TAG = "ForgetPaSS";
    EditText phone, password, repassword;
    Button save;
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LangCode = Locale.getDefault().getLanguage();
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        repassword = findViewById(R.id.repassword);
        save = findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and password are trimmed, so spaces alone count as empty and edge spaces
                // are not sent.
                String phoneST = phone.getText().toString().trim();
                String passwordST = password.getText().toString().trim();
                // As on the sign-up screen, a mismatch is reported before the empty fields.
                if (!repassword.getText().toString().trim().equals(passwordST)) {
                    // For example, password "abc" with confirmation "abd" shows faildrepassword
                    // even when the phone is empty. Two empty passwords match and fall through to
                    // the empty-phone check.
                    alert(R.string.no_result, R.string.faildrepassword);
                } else if (phoneST.equals("")) {
                    alert(R.string.alert, R.string.empty_phone);
                } else if (passwordST.equals("")) {
                    alert(R.string.alert, R.string.enter_pass);
                } else {
                    Volley_EditUserPassword(phoneST, passwordST);
                }
            }
        });
    }

    /**
     * A dialog whose OK only dismisses it; the form stays filled.
     */
    private void alert(int title, int message) {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Posts the trimmed values and hands the reply to showAnswer.
     */
    void Volley_EditUserPassword(final String mobile, final String newPassword) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.EditUserPassword,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        // Status 1 closes this screen, which returns to sign in.
                        AddReserve.showAnswer(ForgetPaSS.this, response, null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                // Failure only shows a toast, so the user can tap save again with the same input.
                Toast.makeText(ForgetPaSS.this, R.string.try_again, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", newPassword);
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
        // Up only finishes, returning to the screen that started this one.
        finish();
        return true;
    }
}

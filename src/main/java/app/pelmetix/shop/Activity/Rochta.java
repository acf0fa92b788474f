/*
 * Lets a signed-in user pick an image through the system content picker, shows it, and posts it
 * base64-encoded as a pharmacy prescription order. The order also carries a note and the stored
 * location. The picked image stays in pres_img between onActivityResult and the send tap, so
 * sending before any pick posts an empty pres_img. Sign-in is asked for through
 * AddReserve.askToSignIn. The reply goes through AddReserve.showAnswer, which opens MyOrder on
 * status 1.
 */
package app.pelmetix.shop.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.prefs.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends a prescription image, with a note, as an order to the pharmacy whose id comes in the "id"
 * extra.
 */
public class Rochta extends AppCompatActivity {
    private static final String TAG = "Rochta";
    /**
     * Matches the picker's result to the request in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    ImageView image;
    EditText note;
    Button pick, send;
    UserInfo userInfo;
    String getid = "";
    /**
     * Base64 text of the last picked image; "" until one is picked, and each new pick replaces it.
     */
    String pres_img = "";
    String LangCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rochta);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            getid = getIntent().getExtras().getString("id");
        } catch (Exception ignored) {
        }
        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();
        image = findViewById(R.id.image);
        note = findViewById(R.id.note);
        pick = findViewById(R.id.pick);
        send = findViewById(R.id.send);

        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo.getKeyID() == 0) {
                    AddReserve.askToSignIn(Rochta.this);
                } else {
                    Volley_AddInvoice();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing intent leaves the earlier image and
        // pres_img as they were.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // The whole file is copied into memory in 8192-byte chunks until read returns -1 at
            // the end of the stream.
            InputStream in = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Base64.DEFAULT breaks the encoded text into lines, and the text is sent as is.
            pres_img = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode as an image, which clears
            // the view while pres_img still holds those bytes.
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()));
        } catch (IOException e) {
            // A read error is only logged, and pres_img keeps its earlier value.
            Log.d(TAG, "onActivityResult: " + e);
        }
    }

    void Volley_AddInvoice() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.AddInvoice,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        AddReserve.showAnswer(Rochta.this, response, MyOrder.class);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                Toast.makeText(Rochta.this, R.string.try_again, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userInfo.getKeyID()));
                params.put("shop_id", getid);
                params.put("payment_type", "cash");
                params.put("inv_type", "delivery");
                // Latitude and longitude come from UserInfo, where MainActivity writes them;
                // concatenation with "" turns them into text.
                params.put("inv_lat", "" + userInfo.getLat_location());
                params.put("inv_lng", "" + userInfo.getLan_location());
                params.put("type", "pharmacy");
                // The note is sent untrimmed and may be empty.
                params.put("note", "" + note.getText());
                params.put("inv_form", "prescription");
                params.put("pres_img", pres_img);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                return headers;
            }
        };
        // Sent once, as Shopping_Cart sends its order, so a slow reply never doubles it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getMinstance(this).addRequestQueuex(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

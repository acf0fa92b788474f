/*
 * Shows one order for the signed-in user and lets a waiting order be cancelled. onCreate reads the
 * invoice id from the intent, binds views and the row list in AllFinder, wires the cancel button
 * in AllClicker, then posts the id to the invoice endpoint. readJSON_GetMyInvoiceInfo fills the
 * header views and refills the row list that the adapter draws. The cancel button leads through
 * two dialogs to Volley_CancelMyInvoice, whose reply dialog sends the user to MyOrder. Both
 * requests send the user id from UserInfo and the device language as the lang header, and go
 * through the shared MySingleton queue.
 */
package app.pelmetix.shop.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Adapter.Adabter_Products_My_Order;
import app.pelmetix.shop.Image_test.SlideshowDialogFragment;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Products_My_Order;
import app.pelmetix.shop.prefs.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyInvoiceInfo extends AppCompatActivity {
    private static final String TAG = "GetMyInvoiceInfo";
    private RecyclerView recyclerView;
    Adabter_Products_My_Order adapter;
    /**
     * The adapter holds this same list. It is created once in AllFinder and afterwards only
     * cleared and refilled, so the adapter must be built after AllFinder and the field must never
     * be reassigned.
     */
    private ArrayList<Row_Products_My_Order> arrayList;
    UserInfo userInfo;
    String LangCode;
    TextView created_at, total_price, items, inv_id, note, status, Shipping;
    LinearLayout lines;
    Button cancel;
    ImageView image_prescription;
    /**
     * Invoice id from the launching intent's "id" extra. It stays empty when the intent carries no
     * extras, and it is the id that both the retry and the cancel request send.
     */
    String inv_ids = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_my_invoice_info);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getExtras() returns null when nothing was passed; the catch then keeps inv_ids at its
        // empty default instead of crashing the screen.
        try {
            inv_ids = getIntent().getExtras().getString("id");
        } catch (Exception ignored) {
        }
        // AllFinder must run first: it creates arrayList for the adapter below and finds the
        // cancel button that AllClicker wires.
        AllFinder();
        AllClicker();

        adapter = new Adabter_Products_My_Order(this, arrayList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // First load. Later loads come only from this request's own retry or from a failed cancel.
        Volley_GetMyInvoiceInfo(inv_ids);
    }

    /**
     * Posts the cancel with the user id, the invoice id and the typed reason. A reply holding a
     * message shows it in a dialog whose OK opens MyOrder. A reply that is not JSON, or that lacks
     * status or message, is caught silently and no dialog appears.
     */
    void Volley_CancelMyInvoice(final String inv_id, final String reason) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.CancelMyInvoice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The value is not kept, but reading it makes a reply without a status field
                    // throw, which skips the dialog.
                    jsonObject.getInt("status");
                    String message = jsonObject.getString("message");

                    new LovelyStandardDialog(GetMyInvoiceInfo.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle(R.string.alert)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GetMyInvoiceInfo.this, MyOrder.class);
                                    startActivity(intent);
                                    // finish() removes this screen, so Back from MyOrder does not
                                    // return to the cancelled order.
                                    finish();
                                }
                            })
                            .show();

                } catch (Exception ignored) {
                }
                Log.d(TAG, "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, reload the invoice details
                Volley_GetMyInvoiceInfo(inv_ids);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> map = new HashMap<>();

                // The empty-string prefix turns whatever getKeyID returns into text for the form
                // body.
                map.put("user_id", "" + userInfo.getKeyID());
                map.put("inv_id", inv_id);
                map.put("reason", reason);

                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return map;
            }

        };
        MySingleton.getMinstance(this).addRequestQueuex(stringRequest);
    }

    /**
     * Loads the invoice header and its product rows. A failure asks again after a pause, for as
     * long as this screen is open.
     */
    void Volley_GetMyInvoiceInfo(final String inv_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.GetMyInvoiceInfo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Glide refuses to load for a screen that was closed before the answer came.
                if (isDestroyed()) {
                    return;
                }
                readJSON_GetMyInvoiceInfo(response);

                Log.d(TAG, "onResponse: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry sends inv_ids rather than the inv_id argument. Both hold the same id,
                // because every caller shown passes inv_ids.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            Volley_GetMyInvoiceInfo(inv_ids);
                        }
                    }
                }, 3000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", "" + userInfo.getKeyID());
                map.put("inv_id", inv_id);
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff " + LangCode);

                return map;
            }

        };
        MySingleton.getMinstance(this).addRequestQueuex(stringRequest);
    }

    /**
     * Parses data.invoice into the header views and data.products into rows. A missing field
     * throws JSONException, which is only printed. Views set before the failure keep their new
     * text and later views keep the old. notifyDataSetChanged still runs, so the list shows
     * whatever rows it then holds.
     */
    private void readJSON_GetMyInvoiceInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject invoices = data.getJSONObject("invoice");
            String EGP = getResources().getString(R.string.EGP);
            String ITEM = getResources().getString(R.string.ITEM);
            String waiting = getResources().getString(R.string.waiting);
            String onway = getResources().getString(R.string.onway);
            String done = getResources().getString(R.string.done);
            String cancelled = getResources().getString(R.string.cancelled);
            String Delivery_expenses = getResources().getString(R.string.Delivery_expenses);
            String Number_Order = getResources().getString(R.string.Number_Order);
            String Notes_with_order = getResources().getString(R.string.Notes_with_order);
            String amount = invoices.getString("inv_total");
            String create_at = invoices.getString("created_at");
            String inv_status = invoices.getString("inv_status");
            String inv_qua = invoices.getString("inv_qua");
            String delivery_cost = invoices.getString("delivery_cost");
            String invoices_id = invoices.getString("inv_id");
            String inv_notes = invoices.getString("inv_note");
            String inv_form = invoices.getString("inv_form");

            // getString gives the text "null" for a JSON null, so an order without a note hides
            // the note view. Its text is still set below but stays hidden.
            if (inv_notes.equals("null")) {
                note.setVisibility(View.GONE);

            }
            // Only the exact text "0" means no price yet. For example, inv_total "0" shows the
            // not-set message and hides lines, while "150" shows 150 followed by the EGP string. A
            // value such as "0.00" does not match and is shown as a price.
            if (amount.equals("0")) {
                String price_did_not_facet = getResources().getString(R.string.price_did_not_facet);
                total_price.setText("" + price_did_not_facet);
                lines.setVisibility(View.GONE);
            } else {
                total_price.setText(amount + " " + EGP);

            }

            created_at.setText(create_at);
            note.setText(Notes_with_order + " : " + inv_notes);
            inv_id.setText(Number_Order + " # " + invoices_id);
            items.setText(inv_qua + " " + ITEM);
            Shipping.setText(Delivery_expenses + " : " + delivery_cost + " " + EGP);

            // Only waiting makes the cancel button visible. The other three known statuses just
            // set the label, and any other value leaves the label unchanged.
            if (inv_status.equals("waiting")) {
                status.setText("" + waiting);
                cancel.setVisibility(View.VISIBLE);
            } else if (inv_status.equals("onway")) {
                status.setText("" + onway);
            } else if (inv_status.equals("done")) {
                status.setText("" + done);
            } else if (inv_status.equals("cancelled")) {
                status.setText("" + cancelled);
            }
            // Prescription orders show an image and hide the lines block. pres_img is appended to
            // the image base URL, and holder_image is shown while loading and on error.
            if (inv_form.equals("prescription")) {
                final String pres_img = invoices.getString("pres_img");
                image_prescription.setVisibility(View.VISIBLE);
                lines.setVisibility(View.GONE);

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.holder_image);
                options.error(R.drawable.holder_image);
                Glide.with(this).setDefaultRequestOptions(options).load(My_Url.image_prescription + pres_img).into(image_prescription);


                // A tap passes the same file name to SlideshowDialogFragment under the
                // "image_view" key.
                image_prescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("image_view", "" + pres_img);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                        newFragment.setArguments(bundle);
                        newFragment.show(ft, "slideshow");
                    }
                });

            }


            // A reload, such as the one after a failed cancel, replaces the rows.
            JSONArray jsonArray = data.getJSONArray("products");
            arrayList.clear();


            // Each product becomes a row of ip_id, quantity, name and line total. A product
            // missing any of these stops the loop, and the rows added before it are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                Row_Products_My_Order row = new Row_Products_My_Order(
                        jsonObject1.getInt("ip_id"),
                        jsonObject1.getString("pro_qua"),
                        jsonObject1.getString("pro_name"),
                        jsonObject1.getString("pro_total")
                );
                arrayList.add(row);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds the views and sets up state the rest of the screen reads: the UserInfo store, the
     * device language for the lang header, and the empty row list.
     */
    public void AllFinder() {
        status = findViewById(R.id.status);
        created_at = findViewById(R.id.created_at);
        total_price = findViewById(R.id.total_price);
        items = findViewById(R.id.items);
        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();
        recyclerView = findViewById(R.id.recyclerView);
        Shipping = findViewById(R.id.Shipping);
        inv_id = findViewById(R.id.inv_id);
        note = findViewById(R.id.note);
        lines = findViewById(R.id.lines);
        cancel = findViewById(R.id.cancel);
        image_prescription = findViewById(R.id.image_prescription);


        arrayList = new ArrayList<>();

    }


    /**
     * The first dialog collects a reason in an EditText. Its button opens a second confirmation
     * that cannot be dismissed by tapping outside, and only confirming with a non-empty reason
     * sends the cancel request. An empty reason instead shows a dialog with only a back button and
     * sends nothing.
     */
    public void AllClicker() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String back = getResources().getString(R.string.back);
                String Reason_cancellation = getResources().getString(R.string.Reason_cancellation);
                String cancel_order = getResources().getString(R.string.cancel_order);

                AlertDialog.Builder alert = new AlertDialog.Builder(GetMyInvoiceInfo.this);
                final EditText edittext = new EditText(GetMyInvoiceInfo.this);
                alert.setMessage(Reason_cancellation);
                alert.setView(edittext);

                alert.setPositiveButton(cancel_order, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The reason is read when the first dialog's button is pressed, so the
                        // confirmation sends that text even though the EditText is gone by then.
                        final String reason = edittext.getText().toString();
                        AlertDialog.Builder alert = new AlertDialog.Builder(GetMyInvoiceInfo.this);
                        alert.setMessage("");
                        alert.setCancelable(false);
                        alert.setPositiveButton(cancel_order, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Only the exact empty string is refused; a reason made of spaces
                                // is sent as typed.
                                if (reason.equals("")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(GetMyInvoiceInfo.this);
                                    alert.setMessage("");
                                    alert.setCancelable(false);
                                    alert.setPositiveButton(back, null);
                                    alert.show();

                                } else {
                                    Volley_CancelMyInvoice(inv_ids, "" + reason);

                                }
                            }
                        });
                        alert.setNeutralButton(back, null);
                        alert.show();


                    }
                });


                alert.setNeutralButton(back, null);
                alert.show();

            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow simply closes this screen instead of starting a parent activity.
        finish();
        return true;
    }
}

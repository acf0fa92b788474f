/*
 * Shows the cart items stored for one shop, displays their total, and sends them to the server as
 * an order. onCreate reads the shop id and cart type from the intent, saves them in UserInfo,
 * loads that shop's items through my_Cart, binds them with refresh_grid, and prints the subtotal
 * (quantity × price) plus the delivery expenses. The two adapter callbacks reload the items from
 * my_Cart and recompute the same total. The order button requires a nonzero user key id and a
 * confirmation dialog; volley_addProOrder then posts the order, and a status of 1 clears the
 * shop's cart and opens MyOrder.
 */
package app.pelmetix.shop.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Activity.Sign.Sign_in;
import app.pelmetix.shop.Adapter.Adapter_Cart;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Cart;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.my_Cart;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter_Cart receives this activity in its constructor, so through this interface it can call
 * the two total-recomputing methods at the bottom.
 */
public class Shopping_Cart extends AppCompatActivity implements Adapter_Cart.AdapterCallback_cart{
    private RecyclerView recyclerView;
    ArrayList<Row_Cart> arrayList_cart;

    ArrayList<Row_Cart> arrayList_load_arrayList_Cart_showProductInfo;
    UserInfo userInfo;
    /**
     * The items for the current shop id. The callbacks replace this list rather than changing it,
     * and order parameters take the shop id and type from its first element.
     */
    ArrayList<Row_Cart> arrayList_load;
    Adapter_Cart adapter_cart;
    EditText note;
    /**
     * A compound assignment casts back to int after each addition, so unit prices 12.5 then 7.75
     * give 12, then 19.
     */
    int totalprice = 0 ;
    TextView total_price;
    ImageView Remove_button;
    String EGP;
    TextView Delivery_expenses;
    AppBarLayout appBarLayout;
    /**
     * Stays "" when the intent carries no extras.
     */
    String type = "";
    Button protacted;
    /**
     * Stays "" when getExtras() is null, because the exception is caught. It becomes null if the
     * extras lack the "id_shop" key.
     */
    String id_shop = "";
         /**
          * Used to pick the back icon and sent as the "lang" header with each order request.
          */
         String LangCode;
    private static final String TAG="Shopping_Cart";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping__cart);

        appBarLayout = findViewById(R.id.appBarLayout);

        // Keeps the keyboard closed on entry even though the note field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Toolbar toolbar = findViewById(R.id.toolbar);


        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }
        toolbar.setTitle(getResources().getString(R.string.shopping_cart));
        Delivery_expenses= findViewById(R.id.Delivery_expenses);
        Remove_button= findViewById(R.id.Remove_button);

        LangCode = Locale.getDefault().getLanguage();

        // Arabic needs a mirrored back arrow because the layout runs right to left.
        if (LangCode.equals("ar")){
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_ar));
        }else {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));

        }



        // getExtras() may return null; the empty catch then leaves id_shop at "".
        try {
            Bundle bundle2 = getIntent().getExtras();
            id_shop = bundle2.getString("id_shop");
        } catch (Exception e) { }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userInfo = new UserInfo(Shopping_Cart.this);
        protacted=findViewById(R.id.protacted);
        recyclerView =  findViewById(R.id.recyclerView);

        // The + "" turns a missing extra into the text "null" before it is stored as the cart
        // type.
        try{
            Bundle bundle1 = getIntent().getExtras();
            type= bundle1.getString("type");
            userInfo.set_type_cart(type+"");

        }catch (Exception e){
        }

        // The shop id must be saved before it is read back on the next lines, so the cart that
        // loads belongs to the shop passed in this intent.
        try{
            userInfo.set_shop_id_new(id_shop);
        }catch (Exception e){
        }

        total_price=findViewById(R.id.total_price);
        note=findViewById(R.id.note);

        arrayList_load=  my_Cart.getProductFromCartByType(this,userInfo.getShop_Id_new());


        adapter_cart=  new Adapter_Cart(this,arrayList_load);
        // After a Yes, all items for this shop id are removed, MainActivity opens, and this screen
        // closes. No closes the dialog and changes nothing.
        Remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Shopping_Cart.this);
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(getResources().getString(R.string.remove));
                builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        my_Cart.clear(Shopping_Cart.this,userInfo.getShop_Id_new());
                        Intent intent = new Intent(Shopping_Cart.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.No), null);
                builder.create().show();
            }
        });

        // Currency suffix appended to every amount shown.
        EGP = getResources().getString(R.string.EGP);
        Delivery_expenses.setText(userInfo.getDelivery_expenses()+" "+EGP);

        Log.d(TAG, "onCreate: arrayList_loadarrayList_load "+arrayList_load.toString());
        Log.d(TAG, "onCreate: arrayList_loadarrayList_load type "+userInfo.gettype_cart());
        Log.d(TAG, "onCreate: arrayList_loadarrayList_load  "+arrayList_load.size());
        refresh_grid();

        // Adds only the unit prices, with no quantities; the displayed total is computed
        // separately below.
        for (int i = 0; i < arrayList_load.size(); i++) {
            Double price_out = Double.parseDouble(arrayList_load.get(i).getPrice().replaceAll(",", ""));
            totalprice += price_out;
        }
        Double total_DeliveryCharge1 = 0.0;
        EGP = getResources().getString(R.string.EGP);
        // The shown total is quantity × unit price per line. Commas are stripped here too.
        for (int i = 0; i <= arrayList_load.size() - 1; i++) {
            total_DeliveryCharge1 += ((Double.parseDouble(arrayList_load.get(i).getQuantity()) * Double.parseDouble(arrayList_load.get(i).getPrice().replaceAll(",", ""))));
        }

        // Example: items (quantity 2, price "1,250") and (1, "30") give 2500 + 30 = 2530. With a
        // delivery value of 15 the text becomes "2545.0 EGP", because the double sum prints with
        // ".0".
        total_price.setText((total_DeliveryCharge1+Double.valueOf(userInfo.getDelivery_expenses())) + " " +EGP );


        // Order flow: a signed-in user confirms a dialog; anyone else is sent to sign in.
        protacted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A key id of 0 counts as not signed in.
                if (userInfo.getKeyID()!=0){
                        // The first item decides which dialog is shown; an empty cart has nothing
                        // to order.
                        if (arrayList_load.size() == 0) {
                            return;
                        }
                        // Pharmacy and market carts get a Yes/No dialog. Every other type gets
                        // Cancel plus yes_t. Both paths send the order as "delivery".
                        if (arrayList_load.get(0).getType().equals("pharmacy") || arrayList_load.get(0).getType().equals("market")) {
                            Log.d(TAG, "onClick: arrayList.get(0).getType()11 "+arrayList_load.get(0).getType());

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Shopping_Cart.this);
                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setMessage(getResources().getString(R.string.alart_do));
                            builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    volley_addProOrder("delivery");

                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            });
                            builder.create().show();
                        }else {
                            Log.d(TAG, "onClick: arrayList.get(0).getType()22 "+arrayList_load.get(0).getType());

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Shopping_Cart.this);
                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setMessage(getResources().getString(R.string.alart_do));
                            // Here the confirming action sits on the negative button, and the
                            // neutral button only dismisses.
                            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                            builder.setNegativeButton(getResources().getString(R.string.yes_t), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    volley_addProOrder("delivery");

                                }
                            });
                            builder.create().show();
                        }
                }else {
                    // Pressing OK opens Sign_in and closes the cart, so the user reaches this
                    // screen again only by navigating back to it.
                    new LovelyStandardDialog(Shopping_Cart.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.Sign_in_first)
                            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent(Shopping_Cart.this, Sign_in.class);
                                    startActivity(intent);
                                    finish();

                                }
                            })
                            .show();
                }
            }
        });

        Log.d(TAG, "onCreate:arrayList_load.size()arrayList_load.size()  cc "+arrayList_load.size());





    }


    /**
     * Builds a fresh adapter over the current arrayList_load in a one-column grid; any exception
     * is only logged. The callbacks reassign arrayList_load without calling this method, so the
     * adapter keeps the list object it was given here.
     */
    public void refresh_grid() {
        try {
            adapter_cart = new Adapter_Cart(Shopping_Cart.this,  arrayList_load);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter_cart);
            adapter_cart.notifyDataSetChanged();

        }catch (Exception e){
            Log.d(TAG, "refresh_grid: Exception  "+e);

        }






    }


    /**
     * Posts the cart to My_Url.AddInvoice. The response JSON must contain "status" and "message";
     * the message is shown in a dialog, and pressing Ok acts on the status.
     */
    void volley_addProOrder(final String pickup_delivery) {
        Log.d(TAG, "volley_addProOrder: addProOrder");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, My_Url.AddInvoice,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                           // Final because the dialog's click listener reads it later.
                           final int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Shopping_Cart.this);
                            builder.setTitle(getResources().getString(R.string.alert));
                            builder.setMessage(message);
                            builder.setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only status 1 clears the cart and moves to MyOrder; any
                                    // other status just closes the dialog and leaves the cart
                                    // unchanged.
                                    if (status == 1){
                                        my_Cart.clear(Shopping_Cart.this, userInfo.getShop_Id_new());
                                        Intent intent = new Intent(Shopping_Cart.this, MyOrder.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            // Catches malformed JSON or missing keys and shows a retry toast
                            // instead of the dialog.
                            builder.create().show();                 } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Shopping_Cart.this, R.string.try_again, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "onResponse: "+error);
            Toast.makeText(Shopping_Cart.this, R.string.try_again, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userInfo.getKeyID()));
                params.put("shop_id", "" + arrayList_load.get(0).getShop_id());
                params.put("payment_type", "cash");
                params.put("inv_type", pickup_delivery);
                params.put("inv_lat", "" + userInfo.getLat_location());
                params.put("inv_lng", "" + userInfo.getLan_location());
                params.put("type", ""+arrayList_load.get(0).getType());
                // The + "" turns the note field's Editable into its plain text.
                params.put("note", ""+note.getText());
                params.put("inv_form", "invoice");

                // The product list is sent as one JSON string, e.g.
                // [{"pro_id":…,"pro_name":…,"pro_qua":…}, …], with one object per cart line.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < arrayList_load.size(); i++) {
                    JSONObject innerJSonObject = new JSONObject();

                    try {
                        innerJSonObject.put("pro_id", arrayList_load.get(i).getId());
                        innerJSonObject.put("pro_name", arrayList_load.get(i).getName());
                        innerJSonObject.put("pro_qua", arrayList_load.get(i).getQuantity());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(innerJSonObject);
                    // Each pass overwrites "pros" with the array built so far, so after the last
                    // pass it holds every item.
                    params.put("pros", String.valueOf(jsonArray));

                }
                Log.d(TAG, "getParams: "+params);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The "lang" header carries the device language code, for example "ar".
                Map<String, String> headers = new HashMap<>();
                headers.put("lang", LangCode);
                Log.d(TAG, "onCreateView:ffff "+LangCode);
                return headers;
            }
        };
        // A 30 000 ms timeout with zero retries means Volley sends this POST at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the app-wide queue held by MySingleton.
        MySingleton.getMinstance(Shopping_Cart.this).addRequestQueuex(stringRequest);
    }

    @Override
    public void onMethodCallback_cart() {
        Double total_DeliveryCharge1 = 0.0;
        String EGP = getResources().getString(R.string.EGP);
        arrayList_load = new ArrayList<>();
        arrayList_load = my_Cart.getProductFromCartByType(Shopping_Cart.this, userInfo.getShop_Id_new());

        for (int i = 0; i <= arrayList_load.size() - 1; i++) {
            total_DeliveryCharge1 += ((Double.parseDouble(arrayList_load.get(i).getQuantity()) * Double.parseDouble(arrayList_load.get(i).getPrice().replaceAll(",", ""))));
        }
        total_price.setText((total_DeliveryCharge1+Double.valueOf(userInfo.getDelivery_expenses())) + " " +EGP );

        Log.d(TAG, "onMethodCallback_cart: ");
    }




    @Override
    public void onMethodCallback_cart_remove_item() {
        Double total_DeliveryCharge1 = 0.0;
        String EGP = getResources().getString(R.string.EGP);
        arrayList_load = new ArrayList<>();
        arrayList_load = my_Cart.getProductFromCartByType(Shopping_Cart.this, userInfo.getShop_Id_new());

        for (int i = 0; i <= arrayList_load.size() - 1; i++) {
            total_DeliveryCharge1 += ((Double.parseDouble(arrayList_load.get(i).getQuantity()) * Double.parseDouble(arrayList_load.get(i).getPrice().replaceAll(",", ""))));
        }
        total_price.setText((total_DeliveryCharge1+Double.valueOf(userInfo.getDelivery_expenses())) + " " +EGP );

        Log.d(TAG, "onMethodCallback_cart: ");
    }

}

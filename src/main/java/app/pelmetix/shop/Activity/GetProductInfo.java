/*
 * Shows one product. onCreate reads the "id" extra and posts it as pro_id with a lang header.
 * readJSON_GetProductInfo then fills in the name, the shop image and the gallery slider. It also
 * stores the shop fields that the share, map, call and cart listeners read when tapped; until a
 * response has been parsed, those fields are null. Tapping a slide opens SlideshowDialogFragment
 * with the gallery rows and the tapped position. A failed request only shows a toast, and nothing
 * retries it.
 */
package app.pelmetix.shop.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Gallery.SlideshowDialogFragment;
import app.pelmetix.shop.MySingleton.MySingleton;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Image;
import app.pelmetix.shop.Row.Row_images;
import app.pelmetix.shop.prefs.UserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;
import ss.com.bannerslider.views.BannerSlider;

public class GetProductInfo extends AppCompatActivity {


    private static final String TAG = "GetShopInfo";

    UserInfo userInfo;


    /**
     * Stays null when the intent carries no extras, and is sent as pro_id as is.
     */
    String getid;

    BannerSlider banner_slider1;


    ImageView profile_image;
    TextView name;
    TextView shop_admin_name;
    TextView views;

    ImageView share;
    ImageView maps;
    ImageView calld;

    Button add;
    Button show;

    String LangCode;


    /**
     * This field and the string fields below are written only by readJSON_GetProductInfo and read
     * later by the click listeners.
     */
    String name_st;
    String shop_admin_name_st;
    String shop_img_st;
    String shop_lat_st;
    String shop_lng_st;
    String shop_mobile_st;
    String is_active_st;
    String shop_id_st;
    String type_st;

    ArrayList<String> arrayList_image_send;

    /**
     * Cleared before each gallery is read, so the slider receives exactly the current response's
     * images.
     */
    List<Banner> banners;
    /**
     * Request code that tags the CALL_PHONE permission request made by the call button.
     */
    private static final int REQUEST_PHONE_CALL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_shop_info);

        try {
            getid = getIntent().getExtras().getString("id");
            Log.d(TAG, "onCreate:getidgetid  " + getid);


        } catch (Exception e) {

        }

        AllFinder();
        AllClicker();
        volleyGetProductInfo(getid);
    }

    //get product information from server
    void volleyGetProductInfo(final String pro_id) {
        Log.d(TAG, "readJSON:gggggggggggg " + My_Url.GetProductInfo);

        // A POST with form parameters from getParams and headers from getHeaders.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                My_Url.GetProductInfo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Glide refuses to load for a screen that was closed before the answer
                        // came.
                        if (isDestroyed()) {
                            return;
                        }
                        readJSON_GetProductInfo(response);

                        Log.d(TAG, "readJSON: " + response);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "readJSON:gggggggggggg " + error);
                        // No retry follows; the user has to leave and reopen the screen to load
                        // again.
                        Toast.makeText(GetProductInfo.this, R.string.try_again, Toast.LENGTH_LONG).show();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pro_id", pro_id);
                Log.d(TAG, "getParams: map " + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("lang", LangCode);
                return params;
            }
        };
        MySingleton.getMinstance(GetProductInfo.this).addRequestQueuex(stringRequest);

    }

    private void readJSON_GetProductInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expected shape: {"data":{"product":[{...}],"gallery":[{"pro_gall":..,"pg_id":..}]}}.
            JSONObject product = jsonObject.getJSONObject("data");

            JSONArray dataArray = product.getJSONArray("product");
            // Only the first product is used. An empty array throws here, and the screen keeps its
            // layout defaults.
            JSONObject dataobj = dataArray.getJSONObject(0);
            // The value is discarded, but a missing pro_id still throws before any field is set.
            dataobj.getInt("pro_id");
            name_st = dataobj.getString("name");
            // The name is set before the shop fields, so a later missing key still leaves the name
            // shown.
            name.setText(name_st);
            // The product's shop, for the image, map, call and cart below.
            shop_id_st = dataobj.getString("shop_id");
            type_st = dataobj.getString("type");
            shop_img_st = dataobj.getString("shop_img");
            shop_lat_st = dataobj.getString("shop_lat");
            shop_lng_st = dataobj.getString("shop_lng");
            shop_mobile_st = dataobj.getString("shop_mobile");



            // The holder image shows while loading and also replaces an image that fails to load.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.holder_image);
            options.error(R.drawable.holder_image);
            Glide.with(GetProductInfo.this)
                    .setDefaultRequestOptions(options)
                    .load(My_Url.image_shops + shop_img_st)
                    .into(profile_image);

            JSONArray gallery = product.getJSONArray("gallery");
            banners.clear();

            arrayList_image_send.clear();

           // Each gallery entry goes into three collections in the same order, so index i refers
           // to the same image in each.
           for (int i = 0; i < gallery.length(); i++) {


                JSONObject galleryobj = gallery.getJSONObject(i);
                String image = galleryobj.getString("pro_gall");
                Log.d(TAG, "readJSON:image  " + image);
                banners.add(new RemoteBanner(My_Url.image_products + image));
                arrayList_images.add(
                        new Row_Image(
                                galleryobj.getString("pro_gall")
                        ));
                row_images.add(
                        new Row_images(
                                galleryobj.getString("pro_gall"),
                                galleryobj.getInt("pg_id")
                        )
                );
            }

            // Applied after the loop so the slider gets the complete list in one call.
            banner_slider1.setBanners(banners);
            banner_slider1.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {


                    Bundle bundle = new Bundle();

                    // Banner i and arrayList_images entry i come from the same gallery entry, so
                    // position selects the tapped image.
                    bundle.putSerializable("images", arrayList_images);
                    bundle.putInt("position", position);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    // The fragment reads "images" and "position" from these arguments and shows
                    // the dialog under the tag "slideshow".
                    newFragment.show(ft, "slideshow");


                }
            });


        } catch (JSONException e) {
            // Any missing key stops parsing here, and only the fields assigned before it keep
            // their values.
            e.printStackTrace();
        }

    }

    private ArrayList<Row_Image> arrayList_images;

    ArrayList<Row_images> row_images;

    public void AllFinder() {

        banner_slider1 = findViewById(R.id.banner_slider1);

        profile_image = findViewById(R.id.profile_image);
        name = findViewById(R.id.name);

        shop_admin_name = findViewById(R.id.shop_admin_name);
        views = findViewById(R.id.views);

        share = findViewById(R.id.share);
        maps = findViewById(R.id.maps);
        calld = findViewById(R.id.calld);

        //Buttons
        add = findViewById(R.id.add);
        show = findViewById(R.id.show);

        userInfo = new UserInfo(this);
        LangCode = Locale.getDefault().getLanguage();

        // Created here, before the first response, because the parser calls clear and add on them.
        banners = new ArrayList<>();
        arrayList_image_send = new ArrayList<>();

        arrayList_images = new ArrayList<>();

        row_images = new ArrayList<>();
    }

    public void AllClicker() {

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares only the product name; before loading, string concatenation turns null
                // into the text "null".
                sendIntent.putExtra(Intent.EXTRA_TEXT, "" + name_st);
                startActivity(Intent.createChooser(sendIntent, "Share"));

            }
        });
        maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // daddr sets the destination to the shop's latitude and longitude, followed by a
                // label in parentheses.
                String uriBegin = "http://maps.google.com/maps?daddr=" + shop_lat_st + "," + shop_lng_st + " (Where the party is at)";
                Uri uri = Uri.parse(uriBegin);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                // Limited to that maps package first. If it is missing, the fallback lets any app
                // open the URL, and if none can, the tap does nothing.
                intent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
                        startActivity(unrestrictedIntent);
                    } catch (ActivityNotFoundException innerEx) {

                    }
                }
            }
        });

        calld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly, so it needs the CALL_PHONE runtime
                // permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + shop_mobile_st));


                // Without the permission, this tap only asks for it and returns; a tap after it is
                // granted places the call.
                if (ActivityCompat.checkSelfPermission(GetProductInfo.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GetProductInfo.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_PHONE_CALL);

                    return;
                }
                startActivity(callIntent);
            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cart for the product's shop. Both extras are strings, and a null field
                // arrives as "null".
                Intent send = new Intent(GetProductInfo.this, Shopping_Cart.class);
                send.putExtra("type", "" + type_st);
                send.putExtra("id_shop", "" + shop_id_st);
                startActivity(send);
            }
        });

    }

}

/*
 * Shows one shop's details and gallery, with actions to share, navigate, call, reserve or open a
 * cart. onCreate takes the shop id and type from the launching intent, binds views and click
 * handlers, then POSTs the id to the shop-info endpoint. The JSON reply fills the text fields,
 * profile image and banner slider. Tapping a banner opens a slideshow over the same gallery
 * images. The share, map and call handlers read fields that only the reply sets, so before it
 * arrives they see null values.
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

public class GetShopInfo extends AppCompatActivity {

    ImageView share, maps, calld, profile_image;
    private static final int REQUEST_PHONE_CALL = 1;
    TextView name, shop_admin_name, views;

    Button addReserve, add, show;
    BannerSlider banner_slider1;
    private static final String TAG = "GetShopInfo";
    String name_st, is_active_st,
            shop_mobile_st, shop_admin_name_st, shop_img_st, shop_lat_st, shop_lng_st, getid, gettype;
    private ArrayList<Row_Image> arrayList_images;
    String LangCode;

    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_get_shop_info);


        // If the intent carries no extras, getExtras returns null and the resulting exception is
        // swallowed, leaving getid and gettype null for the request and for the reserve and cart
        // intents.
        try {
            Bundle extras = getIntent().getExtras();
            getid = extras.getString("id");
            gettype = extras.getString("type");
            Log.d(TAG, "onCreate:getidgetid  " + getid);
        } catch (Exception e) {
        }


        // AllFinder must run first: it creates the lists and LangCode that the request and reply
        // use, and the views that AllClicker attaches listeners to.
        AllFinder();
        AllClicker();

        volleyGetShopInfo(getid);


    }


    List<Banner> banners;
    ArrayList<String> arrayList_image_send;

    ArrayList<Row_images> row_images;



    /**
     * Queues a form-encoded POST through the shared request queue. Volley delivers the reply or
     * error back on the main thread, so the reply handler can update views directly. A failure
     * only logs and shows a retry toast; nothing on screen is reset.
     */
    void volleyGetShopInfo(final String shop_id) {
        String url = My_Url.GetShopInfo;
        Log.d(TAG, "readJSON:gggggggggggg " + url);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Glide refuses to load for a screen that was closed before the answer
                        // came.
                        if (isDestroyed()) {
                            return;
                        }
                        readJSON_GetShopInfo(response);
                        Log.d(TAG, "readJSON: " + response);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "readJSON:gggggggggggg " + error);
                        Toast.makeText(GetShopInfo.this, R.string.try_again, Toast.LENGTH_LONG).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("shop_id", shop_id);
                Log.d(TAG, "getParams: map " + map);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("lang", LangCode);
                return headers;
            }
        };

        MySingleton.getMinstance(GetShopInfo.this).addRequestQueuex(stringRequest);

    }

    /**
     * Expects data.shop as an array whose first object holds the shop fields, and data.gallery as
     * an array of objects with shop_gall and sg_id. A missing key, a wrong type or an empty shop
     * array throws JSONException. That exception is only printed, so whatever was assigned or
     * shown before the failing step stays as it is.
     */
    private void readJSON_GetShopInfo(String response) {
        try {
            JSONObject obj = new JSONObject(response);


            JSONObject data = obj.getJSONObject("data");

            JSONArray shop = data.getJSONArray("shop");

            JSONObject c = shop.getJSONObject(0);
            // The value is discarded, but getInt still throws if shop_id is absent or not numeric,
            // which aborts the rest of the parse.
            c.getInt("shop_id");
            name_st = c.getString("name");
            shop_admin_name_st = c.getString("shop_admin_name");
            shop_mobile_st = c.getString("shop_mobile");
            is_active_st = c.getString("is_active");
            shop_img_st = c.getString("shop_img");
            shop_lat_st = c.getString("shop_lat");
            shop_lng_st = c.getString("shop_lng");


            name.setText("" + name_st);
            shop_admin_name.setText("" + shop_admin_name_st);
            // The views text field displays the is_active value from the reply.
            views.setText("" + is_active_st);

            // The same holder image is shown while loading and if the load fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.holder_image)
                    .error(R.drawable.holder_image);


            // The image URL is the image_shops base followed by the returned file name; the
            // profile image and banners share this prefix.
            Glide.with(GetShopInfo.this)
                    .setDefaultRequestOptions(options)
                    .load(My_Url.image_shops + shop_img_st)

                    .into(profile_image);

            JSONArray gallery = data.getJSONArray("gallery");


            // Clearing keeps a repeated reply from adding duplicate banners to the slider list.
            banners.clear();
            arrayList_image_send.clear();


            // Each gallery entry feeds banners and arrayList_images in the same order, so a
            // banner position is also an index into the slideshow list.
            for (int i = 0; i < gallery.length(); i++) {
                JSONObject gallery_data = gallery.getJSONObject(i);
                String image = gallery_data.getString("shop_gall");
                Log.d(TAG, "readJSON:image  " + image);
                banners.add(new RemoteBanner(My_Url.image_shops + image));
                arrayList_images.add(new Row_Image(gallery_data.getString("shop_gall")));
                // getInt throws if an entry lacks a numeric sg_id. Entries already added remain in
                // the lists, but setBanners below is then never reached.
                row_images.add(new Row_images(gallery_data.getString("shop_gall"), gallery_data.getInt("sg_id")));

            }

            banner_slider1.setBanners(banners);
            // The slider reports a zero-based position, so tapping the third banner passes 2 and
            // the slideshow starts at the third element of arrayList_images.
            banner_slider1.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", arrayList_images);
                    bundle.putInt("position", position);
                    // The folder is passed because the list holds only file names, not full URLs.
                    bundle.putString("folder", My_Url.image_shops);

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void AllFinder() {

        banner_slider1 = findViewById(R.id.banner_slider1);


        profile_image = findViewById(R.id.profile_image);

        name = findViewById(R.id.name);
        shop_admin_name = findViewById(R.id.shop_admin_name);
        views = findViewById(R.id.views);

        share = findViewById(R.id.share);
        maps = findViewById(R.id.maps);
        calld = findViewById(R.id.calld);

        addReserve = findViewById(R.id.AddReserve);
        add = findViewById(R.id.add);
        show = findViewById(R.id.show);
        userInfo = new UserInfo(GetShopInfo.this);

        // The ISO language code of the default locale at creation time; a later locale change is
        // not picked up by this activity instance.
        LangCode = Locale.getDefault().getLanguage();

        banners = new ArrayList<>();
        arrayList_image_send = new ArrayList<>();

        // images passed to the gallery slideshow
        arrayList_images = new ArrayList<>();
        row_images = new ArrayList<>();


    }


    public void AllClicker() {
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Only the shop name is shared, as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "" + name_st);
                startActivity(Intent.createChooser(sendIntent, "Share"));

            }
        });
        maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A directions URL whose destination is the returned latitude and longitude,
                // followed by a text label. For example, lat 30.1 and lng 31.2 give
                // daddr=30.1,31.2 plus the label.
                String uri = "http://maps.google.com/maps?daddr=" + shop_lat_st + "," + shop_lng_st + " (Where the party is at)";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                // The first attempt is pinned to the Google Maps app. If it is not installed, the
                // same URL is retried with any app that can view it, and if none exists the tap
                // does nothing.
                intent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    try {
                        Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(unrestrictedIntent);
                    } catch (ActivityNotFoundException innerEx) {
                    }
                }
            }
        });

        calld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL places the call without a dialer confirmation, which is why the
                // CALL_PHONE runtime permission is checked first.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + shop_mobile_st));

                if (ActivityCompat.checkSelfPermission(GetShopInfo.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is missing, it is requested under REQUEST_PHONE_CALL and
                    // this tap returns without calling.
                    ActivityCompat.requestPermissions(GetShopInfo.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_PHONE_CALL);
                    return;
                }


                startActivity(intent);

            }
        });

        addReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reserve screen receives the shop id under "id", built as "" + getid, so a
                // null id arrives as the text "null".
                Intent intent = new Intent(GetShopInfo.this, AddReserve.class);
                intent.putExtra("id", "" + getid);
                startActivity(intent);


            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen receives the type and shop id as strings under "type" and
                // "id_shop".
                Intent intent = new Intent(GetShopInfo.this, Shopping_Cart.class);
                intent.putExtra("type", "" + gettype);
                intent.putExtra("id_shop", "" + getid);
                startActivity(intent);

            }
        });
    }
}

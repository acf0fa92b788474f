/*
 * Holds a single Volley RequestQueue for the process, built on the first getMinstance call; every
 * later addRequestQueuex call feeds that same queue.
 */
package app.pelmetix.shop.MySingleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app-wide Volley queue, made once on the application context.
 */
public class MySingleton {
    private static MySingleton minstance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // Uses the application context so the queue does not keep alive the Activity that first
        // asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleton getMinstance(Context context) {
        if (minstance == null) {
            minstance = new MySingleton(context);
        }
        return minstance;
    }

    public <T> void addRequestQueuex(Request<T> request) {
        requestQueue.add(request);
    }
}

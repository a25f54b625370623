/*
 * Holds one process-wide Volley RequestQueue behind a lazily created singleton; callers fetch the
 * instance with any Context and add their requests to it.
 */
package com.ralvalio.voly_data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;
    private Context mCtx;

    private MySingleton(Context context) {
        // Only the application context is kept, so the static instance holds on to no activity.
        mCtx = context.getApplicationContext();
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The queue is created when the first request is added, not in the constructor.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx);
        }
        mRequestQueue.add(req);
    }
}

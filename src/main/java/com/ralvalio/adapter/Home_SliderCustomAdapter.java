/*
 * Pager adapter that builds one page per entry of AppDataLoaded.all_bannerlink. Each page shows a
 * title from all_appname plus an icon and a banner loaded by Picasso, each with a placeholder
 * drawable. instantiateItem adds the inflated page to the ViewPager and returns that view as the
 * page key; isViewFromObject matches by identity and destroyItem removes the same view. It also
 * has a connectivity check and a static helper that loads a drawable straight from a URL.
 */
package com.ralvalio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalio.AppDataLoaded;
import com.ralvalio.mylibrary.R;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;

public class Home_SliderCustomAdapter extends PagerAdapter {

    private Uri uri;
    private Activity activity;

    public Home_SliderCustomAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when an active network exists and reports connected; a null NetworkInfo gives
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater;
        inflater = activity.getLayoutInflater();
        // attachToRoot is false here because the page is added to the container explicitly below.
        @SuppressLint("InflateParams") View viewLayout = inflater.inflate(R.layout.lib_home_slider_adapter, container, false);

        ImageView banner = viewLayout.findViewById(R.id.banner);
        ImageView icon = viewLayout.findViewById(R.id.icon);
        ImageView icon2 = viewLayout.findViewById(R.id.icon);
        TextView bannername = viewLayout.findViewById(R.id.slider_title);
        // all_appname and all_iconlink must be at least as long as all_bannerlink, since getCount
        // uses that list's size and every page reads the same index from all three.
        bannername.setText(AppDataLoaded.all_appname.get(position));
        Log.w("adapter","Jordan");

        // The icon goes into the view found under R.id.icon, loaded with the application context
        // rather than the activity.
        Picasso.with(activity.getApplicationContext())
                .load(AppDataLoaded.all_iconlink.get(position))
                .placeholder(R.drawable.appicon)
                .into(icon2);

        Picasso.with(activity.getApplicationContext())
                .load(AppDataLoaded.all_bannerlink.get(position))
                .placeholder(R.drawable.banner)
                .into(banner);

        ((ViewPager) container).addView(viewLayout);

        // This view is the object the pager later passes to isViewFromObject and destroyItem.
        return viewLayout;
    }

    /**
     * Reads the URL's content on the calling thread and blocks until it is read; any exception,
     * from a malformed URL to a failed read, makes it return null.
     */
    public static Drawable LoadImageFromWebURL(String url) {
        try {
            InputStream iStream = (InputStream) new URL(url).getContent();
            // The second argument is only a source name for the drawable, not a location to load
            // from.
            Drawable drawable = Drawable.createFromStream(iStream, "src name");
            iStream.close();
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the banner list alone.
        return AppDataLoaded.all_bannerlink.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == ((View) object);
    }

    /**
     * The cast requires the container to be a ViewPager, as instantiateItem does.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}

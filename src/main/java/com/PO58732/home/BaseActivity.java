package com.PO58732.home;

import android.content.Intent;
import android.net.Uri;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Common base of the app's activities (home and new photo)
 */
public class BaseActivity extends SherlockFragmentActivity {

    // Opens this app's page in the store
    public void showAppPage() {
        // The package name picks the page, so the link follows the application id the app is built
        // with.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}

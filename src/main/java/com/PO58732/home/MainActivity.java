package com.PO58732.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

/**
 * Home: shows the splash screen while the engine data is unpacked, then the photo list
 */
public class MainActivity extends BaseActivity {
    private boolean mImagesChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        // the splash screen initializes the data manager, then switches to the photo list
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SplashScreenFragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // started by the splash screen through the activity: hand the result on to the photo list
        if (requestCode == SplashScreenFragment.REQUEST_CODE_NO_PHOTOS) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void imagesChanged() {
        mImagesChanged = true;
    }

    public boolean haveImagesChanged() {
        return mImagesChanged;
    }

    public void photoListUpdated() {
        mImagesChanged = false;
    }
}

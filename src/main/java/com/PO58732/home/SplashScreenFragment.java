/*
 * Shows a splash screen while DataManager is initialized on a background task, then replaces
 * itself with PhotoListFragment in the activity's content view. A separate thread polls
 * StorageHelper every 100 ms to move the progress bar until copying is reported finished. If no
 * image directories are found, the activity starts NewPhotoActivity with REQUEST_CODE_NO_PHOTOS,
 * the same code PhotoListFragment checks in onActivityResult.
 */
package com.PO58732.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.PO58732.ALAppController;
import com.PO58732.datamanager.DataManager;
import com.PO58732.datamanager.StorageHelper;
import com.PO58732.newphoto.NewPhotoActivity;
import com.actionbarsherlock.app.SherlockFragment;
import com.bestifyinc.liverobotcamera.R;
import com.zaldatix.glJni.Constants;

import java.io.File;

public class SplashScreenFragment extends SherlockFragment {
    /**
     * PhotoListFragment.onActivityResult finishes the activity when this request returns without
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_NO_PHOTOS = 5;

    private static final String TAG = "SplashScreenFragment";

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(com.onesignal.R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // Poll the copy progress in a background thread
        Thread progressThread = new Thread() {
            public void run() {
                // The loop's only exit is StorageHelper reporting copying finished; after each 100
                // ms sleep the bar takes the current progress within 0 to 100.
                while (!StorageHelper.getFinishedCopying()) {
                    try {
                        sleep(100);
                    } catch (Exception e) {
                    }
                    progressBar.setProgress(StorageHelper.getProgress());
                }
            }
        };
        progressThread.start();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.splash_linearlayout);
        // The four listed modes get an opaque black background; other modes keep the layout's
        // default.
        if (ALAppController.getGenMode() == Constants.ZOMBIFY ||
                ALAppController.getGenMode() == Constants.WOLFIFY ||
                ALAppController.getGenMode() == Constants.ROBOTIFY ||
                ALAppController.getGenMode() == Constants.VAMPIFY) {
            linearLayout.setBackgroundColor(Color.parseColor("#ff000000"));
        }

        new LoadImageDirsTask().execute();
    }

    class LoadImageDirsTask extends AsyncTask<Void, Void, File[]> {
        protected void onPreExecute() {
            if (isAdded()) {
            }
        }

        /**
         * initialize needs the activity and runs only while attached, but the directory scan runs
         * either way.
         */
        protected File[] doInBackground(Void... params) {
            if (isAdded()) {
                DataManager.initialize(getActivity());
            }
            return DataManager.getAllImageDirs();
        }

        protected void onPostExecute(File[] result) {
            if (isAdded()) {
                // commitAllowingStateLoss lets the swap go through even if the activity state was
                // saved while the task ran.
                getFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment()).commitAllowingStateLoss();

                // A null or empty result starts capture right away, after the list fragment swap
                // has been committed.
                if (result == null || result.length <= 0) {
                    Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);
                    getSherlockActivity().startActivityForResult(newIntent, REQUEST_CODE_NO_PHOTOS);
                }
            }
        }


    }
}

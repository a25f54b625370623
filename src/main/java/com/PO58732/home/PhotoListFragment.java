/*
 * Shows a grid of image directories that DataManager rescans on a background task at each resume,
 * and routes taps and buttons into NewPhotoActivity with extras such as load_image, show_store,
 * transform and transform_fullmoon. Results under request code 1 with RESULT_OK tell MainActivity
 * that the images changed. For the no-photos request code from SplashScreenFragment, a cancelled
 * result closes the activity, and otherwise capture is launched again while no directories exist.
 * The moon and back buttons toggle the main and creation panels, and the gen mode from
 * ALAppController decides which buttons and text colours onViewCreated sets.
 */
package com.PO58732.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.PO58732.ALAppController;
import com.PO58732.datamanager.DataManager;
import com.PO58732.newphoto.NewPhotoActivity;
import com.actionbarsherlock.app.SherlockFragment;
import com.zaldatix.glJni.Constants;
import com.zaldatix.glJni.GL2JNILib;
import com.ralvalio.AppDataLoaded;
import com.ralvalio.adsFragments.BannerFragment;
import com.ralvalio.adsFragments.NativeAdSampleFragment;
import com.ralvalio.adsFragments.exitpage_Utils;
import com.bestifyinc.liverobotcamera.R;

import java.io.File;

public class PhotoListFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "PhotoListFragment";

    private Uri mPhotoURI;
    /**
     * Created lazily by LoadPhotoListTask.onPostExecute, so it stays null until the first load
     * finishes; handleStoreButton checks for that.
     */
    PhotoListAdapter mAdapter;
    GridView mListView;
    /**
     * Hidden as soon as a load swaps new data into the adapter.
     */
    private TextView image_track;

    /**
     * Toggled as a pair: the moon button hides main and shows creation, and the back button does
     * the reverse.
     */
    View main, creation;



    /**
     * Replaces whatever fragment sits in the myContainer_fbBanner container of the host activity;
     * getActivity() is dereferenced directly, so the fragment must be attached.
     */
    public void showFragmentFBBanner(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, fragment).commit();
    }public void showFragmentFBBanner1(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner1, fragment).commit();
    }
    /**
     * Inflates the layout, wires every button and puts a BannerFragment in the first container;
     * the grid's item listener is this fragment, so taps arrive in onItemClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_photo_list, container, false);
        mListView = (GridView) view.findViewById(R.id.listview_photos);
        image_track = (TextView) view.findViewById(R.id.image_track);
        creation = view.findViewById(R.id.creation);

        showFragmentFBBanner(new BannerFragment());
        main = view.findViewById(R.id.main);
        view.findViewById(R.id.back_aa).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                creation.setVisibility(View.GONE
                );
                main.setVisibility(View.VISIBLE);}});
        // Set to 111 whenever the view is built; the moon button later overwrites it with 222.
        AppDataLoaded.onback = 111;

        view.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {onCameraClicked();}
        });
        view.findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {onStoreClicked();}
        });

        view.findViewById(R.id.btn_moon).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override public void onClick(View v) {
                main.setVisibility(View.GONE);
                creation.setVisibility(View.VISIBLE);
                // A new native ad fragment replaces the previous one each time the creation panel
                // is opened through this button.
                showFragmentFBBanner1(new NativeAdSampleFragment());
                AppDataLoaded.onback =222;
            }
        });

        view.findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {@SuppressLint("WrongConstant")@Override public void onClick(View v) {
                // Opens the URI stored under more_app in the ad preferences with ACTION_VIEW; when
                // checkInternet fails it only shows a toast.
                if (exitpage_Utils.checkInternet(getActivity())) {
                    Uri more_app = Uri.parse(AppDataLoaded.prefs_Ad.getString("more_app", ""));
                    Intent intent = new Intent(Intent.ACTION_VIEW, more_app);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getActivity(), "Internet problem...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mListView.setOnItemClickListener(this);
        return view;

    }@SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so it overrides the visibility set there. WOLFIFY hides the
        // camera and store buttons and shows the moon button; WOLFIFY, ZOMBIFY, ROBOTIFY and
        // VAMPIFY turn shop_text white; the other listed modes only log, and an unlisted mode does
        // nothing.
        switch (ALAppController.getGenMode()) {
            case Constants.WOLFIFY: {
                Log.w("sbg", "6");

                view.findViewById(R.id.btn_camera).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btn_store).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btn_moon).setVisibility(View.VISIBLE);
                TextView shopText = (TextView) view.findViewById(R.id.shop_text);
                shopText.setTextColor(Color.WHITE);
            }
                break;
            case Constants.ZOMBIFY:{
                Log.w("sbg", "7");

                TextView shopText = (TextView) view.findViewById(R.id.shop_text);
                shopText.setTextColor(Color.WHITE);
            }
                break;
            case Constants.ROBOTIFY:
            {
                Log.w("sbg", "8");

                TextView shopText = (TextView) view.findViewById(R.id.shop_text);
                shopText.setTextColor(Color.WHITE);
            }

                break;
            case Constants.VAMPIFY: {
                Log.w("sbg", "3");

                TextView shopText = (TextView) view.findViewById(R.id.shop_text);
                shopText.setTextColor(Color.WHITE);

            }
                break;
            case Constants.OLDIFY: {
                Log.w("sbg", "2");

            }
                break;
            case Constants.BALDIFY: {
                Log.w("sbg", "1");

            }
                break;
            case Constants.FATIFY: {
                Log.w("sbg", "0");

            }

                break;
            case Constants.BEARDIFY: {
                Log.w("sbg", "5");

            }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // user has picked an image, so go to filtering view
        Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);

        // The adapter item's toString() becomes the image to load; request code 1 routes the
        // result back to onActivityResult.
        newIntent.putExtra("load_image", mAdapter.getItem(position).toString());
        startActivityForResult(newIntent, 1);

        ((MainActivity)getSherlockActivity()).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK notifies MainActivity; a cancelled edit changes
        // nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //image files have changed, let activity know
            ((MainActivity)getSherlockActivity()).imagesChanged();
        } else if (requestCode == SplashScreenFragment.REQUEST_CODE_NO_PHOTOS) {
            // Leaving the forced first-photo capture without RESULT_OK closes the whole activity
            // and skips the empty-directory check below.
            if (resultCode != Activity.RESULT_OK) {
                getSherlockActivity().finish();
                return;
            }
        }

        // Every other case falls through to here. While no image directory exists, capture is
        // launched again under the no-photos code, so it repeats until a photo exists or the user
        // cancels.
        if (DataManager.getAllImageDirs().length == 0) {
            Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);
            startActivityForResult(newIntent, SplashScreenFragment.REQUEST_CODE_NO_PHOTOS);
        }
        ((MainActivity)getSherlockActivity()).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid is rescanned after returning from NewPhotoActivity.
        new LoadPhotoListTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onCameraClicked() {
        Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);
        startActivity(newIntent);
    }

    public void onStoreClicked() {
        // Only WOLFIFY goes through the moon dialog; every other mode opens the store directly on
        // the first photo.
        switch (ALAppController.getGenMode()) {
            case Constants.WOLFIFY:
                handleWolfifyStoreButton();
                break;
            default:
                handleStoreButton();
                break;
        }
    }

    public void onMoonClicked() {
        handleWolfifyStoreButton();
    }

    public void onCameraWolfifyClicked() {
        Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);
        startActivity(newIntent);
    }

    void handleStoreButton() {
        Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);
        // Does nothing while the adapter is still null or its first item is null, so a tap before
        // the first load completes is ignored.
        if (mAdapter != null) {
            if (mAdapter.getItem(0) != null) {
                newIntent.putExtra("load_image", mAdapter.getItem(0).toString());
                newIntent.putExtra("show_store", true);
                startActivityForResult(newIntent, 1);
                ((MainActivity) getSherlockActivity()).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }
    }

    void handleWolfifyStoreButton() {
        // A day count of zero offers a free full-moon transform and returns. Otherwise the stored
        // potion count picks the positive button: for example, 3 days and 0 potions shows "Full
        // moon in 3 days!" with "Get Potions!", which opens with show_store, while 5 potions shows
        // "Transform!" and sends transform=true.
        int nDaysUntilFullMoon = new GL2JNILib().daysUntilFullMoon();
        if (nDaysUntilFullMoon == 0) {
            new AlertDialog.Builder(getSherlockActivity()).setTitle("It's the full moon!").setMessage("It's the full moon! Transform now for FREE?")
                    .setPositiveButton("Transform!", new FullMoonTransformListener())
                    .setNegativeButton(AppDataLoaded.context().getString(R.string.not_now), new NotNowListener())
                    .setCancelable(false).create().show();
            return;
        }
        // Declared final so the anonymous listener can read it; a missing preference counts as 0.
        final int nPotion = PreferenceManager.getDefaultSharedPreferences(AppDataLoaded.context()).getInt("PREFERENCE_WOLFIFY_POTION_NUM", 0);
        String strButton = (nPotion == 0) ? "Get Potions!" : "Transform!";
        new AlertDialog.Builder(getSherlockActivity()).setTitle("Full moon in " + nDaysUntilFullMoon + " days!").setMessage("Use 10 Wolf Potions to transform now, or wait for the full moon?")
                .setPositiveButton(strButton, new DialogInterface.OnClickListener() {@Override
                public void onClick(DialogInterface dialog, int which) {dialog.dismiss();Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);newIntent.putExtra("load_image", mAdapter.getItem(0).toString());
                    if (nPotion == 0) {newIntent.putExtra("show_store", true);PhotoListFragment.this.startActivityForResult(newIntent, 1);}else {newIntent.putExtra("transform", true);PhotoListFragment.this.startActivityForResult(newIntent, 1);}}}).setNegativeButton("Wait", new WaitClickListener())
                .setCancelable(false).create().show();
    }

    /**
     * Empty: pressing Wait just lets the AlertDialog dismiss itself.
     */
    class WaitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Positive action of the full-moon dialog. It opens the first photo with transform_fullmoon
     * set under request code 1, so a RESULT_OK result notifies MainActivity.
     */
    class FullMoonTransformListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            {
                // user has picked an image, so go to filtering view
                Intent newIntent = new Intent(getActivity(), NewPhotoActivity.class);
                newIntent.putExtra("load_image", mAdapter.getItem(0).toString());
                newIntent.putExtra("transform_fullmoon", true);
                startActivityForResult(newIntent, 1);
            }
        }
    }

    /**
     * Empty: Not now only closes the dialog.
     */
    class NotNowListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Each isAdded() check stops a detached fragment from touching the activity or views while the
     * task is in flight.
     */
    private class LoadPhotoListTask extends AsyncTask<Void, Void, File[]> {
        protected void onPreExecute() {
            if (isAdded())
                getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
        }

        protected File[] doInBackground(Void... params) {
            if (!isAdded())
                return null;
            // The directory scan runs off the UI thread; a null result means the fragment was
            // detached at start and leaves the grid untouched.
            return DataManager.getAllImageDirs();
        }

        protected void onPostExecute(File[] result) {
            if (!isAdded())
                return;
            getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);

            // The adapter is created on the first completed load and reused afterwards.
            if (mAdapter == null) {
                mAdapter = new PhotoListAdapter(getActivity());
                mListView.setAdapter(mAdapter);
            }

            MainActivity activity = (MainActivity)getSherlockActivity();
            if (result != null) {
                // Swaps only when the directory count differs or MainActivity reports changes. For
                // example, 4 shown and 5 on disk swaps, while 4 and 4 with no reported change
                // keeps the current data; after a swap MainActivity is told and image_track is
                // hidden.
                if (mAdapter.getCount() != result.length || activity.haveImagesChanged()) {
                    mAdapter.swapData(result);
                    activity.photoListUpdated();
                    image_track.setVisibility(View.GONE);
                }
            }
        }
    }
}

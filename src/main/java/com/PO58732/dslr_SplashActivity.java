/*
 * Launch screen that, on creation, resets per-day counters in shared preferences when the date has
 * changed, records launch bookkeeping, requests ad configuration and starts loading an
 * interstitial ad. A four-second timer and the ad listener race each other. If the ad loads while
 * the activity is still in front, the ad is shown and its close moves on; otherwise the timer
 * moves on to MainActivity. The interstitialCanceled flag, set by the timer or by onPause, stops a
 * late ad from being shown and lets onResume go straight on. Every route to MainActivity first
 * checks the camera permission and shows a settings dialog instead when it is denied.
 */
package com.PO58732;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.PO58732.home.MainActivity;
import com.ralvalio.AppDataLoaded;
import com.ralvalio.adsFragments.exitpage_Utils;
import com.bestifyinc.liverobotcamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class dslr_SplashActivity extends Activity {


    /**
     * Becomes true once the timer has fired or the activity has paused; from then on a newly
     * loaded ad is not shown automatically.
     */
    private boolean interstitialCanceled = false;

    private Timer waitTimer;
    private InterstitialAd interstitial;
    boolean backPressed;
    private static final int PERMISSION_REQUEST_CODE = 1;

    private int sendNotificationCount;
    /**
     * Stored in preferences under "main_class" on every launch.
     */
    String start_activity = "com.PO58732.home.MainActivity";
    /**
     * Today's date as a yyyyMMdd integer, compared against the stored "today_data" value to detect
     * a new day.
     */
    public static int formattedDate;
    private int cnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dslr_activity_splash);


        Date d = Calendar.getInstance().getTime();
        formattedDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(d));
        Log.w("1237", "condistion " + formattedDate);
        Log.w("1237", "condistion " + AppDataLoaded.prefs_Ad.getInt("today_data", 0));
        // On the same day the counters are kept. On a new day, or on a first run when the stored
        // default is 0, video1 to video12 are reset to 0.
        if (AppDataLoaded.prefs_Ad.getInt("today_data", 0) == formattedDate) {
            Log.w("1237", "if" + formattedDate);
            AppDataLoaded.editor_Ad.putInt("today_data", formattedDate);
        } else {
            AppDataLoaded.editor_Ad.putInt("today_data", formattedDate);
            Log.w("1237", "else" + formattedDate);
            AppDataLoaded.editor_Ad.putInt("video1", 0);
            AppDataLoaded.editor_Ad.putInt("video2", 0);
            AppDataLoaded.editor_Ad.putInt("video3", 0);
            AppDataLoaded.editor_Ad.putInt("video4", 0);
            AppDataLoaded.editor_Ad.putInt("video5", 0);
            AppDataLoaded.editor_Ad.putInt("video6", 0);
            AppDataLoaded.editor_Ad.putInt("video7", 0);
            AppDataLoaded.editor_Ad.putInt("video8", 0);
            AppDataLoaded.editor_Ad.putInt("video9", 0);
            AppDataLoaded.editor_Ad.putInt("video10", 0);
            AppDataLoaded.editor_Ad.putInt("video11", 0);
            AppDataLoaded.editor_Ad.putInt("video12", 0);
            AppDataLoaded.editor_Ad.commit();
            AppDataLoaded.editor_Ad.apply();
        }


        Log.w("1237", "" + formattedDate);


        // Launch counter: read, incremented and written back on each creation of this activity.
        sendNotificationCount = AppDataLoaded.prefs_Ad.getInt("send_notyification", 0);
        sendNotificationCount++;
        Log.w("sbgsbg", "" + sendNotificationCount);

        AppDataLoaded.editor_Ad.putString("main_class", start_activity);
        AppDataLoaded.editor_Ad.putInt("send_notyification", sendNotificationCount);
        AppDataLoaded.editor_Ad.putString("virsioncode", String.valueOf(1));
        AppDataLoaded.editor_Ad.putString("splash_not", "splash");

        // Reset to 0 on every launch, not just on a new day.
        AppDataLoaded.editor_Ad.putInt("videoloaded", 0);
        AppDataLoaded.editor_Ad.commit();
        AppDataLoaded.editor_Ad.apply();

        // the promotion config; its update prompt is a dialog, so the launcher hands in itself
        String advertise_url = "https://api.example/android/api/packageName";
        AppDataLoaded.getAdData(advertise_url, this);


        // The app id is read from preferences, with an empty string when the key is absent.
        MobileAds.initialize(this, AppDataLoaded.prefs_Ad.getString("admob_app_id", ""));

        // Initialize the InterstitialAd and set the adUnitID.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AppDataLoaded.prefs_Ad.getString("admob_intrestial", ""));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.setAdListener(new AdStateListener());
        interstitial.loadAd(adRequest);

        waitTimer = new Timer();
        // Fires after 4000 ms on the Timer's own thread, which is why the task hands the UI work
        // to runOnUiThread.
        waitTimer.schedule(new SplashTimerTask(), 4000);
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }


    @Override
    public void onPause() {
        // A cancelled Timer cannot fire again and no new one is scheduled, so after pausing,
        // onResume is what moves the screen on. The flag keeps a late onAdLoaded from showing the
        // ad while the activity is away.
        waitTimer.cancel();
        interstitialCanceled = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad that loaded while the activity was paused is shown now, and its close leads on.
        // Otherwise, after a pause or a timer firing, the screen proceeds at once. On the first
        // resume after creation neither holds, so it keeps waiting.
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            if (interstitialCanceled) {
                startMain_Activity();
            }
        }
        // Runs on every resume until both storage and camera are granted.
        if (!checkPermission()) {
            requestPermission();
        }
    }

    /**
     * The dialog's only wired button opens this app's system settings page and finishes the
     * splash, so the user leaves to grant permissions manually. It is cancelable, so back
     * dismisses it without leaving.
     */
    public void showDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_permit);


        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * True only when both storage and camera are granted.
     */
    private boolean checkPermission() {
        return ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED));
    }


    @SuppressLint("WrongConstant")
    private void requestPermission() {
        // The rationale branch applies only when the system would show a rationale for both
        // permissions. It then shows the settings dialog if the camera is still denied, and always
        // a long toast. In every other case both permissions are requested together.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                showDialog(this);
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }


    }


    class SplashTimerTask extends TimerTask {
        @Override public void run() {
            // when the time elapses, stop waiting for the interstitial
            interstitialCanceled = true;
            runOnUiThread(new StartMainRunnable());
        }

        class StartMainRunnable implements Runnable {
            @Override public void run() {

                // start the next activity
                startMain_Activity();
            }
        }
    }

    class AdStateListener extends AdListener {
        /**
         * If the activity has been paused or the timer has already fired, the ad is left loaded
         * and onResume shows it on the next return.
         */
        @Override public void onAdLoaded() {
            // if user hasn't left the activity...
            if (!interstitialCanceled) {
                // stop the timer...
                waitTimer.cancel();
                // and show the interstitial.
                interstitial.show();
            }
        }


        @Override
        public void onAdClosed() {
            // when the interstitial dismisses, we start the next activity
            if (AppDataLoaded.prefs_Ad.getString("exit_page", "").equals("0")) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    showDialog(dslr_SplashActivity.this);
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(dslr_SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    showDialog(dslr_SplashActivity.this);
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(dslr_SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {


        }
    }

    /**
     * The connectivity check and the exit_page value choose among three branches that behave the
     * same. When the camera is denied, the method shows the dialog and returns without finishing,
     * so the splash stays under the dialog. Otherwise it starts MainActivity and falls through to
     * finish.
     */
    private void startMain_Activity() {
        if (exitpage_Utils.checkInternet(getApplication())) {

            if (AppDataLoaded.prefs_Ad.getString("exit_page", "").equals("0")) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    showDialog(dslr_SplashActivity.this);
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(new Intent(dslr_SplashActivity.this, MainActivity.class));
                }
            } else {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    showDialog(dslr_SplashActivity.this);
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(new Intent(dslr_SplashActivity.this, MainActivity.class));
                }
            }
        } else {

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                showDialog(dslr_SplashActivity.this);
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                return;
            } else {
                startActivity(new Intent(dslr_SplashActivity.this, MainActivity.class));
            }
        }

        // Reached only after MainActivity has been started.
        finish();

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The Cancel button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!storageAccepted || !cameraAccepted) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                            showDialog(this);
                            Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();

                        }
                        // On Android 6.0 and later, if storage still warrants a rationale, the
                        // user is offered OK to request both permissions again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }

                    }
                }
                break;
        }
    }
}

/*
 * Shows a start screen that loads a catalogue of promoted apps and games into three swipeable
 * tabs, asks for privacy consent on the first start, and offers an exit panel on back. onCreate
 * empties the shared lists in AppDataLoaded and then fills them from one of two routes: a POST
 * answer handled by getAdData, or getAdDataOffline. The offline route is used when there is no
 * connection or when the 7000 ms timer fires first, and it reads the saved last answer or the
 * bundled offline.json. Both routes sort items by their top field, pad short tab lists with
 * problematice_data_load and then build the pager and the tab bar. The static splash_or_not and
 * the dataloaded flag decide which panel shows, how back behaves and which loading route wins.
 * Each way onward to the configured main class shows the interstitial first when it is loaded, and
 * the interstitial's close handler then starts that class.
 */
package com.ralvalio.mylibrary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvalio.AppDataLoaded;
import com.ralvalio.adsFragments.exitpage_Utils;
import com.ralvalio.firebase.MyFirebaseMessagingService;
import com.ralvalio.fragment.AppsTab;
import com.ralvalio.fragment.GameTab;
import com.ralvalio.fragment.HomeTab;
import com.ralvalio.voly_data.MySingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * Per-screen state lives in instance fields, but the promotion lists are static fields of
 * AppDataLoaded, so they outlive this activity and must be emptied before each load.
 */
public class ExitActivity extends AppCompatActivity {

    /**
     * Assigned only after promotion data has been parsed, so it stays null while the loading
     * animation runs.
     */
    public ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Target of every way onward. It is resolved by name from the main_class preference in
     * onCreate and stays null if that name cannot be resolved.
     */
    private Class<?> mainClass;
    private Dialog dialog;
    /**
     * Static, so it carries over from one instance to the next in the same process. Each onCreate
     * flips it, and the start and continue handlers reset it to 0. While it is 1, back only shows
     * a toast; at 0, back toggles the exit panel.
     */
    public static int splash_or_not;
    private TextView start_ss;
    private AnimationDrawable loadingAnimation;
    private ImageView imageView;
    /**
     * Sent as version_code with the server request; read from preferences, and an empty string
     * when the key is missing.
     */
    private String virsioncode;
    private View dialog_view;
    /**
     * 1 while onBackPressed has slid the exit panel up, 0 otherwise; it decides whether the next
     * back press slides the panel up or down.
     */
    private int hide;
    /**
     * Last completed-video count read for the first slot in first_video_clear.
     */
    private int cnt;
    /**
     * Loaded once in onCreate. Each way onward shows it only when isLoaded is true and otherwise
     * goes straight to mainClass.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Created in onCreate, registered in onResume for two actions and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * 0 until either the network answer or the 7000 ms timer claims the load, then 1. Whichever of
     * the two runs first fills the lists, and the other backs off.
     */
    private int dataloaded = 0;
    private SharedPreferences permissionStatus;
    /**
     * This app's own package name, sent as package_name in the request body.
     */
    private String packagename;
    /**
     * Request code matched in onRequestPermissionsResult; results that carry any other code are
     * ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Holds the top field of the item being parsed; after a load it keeps the value of the last
     * item.
     */
    public static String app_dept;
    /**
     * Last result of readOfflineFile. It is left unchanged when reading the saved file throws, so
     * that call then returns whatever the field held before.
     */
    private String string_loadoffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_main);
        // Asks for location, camera and storage access up front when location or camera is not yet
        // granted; every start press asks again.
        permision();


        /***************** interstitial ad */
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit comes from the ad preferences, and a missing key gives an empty unit id.
        mInterstitialAd.setAdUnitId(AppDataLoaded.prefs_Ad.getString("admob_intrestial", ""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Once the ad has been shown, closing it is the way onward: the main class starts
                // only after the user dismisses the ad.
                startActivity(new Intent(ExitActivity.this, mainClass));
            }
        });

        packagename = getApplicationContext().getPackageName();

        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        Log.w("msg350", "" + packagename);


        try {
            // The target activity is configurable: its fully qualified class name is stored under
            // main_class. A failed lookup is only printed and leaves mainClass null.
            mainClass = Class.forName(AppDataLoaded.prefs_Ad.getString("main_class", ""));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        virsioncode = AppDataLoaded.prefs_Ad.getString("virsioncode", "");
        Log.w("sbg250", "" + AppDataLoaded.prefs_Ad.getString("splash_not", "splash"));
        Log.w("sbg251", "" + AppDataLoaded.prefs_Ad.getString("splash_not", "splash"));

        Log.w("sbg251", "" + splash_or_not);
        // Flips the static flag on every creation: 0 becomes 1 and shows topPanel1, and 1 becomes
        // 0 and shows topPanel2. Start and continue reset the flag to 0 before leaving, so the
        // next ExitActivity created in the same process again sees 0 and shows topPanel1.
        if (splash_or_not == 0) {
            splash_or_not = 1;
            findViewById(R.id.topPanel2).setVisibility(View.GONE);
            findViewById(R.id.topPanel1).setVisibility(View.VISIBLE);
        } else {
            splash_or_not = 0;
            findViewById(R.id.topPanel2).setVisibility(View.VISIBLE);
            findViewById(R.id.topPanel1).setVisibility(View.GONE);
        }


        // One dialog instance is reused for the privacy prompt, and onDestroy dismisses it if it
        // is still showing.
        dialog = new Dialog(this);


        start_ss = (TextView) findViewById(R.id.start_ss);
        // Starts the endless show/hide toggle of the start label, which flips every 500 ms until
        // the fragment manager is destroyed.
        blink(start_ss);

        // Start button: asks again for missing permissions, updates the video slots when online,
        // and then either shows the privacy prompt or leaves for the main class.
        findViewById(R.id.start_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permision();
                // The video slot bookkeeping runs only when exitpage_Utils reports a connection.
                if (exitpage_Utils.checkInternet(getApplicationContext())) {
                    first_video_clear();
                }

                // first start shows the privacy dialog, later starts skip it
                if (AppDataLoaded.prefs_Ad.getInt("skip_dialog", 0) == 0) {
                    dialog.setContentView(R.layout.custome_dialog_privacy);
                    // With a transparent window background and cancel turned off, only Decline or
                    // Continue can close the prompt.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(false);

                    TextView decline_txt = (TextView) dialog.findViewById(R.id.decline);
                    final TextView continue_txt = (TextView) dialog.findViewById(R.id.Continue);

                    final CheckBox accept = (CheckBox) dialog.findViewById(R.id.accept);

                    // The Continue state follows the checkbox. Checking stores two fixed values in
                    // the ad preferences, applies them, and enables Continue with the round
                    // background. Unchecking disables Continue, switches to the privacy background
                    // and shows a toast asking the user to agree.
                    accept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (accept.isChecked()) {
                                AppDataLoaded.editor_Ad.putString("name", "Elena");
                                AppDataLoaded.editor_Ad.putInt("idName", 12);
                                AppDataLoaded.editor_Ad.apply();

                                continue_txt.setBackgroundResource(R.drawable.round);
                                continue_txt.setTextColor(Color.parseColor("#ffffff"));
                                continue_txt.setEnabled(true);

                            } else {
                                continue_txt.setEnabled(false);

                                continue_txt.setBackgroundResource(R.drawable.round_privacy);
                                continue_txt.setTextColor(Color.parseColor("#ffffff"));

                                Toast.makeText(getApplicationContext(), "Please agree terms", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                    TextView privacy_term = (TextView) dialog.findViewById(R.id.privacy_term);
                    String label = new String("Read More");

                    SpannableString spanString = new SpannableString(label);
                    // The underline spans the whole label, from index 0 to label.length().
                    spanString.setSpan(new UnderlineSpan(), 0, label.length(), 0);

                    privacy_term.setText(spanString);
                    privacy_term.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the terms_1 address from preferences in a browser. Any
                            // exception while parsing or starting it ends in a toast, and without
                            // a connection only the network toast appears.
                            if (exitpage_Utils.checkInternet(getApplication())) {
                                try {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataLoaded.prefs_Ad.getString("terms_1", "")));
                                    startActivity(browserIntent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "server buildup...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Network Not Available...", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    decline_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining only closes the prompt. skip_dialog stays 0, so the next
                            // start press shows the prompt again.
                            dialog.dismiss();
                        }
                    });

                    continue_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting records that the prompt was seen (skip_dialog 1) and sets
                            // the exit and main markers. commit writes synchronously, so the
                            // values are stored before the next activity starts.
                            dialog.dismiss();
                            splash_or_not = 0;
                            AppDataLoaded.editor_Ad.putString("exitorsplash", "exit");
                            AppDataLoaded.editor_Ad.putInt("one_time_gift", 2);
                            AppDataLoaded.editor_Ad.putInt("skip_dialog", 1);  //skip dialog
                            AppDataLoaded.editor_Ad.putString("splash_not", "main");
                            AppDataLoaded.editor_Ad.commit();

                            // When the interstitial is ready it is shown, and its close handler
                            // starts mainClass; otherwise mainClass starts at once.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                startActivity(new Intent(ExitActivity.this, mainClass));
                            }

                        }
                    });
                    dialog.show();
                } else {
                    // Later starts, with skip_dialog already 1, write the same markers except
                    // skip_dialog and then leave the same way as Continue.
                    splash_or_not = 0;

                    AppDataLoaded.editor_Ad.putString("exitorsplash", "exit");
                    AppDataLoaded.editor_Ad.putInt("one_time_gift", 2);
                    AppDataLoaded.editor_Ad.putString("splash_not", "main");
                    AppDataLoaded.editor_Ad.commit();

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(ExitActivity.this, mainClass));
                    }
                }


            }
        });

        imageView = (ImageView) findViewById(R.id.loadeddata);
        imageView.setBackgroundResource(R.drawable.animation_list_emptying);
        loadingAnimation = (AnimationDrawable) imageView.getBackground();
        // The frame animation runs until promotion data arrives. Both loading routes set this view
        // to GONE.
        loadingAnimation.start();
        dialog_view = findViewById(R.id.dialog_view);


        // The lists are static and outlive earlier instances, so they are emptied before either
        // route appends to them.
        clearAdData();

        /*online request, otherwise offline json */
        if (exitpage_Utils.checkInternet(getApplication())) {
            getAdData("https://apps.example/android/api/packageName");
        } else {
            // Offline, the saved last server answer comes first. readOfflineFile already returns
            // the bundled asset when no file exists, so this else branch covers a saved file that
            // reads back empty, such as a zero-length file.
            if(!readOfflineFile().equals("")){
                getAdDataOffline(readOfflineFile());
            }else {
                getAdDataOffline(loadJSONFromAsset());
            }

        }

        // Only created here; registration waits for onResume, which runs after onCreate.
        mRegistrationBroadcastReceiver = new RegistrationReceiver();

        // Subscribes to the application topic right away if a registration id was already stored.
        displayFirebaseRegId();
    }


    /**
     * Reads offline_data_ravido.txt from app-private storage line by line, adding a newline after
     * each line. For example, a file holding {} with no final newline comes back as {} followed by
     * a newline. A missing file yields the bundled asset instead, and the result is also kept in
     * string_loadoffline.
     */
    public String readOfflineFile() {
        File filelocation = getFilesDir();
        File file = new File(filelocation, "offline_data_ravido.txt");
        StringBuilder text = new StringBuilder();
        if( !file.exists() ) {
            string_loadoffline=loadJSONFromAsset();
        }else {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
                // Assigned only after the whole file has been read; a read failure skips this line
                // and the previous field value is returned.
                string_loadoffline=text.toString();
            } catch (IOException e) {
            }
            Log.w("sbgsbgsbsgsbgs",""+text.toString());
        }
        return string_loadoffline;
    }

    /**
     * Replaces the saved file with sBody: FileWriter without the append flag truncates the file on
     * opening, so the append call writes into an empty file. Failures are printed and otherwise
     * ignored.
     */
    public void writeOfflineFile(Context context, String sBody) {
        try {
            File root = context.getFilesDir();
            Log.w("sbg",""+root.getAbsolutePath());
            // Makes sure the files directory exists before the file is opened in it.
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, "offline_data_ravido.txt");
            FileWriter writer = new FileWriter(file);
            writer.append(sBody);
            writer.flush();
            writer.close();
            Log.w("sbg",""+file.getAbsolutePath());
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the bundled offline.json in a single read sized by available() and decodes it as
     * UTF-8. Returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("offline.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Each call starts a new thread that sleeps 500 ms and then posts the toggle through a Handler
     * made on the calling thread. The posted step calls blink again, so the label flips every half
     * second. Once the fragment manager is destroyed the posted step returns early, and no further
     * thread is started.
     */
    private void blink(final TextView textView) {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getSupportFragmentManager().isDestroyed()) {
                            return;  // the page is gone: no more blinking
                        }
                        if (textView.getVisibility() == View.VISIBLE) {
                            textView.setVisibility(View.INVISIBLE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                        }
                        blink(textView);
                    }
                });
            }
        }).start();
    }

    /****************offline data method *********/
    @SuppressLint("WrongConstant")
    void getAdDataOffline(String response) {
        // Parses a saved or bundled answer and builds the tabs from it. Unlike getAdData it does
        // not check status, but status, a data value that parses as a JSON object, and the content
        // array must all be present; otherwise the catch below takes over.
        Log.d("Response", response);
        // The loading animation is hidden before parsing, so it is gone even when parsing fails.
        imageView.setVisibility(View.GONE);
        try {
            JSONObject responseObject = new JSONObject(response);
            String stat = responseObject.getString("status");
            Log.d("sbg", stat);
            // data must parse as a JSON object even though only content feeds the lists; a missing
            // or non-object data value ends in the fallback.
            JSONObject dataObject = new JSONObject(responseObject.getString("data"));
            JSONArray pkgnameJsonArry = responseObject.getJSONArray("content");
            // Each content item goes to at most one tab bucket by its top value: 0 to home other,
            // 1 to 3 to the home tabs, 5 to 7 to the game tabs. Any other value, such as 4, adds
            // the item only to the all_ lists below.
            for (int i = 0; i < pkgnameJsonArry.length(); i++) {
                JSONObject pkgnameJsonObject = pkgnameJsonArry.getJSONObject(i);
                app_dept = pkgnameJsonObject.getString("top");
                if (app_dept.equals("0")) {
                    Log.w("sbg110", "" + pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.home_other_appname.add(pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.home_other_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                    AppDataLoaded.home_other_launchurl.add(pkgnameJsonObject.getString("app_link"));

                } else if (app_dept.equals("1")) {
                    Log.w("sbg111", "" + pkgnameJsonObject.getString("app_link"));
                    AppDataLoaded.home_tab1_appname.add(pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.home_tab1_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                    AppDataLoaded.home_tab1_launchurl.add(pkgnameJsonObject.getString("app_link"));

                } else if (app_dept.equals("2")) {
                    Log.w("sbg112", "" + pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.home_tab2_appname.add(pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.home_tab2_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                    AppDataLoaded.home_tab2_launchurl.add(pkgnameJsonObject.getString("app_link"));

                } else if (app_dept.equals("3")) {
                    Log.w("sbg113", "" + pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.home_tab3_appname.add(pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.home_tab3_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                    AppDataLoaded.home_tab3_launchurl.add(pkgnameJsonObject.getString("app_link"));

                } else if (app_dept.equals("5")) {

                    Log.w("sbg115", "" + pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.game_tab1_appname.add(pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.game_tab1_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                    AppDataLoaded.game_tab1_launchurl.add(pkgnameJsonObject.getString("app_link"));

                } else if (app_dept.equals("6")) {

                    Log.w("sbg115", "" + pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.game_tab2_appname.add(pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.game_tab2_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                    AppDataLoaded.game_tab2_launchurl.add(pkgnameJsonObject.getString("app_link"));

                } else if (app_dept.equals("7")) {

                    Log.w("sbg115", "" + pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.game_tab3_appname.add(pkgnameJsonObject.getString("app_name"));
                    AppDataLoaded.game_tab3_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                    AppDataLoaded.game_tab3_launchurl.add(pkgnameJsonObject.getString("app_link"));
                }

                /*
                 * all value added to this variable
                 * */

                // a banner is optional: without one the slider shows its placeholder
                AppDataLoaded.all_bannerlink.add(pkgnameJsonObject.optString("app_banner", null));
                // Every item, whatever its top value, is appended to the all_ lists, so index i
                // there matches content index i. The padding step relies on these indexes.
                AppDataLoaded.all_appname.add(pkgnameJsonObject.getString("app_name"));
                AppDataLoaded.all_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                AppDataLoaded.all_launchurl.add(pkgnameJsonObject.getString("app_link"));


            }
            Log.w("sagrosagro", "" + AppDataLoaded.home_tab1_appname.size());


            // Padding reads up to index 10 of the all_ lists. For example, with 8 items and fewer
            // than 6 in home tab 3, get(8) throws IndexOutOfBoundsException and the catch below
            // falls back.
            problematice_data_load();
            viewPager = (ViewPager) findViewById(R.id.pager);
            // The pager receives its three fragments before setupWithViewPager, so the tab bar
            // gets tabs at positions 0 to 2. Item 1, the home tab, is selected first.
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(1);


            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The three custom tab views come from one inflated layout. Each goes to the tab at
            // the same position as its fragment: game 0, home 1, apps 2.
            View v = inflater.inflate(R.layout.custome_tab_layout, null, false);
            LinearLayout game_tab = (LinearLayout) v.findViewById(R.id.game);
            LinearLayout home_tab = (LinearLayout) v.findViewById(R.id.home);
            LinearLayout apps_tab = (LinearLayout) v.findViewById(R.id.apps);


            //here set tab Layout

            tabLayout.getTabAt(0).setCustomView(game_tab);
            tabLayout.getTabAt(1).setCustomView(home_tab);
            tabLayout.getTabAt(2).setCustomView(apps_tab);


            // Selecting a tab swaps the three indicator images so that only the chosen position
            // shows its selected drawable; other positions change nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    Log.w("sbg", "" + tab.getPosition());
                    int tab_position = tab.getPosition();

                    final ImageView game_img = (ImageView) findViewById(R.id.game_indicator_img);
                    final ImageView home_img = (ImageView) findViewById(R.id.home_indicator_img);
                    final ImageView apps_img = (ImageView) findViewById(R.id.apps_indicator_img);
                    if (tab_position == 0) {
                        game_img.setImageResource(R.drawable.main_tab_games_selected);
                        home_img.setImageResource(R.drawable.main_tab_home);
                        apps_img.setImageResource(R.drawable.main_tab_apps);
                    } else if (tab_position == 1) {
                        game_img.setImageResource(R.drawable.main_tab_games);
                        home_img.setImageResource(R.drawable.main_tab_home_selected);
                        apps_img.setImageResource(R.drawable.main_tab_apps);
                    } else if (tab_position == 2) {

                        game_img.setImageResource(R.drawable.main_tab_games);
                        home_img.setImageResource(R.drawable.main_tab_home);
                        apps_img.setImageResource(R.drawable.main_tab_apps_selected);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            imageView.setVisibility(View.GONE);
            // falls back to the shipped data, from empty lists, unless that is what failed
            String shipped = loadJSONFromAsset();
            // Comparing with the shipped text stops the recursion. Example: a saved answer without
            // content throws, the lists are cleared and the asset is parsed. If the asset also
            // throws, response now equals shipped and the method ends, leaving the lists as the
            // failed pass left them.
            if (!TextUtils.equals(response, shipped)) {
                clearAdData();
                getAdDataOffline(shipped);
            }
        }
    }

    /** empties the lists of promotion data, so the data read next is not added to what they hold */
    private static void clearAdData() {
        // Covers every list the loaders append to, including all_bannerlink. A list newly filled
        // by the loaders must be added here too, or it keeps the entries of the previous load.
        for (ArrayList<String> list : Arrays.asList(AppDataLoaded.home_other_appname, AppDataLoaded.home_other_iconlink,
                AppDataLoaded.home_other_launchurl, AppDataLoaded.home_tab1_appname, AppDataLoaded.home_tab1_iconlink,
                AppDataLoaded.home_tab1_launchurl, AppDataLoaded.home_tab2_appname, AppDataLoaded.home_tab2_iconlink,
                AppDataLoaded.home_tab2_launchurl, AppDataLoaded.home_tab3_appname, AppDataLoaded.home_tab3_iconlink,
                AppDataLoaded.home_tab3_launchurl, AppDataLoaded.game_tab1_appname, AppDataLoaded.game_tab1_iconlink,
                AppDataLoaded.game_tab1_launchurl, AppDataLoaded.game_tab2_appname, AppDataLoaded.game_tab2_iconlink,
                AppDataLoaded.game_tab2_launchurl, AppDataLoaded.game_tab3_appname, AppDataLoaded.game_tab3_iconlink,
                AppDataLoaded.game_tab3_launchurl, AppDataLoaded.all_bannerlink, AppDataLoaded.all_appname,
                AppDataLoaded.all_iconlink, AppDataLoaded.all_launchurl)) {
            list.clear();
        }
    }

    /********************* pads short tab lists with entries from the full list **************************/
    void problematice_data_load() {

        // Any tab list below its minimum (3, or 6 for home tab 3 and game tab 3) gets fixed
        // entries from the all_ lists. Each entry is added to all three parallel lists, so names,
        // icons and links stay aligned. Example: home tab 1 with 1 item receives all_ indexes 5, 6
        // and 7 and ends with 4 items; a list already at its minimum is left as it is.
        if (AppDataLoaded.home_tab1_appname.size() >= 3) {
            Log.w("sagaro", "All Is Well");
        } else {
            AppDataLoaded.home_tab1_appname.add(AppDataLoaded.all_appname.get(5));
            AppDataLoaded.home_tab1_iconlink.add(AppDataLoaded.all_iconlink.get(5));
            AppDataLoaded.home_tab1_launchurl.add(AppDataLoaded.all_launchurl.get(5));

            AppDataLoaded.home_tab1_appname.add(AppDataLoaded.all_appname.get(6));
            AppDataLoaded.home_tab1_iconlink.add(AppDataLoaded.all_iconlink.get(6));
            AppDataLoaded.home_tab1_launchurl.add(AppDataLoaded.all_launchurl.get(6));

            AppDataLoaded.home_tab1_appname.add(AppDataLoaded.all_appname.get(7));
            AppDataLoaded.home_tab1_iconlink.add(AppDataLoaded.all_iconlink.get(7));
            AppDataLoaded.home_tab1_launchurl.add(AppDataLoaded.all_launchurl.get(7));

        }

        // Home tab 2 gets the same three entries in reverse order: 7, 6, then 5.
        if (AppDataLoaded.home_tab2_appname.size() >= 3) {
            Log.w("sagaro", "All Is Well");
        } else {
            AppDataLoaded.home_tab2_appname.add(AppDataLoaded.all_appname.get(7));
            AppDataLoaded.home_tab2_iconlink.add(AppDataLoaded.all_iconlink.get(7));
            AppDataLoaded.home_tab2_launchurl.add(AppDataLoaded.all_launchurl.get(7));

            AppDataLoaded.home_tab2_appname.add(AppDataLoaded.all_appname.get(6));
            AppDataLoaded.home_tab2_iconlink.add(AppDataLoaded.all_iconlink.get(6));
            AppDataLoaded.home_tab2_launchurl.add(AppDataLoaded.all_launchurl.get(6));

            AppDataLoaded.home_tab2_appname.add(AppDataLoaded.all_appname.get(5));
            AppDataLoaded.home_tab2_iconlink.add(AppDataLoaded.all_iconlink.get(5));
            AppDataLoaded.home_tab2_launchurl.add(AppDataLoaded.all_launchurl.get(5));

        }
        // Home tab 3 gets indexes 5 to 10, six entries, so the all_ lists must hold at least 11
        // items whenever this tab is short.
        if (AppDataLoaded.home_tab3_appname.size() >= 6) {
            Log.w("sagaro", "All Is Well");
        } else {

            AppDataLoaded.home_tab3_appname.add(AppDataLoaded.all_appname.get(5));
            AppDataLoaded.home_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(5));
            AppDataLoaded.home_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(5));

            AppDataLoaded.home_tab3_appname.add(AppDataLoaded.all_appname.get(6));
            AppDataLoaded.home_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(6));
            AppDataLoaded.home_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(6));

            AppDataLoaded.home_tab3_appname.add(AppDataLoaded.all_appname.get(7));
            AppDataLoaded.home_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(7));
            AppDataLoaded.home_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(7));

            AppDataLoaded.home_tab3_appname.add(AppDataLoaded.all_appname.get(8));
            AppDataLoaded.home_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(8));
            AppDataLoaded.home_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(8));

            AppDataLoaded.home_tab3_appname.add(AppDataLoaded.all_appname.get(9));
            AppDataLoaded.home_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(9));
            AppDataLoaded.home_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(9));

            AppDataLoaded.home_tab3_appname.add(AppDataLoaded.all_appname.get(10));
            AppDataLoaded.home_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(10));
            AppDataLoaded.home_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(10));
        }


        // Game tab 1 is padded from indexes 2 to 4.
        if (AppDataLoaded.game_tab1_appname.size() >= 3) {
            Log.w("sagaro", "All Is Well");
        } else {
            AppDataLoaded.game_tab1_appname.add(AppDataLoaded.all_appname.get(2));
            AppDataLoaded.game_tab1_iconlink.add(AppDataLoaded.all_iconlink.get(2));
            AppDataLoaded.game_tab1_launchurl.add(AppDataLoaded.all_launchurl.get(2));

            AppDataLoaded.game_tab1_appname.add(AppDataLoaded.all_appname.get(3));
            AppDataLoaded.game_tab1_iconlink.add(AppDataLoaded.all_iconlink.get(3));
            AppDataLoaded.game_tab1_launchurl.add(AppDataLoaded.all_launchurl.get(3));

            AppDataLoaded.game_tab1_appname.add(AppDataLoaded.all_appname.get(4));
            AppDataLoaded.game_tab1_iconlink.add(AppDataLoaded.all_iconlink.get(4));
            AppDataLoaded.game_tab1_launchurl.add(AppDataLoaded.all_launchurl.get(4));
        }

        // Game tab 2 is padded from indexes 5 to 7.
        if (AppDataLoaded.game_tab2_appname.size() >= 3) {
            Log.w("sagaro", "All Is Well");
        } else {

            AppDataLoaded.game_tab2_appname.add(AppDataLoaded.all_appname.get(5));
            AppDataLoaded.game_tab2_iconlink.add(AppDataLoaded.all_iconlink.get(5));
            AppDataLoaded.game_tab2_launchurl.add(AppDataLoaded.all_launchurl.get(5));

            AppDataLoaded.game_tab2_appname.add(AppDataLoaded.all_appname.get(6));
            AppDataLoaded.game_tab2_iconlink.add(AppDataLoaded.all_iconlink.get(6));
            AppDataLoaded.game_tab2_launchurl.add(AppDataLoaded.all_launchurl.get(6));

            AppDataLoaded.game_tab2_appname.add(AppDataLoaded.all_appname.get(7));
            AppDataLoaded.game_tab2_iconlink.add(AppDataLoaded.all_iconlink.get(7));
            AppDataLoaded.game_tab2_launchurl.add(AppDataLoaded.all_launchurl.get(7));

        }
        // Game tab 3 gets indexes 8, 9 and 10 twice, six entries in all, which again needs at
        // least 11 items.
        if (AppDataLoaded.game_tab3_appname.size() >= 6) {
            Log.w("sagaro", "All Is Well");
        } else {

            AppDataLoaded.game_tab3_appname.add(AppDataLoaded.all_appname.get(8));
            AppDataLoaded.game_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(8));
            AppDataLoaded.game_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(8));

            AppDataLoaded.game_tab3_appname.add(AppDataLoaded.all_appname.get(9));
            AppDataLoaded.game_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(9));
            AppDataLoaded.game_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(9));

            AppDataLoaded.game_tab3_appname.add(AppDataLoaded.all_appname.get(10));
            AppDataLoaded.game_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(10));
            AppDataLoaded.game_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(10));

            AppDataLoaded.game_tab3_appname.add(AppDataLoaded.all_appname.get(8));
            AppDataLoaded.game_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(8));
            AppDataLoaded.game_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(8));

            AppDataLoaded.game_tab3_appname.add(AppDataLoaded.all_appname.get(9));
            AppDataLoaded.game_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(9));
            AppDataLoaded.game_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(9));

            AppDataLoaded.game_tab3_appname.add(AppDataLoaded.all_appname.get(10));
            AppDataLoaded.game_tab3_iconlink.add(AppDataLoaded.all_iconlink.get(10));
            AppDataLoaded.game_tab3_launchurl.add(AppDataLoaded.all_launchurl.get(10));

        }
    }

    /**
     * POSTs this package name and version code through the shared MySingleton queue, then starts a
     * 7000 ms timer. The answer and the timer race through dataloaded, and only the first of them
     * to run fills the lists.
     */
    void getAdData(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(String response) {
                // Every answer is saved before anything else, even one that arrives late or
                // reports failure, so a later offline start reads it.
                writeOfflineFile(getApplicationContext(),response);
                if (dataloaded == 1) {
                    return;  // later than 7000 ms: the offline data is shown, this answer serves the next offline start
                }
                imageView.setVisibility(View.GONE);
                // Claiming the load here stops the timer's offline fallback.
                dataloaded = 1;
                Log.d("Response", response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // A missing status key throws into the catch below.
                    String stat = responseObject.getString("status");


                    Log.d("sbg", stat);
                    // Only status success builds the tabs. The parsing matches getAdDataOffline,
                    // except that data is read as a string and not parsed as an object.
                    if (stat.equals("success")) {
                        imageView.setVisibility(View.GONE);
                        String data = responseObject.getString("data");
                        JSONArray pkgnameJsonArry = responseObject.getJSONArray("content");
                        for (int i = 0; i < pkgnameJsonArry.length(); i++) {
                            JSONObject pkgnameJsonObject = pkgnameJsonArry.getJSONObject(i);
                            app_dept = pkgnameJsonObject.getString("top");
                            if (app_dept.equals("0")) {
                                Log.w("sbg110", "" + pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.home_other_appname.add(pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.home_other_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                                AppDataLoaded.home_other_launchurl.add(pkgnameJsonObject.getString("app_link"));

                            } else if (app_dept.equals("1")) {
                                Log.w("sbg111", "" + pkgnameJsonObject.getString("app_link"));
                                AppDataLoaded.home_tab1_appname.add(pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.home_tab1_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                                AppDataLoaded.home_tab1_launchurl.add(pkgnameJsonObject.getString("app_link"));

                            } else if (app_dept.equals("2")) {
                                Log.w("sbg112", "" + pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.home_tab2_appname.add(pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.home_tab2_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                                AppDataLoaded.home_tab2_launchurl.add(pkgnameJsonObject.getString("app_link"));

                            } else if (app_dept.equals("3")) {
                                Log.w("sbg113", "" + pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.home_tab3_appname.add(pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.home_tab3_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                                AppDataLoaded.home_tab3_launchurl.add(pkgnameJsonObject.getString("app_link"));

                            } else if (app_dept.equals("5")) {

                                Log.w("sbg115", "" + pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.game_tab1_appname.add(pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.game_tab1_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                                AppDataLoaded.game_tab1_launchurl.add(pkgnameJsonObject.getString("app_link"));

                            } else if (app_dept.equals("6")) {

                                Log.w("sbg115", "" + pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.game_tab2_appname.add(pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.game_tab2_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                                AppDataLoaded.game_tab2_launchurl.add(pkgnameJsonObject.getString("app_link"));

                            } else if (app_dept.equals("7")) {

                                Log.w("sbg115", "" + pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.game_tab3_appname.add(pkgnameJsonObject.getString("app_name"));
                                AppDataLoaded.game_tab3_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                                AppDataLoaded.game_tab3_launchurl.add(pkgnameJsonObject.getString("app_link"));
                            }

                            /*
                             * all value added to this variable
                             * */

                            Log.w("sbg114", "" + pkgnameJsonObject.getString("app_name"));
                            // a banner is optional: without one the slider shows its placeholder
                            AppDataLoaded.all_bannerlink.add(pkgnameJsonObject.optString("app_banner", null));
                            AppDataLoaded.all_appname.add(pkgnameJsonObject.getString("app_name"));

                            AppDataLoaded.all_iconlink.add(pkgnameJsonObject.getString("app_icon"));
                            AppDataLoaded.all_launchurl.add(pkgnameJsonObject.getString("app_link"));

                        }

                        // As in the offline route, padding can throw when there are fewer than 11
                        // items. Here the catch only shows a toast, and no tabs are built.
                        problematice_data_load();
                        viewPager = (ViewPager) findViewById(R.id.pager);
                        setupViewPager(viewPager);
                        tabLayout = (TabLayout) findViewById(R.id.tabs);
                        tabLayout.setupWithViewPager(viewPager);
                        viewPager.setCurrentItem(1);


                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.custome_tab_layout, null, false);
                        LinearLayout game_tab = (LinearLayout) v.findViewById(R.id.game);
                        LinearLayout home_tab = (LinearLayout) v.findViewById(R.id.home);
                        LinearLayout apps_tab = (LinearLayout) v.findViewById(R.id.apps);


                        //here set tab Layout

                        tabLayout.getTabAt(0).setCustomView(game_tab);
                        tabLayout.getTabAt(1).setCustomView(home_tab);
                        tabLayout.getTabAt(2).setCustomView(apps_tab);


                        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                                Log.w("sbg", "" + tab.getPosition());
                                int tab_position = tab.getPosition();

                                final ImageView game_img = (ImageView) findViewById(R.id.game_indicator_img);
                                final ImageView home_img = (ImageView) findViewById(R.id.home_indicator_img);
                                final ImageView apps_img = (ImageView) findViewById(R.id.apps_indicator_img);
                                if (tab_position == 0) {
                                    game_img.setImageResource(R.drawable.main_tab_games_selected);
                                    home_img.setImageResource(R.drawable.main_tab_home);
                                    apps_img.setImageResource(R.drawable.main_tab_apps);
                                } else if (tab_position == 1) {
                                    game_img.setImageResource(R.drawable.main_tab_games);
                                    home_img.setImageResource(R.drawable.main_tab_home_selected);
                                    apps_img.setImageResource(R.drawable.main_tab_apps);
                                } else if (tab_position == 2) {

                                    game_img.setImageResource(R.drawable.main_tab_games);
                                    home_img.setImageResource(R.drawable.main_tab_home);
                                    apps_img.setImageResource(R.drawable.main_tab_apps_selected);
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });


                    } else {
                        // Any other status reads package_name, and a missing key throws into the
                        // catch. When the value is non-empty, the dialog offers to open it as a
                        // URI.
                        Toast.makeText(getApplicationContext(), "NOO", Toast.LENGTH_SHORT).show();
                        final String update = responseObject.getString("package_name");

                        Log.w("Respo", "update : " + update);

                        if (!update.equals("")) {


                            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ExitActivity.this);
                            alert.setTitle("Update App");
                            alert.setMessage("Are You Sure Update this Application So Click On Update");
                            // The dialog cannot be cancelled, so the user must choose one of its
                            // two buttons.
                            alert.setCancelable(false);
                            alert.setPositiveButton("update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(update));
                                    startActivity(browserIntent);
                                }
                            });
                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel finishes this activity and then ends the whole
                                    // process.
                                    finish();
                                    System.exit(0);
                                }
                            });
                            alert.show();
                        } else {
                            // With a failed status and an empty package_name, only a long toast
                            // appears. The lists stay empty, and the timer, already claimed, does
                            // not load offline data.
                            Toast.makeText(getApplicationContext(), "Something Server Problem.....", Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (Exception e) {
                    // Any parsing or UI failure in this handler only shows a toast; the lists keep
                    // whatever was appended before the failure.
                    Toast.makeText(getApplicationContext(), "Problems", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the timer below then loads offline data.
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form parameters of the POST body. Both come from fields set in onCreate before
                // the request is queued.
                Map<String, String> params = new HashMap<>();

                params.put("package_name", packagename);
                params.put("version_code", virsioncode);

                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

        //falls back to offline data if nothing arrived after 7000 ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer runs for every request, even after a successful answer; dataloaded
                // then keeps it from loading a second time.
                if (dataloaded == 0) {
                    dataloaded = 1;
                    // Same order as the offline start in onCreate: the saved answer first, then
                    // the asset when the saved file reads back empty.
                    if(!readOfflineFile().equals("")){
                        getAdDataOffline(readOfflineFile());
                    }else {
                        getAdDataOffline(loadJSONFromAsset());
                    }
                }

                Log.w("sbgsbgsbgsbg", "offline");

            }
        }, 7000);

    }
    /****************offline json method finished *********/

    /***************** video click calculation **********/
    void first_video_clear() {
        // Four slots, videoloaded and videoloaded1 to 3, are handled alike: a slot whose flag is
        // non-zero has it reset to 0 once its completed count equals day_counter. Example:
        // complit_video_first 3 and day_counter 3 clear videoloaded, while 2 and 3 leave it set.
        // Both counts default to 0, so a set flag with neither count stored is cleared too.
        if (AppDataLoaded.prefs_Ad.getInt("videoloaded", 0) == 0) {
            Log.w("sbgsbg", " Not Loded");

        } else {
            Log.w("sbgsbg", "Loded");
            AppDataLoaded.editor_Ad.putInt("complit_video_first", AppDataLoaded.prefs_Ad.getInt("complit_video_first", 0));
            AppDataLoaded.editor_Ad.commit();
            AppDataLoaded.editor_Ad.apply();

            // cnt keeps this slot's count after the method returns; the other three slots compare
            // their stored values directly.
            cnt = AppDataLoaded.prefs_Ad.getInt("complit_video_first", 0);

            if (cnt == AppDataLoaded.prefs_Ad.getInt("day_counter", 0)) {
                AppDataLoaded.editor_Ad.putInt("videoloaded", 0);
                Log.w("sbgsbg", "Data Lock");
                AppDataLoaded.editor_Ad.commit();
                AppDataLoaded.editor_Ad.apply();
            }
        }

        // Slot 1 follows the same rule, using the keys that end in 1.
        if (AppDataLoaded.prefs_Ad.getInt("videoloaded1", 0) == 0) {
            Log.w("sbgsbg", " Not Loded");
        } else {
            Log.w("sbgsbg", "Loded");
            AppDataLoaded.editor_Ad.putInt("complit_video_first1", AppDataLoaded.prefs_Ad.getInt("complit_video_first1", 0));
            AppDataLoaded.editor_Ad.commit();
            AppDataLoaded.editor_Ad.apply();

            if (AppDataLoaded.prefs_Ad.getInt("complit_video_first1", 0) == AppDataLoaded.prefs_Ad.getInt("day_counter", 0)) {
                AppDataLoaded.editor_Ad.putInt("videoloaded1", 0);
                Log.w("sbgsbg", "Data Lock");
                AppDataLoaded.editor_Ad.commit();
                AppDataLoaded.editor_Ad.apply();
            }
        }


        // Slot 2 follows the same rule, using the keys that end in 2.
        if (AppDataLoaded.prefs_Ad.getInt("videoloaded2", 0) == 0) {
            Log.w("sbgsbg", " Not Loded");
        } else {
            Log.w("sbgsbg", "Loded");
            AppDataLoaded.editor_Ad.putInt("complit_video_first2", AppDataLoaded.prefs_Ad.getInt("complit_video_first2", 0));
            AppDataLoaded.editor_Ad.commit();
            AppDataLoaded.editor_Ad.apply();

            if (AppDataLoaded.prefs_Ad.getInt("complit_video_first2", 0) == AppDataLoaded.prefs_Ad.getInt("day_counter", 0)) {
                AppDataLoaded.editor_Ad.putInt("videoloaded2", 0);
                Log.w("sbgsbg", "Data Lock");
                AppDataLoaded.editor_Ad.commit();
                AppDataLoaded.editor_Ad.apply();
            }
        }


        // Slot 3 follows the same rule, using the keys that end in 3.
        if (AppDataLoaded.prefs_Ad.getInt("videoloaded3", 0) == 0) {
            Log.w("sbgsbg", " Not Loded");
        } else {
            Log.w("sbgsbg", "Loded");
            AppDataLoaded.editor_Ad.putInt("complit_video_first3", AppDataLoaded.prefs_Ad.getInt("complit_video_first3", 0));
            AppDataLoaded.editor_Ad.commit();
            AppDataLoaded.editor_Ad.apply();

            if (AppDataLoaded.prefs_Ad.getInt("complit_video_first3", 0) == AppDataLoaded.prefs_Ad.getInt("day_counter", 0)) {
                AppDataLoaded.editor_Ad.putInt("videoloaded3", 0);
                Log.w("sbgsbg", "Data Lock");
                AppDataLoaded.editor_Ad.commit();
                AppDataLoaded.editor_Ad.apply();
            }
        }


    }
    /********************** video click calculation finished *******************/

    private boolean checkPermission() {
        // Only location and camera decide whether to ask. Storage is requested along with them but
        // not checked, so a missing storage grant on its own does not trigger a request.
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        return result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {

        // Results come back in this array order: location at index 0, camera at 1, storage at 2.
        ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, CAMERA, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Shows a rationale dialog in which OK runs okListener and Cancel only closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ExitActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only this screen's request code is handled.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // The indexes follow the order of the request array in requestPermission.
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // When location or camera is refused, the rationale is offered only from
                    // Android M on, and only while the system says a rationale for location should
                    // be shown. A refusal the system no longer explains ends silently, and so does
                    // a camera-only refusal while location is granted.
                    if (!locationAccepted || !cameraAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // The repeated request asks only for the two checked
                                                    // permissions and leaves out storage.
                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, CAMERA},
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

    /**
     * Requests all three permissions if either checked permission is missing; called from onCreate
     * and from each start press.
     */
    void permision() {
        if (!checkPermission()) {
            requestPermission();
        }
    }

    /**
     * Reads the registration id stored in the ah_firebase preferences. When one is present, it is
     * published to exitpage_Utils.GCM_ID and the app subscribes to the application topic; an
     * absent or empty id does nothing.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        if (!TextUtils.isEmpty(regId)) {
            exitpage_Utils.GCM_ID = regId;
            FirebaseMessaging.getInstance().subscribeToTopic("application");
        }


    }

    @Override
    protected void onResume() {
        // Registers the same receiver for both actions; the single unregister call in onPause
        // removes both registrations.
        super.onResume();

        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        MyFirebaseMessagingService.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Handles the two local actions registered in onResume. A completed registration subscribes to
     * the global topic and reads the stored id again.
     */
    class RegistrationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // checking for type intent filter
            if (intent.getAction().equals("registrationComplete")) {
                // subscribe to `global` topic to receive app wide notifications
                FirebaseMessaging.getInstance().subscribeToTopic("global");

                ExitActivity.this.displayFirebaseRegId();
                displayFirebaseRegId();

            } else if (intent.getAction().equals("pushNotification")) {
                String message = intent.getStringExtra("message");
            }
        }
    }


    /**
     * Builds the adapter for the three tabs. A freshly constructed fragment is not yet added, so
     * each isAdded check is false. The adapter therefore gets Game, Home and Apps at positions 0,
     * 1 and 2, the order that the tab custom views and setCurrentItem(1) expect.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());


        if (new GameTab().isAdded()) return;
        else adapter.addFragment(new GameTab());

        if (new HomeTab().isAdded()) return;
        else adapter.addFragment(new HomeTab());

        if (new AppsTab().isAdded()) return;
        else adapter.addFragment(new AppsTab());

        viewPager.setAdapter(adapter);
    }

    /**
     * Positions map straight to list indexes and the count is the list size, so the order of the
     * addFragment calls decides the tab order.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }

    /**
     * While splash_or_not is 1, back only shows a toast. At 0, each press slides the exit panel up
     * or down, tracked in hide. The superclass back handling is not called in either case.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        if (splash_or_not == 1) {
            Log.w("sbg250", "" + AppDataLoaded.prefs_Ad.getString("splash_not", ""));

            Toast.makeText(getApplicationContext(), "Press On Start button", Toast.LENGTH_SHORT).show();
        } else {

            Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
            Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
            if (hide == 1) {
                hide = 0;
                dialog_view.startAnimation(slide);
                dialog_view.setVisibility(View.GONE);

            } else {
                hide = 1;
                dialog_view.startAnimation(slide_up);
                dialog_view.setVisibility(View.VISIBLE);

                // The panel's three buttons get new listeners every time it is shown, replacing
                // the previous ones.
                final RelativeLayout no = (RelativeLayout) findViewById(R.id.no);
                final RelativeLayout yes = (RelativeLayout) findViewById(R.id.yes);
                final RelativeLayout home_exit = (RelativeLayout) findViewById(R.id.home_exit);

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_view.setVisibility(View.GONE);
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // Yes stores splash_not as splash and commits it synchronously.
                        // finishAffinity then closes this activity and those below it in the task
                        // that share its affinity.
                        AppDataLoaded.editor_Ad.putString("splash_not", "splash");
                        AppDataLoaded.editor_Ad.commit();
                        AppDataLoaded.editor_Ad.apply();
                        finishAffinity();


                    }
                });

                /**
                 home_exit: when click then go to home page
                 */
                home_exit.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // Home leaves for mainClass the same way as the start button, through the
                        // interstitial when it is loaded.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startActivity(new Intent(ExitActivity.this, mainClass));
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears keep-screen-on on this window before teardown. The dialog is created in onCreate,
        // so it is not null when its isShowing check runs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (dialog.isShowing())
            dialog.dismiss();
    }
}

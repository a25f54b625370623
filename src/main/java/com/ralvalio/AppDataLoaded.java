/*
 * Application subclass that opens a shared-preferences file and creates global static lists when
 * the process starts, then fetches remote ad settings and app listings on request. getAdData posts
 * the package name and a stored version code through a Volley queue. On a "success" status it
 * copies ad unit ids and links into preferences and sorts each content entry into static list
 * groups by its "top" value. Any other status shows an update dialog or a toast. onCreate must run
 * before getAdData, which uses prefs_Ad and editor_Ad, and the lists fill only later, when the
 * response arrives.
 */
package com.ralvalio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvalio.voly_data.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataLoaded extends MultiDexApplication {

    /**
     * Set in onCreate to the application context, so holding it in a static field does not keep
     * any Activity alive; it is null until then.
     */
    private static Context context;
    /**
     * Assigned in onCreate and returned by getInstance, which therefore yields null if called
     * before the application is created.
     */
    private static AppDataLoaded mInstance;

    /**
     * These six lists are created fresh in onCreate; nothing in this class adds to them, and they
     * are null before onCreate runs.
     */
    public static ArrayList<String> name_string;
    public static ArrayList<Integer> type_int;
    public static ArrayList<String> unzipPath_string;
    public static ArrayList<String> description_string;
    public static ArrayList<String> link_string;
    public static ArrayList<String> preview_string;
    public static int onback = 0;
    /**
     * The preferences file and its editor are assigned in onCreate; getAdData both reads and
     * writes through them.
     */
    public static SharedPreferences prefs_Ad;
    public static SharedPreferences.Editor editor_Ad;
    /**
     * Holds the "top" value of the last content entry parsed, since each loop pass overwrites it.
     */
    public static String app_dept;
    /**
     * Static defaults that nothing in this class changes.
     */
    public static int effect_price = 100;

    public static int first_add_price = 350;
    public static int item_coin = 2500;

    /**
     * Filled with content entries whose "top" is "0"; the name, icon and link lists are appended
     * together per entry.
     */
    public static ArrayList<String> home_other_appname = new ArrayList<>();
    public static ArrayList<String> home_other_iconlink = new ArrayList<>();
    public static ArrayList<String> home_other_launchurl = new ArrayList<>();

    /**
     * Entries with "top" equal to "1"; the tab2 and tab3 groups below take "2" and "3".
     */
    public static ArrayList<String> home_tab1_appname = new ArrayList<>();
    public static ArrayList<String> home_tab1_iconlink = new ArrayList<>();
    public static ArrayList<String> home_tab1_launchurl = new ArrayList<>();


    public static ArrayList<String> home_tab2_appname = new ArrayList<>();
    public static ArrayList<String> home_tab2_iconlink = new ArrayList<>();
    public static ArrayList<String> home_tab2_launchurl = new ArrayList<>();

    public static ArrayList<String> home_tab3_appname = new ArrayList<>();
    public static ArrayList<String> home_tab3_iconlink = new ArrayList<>();
    public static ArrayList<String> home_tab3_launchurl = new ArrayList<>();

    /**
     * Every content entry is appended here whatever its "top" value, including values that match
     * no group such as "4".
     */
    public static ArrayList<String> all_bannerlink = new ArrayList<>();
    public static ArrayList<String> all_appname = new ArrayList<>();
    public static ArrayList<String> all_iconlink = new ArrayList<>();
    public static ArrayList<String> all_launchurl = new ArrayList<>();

    /**
     * Game tabs take entries with "top" equal to "5", "6" and "7" respectively.
     */
    public static ArrayList<String> game_tab1_appname = new ArrayList<>();
    public static ArrayList<String> game_tab1_iconlink = new ArrayList<>();
    public static ArrayList<String> game_tab1_launchurl = new ArrayList<>();


    public static ArrayList<String> game_tab2_appname = new ArrayList<>();
    public static ArrayList<String> game_tab2_iconlink = new ArrayList<>();
    public static ArrayList<String> game_tab2_launchurl = new ArrayList<>();

    public static ArrayList<String> game_tab3_appname = new ArrayList<>();
    public static ArrayList<String> game_tab3_iconlink = new ArrayList<>();
    public static ArrayList<String> game_tab3_launchurl = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Private mode limits the file to this app; getAdData stores its ad keys and counters
        // here.
        prefs_Ad = getSharedPreferences("admanager_beautycamera", Context.MODE_PRIVATE);
        editor_Ad = prefs_Ad.edit();
        mInstance = this;
        // These lists are recreated on each process start.
        name_string = new ArrayList<>();
        type_int = new ArrayList<>();
        unzipPath_string = new ArrayList<>();
        description_string = new ArrayList<>();
        link_string = new ArrayList<>();
        preview_string = new ArrayList<>();

        name_string.clear();
        type_int.clear();
        unzipPath_string.clear();
        description_string.clear();
        link_string.clear();
        preview_string.clear();

        context = getApplicationContext();

        // Only the all_* lists are cleared here; the home_* and game_* groups start empty from
        // their field initializers.
        all_bannerlink.clear();
        all_appname.clear();
        all_iconlink.clear();
        all_launchurl.clear();
    }

    /**
     * Synchronized on the class, but it only reads the field that onCreate sets.
     */
    public static synchronized AppDataLoaded getInstance() {
        return mInstance;
    }

    /**
     * Installs the secondary dex files while the base context is attached, which happens before
     * onCreate and before other app classes load.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns the application context captured in onCreate, or null if called before it.
     */
    public static Context context() {
        return context;
    }


    /**
     * appId is passed as the request URL. The call only queues the request and returns at once;
     * parsing happens later in the listener on Volley's delivery thread, which is the main thread,
     * so code reading the static lists right after this call sees them unfilled. activity must be
     * an Activity, because the failure branch shows a dialog with it and starts an activity from
     * it.
     */
    public static void getAdData(String appId, final Context activity) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, appId,
                new Response.Listener<String>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onResponse(String s) {
                        try {
                            Log.w("MRC", "Try");
                            Log.d("Response", s);

                            // A body that is not valid JSON, or that lacks "status", throws here
                            // and lands in the outer catch, which only logs.
                            JSONObject responseObject = new JSONObject(s);
                            String status = responseObject.getString("status");

                            Log.d("sbg",status);
                            if (status.equals("success")) {
                                // The "data" value is read with getString and parsed again, so it
                                // works whether the server sends a nested object or a JSON-encoded
                                // string.
                                JSONObject dataObject = new JSONObject(responseObject.getString("data"));
                                try {
                                    // Each key sits in its own try so that a missing or mistyped
                                    // key is skipped without stopping the rest. The preference
                                    // already stored under that key is then left untouched.
                                    editor_Ad.putString("admob_app_id", dataObject.getString("app_id"));
                                } catch (Exception e) {
                                }

                                try {
                                    editor_Ad.putString("admob_intrestial", dataObject.getString("interstitial"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("admob_revoded_video", dataObject.getString("reward_video"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("admob_banner", dataObject.getString("banner"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("admob_nativeadvanced", dataObject.getString("native"));
                                } catch (Exception e) {
                                }

                                try {
                                    editor_Ad.putString("facebook_interstitial", dataObject.getString("facebook_interstitial"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("facebook_reward_video", dataObject.getString("facebook_reward_video"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("facebook_banner", dataObject.getString("facebook_banner"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("facebook_native", dataObject.getString("facebook_native"));
                                } catch (Exception e) {
                                }

                                try {
                                    editor_Ad.putString("terms_1", dataObject.getString("terms"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("privacy_policy", dataObject.getString("privacy_policy"));
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("more_app", dataObject.getString("more_app"));
                                } catch (Exception e) {
                                }

                                try {
                                    // getInt also accepts a numeric string such as "3", but
                                    // anything else throws and leaves the old counter in place.
                                    editor_Ad.putInt("ad_counter", dataObject.getInt("ad_counter"));
                                } catch (Exception e) {
                                }
                                try {
                                    Integer day_counter = dataObject.getInt("day_counter");
                                    editor_Ad.putInt("day_counter", day_counter);
                                } catch (Exception e) {
                                }
                                try {
                                    editor_Ad.putString("exit_page", dataObject.getString("exit_page"));
                                } catch (Exception e) {
                                }


                                editor_Ad.commit();  // the settings are kept whatever the content holds
                                // A missing "content" array throws here, after the settings commit
                                // above, so only the listings are lost.
                                JSONArray contentArray = responseObject.getJSONArray("content");
                                // An exception inside this loop, for example an entry without
                                // "app_name", aborts the remaining entries. Entries already parsed
                                // stay in the lists.
                                for (int i = 0; i < contentArray.length(); i++)
                                {
                                    JSONObject appObject = contentArray.getJSONObject(i);
                                    app_dept = appObject.getString("top");

                                    // Example: an entry with top "2" is appended to the home_tab2
                                    // lists and, further down, to the all_* lists; one with top
                                    // "4" reaches only the all_* lists.
                                    if (app_dept.equals("0")) {
                                        Log.w("sbg110", "" + appObject.getString("app_name"));
                                        home_other_appname.add(appObject.getString("app_name"));
                                        home_other_iconlink.add(appObject.getString("app_icon"));
                                        home_other_launchurl.add(appObject.getString("app_link"));

                                    } else if (app_dept.equals("1")) {
                                        Log.w("sbg111", "" + appObject.getString("app_link"));
                                        home_tab1_appname.add(appObject.getString("app_name"));
                                        home_tab1_iconlink.add(appObject.getString("app_icon"));
                                        home_tab1_launchurl.add(appObject.getString("app_link"));
                                    }
                                    else if (app_dept.equals("2")) {
                                        Log.w("sbg112", "" + appObject.getString("app_name"));
                                        home_tab2_appname.add(appObject.getString("app_name"));
                                        home_tab2_iconlink.add(appObject.getString("app_icon"));
                                        home_tab2_launchurl.add(appObject.getString("app_link"));
                                    } else if (app_dept.equals("3")) {
                                        Log.w("sbg113", "" + appObject.getString("app_name"));
                                        home_tab3_appname.add(appObject.getString("app_name"));
                                        home_tab3_iconlink.add(appObject.getString("app_icon"));
                                        home_tab3_launchurl.add(appObject.getString("app_link"));
                                    } else if (app_dept.equals("5")) {
                                        Log.w("sbg115", "" + appObject.getString("app_name"));
                                        game_tab1_appname.add(appObject.getString("app_name"));
                                        game_tab1_iconlink.add(appObject.getString("app_icon"));
                                        game_tab1_launchurl.add(appObject.getString("app_link"));
                                    }
                                    else if (app_dept.equals("6")) {
                                        Log.w("sbg115", "" + appObject.getString("app_name"));
                                        game_tab2_appname.add(appObject.getString("app_name"));
                                        game_tab2_iconlink.add(appObject.getString("app_icon"));
                                        game_tab2_launchurl.add(appObject.getString("app_link"));
                                    }
                                    else if (app_dept.equals("7")) {
                                        Log.w("sbg115", "" + appObject.getString("app_name"));
                                        game_tab3_appname.add(appObject.getString("app_name"));
                                        game_tab3_iconlink.add(appObject.getString("app_icon"));
                                        game_tab3_launchurl.add(appObject.getString("app_link"));
                                    }


                                    // a banner is optional: without one the slider shows its placeholder
                                    all_bannerlink.add(appObject.optString("app_banner", null));
                                    // Name, icon and link are required here, so getString throws
                                    // if any is absent.
                                    all_appname.add(appObject.getString("app_name"));
                                    all_iconlink.add(appObject.getString("app_icon"));
                                    all_launchurl.add(appObject.getString("app_link"));
                                }

                                editor_Ad.commit();
                                editor_Ad.apply();
                                Log.w("MRC", "Intrestial");

                            } else {

                                // On a non-success status, "package_name" is treated as a URL for
                                // the update dialog; if the key is missing, getString throws and
                                // no dialog or toast appears.
                                final String update = responseObject.getString("package_name");
                                Log.w("Respo", "update : " + update);

                                // A non-empty value gives a dialog; an empty string falls through
                                // to the toast.
                                if (!update.equals("")) {


                                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                    dialog.setTitle("Update App");
                                    dialog.setMessage("Are You Sure Update this Application So Click On Update");
                                    // With cancelable off, back or outside taps cannot close the
                                    // dialog, so the user must choose one of the two buttons.
                                    dialog.setCancelable(false);
                                    dialog.setPositiveButton("update",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                    // ACTION_VIEW with this URI lets the system pick a
                                                    // handler, such as a browser or store app; if none
                                                    // exists, startActivity throws.
                                                    i.setData(Uri.parse(update));
                                                    activity.startActivity(i);
                                                }
                                            });
                                    dialog.setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // Ends the whole process immediately rather than
                                                    // closing just the dialog.
                                                    System.exit(0);
                                                }
                                            });
                                    AlertDialog updateDialog = dialog.create();
                                    updateDialog.show();
                                } else {
                                    Toast.makeText(activity, "Something Server Problem.....",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception ex) {
                            // Catches every parse failure in the listener, so bad server data is
                            // logged and never crashes the app.
                            Log.w("MRC", "Exce", ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP failures are only logged; preferences and lists keep
                        // whatever values they already held.
                        Log.d("Error.Response", String.valueOf(volleyError));

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("package_name", activity.getPackageName());
                // Reads the "virsioncode" preference key exactly as spelled, sending an empty
                // string if it was never stored.
                params.put("version_code", prefs_Ad.getString("virsioncode", ""));


                return params;
            }
        };
        // The singleton queue is obtained with the given context and runs the request
        // asynchronously; repeated calls append to the same static lists, since none of them is
        // cleared here.
        MySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }


}

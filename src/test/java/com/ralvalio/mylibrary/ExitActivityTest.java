/*
 * Exercises the exit page and its helpers under Robolectric: three tabs filled from the shipped
 * asset data when offline, a server reply shown and saved when online, the seven-second fallback,
 * the privacy dialog in front of the start button, back handling, and the blinking markers and
 * slider timer that must stop with their page. Each test resets the static promotion lists and
 * flags in setUp, sets the network state through the connectivity shadow, then opens a page and
 * runs the main looper before reading its views. Replies come from AppDataLoadedTest's local
 * server, and MainPage_Adapter's rows are put straight into AppDataLoaded's lists.
 */
package com.ralvalio.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PO58732.Jobs;
import com.PO58732.home.MainActivity;
import com.ralvalio.AppDataLoaded;
import com.ralvalio.AppDataLoadedTest;
import com.ralvalio.Utils;
import com.ralvalio.adapter.MainPage_Adapter;
import com.ralvalio.adsFragments.exitpage_Utils;
import com.ralvalio.fragment.AppsTab;
import com.ralvalio.fragment.GameTab;
import com.ralvalio.fragment.HomeTab;
import com.ralvalio.slider.ClickableViewPager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDataLoadedTest.clearLists();
        ExitActivity.splash_or_not = 0;
        // The start button launches the class named here; the tests check it by MainActivity's
        // name.
        AppDataLoaded.editor_Ad.putString("main_class", "com.PO58732.home.MainActivity").commit();
    }

    void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the page sees no connection.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(View root, int listId, int pos) {
        // Throws if the list has not laid that row out yet, so callers run idle first.
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The name shown in row pos of the list listId under root. */
    static String shown(View root, int listId, int pos) {
        return ((TextView) row(root, listId, pos).findViewById(R.id.app_name)).getText().toString();
    }

    static String opened(ExitActivity page) {
        // Each call takes the next started intent off the queue, so two clicks need two calls.
        return shadowOf(page).getNextStartedActivity().getDataString();
    }

    ExitActivity open() {
        // setup takes the page through create, start and resume; idle then runs the work it
        // posted, such as filling the tabs.
        ExitActivity page = Robolectric.buildActivity(ExitActivity.class).setup().get();
        idle();
        return page;
    }

    /** The root view of the page's tab fragment of the given class. */
    static View tab(ExitActivity page, Class<?> type) {
        // The first fragment of that class wins.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    static int image(View view) {
        // Gives the drawable resource the image was created from, so indicator icons can be
        // compared by id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    ActivityController<ExitActivity> openOffline() {
        network(false);
        // Returns the controller so the test can later pause and destroy the page.
        ActivityController<ExitActivity> page = Robolectric.buildActivity(ExitActivity.class).setup();
        idle();
        return page;
    }

    /** Runs the main looper for two blink periods, the view keeping the given visibility all along. */
    static void assertKeeps(int visibility, View view) throws InterruptedException {
        // Checks about every 20 ms of wall-clock time, some 60 times, running due main-looper work
        // before each look.
        for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            assertEquals(visibility, view.getVisibility());
        }
    }

    /** Waits for the view to blink, closes its page, and checks that no blink reaches it any more. */
    static void assertBlinksUntilClosed(View view, ActivityController<?> page) throws Exception {
        // INVISIBLE shows that at least one blink has happened.
        Jobs.waitUntil("a blink", () -> view.getVisibility() == View.INVISIBLE);
        page.pause().stop().destroy();
        // GONE is neither blink state, so any blink arriving after destroy would show up in
        // assertKeeps.
        view.setVisibility(View.GONE);
        assertKeeps(View.GONE, view);
    }

    /** Rows A, B and C of MainPage_Adapter on a page of their own. */
    static RecyclerView mainPageList(ActivityController<Activity> page) {
        // The three all_ lists are filled in step, so each index names one app with its icon and
        // link.
        for (String name : new String[]{"A", "B", "C"}) {
            AppDataLoaded.all_appname.add(name);
            AppDataLoaded.all_iconlink.add("https://apps.example/icon.png");
            AppDataLoaded.all_launchurl.add("https://apps.example/" + name);
        }
        RecyclerView list = new RecyclerView(page.get());
        list.setLayoutManager(new LinearLayoutManager(page.get()));
        list.setAdapter(new MainPage_Adapter(page.get()));
        page.get().setContentView(list);
        // Rows are laid out on idle, so they exist before the caller looks them up.
        idle();
        return list;
    }

    @Test
    public void offlinePageShowsShippedTabsAndStartsMainThroughPrivacyDialog() throws Exception {
        network(false);
        ExitActivity page = open();
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        // Offline, the shipped data fills three tabs, games, home and apps, with home selected at
        // position 1.
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(R.id.game, tabs.getTabAt(0).getCustomView().getId());
        assertEquals(R.id.home, tabs.getTabAt(1).getCustomView().getId());
        assertEquals(R.id.apps, tabs.getTabAt(2).getCustomView().getId());
        // App 13 leads the home tab, App 16 the games tab, and App 15 the apps tab's second list.
        assertEquals("App 13", shown(tab(page, HomeTab.class), R.id.recycle_tab1, 0));
        assertEquals("App 16", shown(tab(page, GameTab.class), R.id.recycle_tab1, 0));
        assertEquals("App 15", shown(tab(page, AppsTab.class), R.id.recycle_tab2, 0));

        page.findViewById(R.id.start_view).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        View go = privacy.findViewById(R.id.Continue);
        // Continue stays disabled until the accept box is ticked.
        assertFalse(go.isEnabled());
        privacy.findViewById(R.id.accept).performClick();
        assertTrue(go.isEnabled());
        go.performClick();
        assertFalse(privacy.isShowing());
        // Continue closes the dialog and starts the class stored as main_class.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.start_view).performClick();
        // Once accepted, start goes straight to the main class: the shown-dialog count stays at
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyDialogUntickReadMoreAndDecline() throws Exception {
        network(false);
        ExitActivity page = open();
        network(true);
        AppDataLoaded.editor_Ad.putString("terms_1", "https://apps.example/terms").commit();
        AppDataLoaded.editor_Ad.putInt("videoloaded", 1).putInt("day_counter", 0).commit(); // as the config stores it
        // With day_counter 0, pressing start puts videoloaded back to 0.
        page.findViewById(R.id.start_view).performClick();
        assertEquals(0, AppDataLoaded.prefs_Ad.getInt("videoloaded", -1));
        Dialog privacy = ShadowDialog.getLatestDialog();
        View accept = privacy.findViewById(R.id.accept);
        // Two clicks tick and untick, leaving Continue disabled and a toast asking for agreement.
        accept.performClick();
        accept.performClick();
        assertFalse(privacy.findViewById(R.id.Continue).isEnabled());
        assertEquals("Please agree terms", ShadowToast.getTextOfLatestToast());

        // privacy_term opens the address stored as terms_1.
        privacy.findViewById(R.id.privacy_term).performClick();
        assertEquals("https://apps.example/terms", opened(page));
        // Decline only closes the dialog; skip_dialog is left unset.
        privacy.findViewById(R.id.decline).performClick();
        assertFalse(privacy.isShowing());
        assertEquals(0, AppDataLoaded.prefs_Ad.getInt("skip_dialog", 0));
    }

    @Test
    public void tabsSwapIndicatorsAndListsOpenLinksAndMoreApps() throws Exception {
        network(false);
        ExitActivity page = open();
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        // Selecting a tab swaps its indicator to the selected drawable and the others back to
        // their plain ones.
        tabs.getTabAt(0).select();
        assertEquals(R.drawable.main_tab_games_selected, image(page.findViewById(R.id.game_indicator_img)));
        assertEquals(R.drawable.main_tab_home, image(page.findViewById(R.id.home_indicator_img)));
        tabs.getTabAt(2).select();
        idle();
        assertEquals(R.drawable.main_tab_games, image(page.findViewById(R.id.game_indicator_img)));
        assertEquals(R.drawable.main_tab_apps_selected, image(page.findViewById(R.id.apps_indicator_img)));

        View home = tab(page, HomeTab.class);
        assertEquals(R.drawable.lib_exit_app_default_icon, image(row(home, R.id.recycle_tab1, 0).findViewById(R.id.icon)));
        // The row's tab1_click area opens that app's link.
        row(home, R.id.recycle_tab1, 0).findViewById(R.id.tab1_click).performClick();
        assertEquals("https://apps.example/app13", opened(page));
        View apps = tab(page, AppsTab.class);
        assertEquals("App 14", shown(apps, R.id.recycle_tab1, 0));
        row(apps, R.id.recycle_tab1, 0).findViewById(R.id.tab1_click).performClick();
        assertEquals("https://apps.example/app14", opened(page));

        ClickableViewPager slider = (ClickableViewPager) home.findViewById(R.id.pager);
        // The slider has one page per shipped app, 17 in all.
        assertEquals(17, slider.getAdapter().getCount());
        slider.setCurrentItem(3);
        // A down and an up at the same point 20 ms apart count as a tap; on zero-based page 3 it
        // opens the fourth app's link.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("https://apps.example/app4", opened(page));

        // The second more button sets Utils.pos to 2 and starts MoreAppActivity.
        home.findViewById(R.id.home_more2).performClick();
        assertEquals(2, Utils.pos);
        Intent more = shadowOf(page).getNextStartedActivity();
        // The list page built from that intent shows App 14 then App 8 in its first list, and all
        // 17 apps, starting at App 1, in its second.
        MoreAppActivity list = Robolectric.buildActivity(MoreAppActivity.class, more).setup().get();
        idle();
        View root = list.getWindow().getDecorView();
        assertEquals("App 14", shown(root, R.id.recycle_tab1, 0));
        assertEquals("App 8", shown(root, R.id.recycle_tab1, 1));
        assertEquals(17, ((RecyclerView) root.findViewById(R.id.recycle_tab2)).getAdapter().getItemCount());
        assertEquals("App 1", shown(root, R.id.recycle_tab2, 0));
    }

    @Test
    public void onlineAnswerIsShownAndSavedForOffline() throws Exception {
        network(true);
        ExitActivity page = open();
        // The reply is the shipped data with App 13 renamed and the first banner field cut out by
        // replaceFirst, so a banner-less item is stored and reloaded too.
        String answer = page.loadJSONFromAsset().replace("App 13", "Served 13")
                .replaceFirst(",\"app_banner\":\"[^\"]*\"", "");
        HttpServer server = AppDataLoadedTest.serve(200, answer);
        try {
            page.getAdData(AppDataLoadedTest.url(server));
            TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
            // The tabs appear once the reply has been handled.
            Jobs.waitUntil("the answer", () -> tabs.getTabCount() == 3);
        } finally {
            server.stop(0);
        }
        assertEquals("Served 13", shown(tab(page, HomeTab.class), R.id.recycle_tab1, 0));
        // The reply is saved as received; trim hides any trailing newline.
        assertEquals(answer.trim(), page.readOfflineFile().trim());

        // With the lists emptied and no network, a new page must read the saved reply back.
        AppDataLoadedTest.clearLists();
        network(false);
        ExitActivity later = open();
        assertEquals("Served 13", shown(tab(later, HomeTab.class), R.id.recycle_tab1, 0));
    }

    @Test
    public void withoutAnswerOfflineDataIsShownAfterSevenSeconds() throws Exception {
        network(true);
        ExitActivity page = open();
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        // Online and still unanswered, the page shows no tabs yet.
        assertEquals(0, tabs.getTabCount());
        // Advancing the looper clock by seven seconds brings up the shipped data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(3, tabs.getTabCount());
        assertEquals("App 13", shown(tab(page, HomeTab.class), R.id.recycle_tab1, 0));

        HttpServer server = AppDataLoadedTest.serve(200, page.loadJSONFromAsset().replace("App 13", "Served 13"));
        try {
            page.getAdData(AppDataLoadedTest.url(server));
            // A late answer is still written to the offline file.
            Jobs.waitUntil("the late answer saved", () -> page.readOfflineFile().contains("Served 13"));
        } finally {
            server.stop(0);
        }
        // The late answer is not added on top: the lists keep 17 entries and the shown name stays
        // App 13.
        assertEquals(17, AppDataLoaded.all_appname.size());
        assertEquals("App 13", shown(tab(page, HomeTab.class), R.id.recycle_tab1, 0));
    }

    @Test
    public void savedDataTooShortGivesWayToShippedDataOnce() throws Exception {
        network(false);
        ExitActivity first = open();
        JSONObject saved = new JSONObject(first.loadJSONFromAsset());
        JSONArray content = saved.getJSONArray("content");
        // Keeps only items 12 to 14, far fewer than the shipped list holds.
        saved.put("content", new JSONArray().put(content.get(12)).put(content.get(13)).put(content.get(14)));
        first.writeOfflineFile(app, saved.toString());

        ExitActivity page = open(); // a second page, its lists from empty too
        // The second page gives up the short saved data for the 17 shipped items; App 13 appearing
        // once shows the saved copy was not added as well.
        assertEquals(17, AppDataLoaded.all_appname.size());
        assertEquals(1, Collections.frequency(AppDataLoaded.home_tab1_appname, "App 13"));
        assertEquals("App 13", shown(tab(page, HomeTab.class), R.id.recycle_tab1, 0));
    }

    @Test
    public void pausedPageHearsNoRegistrationUntilResumed() throws Exception {
        ActivityController<ExitActivity> page = openOffline();
        // GCM_ID is static, so it is cleared before the check.
        exitpage_Utils.GCM_ID = null;
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "id-1").commit();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // sendBroadcastSync delivers at once, so the check that the paused page ignored it needs
        // no wait.
        page.pause();
        broadcasts.sendBroadcastSync(new Intent("registrationComplete"));
        assertNull(exitpage_Utils.GCM_ID);
        page.resume();
        broadcasts.sendBroadcastSync(new Intent("registrationComplete"));
        // After resume the broadcast copies regId from the ah_firebase preferences into GCM_ID.
        assertEquals("id-1", exitpage_Utils.GCM_ID);
    }

    @Test
    public void startBlinksUntilThePageIsClosed() throws Exception {
        ActivityController<ExitActivity> page = openOffline();
        assertBlinksUntilClosed(page.get().findViewById(R.id.start_ss), page);
    }

    @Test
    public void appsTabMarkerBlinksUntilThePageIsClosed() throws Exception {
        ActivityController<ExitActivity> page = openOffline();
        assertBlinksUntilClosed(row(tab(page.get(), AppsTab.class), R.id.recycle_tab1, 0).findViewById(R.id.blick_new), page);
    }

    @Test
    public void sliderTimerEndsWithThePage() throws Exception {
        // java.util.Timer names its threads Timer-N; threads alive before opening are excluded so
        // only the page's timer is picked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ExitActivity> page = openOffline();
        Thread slider = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        page.pause().stop().destroy();
        // join waits up to 2 s for the timer thread to end after destroy.
        slider.join(2000);
        assertFalse(slider.isAlive());
    }

    @Test
    public void mainPageMarkerBlinksUntilThePageIsClosed() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        RecyclerView list = mainPageList(page);
        assertBlinksUntilClosed(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.blick_new), page);
    }

    @Test
    public void mainPageMarkerRecycledForAnotherRowStopsAndHides() throws Exception {
        RecyclerView list = mainPageList(Robolectric.buildActivity(Activity.class).setup());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Rebinding row 0's holder to position 1 must stop its blink and leave the marker hidden.
        list.getAdapter().bindViewHolder(first, 1);
        assertKeeps(View.INVISIBLE, first.itemView.findViewById(R.id.blick_new));
    }

    @Test
    public void backFromCameraTogglesExitSheetOtherwiseAsksForStart() throws Exception {
        network(false);
        // With splash_or_not at 1, back works the exit sheet instead of asking for start.
        ExitActivity.splash_or_not = 1;
        ExitActivity page = open();
        View sheet = page.findViewById(R.id.dialog_view);
        // Back shows the sheet and back again hides it; a third press shows it for the no button
        // to hide.
        page.onBackPressed();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        page.onBackPressed();
        assertEquals(View.GONE, sheet.getVisibility());
        page.onBackPressed();
        page.findViewById(R.id.no).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
        // home_exit starts the main class, and yes finishes the page.
        page.findViewById(R.id.home_exit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.yes).performClick();
        assertTrue(page.isFinishing());

        AppDataLoadedTest.clearLists();
        // A second page, opened with its lists emptied, answers back with a toast and keeps the
        // sheet hidden.
        ExitActivity plain = open();
        plain.onBackPressed();
        assertEquals("Press On Start button", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, plain.findViewById(R.id.dialog_view).getVisibility());
    }
}

/*
 * Drives AppDataLoaded.getAdData against a real HTTP server on the loopback interface and checks
 * what each reply leaves behind: preference keys written from the data object, static promotion
 * lists filled from the content array, an update dialog for a non-success status, and a log line
 * for a failed request. Each test starts its own server through serve, points getAdData at it with
 * url, then waits for a visible effect before asserting, since the server answers on its own
 * thread. setUp empties the static lists and stores the version code the request must carry, and
 * tearDown stops the test's server.
 */
package com.ralvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.PO58732.Jobs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppDataLoadedTest {

    /** The promotion lists are static: each test starts from empty lists, as a fresh process would. */
    public static void clearLists() throws Exception {
        // getFields lists only public fields, and f.get(null) reads them as statics; a field whose
        // declared type is List rather than exactly ArrayList is passed over.
        for (Field f : AppDataLoaded.class.getFields()) {
            if (f.getType() == ArrayList.class) ((ArrayList<?>) f.get(null)).clear();
        }
    }

    /** The last request body the local servers received. */
    static volatile String posted;

    /** A promotion server on 127.0.0.1 answering every request with code and body. */
    public static HttpServer serve(final int code, final String body) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 means the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so the "/api" path that url builds is served too.
        server.createContext("/", x -> {
            // The body is read before the headers go out; sendResponseHeaders with the exact byte
            // length sets the content length, and close ends the exchange.
            posted = new String(x.getRequestBody().readAllBytes(), "UTF-8");
            byte[] b = body.getBytes("UTF-8");
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        return server;
    }

    /**
     * Builds the request address from the port the system picked, always with the path /api.
     */
    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /**
     * The other fields derive from name, so entry("2", "C") gives icon iconC, link linkC and
     * banner bannerC; neither argument is escaped, so names must not contain quotes.
     */
    static String entry(String top, String name) {
        return "{\"top\":\"" + top + "\",\"app_name\":\"" + name + "\",\"app_icon\":\"icon" + name
                + "\",\"app_link\":\"link" + name + "\",\"app_banner\":\"banner" + name + "\"}";
    }

    HttpServer server;
    /**
     * Reads the same preferences the code under test writes to.
     */
    final SharedPreferences prefs = AppDataLoaded.prefs_Ad;

    @Before
    public void setUp() throws Exception {
        clearLists();
        // commit writes synchronously, so the value is in place before getAdData builds its
        // request; the first test expects it back as version_code=7.
        AppDataLoaded.editor_Ad.putString("virsioncode", "7").commit();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void successStoresSettingsAndSortsContentByTop() throws Exception {
        // Pairs of reply key and preference key: the reply value "id-" plus the first name must
        // land under the second, e.g. interstitial under admob_intrestial.
        String[][] ids = {{"app_id", "admob_app_id"}, {"interstitial", "admob_intrestial"},
                {"reward_video", "admob_revoded_video"}, {"banner", "admob_banner"}, {"native", "admob_nativeadvanced"},
                {"facebook_interstitial", "facebook_interstitial"}, {"facebook_reward_video", "facebook_reward_video"},
                {"facebook_banner", "facebook_banner"}, {"facebook_native", "facebook_native"}};
        StringBuilder data = new StringBuilder("{\"terms\":\"https://t\",\"privacy_policy\":\"https://p\","
                + "\"more_app\":\"https://m\",\"ad_counter\":3,\"day_counter\":5,\"exit_page\":\"1\"");
        for (String[] id : ids) data.append(",\"").append(id[0]).append("\":\"id-").append(id[0]).append('"');
        // Tops 0 to 3 go to the home lists and 5 to 7 to the game lists; H with top 4 matches none
        // of them and appears only in the all_ lists.
        server = serve(200, "{\"status\":\"success\",\"data\":" + data + "},\"content\":[" + entry("0", "A") + ","
                + entry("1", "B") + "," + entry("2", "C") + "," + entry("3", "D") + "," + entry("5", "E") + ","
                + entry("6", "F") + "," + entry("7", "G") + "," + entry("4", "H") + "]}");

        AppDataLoaded.getAdData(url(server), Robolectric.buildActivity(Activity.class).setup().get());
        // exit_page serves as the sign that the reply was handled; the checks below run only after
        // it appears.
        Jobs.waitUntil("the settings", () -> prefs.contains("exit_page"));

        // The request body must carry the package name and the version code stored in setUp.
        assertTrue(posted, posted.contains("package_name=com.bestifyinc.liverobotcamera"));
        assertTrue(posted, posted.contains("version_code=7"));
        for (String[] id : ids) assertEquals("id-" + id[0], prefs.getString(id[1], ""));
        // The reply key terms is stored as terms_1, and the two counters are stored as ints.
        assertEquals("https://t", prefs.getString("terms_1", ""));
        assertEquals("https://p", prefs.getString("privacy_policy", ""));
        assertEquals("https://m", prefs.getString("more_app", ""));
        assertEquals(3, prefs.getInt("ad_counter", 0));
        assertEquals(5, prefs.getInt("day_counter", 0));
        assertEquals("1", prefs.getString("exit_page", ""));
        assertEquals(Arrays.asList("A"), AppDataLoaded.home_other_appname);
        assertEquals(Arrays.asList("B"), AppDataLoaded.home_tab1_appname);
        assertEquals(Arrays.asList("C"), AppDataLoaded.home_tab2_appname);
        assertEquals(Arrays.asList("D"), AppDataLoaded.home_tab3_appname);
        assertEquals(Arrays.asList("E"), AppDataLoaded.game_tab1_appname);
        assertEquals(Arrays.asList("F"), AppDataLoaded.game_tab2_appname);
        assertEquals(Arrays.asList("G"), AppDataLoaded.game_tab3_appname);
        assertEquals(Arrays.asList("iconG"), AppDataLoaded.game_tab3_iconlink);
        assertEquals(Arrays.asList("linkG"), AppDataLoaded.game_tab3_launchurl);
        // The all_ lists keep reply order, not top order: H, with top 4, is still eighth, at index
        // 7.
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H"), AppDataLoaded.all_appname);
        assertEquals("bannerH", AppDataLoaded.all_bannerlink.get(7));
        assertEquals("iconH", AppDataLoaded.all_iconlink.get(7));
        assertEquals("linkH", AppDataLoaded.all_launchurl.get(7));
    }

    @Test
    public void itemWithoutBannerKeepsItsPlaceAndBrokenItemKeepsSettings() throws Exception {
        // C loses its banner field and the last item has no top at all, while the data object
        // still holds exit_page.
        server = serve(200, "{\"status\":\"success\",\"data\":{\"exit_page\":\"1\"},\"content\":[" + entry("1", "B")
                + "," + entry("2", "C").replace(",\"app_banner\":\"bannerC\"", "") + "," + entry("5", "E")
                + ",{\"app_name\":\"no top\"}]}");
        AppDataLoaded.getAdData(url(server), Robolectric.buildActivity(Activity.class).setup().get());
        Jobs.waitUntil("the settings", () -> prefs.contains("exit_page"));

        assertEquals(Arrays.asList("B", "C", "E"), AppDataLoaded.all_appname);
        // A missing banner becomes null in its slot, so index 1 still lines up with C in
        // all_appname; the item without top is left out of every list.
        assertEquals(Arrays.asList("bannerB", null, "bannerE"), AppDataLoaded.all_bannerlink);
        assertEquals(Arrays.asList("E"), AppDataLoaded.game_tab1_appname);
    }

    @Test
    public void otherStatusWithPackageShowsUpdateDialog() throws Exception {
        // A status other than success, together with a package_name, leads to the update dialog.
        server = serve(200, "{\"status\":\"update\",\"package_name\":\"market://details?id=com.new\"}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppDataLoaded.getAdData(url(server), caller);
        Jobs.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("Update App", shadowOf(update).getTitle());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs any work the click posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the package_name value as the intent's data.
        assertEquals("market://details?id=com.new", shadowOf(caller).getNextStartedActivity().getDataString());
        assertTrue(AppDataLoaded.all_appname.isEmpty());
    }

    @Test
    public void failedRequestIsLoggedAndChangesNothing() throws Exception {
        // Status 500 makes the request fail instead of delivering a body.
        server = serve(500, "down");
        AppDataLoaded.getAdData(url(server), Robolectric.buildActivity(Activity.class).setup().get());
        Jobs.waitUntil("the logged error", () -> ShadowLog.getLogsForTag("Error.Response").stream()
                .anyMatch(l -> l.msg.contains("ServerError")));

        // A failure shows no dialog, stores no setting and fills no list.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(prefs.contains("terms_1"));
        assertTrue(AppDataLoaded.all_appname.isEmpty());
    }
}

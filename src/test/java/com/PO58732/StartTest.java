/*
 * Robolectric tests of the app's start. They cover the splash screen's permission requests,
 * dialogs, timer and daily counters, the home screen unpacking engine data, the home screen
 * opening the new photo screen when no photos exist, and saved photos shown newest first. The
 * app's timers and worker threads run for real, so the tests poll with Jobs.waitUntil, which idles
 * the main looper, rather than advancing a clock.
 */
package com.PO58732;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.PO58732.datamanager.DataManager;
import com.PO58732.datamanager.StorageHelper;
import com.PO58732.home.MainActivity;
import com.PO58732.home.PhotoListFragment;
import com.PO58732.newphoto.Faces;
import com.PO58732.newphoto.NewPhotoActivity;
import com.bestifyinc.liverobotcamera.R;
import com.ralvalio.AppDataLoaded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * With camera and storage granted, the splash must start MainActivity and finish itself. The
     * home screen then unpacks the engine files and creates the image folders. Finding no saved
     * photos, it opens the new photo screen for a result.
     */
    @Test
    public void launcherReachesHomeWithEngineDataUnpacked() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final dslr_SplashActivity splash = Robolectric.buildActivity(dslr_SplashActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // one-element array for the assertions below; a lambda cannot assign a local variable.
        Jobs.waitUntil("the splash timer", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        Jobs.waitUntil("the photo list", () ->
                main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PhotoListFragment);
        // These engine files must exist under files/blazar once the photo list is showing.
        for (String name : new String[]{"face_mesh.bin", "brft_mesh.bin", "age_mrph_mesh.bin", "mrph_point.txt", "teeth.tga", "teeth_old.tga"}) {
            assertTrue(name, new File(app.getFilesDir(), "blazar/" + name).exists());
        }
        assertTrue(new File(DataManager.getImagesPath()).isDirectory());
        assertTrue(new File(DataManager.getWorkingImagePath()).isDirectory());
        ShadowActivity.IntentForResult newPhoto = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewPhotoActivity.class.getName(), newPhoto.intent.getComponent().getClassName());
        // 5 is the request code expected for the new photo screen opened from an empty list, the
        // same one emptyListLeavingNewPhotoWithoutResultFinishesApp checks.
        assertEquals(5, newPhoto.requestCode);
    }

    /**
     * A zip entry named "../outside.txt" would resolve to the engine folder's parent; unpackZip
     * must not create that file there.
     */
    @Test
    public void unpackWritesNothingOutsideTheEngineFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blazar");
        // mkdirs returns false for a folder that already exists, so this also checks that the test
        // starts without the engine folder.
        assertTrue(folder.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "assets.zip")))) {
            zip.putNextEntry(new ZipEntry("../outside.txt"));
            zip.write(1);
        }
        StorageHelper.unpackZip(folder + "/", "assets.zip");
        assertFalse(new File(folder.getParentFile(), "outside.txt").exists());
    }

    /**
     * The splash resets the video counters only when the stored day differs from the current one,
     * and it counts every start in send_notyification.
     */
    @Test
    public void splashResetsVideosOnlyOnANewDay() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("admanager_beautycamera", 0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // A day number 10 or more away from today is stored (5 after the 15th, 25 otherwise), so
        // the stored day always differs; for example, today 20 stores 5.
        prefs.edit().putInt("today_data", today > 15 ? 5 : 25).putInt("video1", 1).putInt("video12", 1).commit();
        Robolectric.buildActivity(dslr_SplashActivity.class).setup().pause();
        // After a start, the stored value is dslr_SplashActivity.formattedDate and both video
        // counters are back to 0.
        assertEquals(dslr_SplashActivity.formattedDate, prefs.getInt("today_data", 0));
        assertEquals(0, prefs.getInt("video1", -1) + prefs.getInt("video12", -1));
        // main_class holds the home activity's class name, and one start makes the start count 1.
        assertEquals(MainActivity.class.getName(), prefs.getString("main_class", null));
        assertEquals(1, prefs.getInt("send_notyification", 0));

        prefs.edit().putInt("video1", 1).commit();
        // A second start on the same day keeps video1 at 1 and raises the start count to 2.
        Robolectric.buildActivity(dslr_SplashActivity.class).setup().pause();
        assertEquals(1, prefs.getInt("video1", 0));
        assertEquals(2, prefs.getInt("send_notyification", 0));

        prefs.edit().putInt("today_data", today).commit(); // the same day number, of another month
        // Storing only the day of the month still counts as a new day, so the value the splash
        // compares holds more than that number.
        Robolectric.buildActivity(dslr_SplashActivity.class).setup().pause();
        assertEquals(0, prefs.getInt("video1", -1));
    }

    /**
     * With no permissions granted, the splash asks for the camera. Once its timer runs, a dialog
     * appears instead of the home screen.
     */
    @Test
    public void deniedCameraShowsDialogThatOpensAppSettings() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final dslr_SplashActivity splash = Robolectric.buildActivity(dslr_SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        Jobs.waitUntil("the splash timer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing()); // the dialog stays on the splash until its button is used
        // The btn_no button finishes the splash and opens this app's details page in the system
        // settings, addressed by a "package:" URI.
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(splash.isFinishing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Drains every other started intent; none of them may be the home screen. An intent
        // without a component compares as null.
        for (Intent other; (other = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), other.getComponent() == null ? null : other.getComponent().getClassName());
        }
    }

    @Test
    public void storageGrantedWithoutCameraAsksForTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // pause() leaves the splash as it is while a permission request covers it; the camera must
        // still be among the permissions it asked for.
        dslr_SplashActivity splash = Robolectric.buildActivity(dslr_SplashActivity.class).setup().pause().get();
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    /**
     * The camera is granted and the system is told to show a storage rationale. After storage is
     * denied, the explanation dialog's positive button asks for storage and camera again, in that
     * order.
     */
    @Test
    public void deniedStorageExplainsAndAsksForBothAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        dslr_SplashActivity splash = Robolectric.buildActivity(dslr_SplashActivity.class).setup().pause().get(); // the permission request covers it
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // The result arrives with request code 1, storage denied and camera granted.
        splash.onRequestPermissionsResult(1, both, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(both, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Closing the interstitial starts the home screen, and a following resume must not start it a
     * second time.
     */
    @Test
    public void closedInterstitialStartsHomeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<dslr_SplashActivity> controller = Robolectric.buildActivity(dslr_SplashActivity.class).setup();
        dslr_SplashActivity splash = controller.get();
        // The listener is an inner-class instance, so it acts on this very splash.
        dslr_SplashActivity.AdStateListener ad = splash.new AdStateListener(); // called as the ads SDK calls it
        ad.onAdLoaded();
        controller.pause(); // the interstitial covers the splash
        ad.onAdClosed();
        // The resume is replayed only when the close did not finish the splash.
        if (!splash.isFinishing()) {
            controller.resume(); // the system brings back a splash that is not finishing
        }
        // Exactly one start of MainActivity is allowed: the second poll must find nothing.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * With no saved photos, the home screen shows the photo list and opens the new photo screen
     * for a result; a cancelled result must finish the app.
     */
    @Test
    public void emptyListLeavingNewPhotoWithoutResultFinishesApp() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the new photo screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult newPhoto = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, newPhoto.requestCode);
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PhotoListFragment);
        // receiveResult passes the cancelled result, with no data intent, to the activity's
        // onActivityResult.
        shadowOf(main).receiveResult(newPhoto.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    /**
     * Two photo folders named by timestamp each get a small JPEG snapshot. The grid must list the
     * newer one first, show thumbnails, open a tapped photo, and open the newest photo through the
     * store button.
     */
    @Test
    public void gridShowsSavedPhotosNewestFirstAndOpensThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the folder the photo list reads: the package name under the available storage
        // path, then "images".
        File images = new File(StorageHelper.getAvailableStoragePath(app), app.getPackageName() + "/images");
        File older = new File(images, "2024-01-01_10-00-00_11"), newer = new File(images, "2024-01-02_10-00-00_22");
        for (File dir : new File[]{older, newer}) {
            assertTrue(dir.mkdirs());
            Files.write(new File(dir, app.getString(R.string.snapshot_image_name)).toPath(), Faces.jpeg(8, 8));
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View[] list = new View[1];
        // Polls until the list fragment is shown, its view exists and the grid holds both folders;
        // the view is kept in list[0].
        Jobs.waitUntil("the photo grid", () -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PhotoListFragment
                && (list[0] = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()) != null
                && ((GridView) list[0].findViewById(R.id.listview_photos)).getCount() == 2);
        GridView grid = (GridView) list[0].findViewById(R.id.listview_photos);
        assertEquals(newer, grid.getAdapter().getItem(0));
        // With photos present, image_track is hidden and the new photo screen is not opened.
        assertEquals(View.GONE, list[0].findViewById(R.id.image_track).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // getView(1) builds the older photo's cell; the drawable of its first child must carry a
        // decoded bitmap.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertNotNull(((BitmapDrawable) ((ImageView) ((ViewGroup) cell).getChildAt(0)).getDrawable()).getBitmap());

        // Position 1 is the older folder, and its path is passed as the load_image extra.
        grid.performItemClick(cell, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.toString(), open.getStringExtra("load_image"));
        // btn_store opens the newest photo, at position 0, with show_store set.
        list[0].findViewById(R.id.btn_store).performClick();
        open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(newer.toString(), open.getStringExtra("load_image"));
        assertTrue(open.getBooleanExtra("show_store", false));
    }
}

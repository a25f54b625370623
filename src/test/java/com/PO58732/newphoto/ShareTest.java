/*
 * Registers four fake apps that accept image shares, then puts a new face on the effects screen
 * before each test. A test presses share, plays the frame the snapshot needs once the progress
 * dialog is up, picks a popup-menu item, and drives the share-list dialog the fragment keeps in
 * shareDialog. It then checks the started intent, the gallery insert and toast, or the chain of
 * review dialogs after the list closes. The tests read Robolectric's latest popup, dialog, toast
 * and started-activity records, so the order of clicks and looper idles decides what each check
 * sees.
 */
package com.PO58732.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.PO58732.Jobs;
import com.bestifyinc.liverobotcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Share button -> menu -> share list -> the picked app; save to the gallery; the review prompt after a share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Each label becomes a package com.example.<label in lower case>, so the picked intent's
     * package shows which app was chosen.
     */
    private static final String[] APPS = {"Instagram", "Gmail", "Twitter", "Other"};
    private NewPhotoActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String app : APPS) {
            ComponentName send = new ComponentName("com.example." + app.toLowerCase(), "com.example.Send");
            pm.addActivityIfNotPresent(send).nonLocalizedLabel = app;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            pm.addIntentFilterForActivity(send, filter);
            pm.setApplicationIcon(send.getPackageName(), new BitmapDrawable(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        }
        activity = Faces.newFaceOnEffectsScreen();
        Faces.frame(activity); // the GL thread's first frame sets the engine up
    }

    /** Share button -> snapshot on the next frame -> popup menu -> the chosen item; returns the share list. */
    private ListView shareList(int item) throws Exception {
        // The popup shown before the click is remembered, so the wait ends only when a new menu
        // appears.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        activity.findViewById(R.id.shareButton).performClick();
        // The menu comes only after the snapshot, which needs a played frame.
        frameAfterProgress();
        Jobs.waitUntil("the share menu", () -> ShadowPopupMenu.getLatestPopupMenu() != before);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(popup.getMenu().performIdentifierAction(item, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The share list lives in the fragment's shareDialog. Its title and list view are checked
        // and returned for pick.
        AlertDialog dialog = activity.mEffectsFragment.shareDialog;
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.share_image), shadowOf(dialog).getTitle());
        return (ListView) shadowOf(dialog).getView();
    }

    /** Plays the next frame once the progress dialog the app asked for is up (as on a device). */
    private void frameAfterProgress() throws Exception {
        // The frame is played only once a ProgressDialog is showing, so it arrives after the
        // dialog as on a device.
        Jobs.waitUntil("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        Faces.frame(activity);
    }

    private Intent pick(ListView list, String app) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each item, so its label and
            // icon can be read.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(app)) {
                assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
                list.performItemClick(row, i, i);
                // The started intent is read from the application's record, not the activity's.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError(app + " not in the share list");
    }

    @Test
    public void sharePicksAnAppAndStartsItWithTheSnapshot() throws Exception {
        ListView list = shareList(R.id.action_share);
        // The list holds exactly the four registered apps.
        assertEquals(APPS.length, list.getAdapter().getCount());
        Intent sent = pick(list, "Other");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals("com.example.other", sent.getPackage());
        // The stream must point at a non-empty file named snapshot.jpg. The text is share_text, a
        // blank line, then a link.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
        assertEquals("snapshot.jpg", stream.getLastPathSegment());
        assertEquals("Robotify!", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_text) + "\n\ntap.share.example/robotify-24", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instagramTwitterAndEmailGetTheirOwnLinks() throws Exception {
        ListView list = shareList(R.id.action_share);
        // Three of the registered labels each get their own link. Only the number at the end
        // differs from the one "Other" receives.
        assertTrue(pick(list, "Instagram").getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\ntap.share.example/robotify-4"));
        assertTrue(pick(list, "Twitter").getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\ntap.share.example/robotify-0"));
        assertTrue(pick(list, "Gmail").getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\ntap.share.example/robotify-12"));
    }

    @Test
    public void saveInsertsTheSnapshotIntoTheGalleryThenOffersTheShareList() throws Exception {
        // Choosing save also opens the share list. Another progress dialog and frame follow for
        // the gallery write, then the insert into external images is checked with its display
        // name, along with the toast.
        ListView list = shareList(R.id.action_save);
        assertEquals(APPS.length, list.getAdapter().getCount());
        frameAfterProgress();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("snapshot.jpg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    /** Closes the share list after a share; returns the review prompt (or the share list when none came). */
    private AlertDialog shareAndClose() throws Exception {
        pick(shareList(R.id.action_share), "Other");
        // Pressing the list's positive button closes it. After idling, the latest alert dialog is
        // either the review prompt or, when none came, the share list itself.
        activity.mEffectsFragment.shareDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void reviewPromptOnceAfterAShareLoveItOpensTheStorePage() throws Exception {
        AlertDialog prompt = shareAndClose();
        assertEquals("Do you love Robotify?", shadowOf(prompt).getMessage());
        // The positive answer leads to a second dialog titled spread_love, whose positive button
        // starts a store intent.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.spread_love), shadowOf(rate).getTitle());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.bestifyinc.liverobotcamera"), store.getData());

        // A second share must bring no prompt: the latest alert dialog is the closed share list.
        AlertDialog after = shareAndClose();
        assertSame(activity.mEffectsFragment.shareDialog, after);
        assertFalse(after.isShowing());
    }

    @Test
    public void reviewPromptHateItAsksForFeedback() throws Exception {
        // The negative answer to the prompt must open a dialog titled oh_no.
        shareAndClose().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.oh_no), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}

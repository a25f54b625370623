/*
 * Checks the effects screen's save, back-to-save, reopen and delete paths against real folders
 * under DataManager's storage. Faces puts a new face on the effects screen and plays GL frames by
 * hand, so a test must call Faces.frame whenever the app waits on a rendered frame. Jobs.waitUntil
 * then polls until the activity finishes or a dialog appears. The last test calls saveWorkingImage
 * directly.
 */
package com.PO58732.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.PO58732.Jobs;
import com.PO58732.datamanager.DataManager;
import com.PO58732.effectpicker.EffectsHorizontalScrollView;
import com.PO58732.effects.Robot15;
import com.bestifyinc.liverobotcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Test
    public void saveExportsTheSnapshotAndMovesTheWorkingFolderUnderImages() throws Exception {
        NewPhotoActivity activity = Faces.newFaceOnEffectsScreen();
        Faces.frame(activity); // the first frame sets the face up (and drops any snapshot request)
        activity.findViewById(R.id.buttonSave).performClick();
        // the snapshot frame: the lower half of the GL frame is red, the upper half blue (GL bytes RGBA)
        Faces.frame(activity, (index, count) -> index < count / 2 ? 0xff0000ff : 0xffff0000);
        // Saving finishes the activity only after the snapshot frame is written, so the wait comes
        // after that frame.
        Jobs.waitUntil("the save to finish the activity", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the snapshot frame came before the wait dialog showed

        // Exactly one image folder must exist. It holds the coordinates file, the effect file and
        // the snapshot, and the working folder is left empty.
        File[] saved = DataManager.getAllImageDirs();
        assertEquals(1, saved.length);
        String snapshotName = activity.getString(R.string.snapshot_image_name);
        assertEquals(Arrays.asList("FaceCoordinates.txt", "effect", snapshotName), sortedList(saved[0]));
        assertEquals(0, new File(DataManager.getWorkingImagePath()).list().length);

        // The snapshot must match the screen width by the effect view's height. GL rows run
        // bottom-up, so red from the first half of the buffer must land near the JPEG's bottom row
        // and blue near its top, which shows the rows were flipped.
        int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getEffectViewHeight();
        BufferedImage jpeg = ImageIO.read(new File(saved[0], snapshotName));
        assertEquals(w, jpeg.getWidth());
        assertEquals(h, jpeg.getHeight());
        assertColour(0x0000ff, jpeg.getRGB(w / 2, 2));
        assertColour(0xff0000, jpeg.getRGB(w / 2, h - 3));
    }

    @Test
    public void backSavesANewFaceWhichReopensWithItsEffectAndIsDeletedAfterConfirming() throws Exception {
        final NewPhotoActivity face = Faces.newFaceOnEffectsScreen();
        Faces.frame(face);
        // Choosing the strip's third effect gives the reopened face Robot15 to restore.
        Faces.strip(face).getChildAt(2).findViewById(R.id.overlay).performClick();
        face.onBackPressed();
        // Back waits on a rendered frame before it saves, so each poll plays one frame until the
        // activity finishes.
        Jobs.waitUntil("back to save the new face", () -> {
            Faces.frame(face);
            return face.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        File[] saved = DataManager.getAllImageDirs();
        assertEquals(1, saved.length);
        assertTrue(new File(saved[0], face.getString(R.string.snapshot_image_name)).exists());

        // reopen as a tap on the home grid does
        Intent open = new Intent(face, NewPhotoActivity.class).putExtra("load_image", saved[0].toString());
        // The load_image extra names the saved folder, as the home grid passes it.
        NewPhotoActivity reopened = Robolectric.buildActivity(NewPhotoActivity.class, open).setup().get();
        Faces.frame(reopened);
        // Reopening copies the saved folder's entries into the working folder.
        assertEquals(sortedList(saved[0]), sortedList(new File(DataManager.getWorkingImagePath())));
        assertTrue(reopened.mEffectsFragment.getModel().getEffect() instanceof Robot15);
        EffectsHorizontalScrollView strip = (EffectsHorizontalScrollView) reopened.findViewById(R.id.effects_scroll_view);
        assertTrue(strip.getSelectedEffect() instanceof Robot15);
        // Back on the reopened face, with nothing changed, finishes at once with RESULT_OK. The
        // folder list and the folder's three entries stay as they were.
        reopened.onBackPressed();
        assertTrue(reopened.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reopened).getResultCode());
        assertEquals(Arrays.asList(saved), Arrays.asList(DataManager.getAllImageDirs()));
        assertEquals(3, saved[0].list().length);

        NewPhotoActivity deleting = Robolectric.buildActivity(NewPhotoActivity.class, open).setup().get();
        // The negative button must leave the activity open and the folder in place. The positive
        // one deletes the folder and finishes.
        confirmDelete(deleting, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(deleting.isFinishing());
        assertTrue(saved[0].exists());
        confirmDelete(deleting, DialogInterface.BUTTON_POSITIVE);
        assertTrue(deleting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(deleting).getResultCode());
        assertFalse(saved[0].exists());
        assertEquals(0, DataManager.getAllImageDirs().length);
    }

    @Test
    public void saveReturnsTheFolderHoldingTheImage() throws Exception {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        // saveWorkingImage must return the folder that now holds the working folder's files, here
        // an empty "effect" file.
        assertTrue(new File(DataManager.getWorkingImagePath(), "effect").createNewFile());
        assertTrue(new File(DataManager.saveWorkingImage(), "effect").exists());
    }

    private static void confirmDelete(NewPhotoActivity activity, int button) throws Exception {
        activity.findViewById(R.id.buttonDelete).performClick();
        // The confirmation is a DialogFragment found by tag. Waiting for it to appear and then to
        // leave keeps button presses in order.
        Jobs.waitUntil("the delete confirmation", () -> activity.getSupportFragmentManager().findFragmentByTag("confirm_delete_dialog") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirm_delete_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(button).performClick();
        Jobs.waitUntil("the dialog to close", () -> activity.getSupportFragmentManager().findFragmentByTag("confirm_delete_dialog") == null);
    }

    private static void assertColour(int rgb, int pixel) {
        // Shifts 0, 8 and 16 compare blue, green and red, each within 8 for JPEG loss; alpha is
        // ignored. For example, expected 0x0000ff against pixel 0xff0203fa gives differences 5, 3
        // and 2, which pass.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((rgb >> shift) & 0xff, (pixel >> shift) & 0xff, 8);
        }
    }

    private static java.util.List<String> sortedList(File folder) {
        // File.list gives no set order, so names are sorted before comparing.
        String[] names = folder.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}

/*
 * Robolectric tests of Adjust Face on the robot effects screen: entering edit mode from the strip,
 * dragging on the GL view, then applying or backing out. Some changes only take effect when a
 * frame is drawn, so those waits call Faces.frame inside their loop. The tests check the screen's
 * controls, the model's edit flags, and which effect ends up in the model and in its effect file.
 */
package com.PO58732.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.PO58732.Jobs;
import com.PO58732.blazar.EffectFile;
import com.PO58732.blazar.Model;
import com.PO58732.datamanager.DataManager;
import com.PO58732.datamanager.StorageHelper;
import com.PO58732.effects.Robot15;
import com.PO58732.model.Effect;
import com.bestifyinc.liverobotcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdjustFaceTest {

    /**
     * A new face with Robot-2 chosen: after a drag, apply closes edit mode on a later frame and
     * restores the controls. Robot-2 stays in the model, the effect file and the saved photo.
     */
    @Test
    public void adjustFaceDragApplyClosesEditModeWithTheEditApplied() throws Exception {
        NewPhotoActivity activity = Faces.newFaceOnEffectsScreen();
        Faces.frame(activity);
        Faces.strip(activity).getChildAt(2).findViewById(R.id.overlay).performClick(); // Robot-2
        Model model = enterEditMode(activity);
        drag(activity);
        // A 40-pixel drag counts as enough of an edit.
        assertTrue(model.didEditEnough());

        activity.findViewById(R.id.edit_apply_button).performClick();
        Jobs.waitUntil("edit mode to close on a frame", () -> {
            Faces.frame(activity);
            return activity.findViewById(R.id.edit_control_view).getVisibility() != View.VISIBLE;
        });
        assertFalse(model.didEditEnough());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_tab).getVisibility());
        // Touches are enabled again because FLAG_NOT_TOUCHABLE is cleared.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // On a new face, apply leaves didEdit false;
        // applyOnReopenedPhotoCopiesTheWorkingFolderBack shows it set for a reopened photo.
        assertFalse(model.didEdit);
        // Adjust Face is not a robot of its own: the model and the effect file keep Robot-2
        assertTrue(model.getEffect() instanceof Robot15);
        assertTrue(EffectFile.read(DataManager.getWorkingImagePath() + "/effect").effect instanceof Robot15);

        activity.findViewById(R.id.buttonSave).performClick();
        Jobs.waitUntil("the save to finish the activity", () -> {
            Faces.frame(activity);
            return activity.isFinishing();
        });
        // The first listed image folder is taken as the one the save wrote.
        File saved = DataManager.getAllImageDirs()[0];
        assertTrue(reopen(saved).mEffectsFragment.getModel().getEffect() instanceof Robot15);
        StorageHelper.deleteRecursive(saved);
    }

    /**
     * Apply without a drag closes edit mode at once, and back after a drag cancels it; neither one
     * marks the photo as edited or leaves the screen.
     */
    @Test
    public void applyWithoutDragAndBackCancelTheEditAndStay() throws Exception {
        File photo = savedPhoto();
        NewPhotoActivity activity = reopen(photo);
        View editControls = activity.findViewById(R.id.edit_control_view);

        Model model = enterEditMode(activity);
        activity.findViewById(R.id.edit_apply_button).performClick();
        // No frame is needed here: the controls hide as soon as apply is clicked.
        assertEquals(View.INVISIBLE, editControls.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareButton).getVisibility());
        drag(activity); // the engine left edit mode: a drag edits nothing
        assertFalse(model.didEditEnough());

        enterEditMode(activity);
        drag(activity);
        // Back closes edit mode instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(model.didEditEnough());
        assertEquals(View.INVISIBLE, editControls.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_tab).getVisibility());
        assertFalse(activity.isFinishing());
        assertFalse(model.didEdit);
        StorageHelper.deleteRecursive(photo);
    }

    /**
     * On a reopened photo, apply after a drag marks it as edited and copies the working folder
     * into the photo's folder.
     */
    @Test
    public void applyOnReopenedPhotoCopiesTheWorkingFolderBack() throws Exception {
        File photo = savedPhoto();
        NewPhotoActivity activity = reopen(photo);
        Model model = enterEditMode(activity);
        drag(activity);

        activity.findViewById(R.id.edit_apply_button).performClick();
        assertTrue(model.didEdit);
        // the effect file the load wrote into the working folder is now in the photo's folder
        assertTrue(new File(photo, "effect").exists());
        StorageHelper.deleteRecursive(photo);
    }

    /** A saved photo's folder (its effect file missing: the load writes a default one into the working folder). */
    private static File savedPhoto() throws Exception {
        // Initializes DataManager before its images path is read.
        DataManager.initialize(RuntimeEnvironment.getApplication());
        File photo = new File(DataManager.getImagesPath(), "adjust_face_01");
        photo.mkdirs();
        assertTrue(new File(photo, "FaceCoordinates.txt").createNewFile());
        return photo;
    }

    private static NewPhotoActivity reopen(File photo) {
        // The activity opens the folder given in EXTRA_KEY_IMAGE. Idling runs the work it posted,
        // and the frame lets the loading model set up the engine from the folder's files.
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class,
                new Intent().putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, photo.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Faces.frame(activity);
        return activity;
    }

    /** Clicks Adjust Face in the effect strip, as a user does; edit mode opens. */
    private static Model enterEditMode(NewPhotoActivity activity) {
        // Strip position 0 is Adjust Face. The chosen robot must remain the model's effect,
        // because for this effect the model only enters edit mode.
        Model model = activity.mEffectsFragment.getModel();
        Effect chosen = model.getEffect();
        Faces.strip(activity).getChildAt(0).findViewById(R.id.overlay).performClick();
        assertSame(chosen, model.getEffect());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_control_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shareButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.effect_tab).getVisibility());
        // While editing, the apply button shows the check circle.
        assertEquals(R.drawable.oldify_kiosk_check_circle_bttn,
                shadowOf(activity.findViewById(R.id.edit_apply_button).getBackground()).getCreatedFromResId());
        assertFalse(model.didEditEnough());
        return model;
    }

    /** A finger drag on the GL view. */
    private static void drag(NewPhotoActivity activity) {
        // Three events share one timestamp: down at (100, 100), a move 40 pixels right to (140,
        // 100), and up at the same point.
        View gl = activity.findViewById(R.id.glTestView);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 140}, {MotionEvent.ACTION_UP, 140}}) {
            // obtain takes the down time, event time, action, x, y and meta state.
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1], 100, 0);
            gl.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}

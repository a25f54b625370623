/*
 * Tests of the robot effects screen built by Faces.newFaceOnEffectsScreen. They cover what the
 * first frame writes for a new face, the strip's order, selection and lock badges, unlocking a
 * robot with a rewarded video, and how a tilted face's points are written. Robots are found in the
 * strip by their titles, and the ad preferences are cleared before each test so every locked robot
 * starts locked.
 */
package com.PO58732.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.PO58732.Jobs;
import com.PO58732.blazar.EffectFile;
import com.PO58732.blazar.Model;
import com.PO58732.datamanager.DataManager;
import com.PO58732.effectpicker.EffectView;
import com.PO58732.effectpicker.EffectsHorizontalScrollView;
import com.PO58732.effects.Robot14;
import com.PO58732.effects.Robot15;
import com.PO58732.effects.Robot3;
import com.PO58732.model.AppEffectFactory;
import com.PO58732.model.FaceVectors;
import com.bestifyinc.liverobotcamera.R;
import com.ralvalio.AppDataLoaded;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ly.appt.robotify.RobotifyModel;

/** The robot effects screen: the model, the effect strip, free and video-locked robots. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * Titles that start behind a video. In the badge test, video3 is already set and Robot-6 is
     * then the only one without a badge.
     */
    private static final List<String> LOCKED = Arrays.asList("Robot-4", "Robot-5", "Robot-6", "Robot-7", "Robot-8", "Robot-88",
            "Robot-9", "Robot-10", "Robot-11", "Robot-12", "Robot-13", "Robot-14");
    private NewPhotoActivity activity;

    @Before
    public void noVideoWatched() {
        // Wipes the ad preferences, including any video counts an earlier test stored.
        AppDataLoaded.editor_Ad.clear().commit();
    }

    /**
     * Searches the strip's children in order and fails with the title when none of them matches.
     */
    private EffectView effect(String title) {
        for (int i = 0; i < Faces.strip(activity).getChildCount(); i++) {
            EffectView view = (EffectView) Faces.strip(activity).getChildAt(i);
            if (view.getEffect().getTitle().equals(title)) {
                return view;
            }
        }
        throw new AssertionError(title);
    }

    /** A tap on the robot in the strip. */
    private void choose(String title) {
        effect(title).findViewById(R.id.overlay).performClick();
        // Idling runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A coordinate line holds x and y separated by one space.
     */
    private static float[] point(String line) {
        String[] xy = line.split(" ");
        return new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
    }

    /**
     * The first frame writes the new face's files and recycles its picture. Once the face is set
     * up, the screen takes touches again, and a free robot applies at once.
     */
    @Test
    public void newFaceFirstFrameWritesTheFaceAndAFreeRobotApplies() throws Exception {
        activity = Faces.newFaceOnEffectsScreen();
        Model model = activity.mEffectsFragment.getModel();
        assertTrue(model instanceof RobotifyModel);
        // The renderer's model field is read by reflection to check that it holds this very model.
        assertSame(model, ReflectionHelpers.getField(ReflectionHelpers.getField(activity.findViewById(R.id.glTestView), "mRenderer"), "model"));
        assertNull(ShadowToast.getTextOfLatestToast()); // no "An error occurred setting up the animation effect"
        assertEquals(Robot14.class, model.getEffect().getClass());
        Bitmap photo = activity.getCurrentBitmap();
        FaceVectors v = activity.getCurrentFaceVectors();
        float h = photo.getHeight();
        String dir = DataManager.getWorkingImagePath();
        assertFalse(new File(dir, "FaceCoordinates.txt").exists());

        Faces.frame(activity);

        assertTrue(photo.isRecycled());
        List<String> lines = Files.readAllLines(new File(dir, "FaceCoordinates.txt").toPath());
        // A count line "10" comes first, followed by ten points.
        assertEquals(11, lines.size());
        assertEquals("10", lines.get(0));
        // the markers, normalised to the photo with the origin bottom left: eyes (lines 1, 2), ears (6, 7)
        Point[] markers = {v.leftEye, v.rightEye, v.leftEar, v.rightEar};
        int[] at = {1, 2, 6, 7};
        for (int i = 0; i < at.length; i++) {
            // Both coordinates are divided by the height and y is flipped: with h of 640, a marker
            // at (320, 200) gives 0.5 and (640 - 200) / 640 = 0.6875.
            float[] p = point(lines.get(at[i]));
            assertEquals(markers[i].x / h, p[0], 1e-6);
            assertEquals((h - markers[i].y) / h, p[1], 1e-6);
        }
        EffectFile file = EffectFile.read(dir + "/effect");
        assertEquals(Robot14.class, file.getEffect().getClass());
        assertFalse(file.isMale()); // Next, not the "he" button
        // the face is set up: the progress hides and the screen takes touches again
        Jobs.waitUntil("touches enabled", () -> {
            Faces.frame(activity);
            return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
        });
        // The face-loading progress bar is hidden again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbarLoadFace).getVisibility());

        // Robot-2 is free, so one tap switches the model to Robot15 and rewrites the effect file.
        choose("Robot-2");

        assertEquals(Robot15.class, model.getEffect().getClass());
        assertEquals(Robot15.class, EffectFile.read(dir + "/effect").getEffect().getClass());
    }

    /**
     * The strip has one view per class in R.array.effects, in that order. Each view shows its
     * effect's title and image, is selected only for the default effect, and has a badge only on a
     * locked robot.
     */
    @Test
    public void stripShowsTheEffectsInOrderWithBadgesOnLockedRobots() {
        // A watched video stored as video3 unlocks Robot-6, so its badge is hidden.
        AppDataLoaded.editor_Ad.putInt("video3", 1).commit();
        activity = Faces.newFaceOnEffectsScreen();
        String[] classes = activity.getResources().getStringArray(R.array.effects);
        assertEquals(classes.length, Faces.strip(activity).getChildCount());
        for (int i = 0; i < classes.length; i++) {
            EffectView view = (EffectView) Faces.strip(activity).getChildAt(i);
            assertEquals(classes[i], view.getEffect().getClass().getName());
            assertSame(AppEffectFactory.getEffects()[i], view.getEffect()); // made once, shared by every screen
            String title = view.getEffect().getTitle();
            assertEquals(title, ((TextView) view.findViewById(R.id.effect_text)).getText().toString());
            assertEquals(view.getEffect().getImageResource(), shadowOf(((ImageView) view.findViewById(R.id.effect_image)).getDrawable()).getCreatedFromResId());
            assertEquals(view.getEffect().getClass().getName().equals(activity.getString(R.string.default_effect)), view.isEffectSelected());
            boolean badge = LOCKED.contains(title) && !title.equals("Robot-6");
            assertEquals(title, badge ? View.VISIBLE : View.GONE, view.findViewById(R.id.effect_image_badge).getVisibility());
        }
        // an effect of the same kind, not the strip's own one (as read back from an effect file)
        ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).setSelectedEffect(new Robot15());
        // Selection matches effects by class, not by instance.
        assertTrue(effect("Robot-2").isEffectSelected());
        assertFalse(effect("Robot-1").isEffectSelected());
    }

    /**
     * A tap on a locked robot opens a dialog with its picture and leaves the current robot in
     * place. The reward applies the robot, and later taps apply it with no further dialog.
     */
    @Test
    public void lockedRobotAsksForAVideoAndTheRewardUnlocksIt() {
        activity = Faces.newFaceOnEffectsScreen();
        Faces.frame(activity);
        Model model = activity.mEffectsFragment.getModel();
        choose("Robot-88");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.robotify_effect_battle_03, shadowOf(dialog.findViewById(R.id.effect_image).getBackground()).getCreatedFromResId());
        assertEquals(Robot14.class, model.getEffect().getClass());
        dialog.findViewById(R.id.Add_it).performClick();
        // Here the Add_it button answers with this toast.
        assertEquals("Some problem wait...", ShadowToast.getTextOfLatestToast());

        activity.mEffectsFragment.onRewarded(null); // the ads SDK reports a watched video

        // The reward applies Robot-88, whose class is Robot3, writes it to the effect file, hides
        // its badge and stores video6 as 1.
        assertEquals(Robot3.class, model.getEffect().getClass());
        assertEquals(Robot3.class, EffectFile.read(DataManager.getWorkingImagePath() + "/effect").getEffect().getClass());
        assertEquals(View.GONE, effect("Robot-88").findViewById(R.id.effect_image_badge).getVisibility());
        assertEquals(1, AppDataLoaded.prefs_Ad.getInt("video6", 0));
        choose("Robot-1");
        // Robot-88 now applies directly, so the first dialog stays the only one shown.
        choose("Robot-88");
        assertEquals(Robot3.class, model.getEffect().getClass());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tiltedFaceGetsItsPointsRotatedBack() throws Exception {
        // The class is reached by name, and its methods are called by reflection.
        Class<?> cls = Class.forName("com.PO58732.blazar.FaceVectorsFile");
        // eyes tilted 45 degrees, the mouth off the line through the eye centre, no ears placed (estimated)
        FaceVectors tilted = new FaceVectors(new Point(40, 60), new Point(60, 40), new Point(65, 55));
        // Points are normalised by the size 100, with y flipped: the left eye (40, 60) becomes
        // (0.4, (100 - 60) / 100) = (0.4, 0.4).
        Object file = ReflectionHelpers.callStaticMethod(cls, "CreateFromFaceVectors",
                ClassParameter.from(FaceVectors.class, tilted), ClassParameter.from(int.class, 100));
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FaceCoordinates.txt");
        ReflectionHelpers.callInstanceMethod(file, "writeFile", ClassParameter.from(String.class, out.getPath()));
        List<String> lines = Files.readAllLines(out.toPath());
        // eyes, mouth (moved onto that line), mouth corners, ears, chin, head top, eyebrow centre: turned with the face
        float[] expected = {0.4f, 0.4f, 0.6f, 0.6f, 0.6f, 0.4f, 0.53f, 0.33f, 0.67f, 0.47f, 0.285f, 0.285f, 0.715f, 0.715f,
                0.74f, 0.26f, 0.26f, 0.74f, 0.5f, 0.5f};
        assertEquals("10", lines.get(0));
        // Worked mouth: (0.65, 0.45) lies off the line through the eye centre (0.5, 0.5) along (1,
        // -1). Its offset (0.15, -0.05) projects onto that line as 0.1 on each axis, which gives
        // the expected (0.6, 0.4).
        for (int i = 0; i < 10; i++) {
            float[] p = point(lines.get(i + 1));
            assertEquals(lines.get(i + 1), expected[2 * i], p[0], 1e-3);
            assertEquals(lines.get(i + 1), expected[2 * i + 1], p[1], 1e-3);
        }
    }
}

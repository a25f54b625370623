/*
 * Drives the new-photo activity under Robolectric through camera start and flip, capture, gallery
 * pick, saved state, preview sizing, the no-camera start, back-button exit handling, marker
 * dragging and marker serialisation. Each test first calls start, which builds a fresh
 * NewPhotoActivity and keeps it in the activity field. The helpers shown, click and capture then
 * act on that instance, and idle runs the main looper so fragment transactions and posted work
 * finish before any assertion. Pictures are made by Faces.jpeg, whose white top half and black
 * bottom half let a quarter turn be checked by sampling two pixels.
 */
package com.PO58732.newphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.PO58732.datamanager.DataManager;
import com.PO58732.model.FaceVectors;
import com.bestifyinc.liverobotcamera.R;
import com.ralvalio.AppDataLoaded;
import com.ralvalio.mylibrary.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class NewPhotoTest {

    /**
     * One Robolectric application serves every test for its package manager, content resolver,
     * connectivity service and display metrics.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until start runs, so every helper that reads it needs start (or capture(start(...)))
     * called first in the test.
     */
    private NewPhotoActivity activity;

    /** A quarter turn clockwise puts the picture's white top half on the right. */
    private static void assertTurnedClockwise(Bitmap bitmap) {
        // The source is only white or black, so the red channel alone tells them apart. After a
        // clockwise turn the white half sits on the right: a pixel 10 in from the right edge at
        // mid-height must read above 200, and one 10 in from the left below 50. The wide margins
        // leave room for JPEG noise.
        assertTrue(Color.red(bitmap.getPixel(bitmap.getWidth() - 10, bitmap.getHeight() / 2)) > 200);
        assertTrue(Color.red(bitmap.getPixel(10, bitmap.getHeight() / 2)) < 50);
    }

    private void idle() {
        // idleFor moves the looper clock forward 200 ms. It runs delayed messages due in that
        // window as well as ones due now, which idle() alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private Fragment shown() {
        // The fragment in the content container is the screen currently shown; callers cast it or
        // test it with instanceof.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(int id) {
        // Idling after the click lets the fragment switch or started work settle before the caller
        // looks at shown().
        activity.findViewById(id).performClick();
        idle();
    }

    /** Starts the camera screen as the home camera button does, with a back and a front camera or none. */
    private CameraFragment start(boolean withCameras) {
        // With withCameras false, no CameraInfo is added and the camera feature stays off, which
        // is the case the no-camera test relies on.
        if (withCameras) {
            for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = facing;
                // The facing constant doubles as the camera id, so later checks of
                // getLastOpenedCameraId can compare against the facing constants directly.
                ShadowCamera.addCameraInfo(facing, info);
            }
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        }
        // setup() takes the activity through create, start, resume and visible, so the first
        // screen is attached before idle runs.
        activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        idle();
        return (CameraFragment) shown();
    }

    /** Plays the camera: the shadow never calls the four-argument takePicture's JPEG callback. */
    private void capture(CameraFragment camera, byte[] jpeg) {
        click(R.id.btn_photo_capture);
        // mPicture is read by reflection after the capture click, then called with the JPEG bytes
        // and a null Camera, as the real callback would be.
        ReflectionHelpers.<Camera.PictureCallback>getField(camera, "mPicture").onPictureTaken(jpeg, null);
        idle();
    }

    private static int scaled(float viewCoordinate, int bitmapHeight, int viewHeight) {
        // The cast binds to viewCoordinate only, so the fraction is dropped first and then integer
        // multiply and divide truncate again. For example 300.7, bitmap 640 and view 1000 give 300
        // * 640 / 1000 = 192. Callers pass the view height for both x and y, so both axes share
        // one scale factor.
        return (int) viewCoordinate * bitmapHeight / viewHeight;
    }

    @Test
    public void capturedPictureGoesThroughTheMarkersToEffectsWithBitmapFaceVectors() throws Exception {
        CameraFragment camera = start(true);
        // The screen opens on the front camera first; the flip click must then reopen the back
        // one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // The preview's private mCamera is read by reflection to check through its shadow that the
        // preview is running.
        assertTrue(shadowOf(ReflectionHelpers.<Camera>getField(camera.mPreview, "mCamera")).isPreviewing());
        click(R.id.btn_photo_flip_camera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        // A 2560x1920 landscape JPEG must come out as a 640x640 bitmap on the markers screen,
        // turned a quarter clockwise.
        capture(camera, Faces.jpeg(2560, 1920));
        assertTrue(shown() instanceof EyesAndMouthFragment);
        Bitmap bitmap = activity.getCurrentBitmap();
        assertEquals(640, bitmap.getWidth());
        assertEquals(640, bitmap.getHeight());
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig()); // what the face detector needs
        assertTurnedClockwise(bitmap);

        // The touch view's height is the divisor in scaled, which maps marker positions in the
        // view to pixels in the 640-pixel bitmap.
        int viewHeight = activity.findViewById(R.id.eyes_and_mouth_touch_view).getHeight();
        View mouth = activity.findViewById(R.id.mouth), rightEar = activity.findViewById(R.id.ear_right);
        // The mouth's expected point is its view centre. The right ear's is its left edge plus
        // left padding across, and its vertical centre down. Both are computed before Next and
        // compared with the FaceVectors the activity builds.
        Point mouthInBitmap = new Point(scaled(mouth.getX() + mouth.getWidth() / 2, 640, viewHeight),
                scaled(mouth.getY() + mouth.getHeight() / 2, 640, viewHeight));
        Point rightEarInBitmap = new Point(scaled(rightEar.getX() + rightEar.getPaddingLeft(), 640, viewHeight),
                scaled(rightEar.getY() + rightEar.getHeight() / 2, 640, viewHeight));

        click(R.id.btn_next);
        assertTrue(shown() instanceof EffectsFragment);
        // The effects screen must keep the bitmap the markers screen used.
        assertEquals(bitmap, activity.getCurrentBitmap());
        FaceVectors vectors = activity.getCurrentFaceVectors();
        assertEquals(mouthInBitmap, vectors.mouth);
        assertEquals(rightEarInBitmap, vectors.rightEar);
        // Ordering alone is checked for the left ear and the eyes, whose exact points the test
        // does not compute.
        assertTrue(vectors.leftEar.x < vectors.leftEye.x && vectors.leftEye.x < vectors.rightEye.x);
    }

    @Test
    public void galleryPickIsReadAndTurnedByItsStoredOrientation() throws Exception {
        start(true);
        ContentValues row = new ContentValues(); // the host's media store holds the picked image
        // Orientation 90 is stored with the media row, so the loaded picture must be turned
        // although its own pixels are landscape.
        row.put(MediaStore.Images.ImageColumns.ORIENTATION, 90);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Opening the inserted uri through the resolver now yields the 1280x960 JPEG bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(Faces.jpeg(1280, 960)));

        click(R.id.btn_gallery);
        // The gallery click starts a pick intent. The test answers it with RESULT_OK and the uri,
        // as a picker would, and then idles so the image loads.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's photos
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();

        assertTrue(shown() instanceof EyesAndMouthFragment);
        Bitmap bitmap = activity.getCurrentBitmap();
        assertEquals(640, bitmap.getWidth());
        assertTurnedClockwise(bitmap);
    }

    @Test
    public void savedStateKeepsThePhotoOutOfItsBundleAndRestoresIt() {
        capture(start(true), Faces.jpeg(800, 600));
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        // The bundle is flattened into a Parcel so its real byte size can be measured.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() < 100000); // far under what a binder transaction carries

        // setup(state) passes the saved bundle as savedInstanceState to a new activity. sameAs
        // compares pixels, so the photo must come back whole even though the bundle stayed small.
        Bitmap restored = Robolectric.buildActivity(NewPhotoActivity.class).setup(state).get().getCurrentBitmap();
        assertTrue(restored.sameAs(activity.getCurrentBitmap()));
    }

    @Test
    public void previewWithoutAFittingPictureSizeStillMeasuresAndPreviews() {
        CameraFragment camera = start(true);
        Camera device = ReflectionHelpers.getField(camera.mPreview, "mCamera");
        // The size lists are replaced through Camera.Parameters string keys, so the preview's size
        // choice sees only these entries.
        Camera.Parameters parameters = device.getParameters();
        parameters.set("preview-size-values", "240x240");
        parameters.set("picture-size-values", "1280x960"); // taller than the screen is wide: none fits
        device.setParameters(parameters);
        // measure(0, 0) passes UNSPECIFIED specs with size 0. The preview must still measure to a
        // height equal to the screen width and keep previewing.
        camera.mPreview.measure(0, 0);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, camera.mPreview.getMeasuredHeight());
        assertTrue(shadowOf(device).isPreviewing());
    }

    @Test
    public void withoutCameraTheGalleryOpensAndCaptureAndFlipAreHidden() {
        // Without a camera, the activity must start the gallery pick by itself and hide the
        // capture and flip buttons.
        start(false);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.btn_photo_capture).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.btn_photo_flip_camera).getVisibility());
    }

    @Test
    public void backAfterHomeAsksToExitOfflineOrWithExitPage0ElseOpensExitActivity() {
        // Storage is pointed at the app's files folder, and the images folder is created before
        // the activity starts.
        DataManager.mainStoragePath = app.getFilesDir().getPath();
        new File(DataManager.getImagesPath()).mkdirs();
        start(true);
        // The back button is invisible on the first screen, but performClick still runs its
        // listener, which the rest of the test uses.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
        // A static flag in AppDataLoaded is set before the back clicks. The test depends on this
        // value.
        AppDataLoaded.onback = 111;

        // commit() writes synchronously, so the next click reads the new exit_page value. With "1"
        // and a network, back opens ExitActivity.
        AppDataLoaded.prefs_Ad.edit().putString("exit_page", "1").commit();
        click(R.id.btn_back);
        assertEquals(ExitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppDataLoaded.prefs_Ad.edit().putString("exit_page", "0").commit();
        // With exit_page "0", back shows the exit dialog. Dismissing it lets the later check see a
        // newly shown one.
        click(R.id.btn_back);
        assertExitDialog().dismiss();

        AppDataLoaded.prefs_Ad.edit().putString("exit_page", "1").commit();
        // A null active network makes the device look offline. Then exit_page "1" must start no
        // activity and show the exit dialog, and its positive button must finish the activity.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.btn_back);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertExitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDraggedMarkerIsHeldByItsClampAndTheLoupeFollowsIt() throws Exception {
        capture(start(true), Faces.jpeg(800, 600));
        View face = activity.findViewById(R.id.eyes_and_mouth_touch_view), loupe = activity.findViewById(R.id.loupe_view);
        View leftEye = activity.findViewById(R.id.eye_left), rightEye = activity.findViewById(R.id.eye_right);
        View mouth = activity.findViewById(R.id.mouth);
        // ACTION_DOWN lands on the left eye's centre, which lets the touch view pick that marker
        // to drag.
        touch(face, MotionEvent.ACTION_DOWN, leftEye.getX() + leftEye.getWidth() / 2f, leftEye.getY() + leftEye.getHeight() / 2f);
        touch(face, MotionEvent.ACTION_MOVE, face.getWidth(), face.getHeight()); // past the right eye and below the mouth

        // The left eye stops at the right eye's x and the mouth's y with no tolerance, so the
        // clamp sets positions exactly.
        assertEquals(rightEye.getX(), leftEye.getX(), 0);
        assertEquals(mouth.getY(), leftEye.getY(), 0);
        assertEquals(View.VISIBLE, loupe.getVisibility());
        // The loupe's private mPoint must hold the dragged marker's centre, with the marker
        // position truncated to int before half the size is added.
        assertEquals(new Point((int) leftEye.getX() + leftEye.getWidth() / 2, (int) leftEye.getY() + leftEye.getHeight() / 2),
                ReflectionHelpers.getField(loupe, "mPoint"));
        // Lifting the finger must hide the loupe again.
        touch(face, MotionEvent.ACTION_UP, face.getWidth(), face.getHeight());
        assertEquals(View.INVISIBLE, loupe.getVisibility());
    }

    /** The markers as the activity keeps them in its saved state: written and read back. */
    private static FaceVectors serialised(FaceVectors vectors) throws Exception {
        // Closing the ObjectOutputStream through try-with-resources flushes it before the bytes
        // are read back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(vectors);
        }
        return (FaceVectors) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void placedMarkersReadBackFromTheirSavedForm() throws Exception {
        // The assertions tie the five-point constructor's second argument to leftEar and its fifth
        // to mouth.
        FaceVectors back = serialised(new FaceVectors(new Point(1, 2), new Point(3, 4), new Point(5, 6), new Point(7, 8), new Point(9, 10)));
        assertEquals(new Point(3, 4), back.leftEar);
        assertEquals(new Point(9, 10), back.mouth);
    }

    @Test
    public void markersWithoutEarsReadBackWithoutEars() throws Exception {
        // The three-point form must read back with its second argument as rightEye and with both
        // ears null.
        FaceVectors back = serialised(new FaceVectors(new Point(1, 2), new Point(5, 6), new Point(9, 10)));
        assertEquals(new Point(5, 6), back.rightEye);
        assertNull(back.leftEar);
        assertNull(back.rightEar);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The coordinates are in the view's own
        // frame, and recycle returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static AlertDialog assertExitDialog() {
        // The latest dialog is cast to the support AlertDialog, which is why its title is read
        // from the appcompat alertTitle view. It is returned so the caller can dismiss it or press
        // a button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit App", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }
}

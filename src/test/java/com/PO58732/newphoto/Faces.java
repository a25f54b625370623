package com.PO58732.newphoto;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.LinearLayout;

import com.PO58732.datamanager.DataManager;
import com.PO58732.effectpicker.EffectsHorizontalScrollView;
import com.bestifyinc.liverobotcamera.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

/** Brings a new face to the effects screen as a user does, and plays the GL thread the host never runs. */
public class Faces {

    /** Home camera button -> capture (the test plays the camera) -> markers -> Next. */
    public static NewPhotoActivity newFaceOnEffectsScreen() {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is a back camera, so the camera fragment finds one to open.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        NewPhotoActivity activity = Robolectric.buildActivity(NewPhotoActivity.class).setup().get();
        CameraFragment camera = (CameraFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The fragment's picture callback is called directly, standing in for a capture.
        Camera.PictureCallback picture = ReflectionHelpers.getField(camera, "mPicture");
        // This is a 640x480 capture with no camera object.
        picture.onPictureTaken(jpeg(640, 480), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Next leaves the markers for the effects screen.
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The effect strip's row of EffectViews. */
    public static LinearLayout strip(NewPhotoActivity activity) {
        return ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer();
    }

    /** A JPEG as a camera or a gallery gives: its top half white, its bottom half black, so a turn shows. */
    public static byte[] jpeg(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // Only the rows above height/2 are filled, and the rest keep the new image's black.
            image.getGraphics().fillRect(0, 0, width, height / 2);
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            // The failure is rethrown unchecked as a test error.
            throw new AssertionError(e);
        }
    }

    /** One frame drawn by the GL thread; glReadPixels answers with an opaque red frame. */
    public static void frame(NewPhotoActivity activity) {
        // 0xff0000ff is the opaque red named above.
        frame(activity, (index, count) -> 0xff0000ff);
    }

    /** One frame drawn by the GL thread; glReadPixels answers each pixel (GL's RGBA bytes) with colour(index, count). */
    public static void frame(NewPhotoActivity activity, IntBinaryOperator colour) {
        // This GL10 does nothing and returns null for every call except glReadPixels.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glReadPixels")) {
                // The seventh argument of glReadPixels is the pixel buffer.
                IntBuffer pixels = (IntBuffer) args[6];
                // The count is fixed before the puts, so only the remaining part is filled.
                for (int i = 0, count = pixels.remaining(); i < count; i++) {
                    pixels.put(colour.applyAsInt(i, count));
                }
            }
            return null;
        });
        // A 480x480 surface is rendered on the test thread in place of the GL thread.
        activity.mEffectsFragment.getModel().render(activity, gl, 480, 480);
    }
}

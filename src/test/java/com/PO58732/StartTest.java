package com.PO58732;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.PO58732.datamanager.DataManager;
import com.PO58732.home.MainActivity;
import com.PO58732.home.PhotoListFragment;
import com.PO58732.newphoto.NewPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeWithEngineDataUnpacked() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final dslr_SplashActivity splash = Robolectric.buildActivity(dslr_SplashActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        Jobs.waitUntil("the splash timer", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        Jobs.waitUntil("the photo list", () ->
                main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PhotoListFragment);
        for (String name : new String[]{"face_mesh.bin", "brft_mesh.bin", "age_mrph_mesh.bin", "mrph_point.txt", "teeth.tga", "teeth_old.tga"}) {
            assertTrue(name, new File(app.getFilesDir(), "blazar/" + name).exists());
        }
        assertTrue(new File(DataManager.getImagesPath()).isDirectory());
        ShadowActivity.IntentForResult newPhoto = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewPhotoActivity.class.getName(), newPhoto.intent.getComponent().getClassName());
        assertEquals(5, newPhoto.requestCode);
    }
}

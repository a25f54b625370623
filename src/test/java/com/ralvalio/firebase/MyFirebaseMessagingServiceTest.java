/*
 * Feeds MyFirebaseMessagingService data messages and checks the notification it posts under id
 * 101: title, marked-up and stripped text, banner picture, large icon, small icon, sound,
 * auto-cancel and a view intent for the link. The message is one string split on '#' into text,
 * title, link, icon URI and banner URI, and both images are real PNG files written to the cache
 * directory. Opening ExitActivity afterwards must clear the notification, and messages lacking a
 * banner or pointing at a missing icon file must post nothing.
 */
package com.ralvalio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralvalio.mylibrary.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushMessagePostsBigPictureNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File icon = new File(app.getCacheDir(), "icon.png"), banner = new File(app.getCacheDir(), "banner.png");
        // The sizes tell the images apart: the icon is 8 pixels wide and the banner 40, matching
        // the width checks below.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", icon);
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", banner);
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/raw/notification");
        // Robolectric's media player shadow only prepares data sources registered in advance, so
        // the raw notification sound is registered here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player the service creates; exactly one is expected, and it must be
        // playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fields in order: text with markup, title, link, icon URI, banner URI.
        service.onMessageReceived(message("<b>New</b> robots#Robotify#https://apps.example/robot#"
                + icon.toURI() + "#" + banner.toURI()));
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("Robotify", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("<b>New</b> robots", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The summary is the same text with its tags removed, while the main text keeps them.
        assertEquals("New robots", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(40, picture.getWidth());
        assertEquals(8, n.getLargeIcon().getBitmap().getWidth());
        assertEquals(com.ralvalio.mylibrary.R.drawable.notification_icon, n.getSmallIcon().getResId());
        assertEquals(sound, n.sound);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent view = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example/robot", view.getDataString());

        // Setting up the exit page empties the notification manager.
        Robolectric.buildActivity(ExitActivity.class).setup();
        assertEquals(0, shadowOf(nm).size());
        // This message has only four fields and so no banner.
        service.onMessageReceived(message("text#title#https://apps.example/robot#" + icon.toURI()));
        service.onMessageReceived(message("text#title#https://apps.example/robot#"
                + new File(app.getCacheDir(), "missing.png").toURI() + "#" + banner.toURI()));
        // Neither the banner-less message nor the one with a missing icon file posts anything.
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * The service reads the whole payload from the data key message.
     */
    private static RemoteMessage message(String message) {
        Bundle data = new Bundle();
        data.putString("message", message);
        return new RemoteMessage(data);
    }
}

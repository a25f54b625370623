/*
 * Turns each incoming push message into a rich notification. onMessageReceived takes the "message"
 * entry from the data map and hands it to handleDataMessage. handleDataMessage splits that string
 * into text, title, link and two image URLs, downloads both images, builds a big-picture
 * notification that opens the link when tapped, posts it and then plays a bundled sound. fromHtml
 * and clearNotifications are static helpers: the first renders the message markup for the summary
 * line, the second removes this app's notifications.
 */
package com.ralvalio.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.ralvalio.mylibrary.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

@SuppressLint("Registered")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {

            // Only the "message" key is read and any other data entries are ignored. If that key
            // is absent, null reaches handleDataMessage, where split throws and the catch only
            // prints the stack trace.
            Map<String, String> remoteData = remoteMessage.getData();
            Log.w("sbg1", "" + remoteData.get("message"));
            Log.w("sbg1", "MessagingService :" + remoteData.get("message"));
            handleDataMessage(remoteData.get("message"));
        }
    }


    // Payload format: message#title#appURL#iconURL#bannerURL
    private  void handleDataMessage(String payload){
        try {
            // Fields are positional, with the message first and the title second. For example,
            // "Hi#Sale#a#i#b" gives message "Hi" and title "Sale". Fewer than five fields throws
            // ArrayIndexOutOfBoundsException, and that includes a trailing empty field, which
            // split drops: "Hi#Sale#a#i#" yields only four parts. A '#' inside the message shifts
            // every later field.
            String parts[]=payload.split("#");

            String title = parts[1];
            String message = parts[0];
            String appURL = parts[2];
            String iconURL = parts[3];
            String bannerURL = parts[4];


            Log.w("devtag", "title  :  " + title);
            Log.w("devtag", "message  :  " + message);
            Log.w("devtag", "appURL  :  " + appURL);
            Log.w("devtag", "iconURL  :  " + iconURL);
            Log.w("devtag", "bannerURL  :  " + bannerURL);

            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
            viewIntent.putExtra("message", message);
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(getApplicationContext());
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent, so the
            // newest link and its extra replace the old ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/notification");

            // Both images are fetched synchronously before anything is shown, so if either
            // download or decode throws, no notification is posted at all.
            InputStream iconStream = new URL(iconURL).openConnection().getInputStream();
            Bitmap icon = BitmapFactory.decodeStream(iconStream);
            iconStream.close();

            InputStream bannerStream = new URL(bannerURL).openConnection().getInputStream();
            Bitmap banner = BitmapFactory.decodeStream(bannerStream);
            bannerStream.close();

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(banner);
            style.setBigContentTitle(title);
            // The summary line shows the message with its HTML rendered, while setContentText
            // below passes the raw string with tags included.
            style.setSummaryText(fromHtml(message).toString());


            Notification notification = notiBuilder.setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setSound(alarmSound)
                    .setStyle(style)
                    .setLargeIcon(icon)
                    .setContentText(message)
                    .setContentIntent(pendingIntent).build();

            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 101 makes each new notification replace the previous one instead of
            // stacking beside it.
            nm.notify(101, notification);

            playNotificationSound();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses HTML markup into styled text, picking the Html.fromHtml overload by API level.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Plays the same raw resource used for alarmSound through a Ringtone after the notification is
     * posted. Any failure is printed and ignored, so it cannot undo the notification.
     */
    private void playNotificationSound() {

        try {
            Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels every notification this app has posted, including id 101; any Context can be passed.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancelAll();
    }

}

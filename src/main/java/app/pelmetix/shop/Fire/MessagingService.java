/*
 * Turns incoming Firebase messages into system notifications that reopen MainActivity.
 * onMessageReceived sets the notification id, the pending intent and the notification manager as
 * fields, and showNotification reads all three. showNotification therefore must run after
 * onMessageReceived has set them. Messages without a notification payload post nothing. On Android
 * O and later, the admin channel is set up before each post.
 */
package app.pelmetix.shop.Fire;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MessagingService extends FirebaseMessagingService {

    private static final String ADMIN_CHANNEL_ID = "admin_channel";
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    PendingIntent pendingIntent;

    private NotificationManager notificationManager;
    int notificationId;


    @Override
    public void onMessageReceived(RemoteMessage message) {

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Ranges over 0..59999. Two messages that draw the same number share an id, and the later
        // notification replaces the earlier one.
        notificationId = new Random().nextInt(60000);
        // FLAG_ONE_SHOT lets this pending intent fire once. The notification id as request code
        // gives each message its own.
        pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        boolean isAppRunning = MainActivity.isAppRunning;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification() is null for a data-only message, which has nothing to show.
        if (message.getNotification() != null) {
            showNotification(message.getNotification().getBody(), message.getNotification().getTitle());
        }
    }

    public void showNotification(String description, String title) {

        // Notification channels exist only from Android O. Creating a channel again with the same
        // id keeps the user's existing settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setupChannels();
        }
        // The later setSmallIcon call replaces the launcher icon set first.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo_200_77)
                .setContentIntent(pendingIntent);
        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);
        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        // The manager is set in onMessageReceived, so it is null if this runs before any message
        // arrives.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }


    }


}

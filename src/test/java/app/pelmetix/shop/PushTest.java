/*
 * Checks push handling. MessagingService turns a message with a title and text into a shown
 * notification, and a message without them shows nothing. The manifest must route the messaging
 * and token events to MessagingService and FirebaseService. Notifications are read back through
 * the shadow NotificationManager, and each one's content intent is fired to see which activity it
 * starts.
 */
package app.pelmetix.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.pelmetix.shop.Activity.MainActivity;
import app.pelmetix.shop.Fire.FirebaseService;
import app.pelmetix.shop.Fire.MessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    @Test
    public void aPushMessageShowsANotificationWithItsTitleAndText_eachTapOpensHome() throws Exception {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // The first argument is expected back as the notification title and the second as its
        // text.
        service.onMessageReceived(new RemoteMessage("Your order is on its way", "Arrives in 20 minutes"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your order is on its way", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Arrives in 20 minutes", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        service.onMessageReceived(new RemoteMessage("Your order has arrived", "Enjoy"));
        shown = shadowOf(manager).getAllNotifications();
        // A second message adds a notification rather than replacing the first, so the count
        // becomes 2.
        assertEquals(2, shown.size());
        for (Notification notification : shown) {
            // Firing each content intent must start MainActivity, so the check runs once per
            // notification.
            notification.contentIntent.send();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void thePushHostsEventsReachTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // resolveService looks up the service this package declares for the action; its class name
        // must match.
        assertEquals(MessagingService.class.getName(), app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        Intent token = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(FirebaseService.class.getName(), app.getPackageManager().resolveService(token, 0).serviceInfo.name);
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // A message carrying no title or text must not post any notification.
        service.onMessageReceived(new RemoteMessage());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}

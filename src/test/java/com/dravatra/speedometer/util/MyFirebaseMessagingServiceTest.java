/*
 * Checks how MyFirebaseMessagingService turns a delivered RemoteMessage into a notification:
 * deliver() builds a fresh service and calls onMessageReceived directly, and the tests read what
 * was posted through the shadow NotificationManager. A message with a data entry yields one
 * notification on the service's channel that opens Home with CLEAR_TOP set, while a message with
 * only notification keys posts nothing.
 */
package com.dravatra.speedometer.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.activity.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push message -> notification that opens Home. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** The system's delivery of a message (the host's part). */
    private void deliver(Bundle message) {
        // Gives the message a sender, as a delivered message has.
        message.putString("from", "1234567890");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void messageWithDataPostsTheNotificationThatOpensHome() {
        Bundle message = new Bundle();
        message.putString("offer", "1");
        deliver(message);

        // Looks up the notification posted with id 0 and no tag.
        Notification n = notifications.getNotification(0);
        assertNotNull(n);
        assertEquals("com.dravatra.MyFirebaseMessagingService", n.getChannelId());
        // The channel must exist in the manager, so the service creates it before posting.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertEquals(app.getString(R.string.app_name),
                n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.ok),
                n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        // The saved intent is the one wrapped by the notification's PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        Bundle message = new Bundle();
        // These reserved google. and gcm. keys are not data entries, so getData is empty and no
        // notification is posted.
        message.putString("google.message_id", "0:1");
        message.putString("gcm.notification.title", "only a notification part");
        deliver(message);
        assertEquals(0, notifications.size());
    }
}

/*
 * Turns each incoming data message into a notification that opens HomeActivity when tapped. On
 * Android O and later it registers the notification channel before building, and the channel id
 * passed to the builder must match the one registered. The title and text come from string
 * resources, so the payload only decides whether a notification appears, not what it says.
 */
package com.dravatra.speedometer.util

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dravatra.speedometer.R
import com.dravatra.speedometer.activity.HomeActivity

/**
 * Suppresses lint's warning about onNewToken, which this class does not override.
 */
@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class MyFirebaseMessagingService: FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Check if message contains a data payload.
        if (data.isNotEmpty()) {
            // Create an explicit intent for an Activity in your app
            val largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            // FLAG_ACTIVITY_CLEAR_TOP makes a tap reuse an existing HomeActivity in the task and
            // clear any activities above it.
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // Channels exist only from API 26 (O). Registering an id that already exists changes
            // nothing, so doing this on every message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = getString(R.string.speed)
                val channel =
                    NotificationChannel("com.dravatra.MyFirebaseMessagingService", channelName, NotificationManager.IMPORTANCE_DEFAULT)
                channel.setShowBadge(false)
                val notificationManager = this.getSystemService(NotificationManager::class.java)
                notificationManager?.createNotificationChannel(channel)
            }

            // This channel id must equal the one registered above, or on O and later the
            // notification is not shown.
            val builder =  NotificationCompat.Builder(this, "com.dravatra.MyFirebaseMessagingService")
                .setSmallIcon(R.drawable.ic_speedometer)
                .setLargeIcon(largeIcon)
                .setContentTitle(resources.getString(R.string.app_name))
                .setContentText(resources.getString(R.string.ok))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(
                        PendingIntent.getActivity(
                                this,
                                0,
                                intent,
                                PendingIntent.FLAG_ONE_SHOT
                        )
                )

            // Every message is posted with id 0, so a new one replaces the one still showing.
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // notificationID allows you to update the notification later on.
            manager.notify(0, builder.build())
        }
    }
}

/*
 * Builds the app's notification channels and notifications. On API 26 and later,
 * createNotificationChannel needs to have run before anything is posted to ALARM_SCHEDULE_CHANNEL
 * or ALARM_CHANNEL. create builds a plain notification for any channel. createAlarmNotification
 * builds the ongoing alarm on ALARM_CHANNEL: it opens AlarmActivity full screen with the caller's
 * extras and has a dismiss action sent to NotificationActionBroadcast. needToEnableNotification
 * reports whether a channel's importance is anything other than high.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.broadcasts.NotificationActionBroadcast
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.screens.alaram.AlarmActivity
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduler

object NotificationUtils {
    /**
     * These ids link the channels created here to the ids passed to create and
     * needToEnableNotification.
     */
    val ALARM_SCHEDULE_CHANNEL = "ALARM_SCHEDULE_CHANNEL"
    val ALARM_CHANNEL = "ALARM_CHANNEL"

    /** Create notification channel on api version >= 26 */
    fun createNotificationChannel(context: Context) {
        // Channels do not exist below API 26, so nothing is done there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val alarmScheduleChannel = NotificationChannel(ALARM_SCHEDULE_CHANNEL, "Alarm schedule channel", NotificationManager.IMPORTANCE_LOW)

            val alarmChannel = NotificationChannel(ALARM_CHANNEL, "Alarm channel", NotificationManager.IMPORTANCE_HIGH)

            // Recreating an existing channel id keeps the importance the user chose, so calling
            // this on every start does not undo their settings.
            notificationManager.createNotificationChannels(listOf(alarmChannel, alarmScheduleChannel))
        }
    }

    /**
     * Priority only affects devices below API 26; on newer versions the channel's importance
     * decides how the notification is shown.
     */
    fun create(context: Context, channelId: String, title: String, content: String, priority: Int = NotificationCompat.PRIORITY_LOW): Notification {
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(content)
            .setPriority(priority)
            .setSmallIcon(R.drawable.ic_noti)
            .build()
    }

    fun createAlarmNotification(context: Context, passedIntent: Intent?): Notification {
        // A missing intent or extra gives an empty name, so the text reads "It's !".
        val prayerName = passedIntent?.getStringExtra(AlarmScheduler.EXTRA_PRAYER_NAME) ?: ""

        // Copying every extra lets AlarmActivity read the same prayer data that the alarm intent
        // carried.
        val fullscreenIntent = Intent(context, AlarmActivity::class.java).apply {
            passedIntent?.let { putExtras(passedIntent) }
        }

        // Request code 0 and 23 keep the activity and broadcast intents as distinct
        // PendingIntents. On S and later FLAG_IMMUTABLE is required; FLAG_UPDATE_CURRENT makes the
        // extras from a later call replace earlier ones on every version.
        val fullScreenPendingIntent = PendingIntent.getActivity(context, 0, fullscreenIntent,
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        val dismissPendingIntent = PendingIntent.getBroadcast(context, 23, Intent(context, NotificationActionBroadcast::class.java),
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)

        // Ongoing stops the notification from being swiped away, while the full-screen intent plus
        // high priority lets it open AlarmActivity directly where the system allows.
        return NotificationCompat.Builder(context, ALARM_CHANNEL)
            .setOngoing(true)
            .setContentTitle("MMPT")
            .setContentText("It's $prayerName!")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_SYSTEM)
            .setSmallIcon(R.drawable.ic_noti)
            .setShowWhen(true)
            .setAutoCancel(true)
            .setWhen(DateUtils.getCurrentTimeStamp())
            .addAction(0, "DISMISS", dismissPendingIntent)
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .build()

    }

    /**
     * Returns true whenever the importance is below or otherwise not high, for example after the
     * user silences the channel. Below API 26 there are no channels, so it returns false.
     */
    fun needToEnableNotification(context: Context, channelId: String): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val notificationChannel = notificationManager.getNotificationChannel(channelId)
            Logger.d("importance => ${notificationChannel.importance}")
            notificationChannel.importance != NotificationManager.IMPORTANCE_HIGH
        } else {
            Logger.d("importance => NA")
            false
        }
    }
}

/*
 * Plays the chosen azan when a prayer alarm fires, as a foreground service that holds a wake lock.
 * startSingleService copies the fired intent's extras into a new intent and stops any running
 * instance, which stops and releases its player. It then starts the service again. onStartCommand
 * posts the alarm notification built from that intent, then creates and starts a MediaPlayer on
 * the alarm stream. When playback completes, the service stops itself and sends the
 * notification-action broadcast. onDestroy releases the player and the wake lock.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder

import com.gmail.thetpaingtun93.myanmarprayertime.broadcasts.NotificationActionBroadcast
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.logs.FLogger
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.utils.AudioUtils
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils
import com.gmail.thetpaingtun93.myanmarprayertime.utils.WakeLockUtils

class AlarmTriggerService : Service() {

    companion object {
        fun startSingleService(context: Context?, passedIntent: Intent) {
            val i = Intent(context, AlarmTriggerService::class.java)
            i.putExtras(passedIntent)
            context?.stopService(i)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context?.startForegroundService(i) else context?.startService(
                i
            )
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, AlarmTriggerService::class.java))
        }
    }

    private var player: MediaPlayer? = null
    private val ID_ALARM = 156

    override fun onCreate() {
        super.onCreate()
        // Acquired here and released in onDestroy, so the lock is held for the whole life of the
        // service.
        WakeLockUtils.acquireWakelock(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FLogger.log("TRIGGER_SERVICE")
        // Called first, because a service started with startForegroundService must enter the
        // foreground promptly.
        startForeground(ID_ALARM, NotificationUtils.createAlarmNotification(this, intent))

        val audioManager: AudioManager? = getSystemService(AUDIO_SERVICE) as AudioManager?
        val audioSessionId = audioManager?.generateAudioSessionId() ?: 0
        val audioStreamNum: Int = PrefHelper.azan.toInt()
        // MediaPlayer.create returns null on failure, and then the null-safe calls below do
        // nothing, so no sound plays and the service does not stop itself.
        player = MediaPlayer.create(
            this,
            AudioUtils.getAzan(audioStreamNum),
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build(), audioSessionId
        )

        player?.setAudioAttributes(
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build()
        )
        player?.setOnCompletionListener {
            stopSelf()
            stopAlarmActivity()
        }
        player?.start()

        // The service is not recreated after being killed, so an interrupted azan is not replayed.
        return START_NOT_STICKY
    }

    private fun stopAlarmActivity() {
        val alarmStopIntent = Intent().also {
            it.action = NotificationActionBroadcast.NOTIFICATION_ACTION_INTENT
        }
        sendBroadcast(alarmStopIntent)
    }


    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
        WakeLockUtils.releaseWakeLock()
        Logger.d("alarm trigger destroyed =>")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}

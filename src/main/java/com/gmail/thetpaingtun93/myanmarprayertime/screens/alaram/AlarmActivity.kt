/*
 * Full-screen alarm screen that can show over the lock screen, displays the prayer name from the
 * launching intent and loops an animated drawable until the user leaves. onCreate acquires a wake
 * lock, registers a receiver for the notification action broadcast and starts the animation. Both
 * that receiver and the close button just finish the activity. onPause undoes the setup in order
 * (receiver, animation callback, wake lock), then stops AlarmTriggerService and finally kills the
 * process, so any teardown has to come before that last call.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.alaram

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.broadcasts.NotificationActionBroadcast
import com.gmail.thetpaingtun93.myanmarprayertime.logs.FLogger
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduler
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmTriggerService
import com.gmail.thetpaingtun93.myanmarprayertime.utils.WakeLockUtils
import com.google.android.material.button.MaterialButton

class AlarmActivity : AppCompatActivity() {

    /**
     * Created in onCreate and kept in this field so the same instance can be unregistered in
     * onPause.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Held only so unregisterAvdCallback can remove the platform callback; it stays null below M
     * or when the drawable is not the platform type.
     */
    private var animationCb: Animatable2.AnimationCallback? = null

    private var animationCompatCb: Animatable2Compat.AnimationCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)

        FLogger.log("ALARM_ACTIVITY")

        // These two calls exist only from API 27, so on older versions nothing here asks the
        // screen to wake or show over the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }

        WakeLockUtils.acquireWakelock(this)

        // A missing extra shows an empty label instead of failing.
        val prayerName = intent.getStringExtra(AlarmScheduler.EXTRA_PRAYER_NAME) ?: ""
        findViewById<TextView>(R.id.txtPrayerName).text = prayerName


        // Any broadcast with the notification action closes this screen, so acting on the alarm
        // notification also dismisses it.
        broadcastReceiver =  object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                finish()
            }
        }

        registerNotificationActionReceiver()
        repeatAzanWaveAnimation()

        findViewById<MaterialButton>(R.id.btnClose)
                .setOnClickListener {
                    finish()
                }

        Logger.d("alarm oncreate => ")
    }

    /**
     * Loops the animation by restarting the drawable each time it ends, with the platform callback
     * on M and above or the compat callback for the compat drawable. The callback is stored so it
     * can be removed later.
     */
    private fun repeatAzanWaveAnimation() {

        val avdAzanWave = findViewById<ImageView>(R.id.imgAlarm).drawable

        if (avdAzanWave is AnimatedVectorDrawable) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val callback = object : Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        avdAzanWave.start()
                    }
                }
                animationCb = callback
                avdAzanWave.registerAnimationCallback(callback)
                avdAzanWave.start()
            }
        } else if (avdAzanWave is AnimatedVectorDrawableCompat) {
            val callback = object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    avdAzanWave.start()
                }
            }
            animationCompatCb = callback

            avdAzanWave.registerAnimationCallback(callback)
            avdAzanWave.start()
        }
    }

    private fun registerNotificationActionReceiver() {
        val intentFilter = IntentFilter(NotificationActionBroadcast.NOTIFICATION_ACTION_INTENT)

        broadcastReceiver?.let {
            registerReceiver(it, intentFilter)
        }
    }

    private fun unregisterNotificationActionReceiver() {

        broadcastReceiver?.let {
            unregisterReceiver(it)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.d("alarm puase => ")
        // Every teardown step sits above killProcess because nothing after that call runs.
        unregisterNotificationActionReceiver()

        unregisterAvdCallback()

        WakeLockUtils.releaseWakeLock()

        AlarmTriggerService.stopService(this)

        // Ends the whole app process once the alarm screen leaves the foreground
        Process.killProcess(Process.myPid())
    }

    /**
     * Each cast matches the branch that stored the callback, so a non-null field means the
     * drawable is of that type.
     */
    private fun unregisterAvdCallback() {
        val animationCb = this.animationCb
        if (animationCb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val avdAzanWave = findViewById<ImageView>(R.id.imgAlarm).drawable
            (avdAzanWave as AnimatedVectorDrawable).unregisterAnimationCallback(animationCb)
        }

        val animationCompatCb = this.animationCompatCb
        if (animationCompatCb != null) {
            val avdAzanWave = findViewById<ImageView>(R.id.imgAlarm).drawable
            (avdAzanWave as AnimatedVectorDrawableCompat).unregisterAnimationCallback(animationCompatCb)
        }
    }
}

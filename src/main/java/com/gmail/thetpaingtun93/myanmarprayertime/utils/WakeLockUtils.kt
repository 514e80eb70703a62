/*
 * Holds at most one app-wide wake lock that keeps the CPU running, wakes the device and expires on
 * its own after ten minutes; releasing clears the reference so the next acquire builds a fresh
 * lock.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import android.content.Context
import android.os.PowerManager

object WakeLockUtils {

    private const val TAG_WL = ":TAG_WL"

    private var wakeLock: PowerManager.WakeLock? = null

    fun acquireWakelock(context: Context) {
        if (null != wakeLock) return
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or
                    PowerManager.ON_AFTER_RELEASE, TAG_WL)
        wakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/)
    }

    fun releaseWakeLock () {
        if (null != wakeLock) {
            wakeLock?.release()
            wakeLock = null
        }
    }


}

package com.gmail.thetpaingtun93.myanmarprayertime.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.gmail.thetpaingtun93.myanmarprayertime.logs.FLogger
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmTriggerService

/**
 * Receives each prayer alarm that AlarmScheduler sets and hands the alarm's intent, which carries
 * EXTRA_PRAYER_NAME, to AlarmTriggerService.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        FLogger.log("ALARM_RECEIVER")
        AlarmTriggerService.startSingleService(context, intent)
    }
}

/*
 * Reacts to any broadcast it receives by logging it and asking
 * AlarmScheduleService.startSingleService to run, passing on a context that may be null.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.gmail.thetpaingtun93.myanmarprayertime.logs.FLogger
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduleService

class HouseKeepingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        FLogger.log("ALARM_SCH_RECEIVER")
        AlarmScheduleService.startSingleService(context)
    }
}

/*
 * Runs the alarm scheduling once on a background coroutine while showing a foreground
 * notification, then stops itself. startSingleService stops any running instance before starting a
 * new one, as a foreground service on O and later. onCreate must call startForeground so soon
 * after that start, and onDestroy cancels the coroutine if it is still running.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AlarmScheduleService : Service() {

    companion object {
        fun startSingleService(context: Context?) {
            val i = Intent(context, AlarmScheduleService::class.java)
            // Stopping first ends a running instance, whose onDestroy cancels its unfinished job,
            // so at most one scheduling run belongs to the live instance.
            context?.stopService(i)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context?.startForegroundService(i) else context?.startService(
                i
            )
        }
    }

    private var job: Job? = null
    private val ID_ALARM_SCHEDULE = 143

    override fun onCreate() {
        super.onCreate()
        NotificationUtils.create(
            this,
            NotificationUtils.ALARM_SCHEDULE_CHANNEL,
            "ALARM",
            "Scheduling alarms."
        ).also {
            startForeground(ID_ALARM_SCHEDULE, it)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // GlobalScope is not tied to the service, so the job is kept for onDestroy to cancel.
        job = GlobalScope.launch {
            Logger.d("alarm service start => ")
            AlarmScheduler.scheduleAlarm(this@AlarmScheduleService)
            Logger.d("alarm service end => ")
            stopSelf()
        }
        // If the process is killed, the system may recreate the service and run scheduling again.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        if (job?.isActive == true) job?.cancel()
        Logger.d("alarm service destroyed => ")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}

/*
 * Sets one AlarmManager alarm clock per enabled prayer at that prayer's next occurrence, plus a
 * housekeeping alarm at 00:05 on the next day. scheduleAlarm takes the mutex, sets the shared
 * fields curTimestamp, am and intent, loads today's and tomorrow's PrayerEntity, then calls
 * schedulePrayerTime for each of the six prayers and finally scheduleHouseKeeping. Both helpers
 * read those shared fields, so they must run after scheduleAlarm has set them. debugSchedule also
 * reads am and intent, so a lateinit error is thrown if no scheduleAlarm run has set them first.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.services

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.gmail.thetpaingtun93.myanmarprayertime.broadcasts.AlarmReceiver
import com.gmail.thetpaingtun93.myanmarprayertime.broadcasts.HouseKeepingReceiver
import com.gmail.thetpaingtun93.myanmarprayertime.db.LocalService
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerName
import com.gmail.thetpaingtun93.myanmarprayertime.utils.DateUtils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object AlarmScheduler {

    /**
     * Read once per run, so all six prayers are compared against the same instant.
     */
    private var curTimestamp: Long = 0
    private lateinit var am: AlarmManager
    private lateinit var intent: Intent

    /**
     * A PendingIntent's identity includes its request code but not its extras, so each prayer
     * needs its own code to keep its alarm apart from the others.
     */
    private const val RC_FAJR = 1
    private const val RC_SUNRISE = 2
    private const val RC_DHUHR = 3
    private const val RC_ASR = 4
    private const val RC_MAGHRIB = 5
    private const val RC_ISHA = 6
    private const val RC_HOUSE_KEEPING = 7

    val EXTRA_PRAYER_NAME = "EXTRA_PRAYER_NAME"

    /** Lets one scheduleAlarm run at a time, as the runs share curTimestamp, am and intent. */
    private val scheduling = Mutex()

    suspend fun scheduleAlarm(context: Context) = scheduling.withLock {
        val localService = LocalService.instance(context)
        curTimestamp = DateUtils.getCurrentTimeStamp()
        am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        intent = Intent(context, AlarmReceiver::class.java)

        // Throws NullPointerException if there is no stored row for today or for tomorrow, and
        // then nothing is scheduled.
        val todayPrayerTime: PrayerEntity = localService.getTodayPrayerTime()!!
        val tomorrowPrayerTime: PrayerEntity = localService.getTomorrowPrayerTime()!!

        schedulePrayerTime(
            context,
            PrayerName.FAJR,
            todayPrayerTime.fajr,
            tomorrowPrayerTime.fajr,
            RC_FAJR
        )
        schedulePrayerTime(
            context,
            PrayerName.SUNRISE,
            todayPrayerTime.shurooq,
            tomorrowPrayerTime.shurooq,
            RC_SUNRISE
        )
        schedulePrayerTime(
            context,
            PrayerName.DHUHR,
            todayPrayerTime.dhuhr,
            tomorrowPrayerTime.dhuhr,
            RC_DHUHR
        )
        schedulePrayerTime(
            context,
            PrayerName.ASR,
            todayPrayerTime.asr,
            tomorrowPrayerTime.asr,
            RC_ASR
        )
        schedulePrayerTime(
            context,
            PrayerName.MAGHRIB,
            todayPrayerTime.maghrib,
            tomorrowPrayerTime.maghrib,
            RC_MAGHRIB
        )
        schedulePrayerTime(
            context,
            PrayerName.ISHA,
            todayPrayerTime.isha,
            tomorrowPrayerTime.isha,
            RC_ISHA
        )

        // house keeping
        scheduleHouseKeeping(context) // scheduling day house keeping

    }

    @SuppressLint("ShortAlarm")
    private fun scheduleHouseKeeping(context: Context) {
        val nextDayMidNightTime: Long =
            DateUtils.convert24HourToTimeStamp("00:05:00", DateUtils.getNextDay())
        Logger.d("house keeping setting at => $nextDayMidNightTime")

        val intent = Intent(context, HouseKeepingReceiver::class.java)
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        // FLAG_UPDATE_CURRENT is used below S, and FLAG_IMMUTABLE alone on S and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE
        }

        val pi = PendingIntent.getBroadcast(context, RC_HOUSE_KEEPING, intent, flag)
        // The same PendingIntent serves as the alarm's fired broadcast and as the AlarmClockInfo
        // show intent.
        am.setAlarmClock(AlarmManager.AlarmClockInfo(nextDayMidNightTime, pi), pi)
    }

    @SuppressLint("ShortAlarm")
    private fun schedulePrayerTime(
        context: Context,
        prayerName: PrayerName,
        todayTime: String,
        tomorrowTime: String,
        rc: Int
    ) {
        // The shared intent is overwritten on each call, so the PendingIntent built just below
        // carries this prayer's name.
        intent.putExtra(EXTRA_PRAYER_NAME, prayerName.name)
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE
        }

        val pi: PendingIntent = PendingIntent.getBroadcast(context, rc, intent, flag)
        // A disabled prayer has its earlier alarm cancelled through the PendingIntent with the
        // same request code.
        if (PrefHelper.getAlarm(prayerName.pref)) {
            var setTime: Long = DateUtils.convert24HourToTimeStamp(todayTime)
            val nextDayTime: Long = DateUtils.convert24HourToTimeStamp(tomorrowTime, DateUtils.getNextDay())

            // Example: at 14:00, an Asr time of 15:30 stays today at 15:30. A Fajr time of 04:30
            // has passed, so tomorrow's Fajr time on the next day is used. A time equal to now
            // also counts as passed.
            if (curTimestamp >= setTime) {
                setTime = nextDayTime
            }
            am.setAlarmClock(AlarmManager.AlarmClockInfo(setTime, pi), pi)
            Logger.d("setting alarm for => $setTime")
        } else {
            am.cancel(pi)
            Logger.d("alarm cancelled =>")
        }
    }

    /**
     * Sets an alarm at 21:56 today under RC_ASR, so it replaces the Asr alarm and uses whichever
     * prayer name was last put on the shared intent.
     */
    fun debugSchedule(context: Context){
        val setTime: Long = DateUtils.convert24HourToTimeStamp("21:56:00")
        Logger.d("setting => $setTime")
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE
        }
        val pi: PendingIntent = PendingIntent.getBroadcast(context, RC_ASR, intent, flag)
        am.setAlarmClock(AlarmManager.AlarmClockInfo(setTime, pi), pi)
    }
}

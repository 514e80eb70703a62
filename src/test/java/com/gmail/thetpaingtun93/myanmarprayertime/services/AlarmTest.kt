/*
 * Robolectric tests for the alarm chain. AlarmScheduleService registers the alarms that are on
 * with AlarmManager, along with a house-keeping alarm that runs the scheduler again after
 * midnight. A fired prayer alarm reaches AlarmReceiver, which starts AlarmTriggerService to post a
 * full-screen notification and play the azan until it is dismissed. Expected trigger times are
 * read from the bundled database for town 263 and turned into epoch milliseconds in the default
 * zone.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.services

import android.app.AlarmManager
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.widget.TextView

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.broadcasts.AlarmReceiver
import com.gmail.thetpaingtun93.myanmarprayertime.broadcasts.HouseKeepingReceiver
import com.gmail.thetpaingtun93.myanmarprayertime.bundled
import com.gmail.thetpaingtun93.myanmarprayertime.clockAt
import com.gmail.thetpaingtun93.myanmarprayertime.dateId
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.freshDb
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerName
import com.gmail.thetpaingtun93.myanmarprayertime.player
import com.gmail.thetpaingtun93.myanmarprayertime.screens.alaram.AlarmActivity
import com.gmail.thetpaingtun93.myanmarprayertime.waitFor

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.TimeZone

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class AlarmTest {

    private val app get() = PrayerApp.instance
    /**
     * Shadow of the system AlarmManager; it lists the alarms currently set and can fire them.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * TimeZone.setDefault(null) returns the JVM to its own default zone, so a zone set during one
     * test does not reach the next.
     */
    @After
    fun realClock() = TimeZone.setDefault(null)

    /**
     * Runs one start of the scheduling service and waits until it stops itself, which the tests
     * take as the end of its work.
     */
    private fun schedule() {
        val service = Robolectric.buildService(AlarmScheduleService::class.java).create().startCommand(0, 1).get()
        waitFor { shadowOf(service).isStoppedBySelf }
    }

    /**
     * Turns a date and an HH:mm:ss string, as the database stores times, into epoch milliseconds
     * in the current default zone.
     */
    private fun millis(day: LocalDate, time: String) =
        day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Town 263 is Yangon in the generated data, the town these alarms are set for.
     */
    private fun fajr(day: LocalDate) = millis(day, bundled("SELECT fajr FROM prayer WHERE townId = 263 AND dateId = ?", dateId(day)))

    /**
     * Class name of the receiver the alarm's PendingIntent targets, which tells prayer alarms
     * apart from the house-keeping alarm.
     */
    private fun ShadowAlarmManager.ScheduledAlarm.receiver() = shadowOf(operation).savedIntent.component!!.className

    @Test
    fun onlyTheAlarmsThatAreOnAreSetTodayOrTomorrowWithHouseKeepingAfterMidnight() {
        clockAt(3) // before Fajr
        freshDb()
        PrayerName.values().forEach { PrefHelper.saveAlarm(it.pref, true) }
        schedule()
        assertEquals(7, alarms.scheduledAlarms.size)

        // The run that follows must drop the alarms that are now off, because afterwards only one
        // prayer alarm is left.
        PrayerName.values().forEach { PrefHelper.saveAlarm(it.pref, it == PrayerName.FAJR) }
        schedule()
        val today = LocalDate.now()
        val (prayer, houseKeeping) = alarms.scheduledAlarms.partition { it.receiver() == AlarmReceiver::class.java.name }
        // At 03:00 Fajr is still ahead, so it is set for today.
        assertEquals(fajr(today), prayer.single().triggerAtTime)
        assertEquals(HouseKeepingReceiver::class.java.name, houseKeeping.single().receiver())
        // House-keeping fires at 00:05 the next day, and when fired it starts the scheduler again,
        // as the next test shows.
        assertEquals(millis(today.plusDays(1), "00:05:00"), houseKeeping.single().triggerAtTime)

        clockAt(13) // Fajr has passed
        schedule()
        val fajrAlarm = alarms.scheduledAlarms.single { it.receiver() == AlarmReceiver::class.java.name }
        // Once today's Fajr has passed, the alarm moves to tomorrow's time.
        assertEquals(fajr(LocalDate.now().plusDays(1)), fajrAlarm.triggerAtTime)
    }

    @Test
    fun firedAlarmsStartTheirServicesAndTheAzanPlaysUntilDismissed() {
        freshDb()
        PrefHelper.saveAlarm(PrayerName.FAJR.pref, true)
        schedule()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // Cleared so that the next started service comes from the fired alarm.
        shadowOf(app).clearStartedServices()

        val houseKeeping = alarms.scheduledAlarms.single { it.receiver() == HouseKeepingReceiver::class.java.name }
        alarms.fireAlarm(houseKeeping)
        // Runs the broadcast on the main looper before checking what it started.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AlarmScheduleService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Robolectric keeps the scheduler's shared intent itself in each PendingIntent, not a copy
        // as Android does, so the alarm's own broadcast is sent here.
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java).putExtra(AlarmScheduler.EXTRA_PRAYER_NAME, "FAJR"))
        shadowOf(Looper.getMainLooper()).idle()
        val trigger = shadowOf(app).nextStartedService
        assertEquals(AlarmTriggerService::class.java.name, trigger.component!!.className)

        // The intent that AlarmReceiver started is handed to the service, and it carries the
        // prayer name into the notification.
        val service = Robolectric.buildService(AlarmTriggerService::class.java, trigger).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("It's FAJR!", notification.extras.getString(Notification.EXTRA_TEXT))
        val player = service.player
        // With no azan chosen, azan0 plays on the alarm stream, so the alarm volume controls it.
        assertEquals(R.raw.azan0, shadowOf(player).sourceResId)
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).audioAttributes.volumeControlStream)
        assertTrue(player.isPlaying)

        val screen = Robolectric.buildActivity(AlarmActivity::class.java, shadowOf(notification.fullScreenIntent).savedIntent).setup().get()
        assertEquals("FAJR", screen.findViewById<TextView>(R.id.txtPrayerName).text.toString())
        // Drains earlier stops, so the stop read after dismissing is the one the dismiss caused.
        while (shadowOf(app).nextStoppedService != null) continue
        notification.actions.single { it.title == "DISMISS" }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AlarmTriggerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(screen.isFinishing)

        // A second start (id 2) must carry its own prayer name into the full-screen intent, not
        // the first alarm's name.
        val next = Robolectric.buildService(AlarmTriggerService::class.java, Intent().putExtra(AlarmScheduler.EXTRA_PRAYER_NAME, "DHUHR"))
            .create().startCommand(0, 2).get()
        assertEquals("DHUHR", shadowOf(shadowOf(next).lastForegroundNotification.fullScreenIntent).savedIntent
            .getStringExtra(AlarmScheduler.EXTRA_PRAYER_NAME))
    }
}

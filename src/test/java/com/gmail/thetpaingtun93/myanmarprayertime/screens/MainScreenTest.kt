package com.gmail.thetpaingtun93.myanmarprayertime.screens

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.bundled
import com.gmail.thetpaingtun93.myanmarprayertime.clockAt
import com.gmail.thetpaingtun93.myanmarprayertime.dateId
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.openMainScreen
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerName
import com.gmail.thetpaingtun93.myanmarprayertime.screens.alaram.AlarmEnableInstrFragment
import com.gmail.thetpaingtun93.myanmarprayertime.screens.main.NewMainActivity
import com.gmail.thetpaingtun93.myanmarprayertime.screens.prayerTime.PrayerTimeFragment
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduleService
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils
import com.gmail.thetpaingtun93.myanmarprayertime.views.BellImageView
import com.gmail.thetpaingtun93.myanmarprayertime.waitFor

import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Tall enough for all six rows of the list.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MainScreenTest {

    private val app get() = PrayerApp.instance

    @After
    fun realClock() = TimeZone.setDefault(null)

    private fun openMain(createChannels: Boolean = true): NewMainActivity {
        val activity = openMainScreen(createChannels)
        waitFor { activity.findViewById<RecyclerView>(R.id.recy).childCount == 6 }
        return activity
    }

    private fun NewMainActivity.row(i: Int) = findViewById<RecyclerView>(R.id.recy).getChildAt(i)
    private fun NewMainActivity.bell(i: Int) = row(i).findViewById<BellImageView>(R.id.imgBell)

    @Test
    fun showsTownDateAndTodaysTimesWithTheCurrentPrayerEnabled() {
        clockAt(13) // between Dhuhr and Asr all year in Yangon
        val activity = openMain()

        assertEquals("\u101b\u1014\u103a\u1000\u102f\u1014\u103a", activity.findViewById<TextView>(R.id.txtTown).text.toString())
        val today = LocalDate.now()
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.getDefault())).uppercase(Locale.ENGLISH),
            activity.findViewById<TextView>(R.id.txtDate).text.toString())
        val columns = listOf("fajr", "shurooq", "dhuhr", "asr", "maghrib", "isha")
        val primary = activity.getColor(R.color.primaryTextColor)
        columns.forEachIndexed { i, column ->
            val time = bundled("SELECT $column FROM prayer WHERE townId = 263 AND dateId = ?", dateId(today))
            val row = activity.row(i)
            assertEquals(PrayerName.values()[i].name, row.findViewById<TextView>(R.id.txtName).text.toString())
            assertEquals(LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)).uppercase(),
                row.findViewById<TextView>(R.id.txtTime).text.toString())
            assertEquals(column == "dhuhr", row.findViewById<TextView>(R.id.txtName).currentTextColor == primary)
        }
    }

    @Test
    fun tappingABellOffSavesItAndReschedules() {
        PrefHelper.saveAlarm(PrayerName.ASR.pref, true)
        val activity = openMain()
        assertTrue(activity.bell(3).isOn)
        shadowOf(app).clearStartedServices()

        activity.bell(3).performClick()

        assertFalse(PrefHelper.getAlarm(PrayerName.ASR.pref))
        assertEquals(AlarmScheduleService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    // As the permission screen answers: through the activity's result of the request it started.
    private fun NewMainActivity.denyNotifications() {
        val request = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED)))
    }

    @Test
    fun aBellTurnedOnWithTheNotificationPermissionDeniedTurnsBackOff() {
        val activity = openMain()
        activity.denyNotifications() // the request made at start
        shadowOf(app).clearStartedServices()

        activity.bell(0).performClick()
        assertTrue(activity.bell(0).isOn)
        shadowOf(Looper.getMainLooper()).idle()
        activity.denyNotifications()
        waitFor { !activity.bell(0).isOn }

        assertFalse(PrefHelper.getAlarm(PrayerName.FAJR.pref))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theClockTickReloadsTheCurrentPrayer() {
        val activity = openMain()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PrayerTimeFragment>().single()
        var loads = 0
        fragment.vm.currentPrayer.observeForever { loads++ }
        assertEquals(1, loads)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { loads >= 2 } // the looper's 61 s may hold more than one tick, as the clock reads the real time
    }

    @Test
    fun aLoweredAlarmChannelShowsTheInstructionsWhoseEnableOpensTheChannelSettings() {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(NotificationUtils.ALARM_CHANNEL, "Alarm channel", NotificationManager.IMPORTANCE_DEFAULT))
        val activity = openMain(createChannels = false)
        val dialog = activity.supportFragmentManager.findFragmentByTag("TAG") as AlarmEnableInstrFragment
        assertEquals("Please enable the Pop on screen", dialog.requireView().findViewById<TextView>(R.id.txtInstr).text.toString())

        dialog.requireView().findViewById<TextView>(R.id.btnEnable).performClick()

        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(NotificationUtils.ALARM_CHANNEL, settings.getStringExtra("android.provider.extra.CHANNEL_ID"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("TAG"))
    }
}

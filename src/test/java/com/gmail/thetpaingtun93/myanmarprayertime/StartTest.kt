package com.gmail.thetpaingtun93.myanmarprayertime

import android.app.NotificationManager
import android.content.Context

import com.gmail.thetpaingtun93.myanmarprayertime.screens.main.NewMainActivity
import com.gmail.thetpaingtun93.myanmarprayertime.screens.splash.SplashScreenActivity
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduleService
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils
import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherCopiesDatabaseCreatesChannelsSchedulesAlarmsAndOpensMainScreen() {
        val app = PrayerApp.instance
        resetSingletons()
        assertEquals(0L, app.getDatabasePath("prayer_time.db").length())

        val splash = launchFromLauncher()
        assertEquals(SplashScreenActivity::class.java, splash.javaClass)

        assertTrue(app.getDatabasePath("prayer_time.db").length() > 0)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(NotificationUtils.ALARM_CHANNEL).importance)
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel(NotificationUtils.ALARM_SCHEDULE_CHANNEL).importance)
        assertEquals(AlarmScheduleService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val main = shadowOf(splash).nextStartedActivity
        assertEquals(NewMainActivity::class.java.name, main.component!!.className)
        val activity = Robolectric.buildActivity(NewMainActivity::class.java, main).setup().get()
        assertEquals(3, activity.findViewById<TabLayout>(R.id.tabLayout).tabCount)
    }
}

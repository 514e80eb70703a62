package com.gmail.thetpaingtun93.myanmarprayertime

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.media.MediaPlayer
import android.os.Looper

import com.gmail.thetpaingtun93.myanmarprayertime.db.DbHelper
import com.gmail.thetpaingtun93.myanmarprayertime.db.LocalService
import com.gmail.thetpaingtun93.myanmarprayertime.screens.main.NewMainActivity
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmTriggerService
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils

import java.time.LocalDate
import java.util.TimeZone

import kotlin.math.abs

import kotlinx.coroutines.runBlocking

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets a new PrayerApp with its own files, while DbHelper and LocalService keep the DAO
 * of the first one: point them at this test's database.
 */
fun resetSingletons() {
    DbHelper.db = PrayerApp.instance.db().prayerDao()
    LocalService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** resetSingletons, then the first start's copy of the bundled database. */
fun freshDb() {
    resetSingletons()
    runBlocking { DbHelper.copyDbIfNotExist() }
}

/**
 * Starts the manifest's LAUNCHER activity from its launch intent, as a user does, and waits until
 * it has started the next screen.
 */
fun launchFromLauncher(): Activity {
    val app = PrayerApp.instance
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<Activity>
    val splash = Robolectric.buildActivity(launcher, launch).setup().get()
    waitFor { shadowOf(splash).peekNextStartedActivity() != null }
    return splash
}

/** The main screen as the splash leaves it: database copied and channels made, unless a test made its own. */
fun openMainScreen(createChannels: Boolean = true): NewMainActivity {
    freshDb()
    if (createChannels) NotificationUtils.createNotificationChannel(PrayerApp.instance)
    return Robolectric.buildActivity(NewMainActivity::class.java).setup().get()
}

/** Runs the main looper until cond holds; background coroutines post their results to it. */
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * Sets the default time zone so that the local clock reads about hour:00 now, whatever the real
 * time is. Reset with TimeZone.setDefault(null).
 */
fun clockAt(hour: Int) {
    var offset = hour * 60 - (System.currentTimeMillis() / 60_000 % 1440).toInt()
    if (offset >= 720) offset -= 1440
    if (offset < -720) offset += 1440
    val sign = if (offset < 0) "-" else "+"
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", sign, abs(offset) / 60, abs(offset) % 60)))
}

/** The first value that sql reads from the copied database, with plain SQLite. */
fun bundled(sql: String, vararg args: Any): String =
    SQLiteDatabase.openDatabase(PrayerApp.instance.getDatabasePath("prayer_time.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
        db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { it.moveToFirst(); it.getString(0) }
    }

/** The date id of a day: its day of 2015, as the date table holds them. */
fun dateId(day: LocalDate): Int = day.withYear(2015).dayOfYear

/** The azan player of a started AlarmTriggerService. */
val AlarmTriggerService.player: MediaPlayer
    get() = AlarmTriggerService::class.java.getDeclaredField("player").apply { isAccessible = true }.get(this) as MediaPlayer

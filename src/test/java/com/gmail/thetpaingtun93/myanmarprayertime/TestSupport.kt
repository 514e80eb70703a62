package com.gmail.thetpaingtun93.myanmarprayertime

import android.os.Looper

import com.gmail.thetpaingtun93.myanmarprayertime.db.DbHelper
import com.gmail.thetpaingtun93.myanmarprayertime.db.LocalService

import kotlinx.coroutines.runBlocking

import org.robolectric.Shadows.shadowOf

/**
 * Each test gets a new PrayerApp with its own files, while DbHelper and LocalService keep the DAO
 * of the first one: point them at this test's database, copied from the assets as at first start.
 */
fun freshDb() {
    DbHelper.db = PrayerApp.instance.db().prayerDao()
    LocalService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    runBlocking { DbHelper.copyDbIfNotExist() }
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

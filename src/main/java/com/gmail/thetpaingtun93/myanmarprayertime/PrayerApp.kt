package com.gmail.thetpaingtun93.myanmarprayertime

import android.app.Application

import androidx.preference.PreferenceManager
import androidx.room.Room

import com.gmail.thetpaingtun93.myanmarprayertime.db.PrayerDb
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.utils.ThemeUtil

class PrayerApp : Application() {

    companion object {
        const val PREF_THEME = "pref_theme"
        lateinit var instance: PrayerApp
    }

    /**
     * Opened on the file DbHelper copies from assets; Room reads it only at the first query.
     */
    private val prayerDb: PrayerDb by lazy {
        Room.databaseBuilder(this, PrayerDb::class.java, "prayer_time.db").build()
    }

    fun db(): PrayerDb = prayerDb

    override fun onCreate() {
        super.onCreate()
        instance = this
        PrefHelper.initialize()
        ThemeUtil.setTheme(PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_THEME, null))
    }
}

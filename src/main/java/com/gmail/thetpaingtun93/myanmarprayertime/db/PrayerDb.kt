package com.gmail.thetpaingtun93.myanmarprayertime.db

import androidx.room.RoomDatabase

/**
 * Room generates the implementation; prayerDao exposes the only DAO.
 */
abstract class PrayerDb : RoomDatabase() {
    abstract fun prayerDao(): PrayerDao
}

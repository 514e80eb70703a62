/*
 * Room database over the date, prayer, state and town entities at schema version 1, with its
 * queries exposed through one PrayerDao.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.gmail.thetpaingtun93.myanmarprayertime.models.DateEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.StateEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity

@Database(
    entities = [DateEntity::class, PrayerEntity::class, StateEntity::class, TownEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Room generates the subclass that implements prayerDao.
 */
abstract class PrayerDb : RoomDatabase() {
    abstract fun prayerDao(): PrayerDao
}

/*
 * Room queries over the bundled tables. A day string resolves to a date row, and that row's id
 * plus a town id selects one prayer row. States are listed by id, and a state's towns by name.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.db

import androidx.room.Dao
import androidx.room.Query

import com.gmail.thetpaingtun93.myanmarprayertime.models.DateEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.StateEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity

@Dao
interface PrayerDao {

    @Query("SELECT * FROM date WHERE day = :day")
    suspend fun getDateByDay(day: String?): DateEntity

    /**
     * Returns null when that date and town have no row.
     */
    @Query("SELECT * FROM prayer WHERE dateId = :dateId AND townId = :townId")
    suspend fun getPrayer(dateId: Int, townId: Int): PrayerEntity?


    @Query("SELECT * FROM state ORDER BY id")
    suspend fun getStates(): List<StateEntity>

    @Query("SELECT * FROM town WHERE stateId = :stateId ORDER BY name")
    suspend fun getTowns(stateId: Int): List<TownEntity>

    @Query("SELECT * FROM town WHERE id = :id")
    suspend fun getTown(id: Int): TownEntity?
}

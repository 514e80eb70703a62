package com.gmail.thetpaingtun93.myanmarprayertime.db

import com.gmail.thetpaingtun93.myanmarprayertime.models.DateEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.StateEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity

/**
 * getDateByDay returns a non-null entity, so a day that is not in the table fails inside the
 * implementation.
 */
interface PrayerDao {

    suspend fun getDateByDay(day: String?): DateEntity

    suspend fun getPrayer(dateId: Int, townId: Int): PrayerEntity?


    suspend fun getStates(): List<StateEntity?>?

    suspend fun getTowns(stateId: Int): List<TownEntity?>?
}

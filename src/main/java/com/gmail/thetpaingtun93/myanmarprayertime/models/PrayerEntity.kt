/*
 * Room row for the prayer table, one per town and date pair through the composite key, holding six
 * time strings. getCurrentPrayer converts each time with DateUtils.convert24HourToTimeStamp,
 * compares it with the current timestamp, and returns the name of the range that contains it.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.models

import androidx.room.Entity

import com.gmail.thetpaingtun93.myanmarprayertime.utils.DateUtils

@Entity(tableName = "prayer", primaryKeys = ["townId", "dateId"])
data class PrayerEntity(
    val townId: Int,
    val dateId: Int,
    val fajr: String,
    val shurooq: String,
    val dhuhr: String,
    val asr: String,
    val maghrib: String,
    val isha: String
) {
    fun getCurrentPrayer(): PrayerName {
        val currentTimeStamp = DateUtils.getCurrentTimeStamp()
        // Each range includes its start and excludes its end, so a time exactly on a boundary
        // belongs to the later prayer. Any time outside all five ranges, including before fajr,
        // falls to else and gives ISHA.
        return when {
            currentTimeStamp >= DateUtils.convert24HourToTimeStamp(fajr) && currentTimeStamp < DateUtils.convert24HourToTimeStamp(
                shurooq
            ) -> PrayerName.FAJR

            currentTimeStamp >= DateUtils.convert24HourToTimeStamp(shurooq) && currentTimeStamp < DateUtils.convert24HourToTimeStamp(
                dhuhr
            ) -> PrayerName.SUNRISE

            currentTimeStamp >= DateUtils.convert24HourToTimeStamp(dhuhr) && currentTimeStamp < DateUtils.convert24HourToTimeStamp(
                asr
            ) -> PrayerName.DHUHR

            currentTimeStamp >= DateUtils.convert24HourToTimeStamp(asr) && currentTimeStamp < DateUtils.convert24HourToTimeStamp(
                maghrib
            ) -> PrayerName.ASR

            currentTimeStamp >= DateUtils.convert24HourToTimeStamp(maghrib) && currentTimeStamp < DateUtils.convert24HourToTimeStamp(
                isha
            ) -> PrayerName.MAGHRIB

            else -> {
                return PrayerName.ISHA
            }
        }


    }
}

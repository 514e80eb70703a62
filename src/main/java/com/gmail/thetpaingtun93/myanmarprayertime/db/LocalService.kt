/*
 * Looks up today's or tomorrow's prayer row for the saved town. DateUtils formats the date, the
 * date table turns it into a date id, and that id is paired with PrefHelper.townId in a prayer
 * query. One shared instance keeps the context used to read the azan string arrays.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.db

import android.content.Context

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerEntity
import com.gmail.thetpaingtun93.myanmarprayertime.utils.DateUtils

import java.util.Date

class LocalService private constructor(val context: Context?) {
    var dao: PrayerDao = PrayerApp.instance.db().prayerDao()

    companion object {
        private var instance: LocalService? = null

        // The instance is created on the first call only; the context passed on later calls is
        // ignored, so the first caller's context stays in use.
        fun instance(context: Context?): LocalService {
            if (instance == null) {
                instance = LocalService(context)
            }
            return instance as LocalService
        }
    }


    suspend fun getTodayPrayerTime(): PrayerEntity? {
        return getPrayerTime(getCurrentDateId())
    }

    suspend fun getTomorrowPrayerTime(): PrayerEntity? {
        return getPrayerTime(getTomorrowDateId())
    }

    private suspend fun getPrayerTime(dateId: Int): PrayerEntity? {
        Logger.d("date id => $dateId")
        val townId = PrefHelper.townId
        Logger.d("tonw id => $townId")
        return dao.getPrayer(dateId, townId)
    }

    private suspend fun getCurrentDateId(): Int {
        val currentDateString = DateUtils.getDateForDb(Date())
        return getDateId(currentDateString)
    }

    private suspend fun getTomorrowDateId(): Int {
        return getDateId(DateUtils.getDateForDb(DateUtils.getNextDay()))
    }

    private suspend fun getDateId(dateString: String?): Int {
        // This day string maps straight to id 59 without querying the date table.
        return if (dateString == "2015-02-29") {
            59
        } else dao.getDateByDay(dateString).id
    }

    /**
     * Returns an empty array when the stored context is null.
     */
    val azanValues: Array<String>
        get() = context?.resources?.getStringArray(R.array.azan_values) ?: arrayOf()


    val azanNames: Array<String>
        get() = context?.resources?.getStringArray(R.array.azan_names) ?: arrayOf()
}

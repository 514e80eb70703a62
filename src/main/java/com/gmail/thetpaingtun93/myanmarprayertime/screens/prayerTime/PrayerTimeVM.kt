/*
 * Holds the prayer-time screen's state as LiveData: the selected town, today's upper-cased display
 * date, six prayer rows with alarm flags, the fajr/maghrib pair and the current prayer. onLoadData
 * sets town and date right away and reloads prayer times only when either of them changed.
 * onTimeTicked reloads the rows and current prayer but leaves the daybreak pair alone. Loading
 * runs in GlobalScope and publishes with postValue, so results arrive after onLoadData returns.
 * Alarm flags are read from and written to PrefHelper.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.prayerTime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.gmail.thetpaingtun93.myanmarprayertime.db.LocalService
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.models.Prayer
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerName
import com.gmail.thetpaingtun93.myanmarprayertime.utils.DateUtils

import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.thet.smClock.HourMin

@Suppress("EXPERIMENTAL_API_USAGE")
class PrayerTimeVM(private val localService: LocalService) : ViewModel() {

    private val mldTownName: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    private val mldDate: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    private val mldPrayerList: MutableLiveData<List<Prayer>> by lazy {
        MutableLiveData<List<Prayer>>()
    }

    /**
     * First is fajr and second is maghrib, each converted to HourMin; the type allows either to be
     * null.
     */
    private val mldDayBreakNightFall by lazy { MutableLiveData<Pair<HourMin?, HourMin?>>() }
    private val mldCurrentPrayer by lazy { MutableLiveData<PrayerName>() }

    val townName: LiveData<String>
        get() = mldTownName

    val todayDate: LiveData<String>
        get() = mldDate

    val prayerList: LiveData<List<Prayer>>
        get() = mldPrayerList

    val dayBreakNightFall: LiveData<Pair<HourMin?, HourMin?>>
        get() = mldDayBreakNightFall

    val currentPrayer: LiveData<PrayerName>
        get() = mldCurrentPrayer

    private fun loadTownName() {
        val townName = PrefHelper.townByLang
        mldTownName.value = townName
    }

    private fun loadTodayDate() {
        val today = DateUtils.getDisplayDate()
        mldDate.value = today.toUpperCase(Locale.ENGLISH)
    }

    fun onLoadData() {
        loadDateAndTown()
    }

    /**
     * The check runs before the assignments below. On the first call the date LiveData holds no
     * value, so prayer times are always loaded once.
     */
    private fun loadDateAndTown() {
        val townName = PrefHelper.townByLang
        val todayDate = DateUtils.getDisplayDate()

        // the stored date is upper-cased, so compare in the same form
        if (townName != mldTownName.value || todayDate.toUpperCase(Locale.ENGLISH) != mldDate.value)
            loadPrayerTimes()

        // Setting value directly requires the caller to be on the main thread, unlike the
        // postValue calls in loadPrayerTimes.
        mldTownName.value = townName
        mldDate.value = todayDate.toUpperCase(Locale.ENGLISH)
    }

    private fun loadPrayerTimes(updateDaybreak: Boolean = true) {
        GlobalScope.launch {
            Logger.d("loading => ")
            // If there is no prayer time for today, the !! throws inside the coroutine and nothing
            // is posted.
            val prayerTime = localService.getTodayPrayerTime()!!
            val currentPrayer = prayerTime.getCurrentPrayer()
            // Rows follow a fixed order from FAJR to ISHA. Each row is flagged current by
            // comparing its name to the single currentPrayer value, so at most one row is flagged.
            val list = listOf(
                Prayer(
                    PrayerName.FAJR,
                    DateUtils.convertTo12HourTime(prayerTime.fajr),
                    getAlarmStatus(PrayerName.FAJR),
                    currentPrayer == PrayerName.FAJR
                ),
                Prayer(
                    PrayerName.SUNRISE,
                    DateUtils.convertTo12HourTime(prayerTime.shurooq),
                    getAlarmStatus(PrayerName.SUNRISE),
                    currentPrayer == PrayerName.SUNRISE
                ),
                Prayer(
                    PrayerName.DHUHR,
                    DateUtils.convertTo12HourTime(prayerTime.dhuhr),
                    getAlarmStatus(PrayerName.DHUHR),
                    currentPrayer == PrayerName.DHUHR
                ),
                Prayer(
                    PrayerName.ASR,
                    DateUtils.convertTo12HourTime(prayerTime.asr),
                    getAlarmStatus(PrayerName.ASR),
                    currentPrayer == PrayerName.ASR
                ),
                Prayer(
                    PrayerName.MAGHRIB,
                    DateUtils.convertTo12HourTime(prayerTime.maghrib),
                    getAlarmStatus(PrayerName.MAGHRIB),
                    currentPrayer == PrayerName.MAGHRIB
                ),
                Prayer(
                    PrayerName.ISHA,
                    DateUtils.convertTo12HourTime(prayerTime.isha),
                    getAlarmStatus(PrayerName.ISHA),
                    currentPrayer == PrayerName.ISHA
                )
            )

            mldPrayerList.postValue(list)

            if (updateDaybreak) {
                // With exactly two inputs, zipWithNext yields one pair, (fajr, maghrib), and
                // firstOrNull returns it.
                val daybreak = listOf(prayerTime.fajr, prayerTime.maghrib)
                    .map(DateUtils::convert24HourToHourMin)
                    .zipWithNext()
                    .firstOrNull()
                mldDayBreakNightFall.postValue(daybreak)
            }

            // This is posted after the list, so an observer of the list may briefly see the
            // previous current prayer.
            mldCurrentPrayer.postValue(currentPrayer)
        }
    }

    private fun getAlarmStatus(prayer: PrayerName): Boolean {
        return PrefHelper.getAlarm(prayer.pref)
    }

    fun onAlarmToggle(prayer: Prayer) {
        // This only stores the flag. prayerList keeps its old value until the next load reads the
        // alarms again.
        PrefHelper.saveAlarm(prayer.name.pref, prayer.isOn)
    }

    /**
     * This does not check whether the date changed; today's times are fetched fresh from
     * localService on each tick.
     */
    fun onTimeTicked() {
        loadPrayerTimes(false)
    }

}

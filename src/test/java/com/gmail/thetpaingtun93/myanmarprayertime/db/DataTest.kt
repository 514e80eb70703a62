package com.gmail.thetpaingtun93.myanmarprayertime.db

import androidx.preference.PreferenceManager

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.bundled
import com.gmail.thetpaingtun93.myanmarprayertime.clockAt
import com.gmail.thetpaingtun93.myanmarprayertime.dateId
import com.gmail.thetpaingtun93.myanmarprayertime.freshDb
import com.gmail.thetpaingtun93.myanmarprayertime.models.Language
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerEntity
import com.gmail.thetpaingtun93.myanmarprayertime.models.PrayerName
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity
import com.gmail.thetpaingtun93.myanmarprayertime.utils.DateUtils

import java.time.LocalDate
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.runBlocking

import me.thet.smClock.HourMin

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {

    @After
    fun realClock() = TimeZone.setDefault(null)

    @After
    fun englishDigits() = Locale.setDefault(Locale.US)

    @Test
    fun localServiceReadsTodaysAndTomorrowsRowsOfTheSavedTown() {
        clockAt(12) // far from a change of day
        freshDb()
        PrefHelper.saveTownPref(TownEntity(201, "Mandalay", "", 10, 0.0, 0.0, 0.0))
        val service = LocalService.instance(PrayerApp.instance)

        val today = LocalDate.now()
        for ((day, row) in listOf(today to runBlocking { service.getTodayPrayerTime() }!!,
                today.plusDays(1) to runBlocking { service.getTomorrowPrayerTime() }!!)) {
            assertEquals(201, row.townId)
            assertEquals(dateId(day), row.dateId)
            assertEquals(bundled("SELECT fajr FROM prayer WHERE townId = 201 AND dateId = ?", dateId(day)), row.fajr)
            assertEquals(bundled("SELECT isha FROM prayer WHERE townId = 201 AND dateId = ?", dateId(day)), row.isha)
        }
        Locale.setDefault(Locale.forLanguageTag("my-MM")) // a phone in Myanmar writes dates in Myanmar digits
        assertEquals(dateId(today), runBlocking { service.getTodayPrayerTime() }!!.dateId)
    }

    @Test
    fun prefHelperSeedsYangonAndNamesTheTownByLanguage() {
        // PrayerApp's start saved the default town, whose Zawgyi name reads as Unicode.
        assertEquals(263, PrefHelper.townId)
        assertEquals(Language.MM, PrefHelper.lang)
        assertEquals("\u101b\u1014\u103a\u1000\u102f\u1014\u103a", PrefHelper.townByLang)

        val prefs = PreferenceManager.getDefaultSharedPreferences(PrayerApp.instance)
        prefs.edit().putString("pref_lang", Language.EN.id).apply()
        assertEquals(Language.EN, PrefHelper.lang)
        assertEquals("Yangon", PrefHelper.townByLang)
        prefs.edit().putString("pref_lang", "7").apply()
        assertEquals(Language.EN, PrefHelper.lang)

        PrefHelper.saveTownPref(TownEntity(201, "Mandalay", "", 10, 0.0, 0.0, 0.0))
        PrefHelper.initialize()
        assertEquals(201, PrefHelper.townId)
    }

    @Test
    fun theCurrentPrayerRunsFromItsStartToTheNextStart() {
        val day = PrayerEntity(263, 1, "05:00:00", "06:30:00", "12:00:00", "15:30:00", "17:30:00", "19:00:00")
        val expected = mapOf(3 to PrayerName.ISHA, 5 to PrayerName.FAJR, 8 to PrayerName.SUNRISE, 13 to PrayerName.DHUHR,
            16 to PrayerName.ASR, 18 to PrayerName.MAGHRIB, 21 to PrayerName.ISHA)
        for ((hour, prayer) in expected) {
            clockAt(hour)
            assertEquals("at $hour:00", prayer, day.getCurrentPrayer())
        }
    }

    @Test
    fun dateUtilsConversions() {
        assertEquals("01:05 PM", DateUtils.convertTo12HourTime("13:05:00"))
        assertEquals("12:30 AM", DateUtils.convertTo12HourTime("00:30:00"))
        assertEquals(HourMin(5, 17), DateUtils.convert24HourToHourMin("05:17:00"))
        val day = GregorianCalendar(2024, 2, 5, 22, 10, 3).time
        assertEquals(GregorianCalendar(2024, 2, 5, 5, 30, 0).timeInMillis, DateUtils.convert24HourToTimeStamp("05:30:45", day))
        assertEquals("2015-03-05", DateUtils.getDateForDb(day))
        assertEquals(GregorianCalendar(2016, 0, 1, 9, 0).time, DateUtils.getNextDay(GregorianCalendar(2015, 11, 31, 9, 0).time))
    }
}

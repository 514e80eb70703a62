/*
 * Formats dates and converts the "HH:mm:ss" time strings the app works with. Timestamps are built
 * by placing a parsed hour and minute onto a chosen day's calendar from CalendarUtils.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import me.thet.smClock.HourMin

object DateUtils {
    fun getDisplayDate(): String {
        return SimpleDateFormat("dd MMMM yyyy").format(Date())
    }

    /**
     * Only the month and day of [date] are used;
     * the year is always written as 2015. Locale.ENGLISH keeps the digits ASCII, as the rows hold them.
     */
    fun getDateForDb(date: Date): String {
        return "2015-${SimpleDateFormat("MM-dd", Locale.ENGLISH).format(date)}"
    }

    /**
     * Parses the 24-hour string and reformats it, so "13:05:00" becomes "01:05 PM"; a string that
     * does not match the pattern makes parse throw ParseException.
     */
    fun convertTo12HourTime(input: String): String {
        val format24Hour = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        val format12Hour = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        return format12Hour.format(format24Hour.parse(input))
    }

    /**
     * Only the hour and minute survive, so any seconds in the input are dropped.
     */
    fun convert24HourToHourMin(input: String): HourMin {
        val format24Hour = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        val cal = CalendarUtils.getInstance(format24Hour.parse(input))

        return HourMin(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
    }

    /**
     * Combines the clock time from input with the calendar day of date and zeroes the seconds and
     * milliseconds, so "05:30:45" gives 05:30:00.000 on that day.
     */
    fun convert24HourToTimeStamp(input: String, date: Date = Date()): Long {
        val format24Hour = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        val cal24Hour = CalendarUtils.getInstance(format24Hour.parse(input))
        val hour = cal24Hour.get(Calendar.HOUR_OF_DAY)
        val minute = cal24Hour.get(Calendar.MINUTE)

        return CalendarUtils.getInstance(date).apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * Calendar.add rolls the month and year over as needed, so 31 December becomes 1 January.
     */
    fun getNextDay(input: Date = Date()): Date {
        return CalendarUtils.getInstance(input).apply { add(Calendar.DATE, 1) }.time
    }

    fun getCurrentTimeStamp(): Long {
        return System.currentTimeMillis()
    }
}

package com.gmail.thetpaingtun93.myanmarprayertime.utils

import java.util.Calendar
import java.util.Date

object CalendarUtils {
    fun getInstance(date: Date): Calendar = Calendar.getInstance().apply { time = date }
}

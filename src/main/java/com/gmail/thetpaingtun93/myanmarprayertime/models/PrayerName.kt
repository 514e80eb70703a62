package com.gmail.thetpaingtun93.myanmarprayertime.models

/**
 * pref is the preference key of the prayer's alarm flag.
 */
enum class PrayerName(val pref: String) {
    FAJR("pref_alarm_fajr"),
    SUNRISE("pref_alarm_sunrise"),
    DHUHR("pref_alarm_dhuhr"),
    ASR("pref_alarm_asr"),
    MAGHRIB("pref_alarm_maghrib"),
    ISHA("pref_alarm_isha")
}

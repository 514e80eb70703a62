/*
 * Holds a prayer's name and time string, plus mutable isOn and isEnabled flags.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.models

data class Prayer(
    val name: PrayerName,
    var time: String,
    var isOn: Boolean,
    var isEnabled: Boolean
)

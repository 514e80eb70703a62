/*
 * Maps an azan index to a raw audio resource id; 0 to 6 each pick their own file and any other
 * index falls back to azan0.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import com.gmail.thetpaingtun93.myanmarprayertime.R

object AudioUtils {
    fun getAzan(index: Int): Int {
        return when(index) {
            0 -> R.raw.azan0
            1 -> R.raw.azan1
            2 -> R.raw.azan2
            3 -> R.raw.azan3
            4 -> R.raw.azan4
            5 -> R.raw.azan5
            6 -> R.raw.azan6
            else -> R.raw.azan0
        }
    }
}

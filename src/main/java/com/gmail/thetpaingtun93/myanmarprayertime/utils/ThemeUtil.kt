/*
 * Applies the app-wide night mode from a numeric string preference: 1 light, 2 dark, 3 follow
 * system, 4 battery saver.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import androidx.appcompat.app.AppCompatDelegate

object ThemeUtil {
    fun setTheme(newValue: Any?) {
        // Null becomes -1, which matches no branch and leaves the mode unchanged.
        when((newValue as String? ?: "-1").toInt()) {
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            3 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            4 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
        }
    }
}

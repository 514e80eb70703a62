/*
 * Supplies the three pages of the main screen's pager, building a new fragment whenever the pager
 * asks for a position; only the page on screen is resumed.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.gmail.thetpaingtun93.myanmarprayertime.screens.prayerTime.PrayerTimeFragment
import com.gmail.thetpaingtun93.myanmarprayertime.screens.qibla.QiblaFragment
import com.gmail.thetpaingtun93.myanmarprayertime.screens.settings.SettingsFragment

class MainPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Position 0 is prayer times, 1 the Qibla page and 2 settings; any other position also
        // yields settings, though getCount keeps the pager within 0 to 2.
        return when (position) {
            0 -> PrayerTimeFragment.newInstance()
            1 -> QiblaFragment.newInstance()
            2 -> SettingsFragment.newInstance()
            else -> SettingsFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return 3
    }
}

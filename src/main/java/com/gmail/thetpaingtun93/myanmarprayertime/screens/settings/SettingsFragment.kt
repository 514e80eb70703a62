package com.gmail.thetpaingtun93.myanmarprayertime.screens.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.screens.stateChooser.StateChooserActivity
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduleService
import com.gmail.thetpaingtun93.myanmarprayertime.utils.ThemeUtil

/**
 * Town, azan sound, language and theme. The town is picked in StateChooserActivity, whose result
 * TownChooserActivity answers; the list preferences write pref_azan, pref_lang and pref_theme.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    private val townPref: Preference
        get() = findPreference(PREF_TOWN)!!

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_settings, rootKey)
        townPref.summary = PrefHelper.townByLang
        townPref.setOnPreferenceClickListener {
            startActivityForResult(Intent(context, StateChooserActivity::class.java), RC_TOWN)
            true
        }
        findPreference<Preference>(PrayerApp.PREF_THEME)!!.setOnPreferenceChangeListener { _, newValue ->
            ThemeUtil.setTheme(newValue)
            true
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_TOWN && resultCode == Activity.RESULT_OK) {
            townPref.summary = PrefHelper.townByLang
            // The alarms follow the new town's prayer times.
            AlarmScheduleService.startSingleService(context)
        }
    }

    companion object {
        private const val PREF_TOWN = "pref_town"
        private const val RC_TOWN = 11

        fun newInstance(): SettingsFragment = SettingsFragment()
    }
}

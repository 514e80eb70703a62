/*
 * Stores the chosen town, language, azan and per-prayer alarm switches in PrayerApp.instance's
 * default shared preferences. initialize writes a default town when no town id is saved. The town
 * name getters rely on this because they throw on missing values. The display name and language
 * are derived on read.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.db

import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.models.Language
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity
import com.gmail.thetpaingtun93.myanmarprayertime.unicode.Rabbit

object PrefHelper {
    private const val PREF_TOWN_NAME = "pref_town_name"
    private const val PREF_TOWN_MM_NAME = "pref_town_myanmar_name"
    private const val PREF_TOWN_ID = "pref_town_id"
    private const val PREF_AZAN = "pref_azan"
    private  const val PREF_LANG = "pref_lang"
    fun initialize(){
        // -1 is the getter's default and means no town has been saved yet.
        if(townId == -1) {
            val town = TownEntity(263, "Yangon", "\u101b\u1014\u1039\u1000\u102f\u1014\u1039", 13, 0.0, 0.0, 0.0)
            saveTownPref(town)
        }
    }

    fun saveTownPref(town: TownEntity) {
        sharePref.edit()
            .putInt(PREF_TOWN_ID, town.id)
            .putString(PREF_TOWN_NAME, town.name)
            .putString(PREF_TOWN_MM_NAME, town.myanmarName)
            .apply()
    }

    val townId: Int
        get() = sharePref.getInt(PREF_TOWN_ID, -1)
    /**
     * The !! throws if this is read before initialize or saveTownPref has stored a name.
     */
    private val townName: String
        get() = sharePref.getString(PREF_TOWN_NAME, null)!!

    private val mmTownName: String
        get() = sharePref.getString(PREF_TOWN_MM_NAME, null)!!
    val townByLang: String
        get() = if(lang == Language.MM)
            Rabbit.zg2uni(mmTownName)
            else townName
    val lang: Language
        get(){
            val langString = sharePref.getString(PREF_LANG, Language.MM.id)

        // Only a stored value that parses to 0 gives MM, so "1" gives EN; a non-numeric value
        // makes toInt throw.
        return if(langString?.run { toInt() == 0 } == true) {
            Language.MM
        } else {
            Language.EN
        }}

    private val sharePref: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(
            (PrayerApp.instance)
        )


    /**
     * The prayer name itself is the preference key, so it must not clash with the pref_ keys
     * above.
     */
    fun saveAlarm(prayerName: String, isOn: Boolean) {
        sharePref.edit()
            .putBoolean(prayerName, isOn)
            .apply()
    }

    fun getAlarm(prayerName: String): Boolean {
        return sharePref.getBoolean(prayerName, false)
    }

    fun saveAzan(azan: String) {
        sharePref.edit()
            .putString(PREF_AZAN, azan)
            .apply()
    }

    val azan: String
        get() = sharePref.getString(PREF_AZAN, "0")!!

}

/*
 * Robolectric tests that drive the settings page of the main screen and check what each setting
 * changes elsewhere. They cover the town saved through the state and town choosers and the
 * rescheduling that follows, the language of place names, the azan an alarm plays, and the night
 * mode. Each test reaches the settings fragment through openSettings, which moves the main
 * screen's pager to page 2. The chooser activities are built on their own, so the tests pass
 * intents and results between them and the main screen by hand.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.openMainScreen
import com.gmail.thetpaingtun93.myanmarprayertime.player
import com.gmail.thetpaingtun93.myanmarprayertime.screens.main.NewMainActivity
import com.gmail.thetpaingtun93.myanmarprayertime.screens.settings.SettingsFragment
import com.gmail.thetpaingtun93.myanmarprayertime.screens.stateChooser.StateChooserActivity
import com.gmail.thetpaingtun93.myanmarprayertime.screens.townChooser.TownChooserActivity
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduleService
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduler
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmTriggerService
import com.gmail.thetpaingtun93.myanmarprayertime.waitFor

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The fixed 360x800dp screen decides how many chooser rows get laid out, and names() reads only
 * laid-out rows, so row 9 of the state list must fit on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SettingsTest {

    private val app get() = PrayerApp.instance

    /**
     * The theme test sets the default night mode, which AppCompatDelegate keeps statically, so
     * without this it would carry into later tests.
     */
    @After
    fun systemNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * Idling the main looper lets the pager attach the settings fragment before it is looked up;
     * single() fails the test if none or several are attached.
     */
    private fun openSettings(): Pair<NewMainActivity, SettingsFragment> {
        val activity = openMainScreen()
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    /** The names in a chooser's list once its count rows have loaded. */
    private fun Activity.names(count: Int, name: Int): List<String> {
        val list = findViewById<RecyclerView>(R.id.recyStates)
        // Waits until the adapter holds exactly count items and at least one row is laid out, so a
        // list from an unfinished load is not read.
        waitFor { list.adapter!!.itemCount == count && list.childCount > 0 }
        // Only rows attached as children are read, so on a long list these are the rows that fit
        // on the screen, in on-screen order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(name).text.toString() }
    }

    /** Gives a load that a new screen started time to post its list. */
    private fun Activity.settled() = apply { Thread.sleep(500) }

    /**
     * Child index, not adapter position; the two match because these tests never scroll the lists.
     */
    private fun Activity.row(i: Int) = findViewById<RecyclerView>(R.id.recyStates).getChildAt(i)

    @Test
    fun pickingAStateAndATownSavesItReturnsOkAndReschedules() {
        val (main, settings) = openSettings()
        val town = settings.findPreference<Preference>("pref_town")!!
        assertEquals("\u101b\u1014\u103a\u1000\u102f\u1014\u103a", town.summary.toString())

        // The click starts the state chooser for a result; the request is taken from the main
        // screen's shadow so that its intent builds the chooser and later carries the result back.
        town.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(StateChooserActivity::class.java, request.intent).setup()
        // Myanmar names read as Unicode: Mandalay Region, the tenth state
        val mandalayRegion = "\u1019\u1014\u1039\u1010\u101c\u1031\u1038\u1010\u102d\u102f\u1004\u103a\u1038\u1012\u1031\u101e\u1000\u103c\u102e\u1038"
        assertEquals(mandalayRegion, chooser.get().names(18, R.id.txtStateName)[9])
        val states = chooser.recreate().get().settled() // turned: the kept list arrives, then a new load
        assertEquals(mandalayRegion, states.names(18, R.id.txtStateName)[9])
        // Row 9 is state id 10 in the generated data, whose towns have ids 201 to 203.
        states.row(9).performClick()
        val townChooser = shadowOf(states).nextStartedActivity
        // FLAG_ACTIVITY_FORWARD_RESULT passes the pending result on to the town chooser, which
        // then answers the main screen directly, so the state chooser can finish at once.
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, townChooser.flags)
        assertTrue(states.isFinishing)

        val towns = Robolectric.buildActivity(TownChooserActivity::class.java, townChooser).setup().apply { get().names(3, R.id.txtTownName) }
            .recreate().get().settled()
        assertEquals(listOf("\u1019\u1014\u1039\u1010\u101c\u1031\u1038", "\u1019\u102d\u1010\u1039\u1011\u102e\u101c\u102c",
            "\u1015\u103c\u1004\u103a\u1026\u1038\u101c\u103d\u1004\u103a"), towns.names(3, R.id.txtTownName))
        towns.row(0).performClick()
        // Row 0 is saved as town 201, the first town of state 10 (10 * 20 + 1).
        assertEquals(201, PrefHelper.townId)
        assertEquals(Activity.RESULT_OK, shadowOf(towns).resultCode)
        assertTrue(towns.isFinishing)

        // Cleared so that the next started service can only come from handling the result.
        shadowOf(app).clearStartedServices()
        // The separately built activities are not linked, so the OK is delivered to the main
        // screen by hand under the original request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The summary now shows the first name the town chooser listed.
        assertEquals("\u1019\u1014\u1039\u1010\u101c\u1031\u1038", town.summary.toString())
        // Handling the result starts AlarmScheduleService, so alarms are set again for the new
        // town.
        assertEquals(AlarmScheduleService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun choosingEnglishShowsEnglishNamesInTheChoosersAndOnThePrayerTimesPage() {
        val (main, settings) = openSettings()
        // Value 1 selects English; setting it directly stores it without calling the change
        // listener, and the screens built afterwards read the stored value.
        settings.findPreference<ListPreference>("pref_lang")!!.value = "1"

        val states = Robolectric.buildActivity(StateChooserActivity::class.java).setup().get()
        assertEquals("Kachin State", states.names(18, R.id.txtStateName)[0])
        // State id 13 is Yangon Region in the generated data; its towns are 261 to 263.
        val yangonRegion = Intent().putExtra(TownChooserActivity.EXTRA_STATE_ID, 13)
        val towns = Robolectric.buildActivity(TownChooserActivity::class.java, yangonRegion).setup().get()
        assertEquals(listOf("Thanlyin", "Twante", "Yangon"), towns.names(3, R.id.txtTownName))

        // Page 0 is the prayer times page; the wait ends once its town label is redrawn in
        // English.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        waitFor { main.findViewById<TextView>(R.id.txtTown).text.toString() == "Yangon" }
    }

    @Test
    fun theChosenAzanIsTheSoundThatPlays() {
        val (_, settings) = openSettings()
        settings.findPreference<ListPreference>("pref_azan")!!.value = "4"
        // Every data source reports a 2000 ms length, so ShadowMediaPlayer can prepare the raw
        // resource.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }

        val alarm = Intent().putExtra(AlarmScheduler.EXTRA_PRAYER_NAME, "ASR")
        // The service is started directly with an Asr alarm intent, without going through the
        // scheduler.
        val service = Robolectric.buildService(AlarmTriggerService::class.java, alarm).create().startCommand(0, 1).get()
        assertEquals(R.raw.azan4, shadowOf(service.player).sourceResId)
    }

    @Test
    fun aThemeChangeSetsTheNightModeAndTheAppAppliesItAtStart() {
        val (_, settings) = openSettings()
        val theme = settings.findPreference<ListPreference>("pref_theme")!!
        // what the list dialog does with a choice
        assertTrue(theme.callChangeListener("2"))
        theme.value = "2"
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Back to the system default, so the next check shows that onCreate restores night mode
        // from the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}

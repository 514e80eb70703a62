/*
 * Hosts the main screen: a view pager fed by MainPagerAdapter, joined to a tab bar whose tabs get
 * icons once setup has created them. On creation it checks whether the alarm notification channel
 * still needs enabling and, if so, shows an instruction dialog before creating its permission
 * helper. Back navigation first returns to the first page and only leaves the activity from there.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.main

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.screens.alaram.AlarmEnableInstrFragment
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils
import com.gmail.thetpaingtun93.myanmarprayertime.utils.PermissionUtil
import com.google.android.material.tabs.TabLayout

private val NewMainActivity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
private val NewMainActivity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)

class NewMainActivity : AppCompatActivity() {

    private lateinit var permissionUtil: PermissionUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewPager.adapter = MainPagerAdapter(supportFragmentManager)
        // With three pages, a limit of 2 keeps every page alive beside the current one, so
        // switching tabs does not rebuild their views.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
        // Tabs only exist after setupWithViewPager has created them from the adapter, so icons
        // must be set after that call.
        setupTabsIcon()
        checkAlarmEnable()
        // The toggle flow in PrayerTimeFragment suspends on this permission request. It is
        // requested immediately here, unlike the fragment's instance, which keeps its own.
        permissionUtil = PermissionUtil.init(this, requestPermissionImmediately = true)
    }

    private fun checkAlarmEnable() {
        if (NotificationUtils.needToEnableNotification(this, NotificationUtils.ALARM_CHANNEL)) showAlarmEnableDialog()
    }

    private fun showAlarmEnableDialog() {
        AlarmEnableInstrFragment.newInstance().show(supportFragmentManager, "TAG")
    }

    private fun setupTabsIcon() {
        setTabIcon(tabLayout.getTabAt(0), R.drawable.ic_clock)
        setTabIcon(tabLayout.getTabAt(1), R.drawable.ic_compass)
        setTabIcon(tabLayout.getTabAt(2), R.drawable.ic_setting)
    }

    // getTabAt gives null for an index with no tab, and the safe call then skips the icon.
    private fun setTabIcon(tab: TabLayout.Tab?, drawableRes: Int) {
        tab?.icon = ContextCompat.getDrawable(this, drawableRes)
    }

    override fun onBackPressed() {
        if (viewPager.currentItem != 0)
            viewPager.setCurrentItem(0, true)
        else
            super.onBackPressed()
    }

}

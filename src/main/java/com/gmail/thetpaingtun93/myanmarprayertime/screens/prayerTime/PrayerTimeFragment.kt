/*
 * Shows today's prayer times with town, date and a clock, and lets the user switch each prayer's
 * alarm. The list adapter is built with the view; once the activity exists the fragment obtains
 * PrayerTimeVM, binds its LiveData to the views and creates a permission helper. Each resume asks
 * the view model to load data and feeds the daybreak and nightfall pair into the clock, whose
 * ticks call back into the view model. Alarm toggles are saved through the view model and then
 * start the alarm scheduling service.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.prayerTime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.db.LocalService
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.models.Prayer
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduleService
import com.gmail.thetpaingtun93.myanmarprayertime.utils.PermissionUtil
import com.gmail.thetpaingtun93.myanmarprayertime.utils.px
import com.gmail.thetpaingtun93.myanmarprayertime.views.SpacesItemDecoration

import kotlinx.coroutines.launch

import me.thet.smClock.SMClock

private val View.smClock: SMClock get() = findViewById(R.id.smClock)
private val View.txtTown: TextView get() = findViewById(R.id.txtTown)
private val View.txtDate: TextView get() = findViewById(R.id.txtDate)
private val View.recy: RecyclerView get() = findViewById(R.id.recy)

class PrayerTimeFragment : Fragment() {

    lateinit var vm: PrayerTimeVM
    lateinit var permissionUtil: PermissionUtil
    // Null when no context was available at setup; callers use safe calls on it.
    var adapter: PrayerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.frag_prayer_time, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPrayerTimesAdapter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vm = ViewModelProviders.of(this, PrayerTimeVMFactory(LocalService.instance(context)))
            .get(PrayerTimeVM::class.java)
        Logger.d("on activity created  => ")
        observeVm()
        // Created with requestPermissionImmediately set to false; this instance asks for the
        // notification permission from the toggle listener.
        permissionUtil = PermissionUtil.init(requireActivity(), requestPermissionImmediately = false)
    }

    override fun onResume() {
        super.onResume()
        Logger.d("on resume  => ")
        vm.onLoadData()
        vm.dayBreakNightFall.observe(viewLifecycleOwner) {
            // The pair's first value is the daybreak and the second the nightfall; each delivery
            // sets both on the clock, hooks its tick to the view model and starts it.
            it?.run {
                Logger.d("daybreak => ${it.first} and nightfall => ${it.second}")
                requireView().smClock
                    .setDayBreakAndNightFallHourMin(it.first, it.second)
                    .apply {
                        setOnTimeTicked { vm.onTimeTicked() }
                        start()
                    }
            }
        }
    }

    //region Private Methods
    private fun observeVm() {
        vm.townName.observe(viewLifecycleOwner) { requireView().txtTown.text = it }
        vm.todayDate.observe(viewLifecycleOwner) { requireView().txtDate.text = it }
        vm.prayerList.observe(viewLifecycleOwner) { adapter?.resetList(it) }
        vm.currentPrayer.observe(viewLifecycleOwner) { requireView().smClock.setMClockLabel(it.name) }
    }

    private fun setupPrayerTimesAdapter() {
        // The list starts empty and is filled when the prayerList observer delivers.
        adapter = context?.let { PrayerAdapter(it, mutableListOf()) }
        requireView().recy.layoutManager = LinearLayoutManager(context)
        requireView().recy.adapter = adapter
        requireView().recy.addItemDecoration(
            SpacesItemDecoration(context.px(18f).toInt())
        )
        adapter?.alarmToggleListener = { prayer, idx ->
            if (prayer.isOn) {
                // Turning an alarm on needs the notification permission; revert the toggle if it is denied
                lifecycleScope.launch {
                    // The coroutine runs in the fragment's lifecycleScope, so it ends with the
                    // fragment while the request is pending; on denial a copy with isOn false
                    // replaces the list entry and rebinds the row.
                    if (permissionUtil.requestNotificationPermission()) updatePrayerAlarm(prayer)
                    else adapter?.updatePrayer(prayer.copy(isOn = false), idx)
                }
            } else {
                // Turning an alarm off needs no permission, so the change is saved at once.
                updatePrayerAlarm(prayer)
            }
        }
    }

    // Records the toggle through the view model first, then starts the scheduling service with
    // this fragment's context.
    private fun updatePrayerAlarm(prayer: Prayer) {
        vm.onAlarmToggle(prayer)
        AlarmScheduleService.startSingleService(context)
    }
    //endregion

    companion object {
        fun newInstance(): PrayerTimeFragment = PrayerTimeFragment()
    }
}

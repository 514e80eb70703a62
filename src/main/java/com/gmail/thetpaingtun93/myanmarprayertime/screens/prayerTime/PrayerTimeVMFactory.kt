package com.gmail.thetpaingtun93.myanmarprayertime.screens.prayerTime

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.gmail.thetpaingtun93.myanmarprayertime.db.LocalService

class PrayerTimeVMFactory(private val localService: LocalService) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PrayerTimeVM(localService) as T
}

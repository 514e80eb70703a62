/*
 * Loads the towns of a state from DbHelper on a background coroutine and exposes them as read-only
 * LiveData.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.townChooser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gmail.thetpaingtun93.myanmarprayertime.db.DbHelper
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TownChooserVM : ViewModel() {
  private val mldTown by lazy { MutableLiveData<List<TownEntity>>() }

  val town: LiveData<List<TownEntity>>
    get() = mldTown

  private fun loadTowns(stateId: Int) {
    GlobalScope.launch {
      val db = DbHelper.db
      val list = db.getTowns(stateId)
      // Uses postValue rather than setValue because this runs off the main thread, and observers
      // still receive the list on the main thread.
      mldTown.postValue(list)
    }
  }

  fun onLoadTown(stateId: Int) {
    loadTowns(stateId)
  }
}

/*
 * Loads states from DbHelper's database on a background coroutine and exposes them as LiveData of
 * StateChooserItem. Every call to getState starts a new load, and each finished load posts a
 * complete replacement list.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.stateChooser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gmail.thetpaingtun93.myanmarprayertime.db.DbHelper
import com.gmail.thetpaingtun93.myanmarprayertime.models.StateChooserItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StateChooserVM : ViewModel() {

    private val mldState by lazy { MutableLiveData<List<StateChooserItem>>() }

    fun getState(): LiveData<List<StateChooserItem>> {
        loadStates()
        return mldState
    }

    private fun loadStates() {
        GlobalScope.launch {
            val db = DbHelper.db
            val stateEntities = db.getStates()
            // town count is not loaded here and stays 0
            val stateList = mutableListOf<StateChooserItem>()
            for (entity in stateEntities) {
                stateList.add(StateChooserItem(entity.id, entity.name, entity.myanmarName, 0))
            }
            // The coroutine runs off the main thread, so the list is posted with postValue, and
            // observers receive it on the main thread.
            mldState.postValue(stateList)
        }
    }

}

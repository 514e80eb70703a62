/*
 * Shows the towns of one state in a list and lets the user pick one. onCreate reads the state id
 * from the intent, builds the adapter, asks the view model to load that state's towns and observes
 * the result into the adapter. A tap on a row stores the town through PrefHelper and finishes with
 * RESULT_OK, while the up button finishes without setting a result.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.townChooser

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.models.Language

class TownChooserActivity : AppCompatActivity() {

  private lateinit var mTownAdapter: TownChooserAdapter
  private lateinit var mLang: Language

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_town_chooser)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.title = "SELECT TOWN"
    mLang = PrefHelper.lang

    // Falls back to state id 1 when the caller sends no EXTRA_STATE_ID.
    val stateId = intent.getIntExtra(EXTRA_STATE_ID, 1)

    // Must run after mLang is set, because the adapter is built with it, and before the observer
    // below, which writes into mTownAdapter.
    setupAdapter()

    val vm = ViewModelProviders.of(this).get(TownChooserVM::class.java)
    vm.onLoadTown(stateId)
    vm.town.observe(this, Observer {
      // An empty list leaves the progress bar showing.
      if (it.isNotEmpty()) findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
      mTownAdapter.setList(it)
    })
  }

  private fun setupAdapter() {
    val manager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.recyStates).layoutManager = manager
    mTownAdapter = TownChooserAdapter(mutableListOf(), mLang)
    findViewById<RecyclerView>(R.id.recyStates).adapter = mTownAdapter
    mTownAdapter.callback = {
      PrefHelper.saveTownPref(it)
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        finish()
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  companion object {
    val EXTRA_STATE_ID = "EXTRA_STATE_ID"
  }
}

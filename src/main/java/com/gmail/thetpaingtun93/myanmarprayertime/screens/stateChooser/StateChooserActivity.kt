/*
 * Lists states in a RecyclerView and, when one is tapped, opens TownChooserActivity for that state
 * and closes itself. The adapter starts empty, with the display language read from PrefHelper.
 * StateChooserVM then delivers the states through LiveData, and each delivery replaces the
 * adapter's contents. The progress bar is hidden only once a non-empty list arrives, so an empty
 * result leaves it spinning.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.stateChooser

import android.content.Intent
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
import com.gmail.thetpaingtun93.myanmarprayertime.models.StateChooserItem
import com.gmail.thetpaingtun93.myanmarprayertime.screens.townChooser.TownChooserActivity

class StateChooserActivity : AppCompatActivity() {

    private lateinit var mStatesAdapter: StateChooserAdapter
    private lateinit var mLang: Language

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_state_chooser)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.title = "SELECT STATE"

        // mLang must be set before setupAdapter, because the adapter takes the language at
        // construction. A language change made later does not reach it.
        mLang = PrefHelper.lang
        setupAdapter()
        val vm = ViewModelProviders.of(this).get(StateChooserVM::class.java)
        // Each call to getState starts a new load, so a recreated activity reloads from the
        // database while reusing the same ViewModel.
        vm.getState().observe(this, Observer { list ->
            if (list.isNotEmpty()) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
            mStatesAdapter.setList(list)
        })
    }


    private fun setupAdapter() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyStates).layoutManager = layoutManager

        val tempList = mutableListOf<StateChooserItem>()
        mStatesAdapter = StateChooserAdapter(tempList, mLang)
        findViewById<RecyclerView>(R.id.recyStates).adapter = mStatesAdapter
        mStatesAdapter.callback = { gotoTownChooser(it) }
    }


    private fun gotoTownChooser(state: StateChooserItem) {
        val intent = Intent(this, TownChooserActivity::class.java)
        intent.putExtra(TownChooserActivity.EXTRA_STATE_ID, state.id)
        // FORWARD_RESULT hands any result this activity was started for on to TownChooserActivity.
        // That fits with the finish() that closes this screen right after.
        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
        startActivity(intent)
        finish()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


}

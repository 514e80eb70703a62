/*
 * Binds state items to rows showing a name and a town count, and reports the item of a tapped row
 * through callback. Rows show the Myanmar name when lang is Language.MM and the plain name
 * otherwise. setList refreshes the contents and then requests a full redraw rather than per-item
 * updates.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.stateChooser

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.models.Language
import com.gmail.thetpaingtun93.myanmarprayertime.models.StateChooserItem
import com.gmail.thetpaingtun93.myanmarprayertime.utils.inflate
import com.gmail.thetpaingtun93.myanmarprayertime.views.MMTextView

/**
 * mList is the same list the caller passed in; setList replaces its contents in place.
 */
class StateChooserAdapter(private var mList: MutableList<StateChooserItem>, val lang: Language) : RecyclerView.Adapter<StateChooserAdapter.ViewHolder>() {

    /**
     * Null until the owner assigns it, and taps on rows do nothing while it is null.
     */
    var callback: ((StateChooserItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = R.layout.item_state_chooser
        val view = parent.inflate(layoutId)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mList[position]
        holder.txtStateName.setText(if (lang == Language.MM) data.myanmarName else data.name)
        // Shown as a plain number. Items built by StateChooserVM carry 0 here.
        holder.txtTownCount.text = data.townCount.toString()
        // The listener captures the item bound at this moment, so a recycled row reports whichever
        // item it was last bound to.
        holder.llRoot.setOnClickListener {
            callback?.invoke(data)
        }
    }

    /**
     * Replaces rather than appends, so a list delivered again (after a rotation) is not duplicated.
     */
    fun setList(list: List<StateChooserItem>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtStateName: MMTextView = itemView.findViewById(R.id.txtStateName)
        val txtTownCount: TextView = itemView.findViewById(R.id.txtTownCount)
        val llRoot: LinearLayout = itemView.findViewById(R.id.llRoot)

    }
}

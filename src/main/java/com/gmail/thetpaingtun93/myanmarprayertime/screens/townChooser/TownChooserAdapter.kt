/*
 * Binds town rows for the chooser and reports a tap through callback. The rows come from the
 * mutable list the adapter was built with, which setList refills in place. lang is fixed at
 * construction and decides which name each row shows.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.townChooser

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.models.Language
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity
import com.gmail.thetpaingtun93.myanmarprayertime.utils.inflate
import com.gmail.thetpaingtun93.myanmarprayertime.views.MMTextView

class TownChooserAdapter(private var mList: MutableList<TownEntity>, val lang: Language) :
  RecyclerView.Adapter<TownChooserAdapter.ViewHolder>() {
  /**
   * Set by the activity after construction and receives the tapped town.
   */
  var callback: ((TownEntity) -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(parent.inflate(R.layout.item_town_chooser))
  }

  override fun getItemCount(): Int = mList.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val entity = mList[position]
    // Language.MM shows myanmarName, and any other language shows name.
    holder.txtTownName.setText(if (lang == Language.MM) {
      entity.myanmarName
    } else {
      entity.name
    })
    // The listener holds the entity bound at this position, and when callback is null a tap does
    // nothing.
    holder.llRoot.setOnClickListener { callback?.invoke(entity) }
  }

  /**
   * Replaces the current list instead of appending to it, so a second delivery of the same towns
   * shows each town once.
   */
  fun setList(list: List<TownEntity>) {
    mList.clear()
    mList.addAll(list)
    notifyDataSetChanged()
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val txtTownName: MMTextView = itemView.findViewById(R.id.txtTownName)
    val llRoot: LinearLayout = itemView.findViewById(R.id.llRoot)
  }
}

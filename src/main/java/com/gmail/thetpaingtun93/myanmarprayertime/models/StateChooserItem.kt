package com.gmail.thetpaingtun93.myanmarprayertime.models

/**
 * Holds a state's id, name, myanmarName and townCount for a chooser list.
 */
data class StateChooserItem(
    val id: Int,
    val name: String,
    val myanmarName: String,
    val townCount: Int
)

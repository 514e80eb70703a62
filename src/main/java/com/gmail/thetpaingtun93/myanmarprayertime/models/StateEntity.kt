/*
 * Room row for the state table, keyed by id, with name and myanmarName strings.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "state")
data class StateEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val myanmarName: String
)

/*
 * Room entity for the town table, one row per town keyed by id, holding its names, state id, qibla
 * value and coordinates.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "town")
data class TownEntity(
        @PrimaryKey val id: Int,
        val name: String,
        val myanmarName: String,
        val stateId: Int,
        val qibla: Double,
        val latitude: Double,
        val longitude: Double
)

/*
 * Room row for the date table, keyed by id, holding a day string.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "date")
data class DateEntity(
    @PrimaryKey val id: Int,
    val day: String
)

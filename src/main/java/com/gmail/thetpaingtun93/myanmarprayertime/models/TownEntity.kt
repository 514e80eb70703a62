package com.gmail.thetpaingtun93.myanmarprayertime.models

/**
 * Plain value holder for one town; equality and copy come from the data class, so all seven fields
 * take part in comparisons.
 */
data class TownEntity(
        val id: Int,
        val name: String,
        val myanmarName: String,
        val stateId: Int,
        val qibla: Double,
        val latitude: Double,
        val longitude: Double
)

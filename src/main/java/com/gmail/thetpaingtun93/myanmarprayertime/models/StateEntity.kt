package com.gmail.thetpaingtun93.myanmarprayertime.models

data class StateEntity(
    val id: Int,
    val name: String,
    val myanmarName: String
)

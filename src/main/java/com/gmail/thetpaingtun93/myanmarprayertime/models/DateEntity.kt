package com.gmail.thetpaingtun93.myanmarprayertime.models

data class DateEntity(
    val id: Int,
    val day: String
)

package me.thet.smClock

data class HourMin(val hour: Int, val minute: Int)

/*
 * Two languages, each with a string id: "0" for MM and "1" for EN.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.models

enum class Language(
    val id: String
) {
    MM("0"), EN("1")
}

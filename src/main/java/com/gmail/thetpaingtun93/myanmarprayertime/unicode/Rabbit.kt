package com.gmail.thetpaingtun93.myanmarprayertime.unicode

import com.google.myanmartools.TransliterateZ2U

/**
 * Zawgyi to Unicode conversion, handed on to myanmar-tools.
 */
object Rabbit {
    private val z2u by lazy { TransliterateZ2U("Zawgyi to Unicode") }

    fun zg2uni(text: String): String = z2u.convert(text)
}

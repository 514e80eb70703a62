/*
 * Adds a ViewGroup helper that inflates a layout against this group without attaching it.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layout: Int): View {
    return LayoutInflater.from(context).inflate(layout, this, false)
}

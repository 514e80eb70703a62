/*
 * Small Context helpers that convert dp to pixels and decode a drawable resource into a Bitmap.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * With a null context or missing metrics the density falls back to 1, so 8dp returns 8px.
 */
fun Context?.px(dp: Float) = ((this?.resources?.displayMetrics?.density ?: 1f) * dp)

fun Context.drawableToBitmap(drawable: Int): Bitmap {
    return BitmapFactory.decodeResource(this.resources, drawable)
}

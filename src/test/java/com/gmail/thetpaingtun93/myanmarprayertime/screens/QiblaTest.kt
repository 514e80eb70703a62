package com.gmail.thetpaingtun93.myanmarprayertime.screens

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.bundled
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper
import com.gmail.thetpaingtun93.myanmarprayertime.openMainScreen
import com.gmail.thetpaingtun93.myanmarprayertime.models.TownEntity
import com.gmail.thetpaingtun93.myanmarprayertime.waitFor

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class QiblaTest {

    @Test
    fun theNeedlePointsToTheSavedTownsQiblaWhateverTheHeading() {
        val app = PrayerApp.instance
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        @Suppress("DEPRECATION")
        val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sensors).addSensor(orientation)
        val main = openMainScreen()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 1
        val text = main.findViewById<TextView>(R.id.txtQibla)
        val needle = main.findViewById<ImageView>(R.id.imgNeedle)

        val yangon = bundled("SELECT qibla FROM town WHERE id = 263").toFloat()
        waitFor { text.text.toString() == "\u101b\u1014\u103a\u1000\u102f\u1014\u103a\nQibla %.1f° from north".format(yangon) }
        assertEquals(yangon, needle.rotation, 0.01f)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(orientation).setValues(floatArrayOf(100f, 0f, 0f)).setTimestamp(1).build())
        assertEquals(yangon - 100f, needle.rotation, 0.01f)

        PrefHelper.saveTownPref(TownEntity(201, "Mandalay", "", 10, 0.0, 0.0, 0.0))
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        pager.currentItem = 1
        val mandalay = bundled("SELECT qibla FROM town WHERE id = 201").toFloat()
        waitFor { text.text.endsWith("Qibla %.1f° from north".format(mandalay)) }
        assertEquals(mandalay - 100f, needle.rotation, 0.01f)
    }
}

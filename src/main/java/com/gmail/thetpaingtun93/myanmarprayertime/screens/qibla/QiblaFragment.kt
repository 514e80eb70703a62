package com.gmail.thetpaingtun93.myanmarprayertime.screens.qibla

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.db.DbHelper
import com.gmail.thetpaingtun93.myanmarprayertime.db.PrefHelper

import kotlinx.coroutines.launch

/**
 * Shows the saved town's qibla bearing and, while resumed, turns the needle by the device heading
 * from the orientation sensor, so that it points to the qibla.
 */
class QiblaFragment : Fragment(), SensorEventListener {

    private var bearing = 0f
    private var heading = 0f

    private val sensorManager: SensorManager
        get() = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.frag_qibla, container, false)

    override fun onResume() {
        super.onResume()
        viewLifecycleOwner.lifecycleScope.launch {
            DbHelper.db.getTown(PrefHelper.townId)?.let {
                bearing = it.qibla.toFloat()
                requireView().findViewById<TextView>(R.id.txtQibla).text =
                    getString(R.string.txt_qibla, PrefHelper.townByLang, it.qibla)
                turnNeedle()
            }
        }
        @Suppress("DEPRECATION")
        sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    // values[0] is the azimuth: degrees from north that the device points to.
    override fun onSensorChanged(event: SensorEvent) {
        heading = event.values[0]
        turnNeedle()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private fun turnNeedle() {
        requireView().findViewById<ImageView>(R.id.imgNeedle).rotation = bearing - heading
    }

    companion object {
        fun newInstance(): QiblaFragment = QiblaFragment()
    }
}

/*
 * Sends debug messages to Android's log under the tag PRAYER.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.logs

import android.util.Log

class Logger {
    companion object {
        fun d(msg: String) {
            Log.d("PRAYER", msg)
        }
    }
}

/*
 * Writes debug messages under one tag, but only while the loggable flag is true.
 */
package me.thet.smClock

import android.util.Log

class Logger {

    companion object {

        private val loggable: Boolean = false

        private var TAG = "TAG_SMCLOCK"

        fun log(msg : String){
            if (loggable) {
                Log.d(TAG, msg)
            }
        }

    }

}

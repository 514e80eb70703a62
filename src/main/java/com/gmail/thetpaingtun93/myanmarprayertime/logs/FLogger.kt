/*
 * Appends timestamped messages to log.txt in an alarm_log folder on external storage, but only
 * while the private loggable flag is true, so as declared log writes nothing. log builds "date
 * time : message" plus a newline inside a GlobalScope coroutine, so the caller never waits on the
 * write. It hands that text to writeToFile, which creates the folder and file when missing and
 * appends. The private helpers build the stamp from a Calendar set to the device's default time
 * zone.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.logs

import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FLogger {
    /**
     * While false, the launch is skipped entirely, so no coroutine starts and no file is touched.
     */
    private val loggable = false

    fun log(msg: String) {
        if (loggable) {
            GlobalScope.launch {
                val toLog = "${timeStampToDateAndTime(System.currentTimeMillis())} : $msg" + "\n"
                writeToFile(toLog)
            }
        }
    }


    /**
     * Contains no suspension point, so the blocking file work runs on whichever thread calls it;
     * returns the log file's absolute path.
     */
    internal suspend fun writeToFile(data: String): String {

        // Gets the file roots of your external storage
        // (should also check that storage is available and it is readable)
        val root: File = Environment.getExternalStorageDirectory()

        val dir = File(root, "alarm_log")
        if (!dir.exists()) dir.mkdirs()

        val file = File("${dir.absolutePath}/log.txt")
        // Does nothing if the file already exists. Opening the stream in append mode below keeps
        // earlier lines.
        file.createNewFile()
        val fos = FileOutputStream(file, true)
        fos.write(data.toByteArray())
        fos.flush()
        return file.absolutePath
    }


    /* Start of Date & Time Formatting */
    private fun timestampToString(timestamp: Long): String {
        val stringBuilder = StringBuilder()
        // A zero timestamp gives an empty string rather than the epoch date.
        if (timestamp == 0L) {
            return ""
        } else {
            val cal = timeStampToCalendar(timestamp)
            val date = cal[Calendar.DATE]
            // Calendar.MONTH counts from zero, so one is added; neither month nor day is
            // zero-padded.
            val month = cal[Calendar.MONTH] + 1
            val year = cal[Calendar.YEAR]
            stringBuilder.append(year)
            stringBuilder.append("/")
            stringBuilder.append(month)
            stringBuilder.append("/")
            stringBuilder.append(date)
        }
        return stringBuilder.toString()
    }

    private fun timeStampToCalendar(timestamp: Long): Calendar {
        // getInstance uses the default time zone, so stamps follow the device's local clock.
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp
        return cal
    }

    private fun timeStampToTime(timestamp: Long): String {
        val stringBuilder = StringBuilder()
        if (timestamp == 0L) {
            return ""
        } else {
            val cal = timeStampToCalendar(timestamp)
            val amPm = if (cal[Calendar.AM_PM] == Calendar.AM) {
                " AM"
            } else {
                " PM"
            }
            var hour = cal[Calendar.HOUR]
            // Calendar.HOUR runs 0 to 11, so midnight and noon would show 0; both become 12, so
            // half past midnight prints as 12:30 with AM.
            if (hour == 0) {
                hour = 12
            }
            val hourString = if (hour < 10) {
                "0$hour"
            } else {
                hour.toString()
            }
            val minute = cal[Calendar.MINUTE]
            val minuteString = if (minute < 10) {
                "0$minute"
            } else {
                minute.toString()
            }
            val second = cal[Calendar.SECOND]
            stringBuilder.append(hourString)
            stringBuilder.append(":")
            stringBuilder.append(minuteString)
            stringBuilder.append(":")
            // Seconds are not padded, so 9:05:07 PM prints as "09:05:7  PM". The space here plus
            // the one in amPm gives two spaces.
            stringBuilder.append(second)
            stringBuilder.append(" ")
            stringBuilder.append(amPm)
            return stringBuilder.toString()
        }
    }

    internal fun timeStampToDateAndTime(date: Long): String{
        // With timestamp 0 both parts are empty, so the result is a single space.
        return "${timestampToString(date)} ${timeStampToTime(date)}"
    }
}

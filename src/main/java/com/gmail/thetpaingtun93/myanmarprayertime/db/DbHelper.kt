package com.gmail.thetpaingtun93.myanmarprayertime.db

import android.content.Context

import com.gmail.thetpaingtun93.myanmarprayertime.PrayerApp
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

class DbHelper {
    companion object {
        private val DB_NAME = "prayer_time.db"
        var db: PrayerDao = PrayerApp.instance.db().prayerDao()


        /**
         * Seeds the bundled database from assets on first run and does nothing once a non-empty
         * file exists.
         */
        suspend fun copyDbIfNotExist() {
            PrayerApp.instance.let {
                if (!checkDbExists(it)) {
                    copyPrayerDBFromResource(it)
                }
            }
        }

        private suspend fun checkDbExists(context: Context): Boolean =
            suspendCancellableCoroutine { continuation ->
                val file: File = context.getDatabasePath(DB_NAME)
                Logger.d("db path => ${file.length()}")
                // A missing file reports length 0, so a missing file and an empty file both count
                // as absent and trigger a copy.
                continuation.resume(file.length() > 0)
            }


        /**
         * Copies the asset byte for byte into the app's database directory, creating the directory
         * if needed.
         */
        private suspend fun copyPrayerDBFromResource(context: Context) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val dbPath = context.getDatabasePath(DB_NAME).path
                val dir = File(dbPath).parentFile!!
                if (!dir.exists()) dir.mkdirs()
                try {
                    // Open a stream for reading from our ready-made database
                    // The stream source is located in the assets
                    // use closes both streams, on success and when an IOException ends the copy.
                    context.assets.open(DB_NAME).use { inputStream: InputStream ->
                        // Now create a stream for writing the database byte by byte
                        FileOutputStream(dbPath).use { outputStream: OutputStream ->
                            // Copying the database
                            val buffer = ByteArray(1024)
                            // Copy in 1024-byte chunks until read returns -1 at end of stream.
                            while (true) {
                                val length = inputStream.read(buffer)
                                if (length <= 0) {
                                    break
                                }
                                outputStream.write(buffer, 0, length)
                            }
                            // Finalizing a stream
                            outputStream.flush()
                        }
                    }
                    continuation.resume(Unit)
                } catch (e: IOException) {
                    // The caller resumes with this Error, which carries the IOException as its cause.
                    continuation.resumeWithException(Error("Problem copying database from resource file.", e))
                }
            }
        }
    }
}

/*
 * Shows the splash layout while a background coroutine runs the app's setup calls in a fixed
 * order: DbHelper.copyDbIfNotExist, then notification-channel creation, then starting
 * AlarmScheduleService. After that it waits 800 ms and opens NewMainActivity in a fresh task, so
 * each step finishes before the next begins.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.splash

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.db.DbHelper
import com.gmail.thetpaingtun93.myanmarprayertime.screens.main.NewMainActivity
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmScheduleService
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenActivity : AppCompatActivity() {

    private lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)
        statusText = findViewById(R.id.status_text)

        GlobalScope.launch {
            DbHelper.copyDbIfNotExist()
            NotificationUtils.createNotificationChannel(this@SplashScreenActivity)
            AlarmScheduleService.startSingleService(this@SplashScreenActivity)
            delay(800L)
            startMainActivity()
        }

    }

    private fun startMainActivity() {
        intent = Intent(this, NewMainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes this splash from the back stack, so pressing
        // Back on the main screen does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

}

/*
 * Handles a notification action by stopping AlarmTriggerService and then re-broadcasting under its
 * own action string, so other receivers can react.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.services.AlarmTriggerService

class NotificationActionBroadcast : BroadcastReceiver() {

    companion object {
        /**
         * Implicit action of the relayed broadcast; the Intent carries no extras.
         */
        val NOTIFICATION_ACTION_INTENT = "mmpt.NOTI_ACTION"
    }
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.d("notif action =>")
        AlarmTriggerService.stopService(context)
        val actionIntent = Intent().apply {
            action = NOTIFICATION_ACTION_INTENT
        }
        context.sendBroadcast(actionIntent)
    }
}

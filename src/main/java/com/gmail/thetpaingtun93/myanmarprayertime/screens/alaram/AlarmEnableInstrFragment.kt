/*
 * Full-screen dialog that tells the user how to enable alarm pop-ups, with an instruction text and
 * a looping video, both chosen by Android version. The enable button dismisses the dialog and
 * opens the system notification settings for the alarm channel, and cancel just dismisses it. The
 * video is resumed and suspended together with the fragment's onResume and onPause.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.alaram

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.logs.Logger
import com.gmail.thetpaingtun93.myanmarprayertime.utils.NotificationUtils
import com.google.android.material.button.MaterialButton

class AlarmEnableInstrFragment : DialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_alarm_enable, container, false)
    }

    /**
     * setStyle has to run here, before the dialog is built, to take effect; it applies a
     * full-screen theme without a title bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
                DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btnEnable)
                .setOnClickListener {
                    gotoSetting()
                }

        requireView().findViewById<MaterialButton>(R.id.btnCancel)
                .setOnClickListener {
                    dismiss()
                }

        requireView().findViewById<VideoView>(R.id.videoView).setMediaController(MediaController(context))

        // Looping is set once the media is prepared, so the instruction clip replays until the
        // dialog closes.
        requireView().findViewById<VideoView>(R.id.videoView).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer?) {
                mediaPlayer?.isLooping = true
            }
        })

        val txt = getInstrTxt()
        requireView().findViewById<TextView>(R.id.txtInstr).text = txt

        val vidId = getInstrVid()
        Logger.d("vid id => " + vidId)
        // An android.resource URI addresses a raw resource by package name and resource id, so the
        // video needs no file path.
        val uri = "android.resource://com.gmail.thetpaingtun93.myanmarprayertime/" + vidId
        requireView().findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(uri))
        requireView().findViewById<VideoView>(R.id.videoView).start()
    }

    /**
     * API 26 to 28 get the notification text; any other version, newer or older, falls to the
     * pop-on-screen text, so API 29 shows "Please enable the Pop on screen".
     */
    private fun getInstrTxt(): String? {

        return when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1, Build.VERSION_CODES.P -> "Please enable notification"
            else -> "Please enable the Pop on screen"
        }
    }

    /**
     * Follows the same version split as getInstrTxt: API 26 and 27 play instr8, API 28 plays
     * instr9, and every other level, such as 29, plays instr10.
     */
    private fun getInstrVid(): Int {
        return when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1 -> R.raw.instr8
            Build.VERSION_CODES.P -> R.raw.instr9
            else -> R.raw.instr10
        }
    }

    /**
     * Dismisses first, then opens the per-channel notification settings page for this package,
     * pointed at NotificationUtils.ALARM_CHANNEL through the two provider extras.
     */
    fun gotoSetting() {
        dismiss()
        val intent = Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
        intent.putExtra("android.provider.extra.APP_PACKAGE", "com.gmail.thetpaingtun93.myanmarprayertime")
        intent.putExtra("android.provider.extra.CHANNEL_ID", NotificationUtils.ALARM_CHANNEL)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<VideoView>(R.id.videoView).resume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<VideoView>(R.id.videoView).suspend()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        fun newInstance(): AlarmEnableInstrFragment {
            return AlarmEnableInstrFragment()
        }
    }
}

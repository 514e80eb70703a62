package com.gmail.thetpaingtun93.myanmarprayertime

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.gmail.thetpaingtun93.myanmarprayertime.screens.main.NewMainActivity

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command of the README, not a test: launches the manifest's LAUNCHER activity under
 * Robolectric, lets the splash finish, opens the main screen and writes a PNG of each of its three
 * pages to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {

    @Test
    fun run() {
        resetSingletons()
        val splash = launchFromLauncher()
        val main = Robolectric.buildActivity(NewMainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val dir = File("target/screens").apply { mkdirs() }
        val pages = listOf("prayer_times", "qibla", "settings")
        pages.forEachIndexed { i, name ->
            pager.currentItem = i
            waitFor {
                when (i) {
                    0 -> main.findViewById<RecyclerView>(R.id.recy).childCount == 6
                    1 -> main.findViewById<TextView>(R.id.txtQibla)?.text?.isNotEmpty() == true
                    else -> true
                }
            }
            val root = main.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(dir, "${i + 1}_$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println(file.absolutePath)
        }
    }
}

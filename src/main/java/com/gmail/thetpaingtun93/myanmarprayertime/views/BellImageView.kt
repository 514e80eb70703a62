/*
 * Shows a bell icon that switches between on and off states, animating the change when tapped and
 * showing a static icon when set without animation. Its own click listener flips isOn through
 * setIsOn and then calls the listener registered with setClickListener, so callers must use that
 * method; calling setOnClickListener would replace the toggle. Once attached to a window, it
 * enlarges its touch area through the parent's TouchDelegate.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.utils.px

class BellImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var mOnClickListener: OnClickListener? = null

    var isOn: Boolean = false
        private set

    private val avdToBellOn = context.getDrawable(R.drawable.avd_to_bell_on) as AnimatedVectorDrawable
    private val avdToBellOff = context.getDrawable(R.drawable.avd_to_bell_off) as AnimatedVectorDrawable

    init {
        setDrawable(isOn, false)
        setOnClickListener {
            setIsOn(!isOn, true)
            mOnClickListener?.onClick(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        expandHitArea()
    }

    // Enlarges the touch area of the bell through the parent's TouchDelegate
    private fun expandHitArea() {
        // Posting defers the measuring until after layout, so getHitRect returns real bounds;
        // setting the delegate replaces any one the parent already had.
        val parent = parent as View?
        parent?.post {
            val rect = Rect()
            getHitRect(rect)
            rect.top -= context.px(50f).toInt()
            rect.left -= context.px(50f).toInt()
            rect.right += context.px(200f).toInt()
            rect.bottom += context.px(200f).toInt()
            parent.touchDelegate = TouchDelegate(rect, this)
        }
    }

    private fun setDrawable(isOn: Boolean, animate: Boolean = true) {
        if (animate) {
            val avd = if (isOn) avdToBellOn else avdToBellOff
            this.setImageDrawable(avd)
            avd.start()
        } else {
            this.setImageResource(if (isOn) R.drawable.ic_bell else R.drawable.ic_bell_off)
        }
    }

    fun setClickListener(l: OnClickListener) {
        this.mOnClickListener = l
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls do not replay the animation.
     */
    fun setIsOn(isOn: Boolean, animate: Boolean) {
        if (this.isOn != isOn) {
            setDrawable(isOn, animate)
            this.isOn = isOn
        }
    }
}

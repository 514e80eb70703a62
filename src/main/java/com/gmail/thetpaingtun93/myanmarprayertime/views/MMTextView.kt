/*
 * Displays text by passing each String given to setText through Rabbit.zg2uni first; other setText
 * overloads skip that step.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.gmail.thetpaingtun93.myanmarprayertime.unicode.Rabbit

class MMTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : TextView (context, attrs, defStyleAttr) {

    fun setText(text: String) {
        super.setText(Rabbit.zg2uni(text))
    }

}

/*
 * Shows the day's prayers as rows of name, time and a bell toggle, and reports bell taps to a
 * listener. Rows for disabled prayers use the secondary text color for the name, time and bell
 * tint. The adapter keeps its own mutable list, replaced whole through resetList or one entry
 * through updatePrayer, each followed by the matching change notification.
 */
package com.gmail.thetpaingtun93.myanmarprayertime.screens.prayerTime

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.gmail.thetpaingtun93.myanmarprayertime.R
import com.gmail.thetpaingtun93.myanmarprayertime.models.Prayer
import com.gmail.thetpaingtun93.myanmarprayertime.views.BellImageView

private val View.imgBell: BellImageView get() = findViewById(R.id.imgBell)

class PrayerAdapter(
    val context: Context,
    val mList: MutableList<Prayer>
) : RecyclerView.Adapter<PrayerAdapter.ViewHolder>() {

    // Receives the tapped prayer, whose isOn already matches the bell, and the row position
    // captured when that row was bound.
    var alarmToggleListener: ((Prayer, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_prayer, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mList[position]
        val color = ContextCompat.getColor(
            context,
            if (data.isEnabled)
                R.color.primaryTextColor
            else
                R.color.secondaryTextColor
        )
        holder.txtName.apply {
            text = data.name.name.toUpperCase()
            setTextColor(color)
        }
        holder.txtTime.apply {
            text = data.time.toUpperCase()
            setTextColor(color)
        }
        holder.imgBell.apply {
            imageTintList = ColorStateList.valueOf(color)
            // Binding runs whenever a row is shown or rebound, so the stored state is applied
            // without animation.
            setIsOn(data.isOn, animate = false)
            setClickListener {
                // The prayer in the adapter's list is changed in place, so the list reflects the
                // new state before the listener runs.
                data.isOn = imgBell.isOn
                alarmToggleListener?.invoke(data, position)
            }
        }
    }

    fun updatePrayer(prayer: Prayer, idx: Int) {
        mList[idx] = prayer
        notifyItemChanged(idx)
    }

    // The list is cleared and refilled rather than replaced, so the same MutableList passed to the
    // constructor keeps being used.
    fun resetList(list: List<Prayer>) {
        this.mList.apply {
            clear()
            addAll(list)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtName: TextView = view.findViewById(R.id.txtName)
        val txtTime: TextView = view.findViewById(R.id.txtTime)
        val imgBell: BellImageView = view.findViewById(R.id.imgBell)
    }
}

/*
 * Holds a date row's TextView, looked up once per holder rather than on every bind.
 */
package history.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.R

/**
 * One day in the date strip.
 */
class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvDate: TextView = itemView.findViewById(R.id.tv_date)
}

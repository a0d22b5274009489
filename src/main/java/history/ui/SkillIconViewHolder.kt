package history.ui

import android.support.v4.media.j_2
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * The binding's b view is cast to ImageView and used as the item root.
 */
class SkillIconViewHolder(val binding: j_2) : RecyclerView.ViewHolder(binding.b as ImageView)

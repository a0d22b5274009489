package history.ui

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.databinding.ItemSkillIconBinding

/**
 * The binding's root view is cast to ImageView and used as the item root.
 */
class SkillIconViewHolder(val binding: ItemSkillIconBinding) : RecyclerView.ViewHolder(binding.root as ImageView)

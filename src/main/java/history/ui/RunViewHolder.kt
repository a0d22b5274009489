package history.ui

import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.databinding.ItemIndividualRunBinding

/**
 * Row of a single run.
 */
class RunViewHolder(val binding: ItemIndividualRunBinding) : RecyclerView.ViewHolder(binding.root)

/*
 * Shows one icon per trick id string, loading each image with Coil from an address formed by
 * appending the id to a fixed base path. onCreateViewHolder inflates item_skill_icon and treats
 * its root as the ImageView, and onBindViewHolder builds the address for the id at that position
 * and starts the load.
 */
package history.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.databinding.ItemSkillIconBinding

class SkillIconAdapter(private val skills: List<String>) : RecyclerView.Adapter<SkillIconViewHolder>() {
    override fun getItemCount(): Int = skills.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillIconViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_skill_icon, parent, false)
            ?: throw NullPointerException("rootView")
        // The layout's root must be an ImageView, or this cast throws ClassCastException.
        val imageView = view as ImageView
        val binding = ItemSkillIconBinding.bind(imageView)
        return SkillIconViewHolder(binding)
    }
    override fun onBindViewHolder(holder: SkillIconViewHolder, position: Int) {
        val skillId = skills[position]
        // 使用 coil 加载技术图标
        val baseUrl = "https://api.snowapp.example/api/v2/Trick/icon/"
        // The id is appended as-is, with no encoding.
        val fullUrl = "$baseUrl$skillId"
        // The image cross-fades in and is scaled to fill the view.
        holder.binding.ivSkillIcon.load(fullUrl) {
            crossfade(true)
            scale(coil.size.Scale.FILL)

        }
    }
}

/*
 * Renders a mixed list in which each LatestRecord becomes a summary row and each HistoryRun
 * becomes a per-run row. getItemViewType maps the element's class to type 0 or 1,
 * onCreateViewHolder inflates the matching binding for that number, and onBindViewHolder branches
 * on the holder class and casts the item at the same position back, so all three must agree on the
 * mapping. A run row turns its start/end strings into a display range, fills its stats, hands up
 * to six achieved trick ids to a nested SkillIconAdapter, and reports taps through onItemClick.
 * Any other element class throws IllegalArgumentException.
 */
package history.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.home.ItemDiffCallback
import com.selbelio.skibuddy.network.model.HistoryRun
import com.selbelio.skibuddy.network.model.LatestRecord
import com.selbelio.skibuddy.databinding.ItemHistorySummaryBinding
import com.selbelio.skibuddy.databinding.ItemIndividualRunBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import app.ui.hide as gone
import ext.setClick as setClickAction
import app.ui.show as visible

/**
 * 历史记录列表的Adapter。
 */
class HistoryAdapter(val onItemClick: (run: HistoryRun) -> Unit) :
    ListAdapter<Any, RecyclerView.ViewHolder>(ItemDiffCallback(2)) {



    /**
     * The numbers returned here are the keys onCreateViewHolder switches on, so changing one side
     * means changing the other.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is LatestRecord -> 0
            is HistoryRun -> 1
            else -> throw IllegalArgumentException("Invalid type of data at position $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> SummaryViewHolder(ItemHistorySummaryBinding.inflate(inflater, parent, false))
            1 -> RunViewHolder(ItemIndividualRunBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * The casts below rely on the holder having been created for this position's view type; a
     * holder and item of different kinds would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SummaryViewHolder -> {
                val summary = getItem(position) as LatestRecord
                // A null resorts list shows the fallback label, but an empty list yields empty
                // text, and a null name inside the list becomes an empty segment.
                holder.binding.tvResortName.text = summary.resorts?.joinToString(", ") { it.name.orEmpty() } ?: "未知雪场"
                // The value is divided by 1000 and shown with one decimal in the default locale,
                // e.g. 12345.0 gives "12.3", and null gives "0.0".
                holder.binding.tvTotalDistance.text = String.format("%.1f", (summary.distance ?: 0.0) / 1000)
                holder.binding.tvTotalRuns.text = (summary.runs?.size ?: 0).toString()
                holder.binding.tvTotalEdgeChanges.text = (summary.edgeChangeCount ?: 0).toString()
                holder.binding.tvNewSkillsCount.text = (summary.achievedTrickCount ?: 0).toString()

                val campaign = summary.campaign
                // Traced case by case, the row is shown only when the first ranking has a
                // non-empty name: a null campaign or rankings list makes the name null, and an
                // empty list fails the first test. Hiding uses INVISIBLE, so the row keeps its
                // layout space.
                if (campaign?.rankings?.isEmpty() != true && !summary.campaign?.rankings?.get(0)?.rankingName.isNullOrEmpty()) {
                    holder.binding.viewSkillsRanking.visible()
                    holder.binding.tvSkillsRanking.text = summary.campaign?.rankings?.get(0)?.rankingName
                } else{holder.binding.viewSkillsRanking.visibility= View.INVISIBLE}
                // The click action is attached whether or not the ranking row is visible.
                holder.binding.viewSkillsRanking.setClickAction { holder.onRankingClicked(summary) }
            }
            is RunViewHolder -> {
                val run = getItem(position) as HistoryRun

                // A null number falls back to the '-' character; for example, 3 is placed into the
                // template as "3".
                val runNumberText = "第${run?.number ?: '-'}趟"

                holder.binding.tvRunNumber.text = runNumberText

                // -------------------------------------------------------------
                // startTime / endTime 格式化
                // -------------------------------------------------------------

                val startTimeStr = run.startTime
                val endTimeStr = run.endTime

                // 尝试格式化时间
                val formattedRange: String = if (
                    startTimeStr.isNullOrBlank().not() &&
                    endTimeStr.isNullOrBlank().not()
                ) {
                    // New formatter instances are built on every bind. Parsing and display without
                    // an explicit zone use the device's default time zone.
                    val inputFormatUtc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()) // 处理UTC格式
                    val inputFormatLocal = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()) // 处理可能存在的无后缀格式
                    val displayFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) // 完整格式
                    val displayFormatTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()) // 纯时间格式

                    // 带Z的时间按UTC解析
                    inputFormatUtc.timeZone = TimeZone.getTimeZone("UTC")
                    inputFormatLocal.timeZone = TimeZone.getDefault() // 本地解析时用本地时区

                    var startDate: Date? = null
                    var endDate: Date? = null

                    // A string ending in "Z" is read as UTC and any other string in the device
                    // zone; a parse failure leaves the date null, which later produces empty text.
                    try {
                        // 带Z时按UTC格式解析
                        startDate = if (startTimeStr!!.endsWith("Z")) {
                            inputFormatUtc.parse(startTimeStr)
                        } else {
                            inputFormatLocal.parse(startTimeStr)
                        }
                    } catch (e: Exception) {
                        // 忽略解析错误
                    }

                    try {
                        endDate = if (endTimeStr!!.endsWith("Z")) {
                            inputFormatUtc.parse(endTimeStr)
                        } else {
                            inputFormatLocal.parse(endTimeStr)
                        }
                    } catch (e: Exception) {
                        // 忽略解析错误
                    }

                    // Both ends must parse; if either fails, the range text is empty rather than
                    // half-filled.
                    if (startDate != null && endDate != null) {
                        try {
                            // Calendar.getInstance uses the default zone, so "same day" is judged
                            // in the same zone the display formatters print in.
                            val calendar1 = Calendar.getInstance().apply { time = startDate }
                            val calendar2 = Calendar.getInstance().apply { time = endDate }

                            val startFormatted: String
                            val endFormatted: String

                            // 检查是否跨天
                            if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR) ||
                                calendar1.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR)) {

                                // 跨天，显示完整时间
                                startFormatted = displayFormatFull.format(startDate)
                                endFormatted = displayFormatFull.format(endDate)
                                "$startFormatted ~ $endFormatted"

                            } else {
                                // 同一天，结束只显示纯时间
                                val datePart = displayFormatFull.format(startDate) // 开始的完整日期时间
                                // For a same-day run the result is the full start timestamp, "~",
                                // and only the end's HH:mm:ss.
                                val timePartEnd = displayFormatTime.format(endDate) // 获取 HH:mm:ss

                                "$datePart ~ $timePartEnd"
                            }
                        } catch (e: Exception) {
                            // 格式化失败，保持安全
                            ""
                        }
                    } else {
                        // 任一时间解析失败，保持安全
                        ""
                    }
                } else {
                    // 时间字段为空或无效，保持安全
                    ""
                }

                // 设置 UI 文本
                holder.binding.tvRunTime.text = formattedRange

                // The trail icon is hidden only for an empty list; a null list leaves its
                // visibility as it was.
                val firstTrail = run.trails?.isEmpty()
                if (firstTrail == true) {
                    holder.binding.ivTrail.gone()
                }

                // Names are joined with a full-width comma; a null list shows the fallback label,
                // while an empty list shows empty text.
                holder.binding.tvTrailName.text = run.trails?.joinToString(separator = "，") { it.name.orEmpty() }
                    ?: "未知雪道"

                // 统计
                holder.binding.tvEdgeChangesValue.text = (run.edgeChangeCount ?: 0).toString()
                // toInt truncates toward zero, so 42.9 is shown as "42°".
                holder.binding.tvMaxAngleValue.text = "${run.leaningAngleMax?.toInt() ?: 0}°"


                holder.binding.tvDistanceValue.text = String.format("%.1f", (run.distance ?: 0.0) / 1000)
                // roundToInt rounds halves up, so 42.5 shows 43; null shows 0.
                holder.binding.tvMaxSpeed.text = (run.maxSpeed ?: 0.0).roundToInt().toString()

                // 其他

                holder.binding.tvSkillsCount.text = "${run.usedTrickCount ?: 0}"
                // A fresh nested adapter is created on every bind, holding at most the first six
                // trick ids, or none when the list is null.
                holder.binding.rvSkills.adapter = SkillIconAdapter(run.achievedTrickIds?.take(6) ?: emptyList())
                // The listener captures this bind's run, so a recycled row reports its current
                // item.
                holder.binding.root.setOnClickListener { onItemClick(run) }
            }
        }
    }
}

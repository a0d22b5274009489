/*
 * Applies values from several dashboard flows to the DashboardFragment's views, with kind choosing
 * how each value is cast and shown: 0 banner and carousel data, 1 user section results, 2 and 3
 * left and right sensor connection, 4 history state, 5 the date list, and any other kind the
 * selected date. Each value is cast without a check, so a collector paired with the wrong flow
 * throws ClassCastException. Because emit touches views directly, it must run on the main thread;
 * DashboardLoadLambda keeps collection there by moving only the upstream flow to IO.
 */
package com.selbelio.skibuddy.home

import android.view.View
import android.widget.Toast
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.network.model.OperationDataResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt
import app.core.BoardType

// One collector type for several dashboard flows; kind selects which flow it handles.
class DashboardCollector(val dashboard: DashboardFragment, val kind: Int) : FlowCollector<Any?> {
    public override suspend fun emit(value: Any?) {
            when (kind) {
                0 -> {
                        val operationData = value as OperationDataResponse
                        // Only the image URLs reach the banner, while the carousel texts rotate
                        // through the header's character message view.
                        val images = operationData.images.map { it.imageUrl }
                        val carouselTexts = operationData.carouselTexts
                        dashboard.setupBanner(images)
                        dashboard.startTextCarousel(carouselTexts, dashboard.binding.dashboardHeader.tvCharacterMessage)
                }

                1 -> {
                    val res = value as HomeSection
                            // HomeSectionEmpty leaves every header field as it was.
                            when (res) {
                                is HomeSectionEmpty -> {}
                                is UserLoadedEvent -> {
                                    val user = res.currentUserResponse
                                    val stat = user.overview_stat
                                    val header = dashboard.binding.dashboardHeader
                                    // Edge-change count and leaning angles come from snowboard
                                    // stats and are filled only when the selected board type is
                                    // SNOWBOARD; any other type gets placeholders.
                                    if (dashboard.viewModel.skiType.value == BoardType.SNOWBOARD) {
                                        header.tvEdgeChangeCount.text = stat.snowboard_skill.edge_change_count.toString()
                                        // Angles are rounded to whole degrees, e.g. front 32.6 and
                                        // back 18.2 show as 33°/18°.
                                        val angle = "${stat.snowboard_skill.front_leaning_angle_max.roundToInt()}°/${stat.snowboard_skill.back_leaning_angle_max.roundToInt()}°"
                                        header.tvLeaningAngle.text = angle
                                    } else {
                                        header.tvEdgeChangeCount.text = "0"
                                        header.tvLeaningAngle.text = "-/-"
                                    }
                                    // Skill level and stance icon are read from snowboard_skill
                                    // whatever the board type; the trailing space is part of the
                                    // shown text.
                                    header.tvSkillLevel.text = "${user.overview_stat.snowboard_skill.skill_level} "
                                    // Any stance string other than the two listed falls back to
                                    // ic_range_ski.
                                    val levelImageRes = when (user.overview_stat.snowboard_skill.skill_level_type) {
                                        "DUCK_STANCE" -> R.drawable.ic_duck_stance
                                        "FORWARD_STANCE" -> R.drawable.ic_forward_stance
                                        else -> R.drawable.ic_range_ski
                                    }
                                    header.ivSkillLevelType.setImageResource(levelImageRes)
                                    header.tvDays.text = stat.days.toString()
                                    // Distance is divided by 1000 and shown with one decimal, e.g.
                                    // 12345.0 shows as 12.3.
                                    header.tvDistance.text = ("%.1f").format(stat.distance / 1000)
                                    header.tvTrailsCount.text = stat.trails_count.toString()
                                    header.tvResortsCount.text = stat.resorts_count.toString()
                                    dashboard.updateFloatingBarData(user)
                                }
                                is ErrorResult -> {
                                    // A failure only shows a short toast with the message; the
                                    // header keeps its previous values.
                                    Toast.makeText(dashboard.getContext(), "获取用户信息失败: " + res.message, Toast.LENGTH_SHORT).show()
                                }
                            }
                    }

                // Kinds 2 and 3 share this cast; updateSensorStatus picks the left or right
                // indicator by kind.
                2 -> updateSensorStatus(value as Boolean)
                3 -> updateSensorStatus(value as Boolean)
                4 -> {
                    val state = value as HistoryState
                            when (state) {
                                is SuccessState -> {
                                    // Both a finished success and an error stop the refresh
                                    // spinner.
                                    dashboard.binding.swipeRefresh.isRefreshing = false
                                    // The latest record, when present, goes first, followed by the
                                    // runs, so the adapter receives a mixed list; e.g. one record
                                    // and three runs give four items.
                                    val items = mutableListOf<Any>()
                                    state.latestRecord?.let { items.add(it) }
                                    state.runs?.let { items.addAll(it) }
                                    dashboard.historyAdapter.submitList(items)
                                    if (items.isNotEmpty()) {
                                        dashboard.binding.layoutEmptyHistory.visibility = View.GONE
                                        dashboard.binding.rvHistory.visibility = View.VISIBLE
                                    } else {
                                        dashboard.binding.layoutEmptyHistory.visibility = View.VISIBLE
                                        dashboard.binding.rvHistory.visibility = View.GONE
                                    }
                                }
                                is ErrorState -> {
                                    dashboard.binding.swipeRefresh.isRefreshing = false
                                    dashboard.binding.layoutEmptyHistory.visibility = View.VISIBLE
                                    dashboard.binding.rvHistory.visibility = View.GONE
                                }
                                is HistoryLoadingState -> {
                                    // While loading, the list stays visible and the empty view
                                    // hidden, so earlier rows remain under the spinner.
                                    dashboard.binding.swipeRefresh.isRefreshing = true
                                    dashboard.binding.layoutEmptyHistory.visibility = View.GONE
                                    dashboard.binding.rvHistory.visibility = View.VISIBLE
                                }
                            }
                    }

                5 -> {
                        // Unchecked cast to a list of date strings.
                        val dates = value as List<String>
                        dashboard.dateAdapter.submitList(dates)
                        if (dates.isNotEmpty()) {
                            // Only the first non-empty list picks a date: its first entry goes to
                            // the view model and adapter, and isInitialDateSet keeps later
                            // emissions from overriding the current choice.
                            if (!dashboard.isInitialDateSet) {
                                val firstDate = dates[0]
                                dashboard.viewModel.selectDate(firstDate)
                                dashboard.dateAdapter.selectedDate = firstDate
                                // A full refresh is needed because the selection is a plain
                                // adapter field, not part of the submitted list.
                                dashboard.dateAdapter.notifyDataSetChanged()
                                dashboard.isInitialDateSet = true
                                dashboard.binding.rvDate.scrollToPosition(0)
                            }
                            dashboard.binding.rvDate.visibility = View.VISIBLE
                        } else {
                            // With no dates, history and date rows are hidden and the empty layout
                            // is shown.
                            dashboard.binding.layoutEmptyHistory.visibility = View.VISIBLE
                            dashboard.binding.rvHistory.visibility = View.GONE
                            dashboard.binding.rvDate.visibility = View.GONE
                        }
                }

                else -> {
                        // A null date clears the highlight; the whole list is rebound since any
                        // row may change.
                        val date = value as String?
                        dashboard.dateAdapter.selectedDate = date
                        dashboard.dateAdapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * Kind 2 updates the left indicator and every other kind the right one; emit calls this only
     * for kinds 2 and 3.
     */
    suspend fun updateSensorStatus(connected: Boolean) {
            when (kind) {
                2 -> dashboard.updateSensorLeftStatus(dashboard.binding.dashboardHeader.ivLeftSensorStatus, connected)
                else -> dashboard.updateSensorRightStatus(dashboard.binding.dashboardHeader.ivRightSensorStatus, connected)
            }
    }
}

/*
 * Shows the user's recorded history as a horizontal list of months from DashboardViewModel and a
 * vertical list of records. onCreate builds the binding, applies insets, wires both adapters, asks
 * the view model to load history and only then starts collecting. The first non-empty month list
 * auto-selects its first month once; later choices go from the date adapter straight to
 * selectDate. Collecting the record data is handed to MineRecordCollector in the same lifecycle
 * scope.
 */
package com.selbelio.skibuddy.home

import history.ui.DateAdapter
import history.ui.HistoryAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import com.selbelio.skibuddy.databinding.MineRecordBinding
import kotlinx.coroutines.launch
import ext.setClick
import kotlin.math.max

@AndroidEntryPoint
class MineRecordListActivity : Hilt_MineRecordListActivity() {

    lateinit var binding: MineRecordBinding
    lateinit var historyAdapter: HistoryAdapter
    lateinit var dateAdapter: DateAdapter
    val viewModel: DashboardViewModel by viewModels()
    /**
     * Stops later emissions from overriding the user's month choice; a new Activity instance
     * starts false again, so recreation reselects the first month.
     */
    var isInitialDateSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MineRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        applyInsets(binding.root)

        binding.ivBack.setClick { finish() }

        setupRecyclerViews()
        viewModel.loadHistory()
        setupObservers()
    }
    /**
     * The top inset pads the back button and title, and the bottom uses the larger of the
     * system-bar and navigation-bar bottoms, e.g. 0 and 48 gives 48, so the last record clears the
     * navigation bar.
     */
    override fun applyInsets(root: View) {
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val bottomBar = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val top = systemBars.top
            val bottom = max(systemBars.bottom, bottomBar.bottom)

            // 仅处理边距，背景给全面屏
            binding.ivBack.setPadding(binding.ivBack.paddingLeft, top, binding.ivBack.paddingRight, binding.ivBack.paddingBottom)
            binding.tvTitle.setPadding(binding.tvTitle.paddingLeft, top, binding.tvTitle.paddingRight, binding.tvTitle.paddingBottom)
            binding.recordRecyclerView.setPadding(binding.recordRecyclerView.paddingLeft, binding.recordRecyclerView.paddingTop, binding.recordRecyclerView.paddingRight, bottom)
            // Returning the insets unchanged leaves them unconsumed for child views.
            windowInsets
        }
    }
    private fun setupRecyclerViews() {
        historyAdapter = HistoryAdapter { record ->
            MineRecordClickLambda(this, 1)(record)
        }
        binding.recordRecyclerView.apply {
            adapter = historyAdapter
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }

        dateAdapter = DateAdapter { date ->
            viewModel.selectDate(date)
        }
        binding.dateRecyclerView.apply {
            adapter = dateAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }

    private fun setupObservers() {
        lifecycleScope.launch {
            // This collection lives for the whole lifecycleScope, so it keeps running while the
            // Activity is stopped.
            viewModel.availableDates.collect { months ->
                if (months.isNotEmpty()) {
                    binding.dateRecyclerView.isVisible = true
                    binding.emptyView.isVisible = false
                    dateAdapter.submitList(months)
                    if (!isInitialDateSet) {
                        val latestMonth = months.first()
                        // The first month is both highlighted in the adapter and passed to the
                        // view model so the two stay in step.
                        dateAdapter.setSelectedDate(latestMonth)
                        viewModel.selectDate(latestMonth)
                        isInitialDateSet = true
                    }
                }else{
                    // An empty month list hides the date row and shows the empty view instead.
                    binding.dateRecyclerView.isVisible = false
                    binding.emptyView.isVisible = true
                }
            }
        }

        lifecycleScope.launch {
            MineRecordCollector(this@MineRecordListActivity).run()
        }
    }
}

/*
 * Builds the recording screen in Compose: a header, a two-tab pager of stats and the record
 * controls. Each page reads the view model's StateFlows through collectAsState, so it recomposes
 * on every new value. User actions leave as event objects: record and permission events go to the
 * ItemClickHandler, and the header sends PlayReset through its onEvent. The pager, the tab slot
 * and the page callbacks share one PagerState. The recording time lives in TimerViewModel; the
 * header and RecordControls both show its seconds flow through formatElapsed, and RecordControls
 * restarts PlaybackStateCollector on each playback state change.
 */
package com.selbelio.skibuddy.lorvizo

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.core.AnalyticsTracker
import app.core.BoardType
import app.core.DeviceStatusController
import app.core.LifecycleStatusCollector
import app.lorvizo.compose.BatteryPollingLoop
import app.lorvizo.compose.DefaultContentLambda
import app.lorvizo.compose.LorviZoScreenContent
import app.lorvizo.compose.PagerContentLambda
import app.lorvizo.compose.PlaybackStateCollector
import app.lorvizo.compose.RankingOpenAction
import app.lorvizo.compose.RecordStopAction
import app.lorvizo.compose.ReportOpenAction
import app.lorvizo.compose.ScreenContentLambda
import app.lorvizo.compose.SkillCardContent
import app.lorvizo.compose.TabRowContent
import app.permission.PermissionModel
import app.util2.ViewUtils
import com.selbelio.skibuddy.R
import androidx.lifecycle.ViewModelProvider
import com.selbelio.skibuddy.home.DashboardViewModel
import com.selbelio.skibuddy.home.ItemClickHandler
import com.selbelio.skibuddy.ui.views.LorviZoDeviceStatusView
import helpers.PermissionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import slots.ContentSlot
import tabs.ScreenTab
import ui.event.ComposeEvent
import ui.event.PermissionCheckEvent
import ui.event.ResumeClickEvent
import ui.event.StartPauseClickEvent
import ui.model.LastPerformanceUiData
import ui.model.PeakMomentUiData
import unnamed.CircularProgressCall
import uimodel.PlayReset
import uimodel.PlaybackState
import uimodel.StartSkiEvent
import uimodel.StartSkiMainUiData

/*
 * 开始滑雪界面的Compose部分：标题栏（两个标签）、两页数据（今日巅峰、最近一趟）、录制控制（计时、开始/暂停/继续、长按结束）。
 */

private const val TAG = "LorviZoScreen"

/** Packed colours, as SkillCardContent reads them. */
private val ValueColor = Color(0xFF4FC3F7).value.toLong()
/**
 * Packed the same way as ValueColor; the latest run's skill count is drawn in it.
 */
private val DiffColor = Color(0xFFFFB74D).value.toLong()
/**
 * Colour of the hold-to-stop button, turned back into a Color with toULong where it is drawn.
 */
private val StopColor = Color(0xFFE53935).value.toLong()
private val ScreenBackground = Color(0xFF101820)
private val CardBackground = Color(0xFF1C2833)

/** How long the stop button must be held. */
private const val HOLD_TO_STOP_MS = 2000

/** Location (1005) and Bluetooth (1008) with the text that explains each. */
private val RecordPermissions = listOf(
    PermissionModel(1005, R.string.permission_hint_location_first),
    PermissionModel(1008, R.string.permission_hint_bluetooth_first),
)

/**
 * The screen background; while location or Bluetooth permission is missing a hint sits above the
 * content, and a tap on it asks for the missing ones through [permissionHelper].
 */
@Composable
fun PlaceholderLayout(
    equipment: String,
    permissionHelper: PermissionHelper,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Checks each record permission again at call time and keeps the missing ones in list order,
    // so location always comes before Bluetooth.
    val missingOf = { RecordPermissions.filter { !permissionHelper.isGranted(context, it.requestCode) } }
    // The list is worked out on first composition and after that is refreshed only by the request
    // callback on the hint below.
    var missing by remember { mutableStateOf(missingOf()) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenBackground)
    ) {
        // Once every permission is granted the hint is not drawn and the content takes the whole
        // column.
        if (missing.isNotEmpty()) {
            // Only "ski" is named 双板; any other equipment value, for example "snowboard", is named
            // 单板.
            Text(
                text = "记录${if (equipment == "ski") "双板" else "单板"}滑行需要位置和蓝牙权限，点击授权",
                color = Color.White,
                fontSize = 14.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFB71C1C))
                    .clickable {
                        // Only the first missing permission is asked for. Its callback works out
                        // the list again, so if Bluetooth is still missing after location is
                        // granted, the hint stays and the next tap asks for Bluetooth.
                        permissionHelper.requestPermission(context, { missing = missingOf() }, missing.first())
                    }
                    .padding(12.dp)
            )
        }
        // Weight 1 gives the content whatever height the hint leaves.
        Box(modifier = Modifier.weight(1f)) { content() }
    }
}

/**
 * The screen as the activity shows it: the two pages read the view model's peak and latest-run
 * flows, the controls its main UI state and the timer view model. Compose events go to
 * [composeEventHandler], view model events to [onEvent].
 */
@Composable
fun LorviZoScreen(
    onEvent: (StartSkiEvent) -> Unit,
    equipment: String,
    state: StartSkiMainUiData,
    equipmentWidth: Dp,
    permissionHelper: PermissionHelper,
    viewModel: LorviZoViewModel,
    timerViewModel: TimerViewModel,
    composeEventHandler: ItemClickHandler,
) {
    // Two pages, matching the two tab labels and the two dots in PageFrame.
    val pagerState = rememberPagerState(pageCount = { 2 })
    val scope = rememberCoroutineScope()
    // Wraps the handler as a plain (Any) -> Unit so the pages can send any event object.
    val onComposeEvent: (Any) -> Unit = { composeEventHandler(it) }
    // Read on each composition and handed to the record controls for their pause and stop actions.
    val boardType = viewModel.configManager.slideType

    // Title example: equipment "ski" while PAUSED gives "双板滑行（已暂停）"; any other equipment outside
    // PAUSED gives "单板滑行". The onEvent passed here casts every value to StartSkiEvent, so any
    // other type sent through it throws ClassCastException.
    ScreenContentLambda(
        modifier = Modifier.fillMaxSize(),
        timerViewModel = timerViewModel,
        composeEventHandler = composeEventHandler,
        title = (if (equipment == "ski") "双板滑行" else "单板滑行") +
            (if (state.playState == PlaybackState.PAUSED) "（已暂停）" else ""),
        titleContent = {
            LorviZoScreenContent(
                titleSlot = { DefaultContentLambda() },
                pagerState = pagerState,
                scope = scope,
                onTabSelected = { tab -> ViewUtils.logDebug(TAG, "切换到 $tab") },
            )()
        },
        backContent = { Text(text = "返回", color = Color.White, fontSize = 16.sp) },
        actionContent = { DeviceStatus() },
        bodyContent = {
            Column(modifier = Modifier.fillMaxSize()) {
                // The pager takes the height left above the record controls. Each page is drawn by
                // calling the lambda from PagerContentLambda with the pager scope and the page
                // index. Its page-selected callback animates this same pagerState.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) { page ->
                    PagerContentLambda(
                        footer = { EquipmentBanner(equipment, equipmentWidth) },
                        page0Content = { PeakMomentPage(viewModel.peakState, viewModel.latestRunState, onComposeEvent) },
                        onPageSelected = { target -> scope.launch { pagerState.animateScrollToPage(target) } },
                        page1Content = { LatestRunPage(viewModel.peakState, viewModel.latestRunState, onComposeEvent) },
                    )(this, page)
                }
                // Sits under the pager, so it stays visible on both pages; its events go straight
                // to the compose event handler.
                RecordControls(boardType, TAG, timerViewModel, viewModel.mainUiState) { composeEventHandler(it) }
            }
        },
        onEvent = { onEvent(it as StartSkiEvent) },
    )()
}

/**
 * Header (back, title with the recording time, device status), the tab slot and the body. A tap
 * on the back area sends [PlayReset]; a tap on the device status asks for the permission check.
 */
@Composable
fun LorviZoScreen(
    modifier: Modifier,
    timerViewModel: TimerViewModel,
    composeEventHandler: ItemClickHandler,
    title: String,
    titleContent: ContentSlot,
    backContent: ContentSlot,
    actionContent: ContentSlot,
    bodyContent: ContentSlot,
    onEvent: (Any) -> Unit,
) {
    // Collected here too, so the header time changes on every tick in the same format as the large
    // timer in RecordControls.
    val seconds by timerViewModel.seconds.collectAsState()
    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.clickable { onEvent(PlayReset()) }) { backContent() }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(text = formatElapsed(seconds), color = Color.White, fontSize = 14.sp)
            }
            Box(modifier = Modifier.clickable { composeEventHandler(PermissionCheckEvent()) }) { actionContent() }
        }
        // The tab slot sits between header and body, outside the weighted box, so it keeps its own
        // height and the body gets the rest.
        titleContent()
        Box(modifier = Modifier.weight(1f)) { bodyContent() }
    }
}

/**
 * The tab row of the two pages; [divider] goes under the tabs.
 */
@Composable
fun TitleBar(
    divider: ContentSlot,
    pagerState: PagerState,
    scope: CoroutineScope,
    onTabSelected: (ScreenTab) -> Unit,
) {
    // The highlight follows pagerState.currentPage, so a swipe moves it just as a tab tap does.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        containerColor = Color.Transparent,
        contentColor = Color.White,
        divider = divider,
    ) {
        // Labels are in page order: index 0 is 今日巅峰 and index 1 is 最近一趟, matching PeakMomentPage
        // and LatestRunPage in the pager.
        TabRowContent(listOf("今日巅峰", "最近一趟"), pagerState, scope, onTabSelected)()
    }
}

/** Page 0 inside its frame: the page, the page dots, then the shared slot. */
@Composable
fun FirstPageContent(footer: ContentSlot, content: ContentSlot, onPageSelected: (Int) -> Unit) {
    PageFrame(0, footer, content, onPageSelected)
}

/** Page 1 inside its frame. */
@Composable
fun SecondPageContent(footer: ContentSlot, content: ContentSlot, onPageSelected: (Int) -> Unit) {
    PageFrame(1, footer, content, onPageSelected)
}

/**
 * Shared frame of both pages: index picks which of the two dots is lit. The body scrolls on its
 * own inside a weighted column, so the dots and the footer stay at the bottom whatever the body's
 * length.
 */
@Composable
private fun PageFrame(index: Int, footer: ContentSlot, content: ContentSlot, onPageSelected: (Int) -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            content()
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // There are always two dots, one per pager page. A tap passes that dot's index to
            // onPageSelected, so tapping the lit dot asks for the page already shown.
            for (dot in 0 until 2) {
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(8.dp)
                        .background(if (dot == index) Color.White else Color.Gray, CircleShape)
                        .clickable { onPageSelected(dot) }
                )
            }
        }
        // The footer comes after the dots and outside the scroll, so it is always visible.
        footer()
    }
}

/**
 * The board placeholder, [width] wide and cut at the screen edges.
 */
@Composable
private fun EquipmentBanner(equipment: String, width: Dp) {
    // The outer box fixes the band at 64dp high and clips it, so a wider inner box is cut at the
    // band's edges instead of drawing over its neighbours.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clipToBounds(),
        contentAlignment = Alignment.Center
    ) {
        // requiredWidth ignores the parent's width limit, and an oversized box is centred on the
        // band. A 500dp board on a 360dp band therefore loses 70dp on each side to the clip.
        Box(
            modifier = Modifier
                .requiredWidth(width)
                .height(40.dp)
                .background(Color(0xFF37474F), RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Same rule as the title: only "ski" gives 双板.
            Text(text = if (equipment == "ski") "双板" else "单板", color = Color.White, fontSize = 14.sp)
        }
    }
}

/**
 * Both sensor batteries, refreshed every 10 s by [BatteryPollingLoop].
 */
@Composable
private fun DeviceStatus() {
    // The AndroidView factory fills this with the view it creates; both effects below read the
    // view from this holder.
    val deviceStatusState = remember { mutableStateOf<Any?>(null) }
    AndroidView(
        factory = { context -> LorviZoDeviceStatusView(context).also { deviceStatusState.value = it } },
        modifier = Modifier.width(96.dp)
    )
    // Keyed on Unit, so polling starts once when DeviceStatus enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        with(BatteryPollingLoop(deviceStatusState)) { invoke() }
    }
    // The side icons, battery visibility and connection text follow the sensors as on the AI mirror tab.
    val activity = LocalContext.current as ComponentActivity
    // The cast above throws unless the composition's context is a ComponentActivity.
    // ViewModelProvider on that activity returns the DashboardViewModel shared across the
    // activity, and remember keeps it from being looked up again on recomposition.
    val dashboardViewModel = remember { ViewModelProvider(activity)[DashboardViewModel::class.java] }
    LaunchedEffect(Unit) {
        // The factory may not have run yet on first composition. snapshotFlow reads the holder
        // again on each change, and first() suspends until a non-null view appears.
        val view = snapshotFlow { deviceStatusState.value as? LorviZoDeviceStatusView }.filterNotNull().first()
        LifecycleStatusCollector(DeviceStatusController(activity, dashboardViewModel, view)).collect()
    }
}

/**
 * 今日巅峰: today's best values; the ranking link opens the ranking page.
 */
@Composable
fun PeakMomentPage(
    peakState: StateFlow<PeakMomentUiData>,
    latestRunState: StateFlow<LastPerformanceUiData>,
    onEvent: (Any) -> Unit,
) {
    val context = LocalContext.current
    // Both flows are collected, so this page recomposes on peak and latest-run updates; the latest
    // run feeds only the AI status card.
    val peakValue = peakState.collectAsState()
    val latestValue = latestRunState.collectAsState()
    val peak = peakValue.value
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The ranking link appears only when the peak has a rank name. RankingOpenAction gets the
        // collected State holder, not the current value, and 1 as its last argument where the
        // latest-run page passes 0.
        if (peak.rankName.isNotEmpty()) {
            LinkText("${peak.rankName} >", RankingOpenAction(context, peakValue, 1))
        }
        StatRow("滑行里程", peak.glidingMileage, "km", ValueColor, "")
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCell("换刃次数", peak.edgeChangesCount, "次", "", Modifier.weight(1f), ValueColor)
            StatCell("技巧", peak.skillCount, "个", "", Modifier.weight(1f), ValueColor)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCell("最快换刃", peak.fastestEdgeChange, "次/分", "", Modifier.weight(1f), ValueColor)
            StatCell("最高速度", formatSpeed(peak.fastestSpeed), "km/h", "", Modifier.weight(1f), ValueColor)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Paired cells put the front value in value and the back value in the footer slot,
            // with " / " as the unit. For example, front "35" and back "28" read as 35 / 28.
            StatCell("最大立刃 前/后", peak.maxSharpBladeFront, " / ", peak.maxSharpBladeEnd, Modifier.weight(1f), ValueColor)
            StatCell("平均立刃 前/后", peak.avgSharpBladeFront, " / ", peak.avgSharpBladeEnd, Modifier.weight(1f), ValueColor)
        }
        // The card is fed the latest run, not the peak, so both pages show the same AI status.
        AiStatus(latestValue.value, onEvent)
    }
}

/**
 * 最近一趟: the latest run with its differences; the run opens its report, the ranking link the
 * ranking page.
 */
@Composable
fun LatestRunPage(
    peakState: StateFlow<PeakMomentUiData>,
    latestRunState: StateFlow<LastPerformanceUiData>,
    onEvent: (Any) -> Unit,
) {
    val context = LocalContext.current
    val runValue = latestRunState.collectAsState()
    val run = runValue.value
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The click handler is attached even when the run has no id; whether an id exists goes to
        // ReportOpenAction as its first argument.
        Column(modifier = Modifier.clickable(onClick = ReportOpenAction(run.id.isNotEmpty(), context, runValue))) {
            Text(text = "第${run.currentTrip}趟  ${run.timeRange}  ${run.timeCost}", color = Color.White, fontSize = 16.sp)
            if (run.locationStr.isNotEmpty()) {
                Text(text = run.locationStr, color = Color.Gray, fontSize = 12.sp)
            }
        }
        // Shown only for a non-empty ranking name; the last argument is 0 here and 1 on the peak
        // page.
        if (run.rankingName.isNotEmpty()) {
            LinkText("${run.rankingName} >", RankingOpenAction(context, runValue, 0))
        }
        // The difference text is added to the unit after a space, so with an empty distanceDiff
        // the unit is "km " with a trailing space.
        StatRow("滑行里程", run.glidingMileage, "km ${run.distanceDiff}", ValueColor, "")
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCell("换刃次数", run.edgeChangesCount, "次 ${run.edgeChangeCountDiff}", "", Modifier.weight(1f), ValueColor)
            StatCell("最高速度", formatSpeed(run.fastestSpeed), "km/h ${run.maxSpeedDiff}", "", Modifier.weight(1f), ValueColor)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCell("立刃角度 前/后", run.degreeSharpBladeFront, " / ", run.degreeSharpBladeEnd, Modifier.weight(1f), ValueColor)
            StatCell("刻滑比例 前/后", run.rateEdgeFront, " / ", run.rateEdgeEnd, Modifier.weight(1f), ValueColor)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCell("换刃频率 前/后", run.edgeChangeFrequencyFront, " / ", run.edgeChangeFrequencyEnd, Modifier.weight(1f), ValueColor)
            StatCell("弧线对称", run.arcSymmetry, "", "", Modifier.weight(1f), ValueColor)
        }
        // The skill count is the one value drawn in DiffColor on this page.
        StatRow("技巧", run.skillCount, "个", DiffColor, "")
        AiStatus(run, onEvent)
    }
}

/**
 * The AI status message; its action asks for the sensor check.
 */
@Composable
private fun AiStatus(run: LastPerformanceUiData, onEvent: (Any) -> Unit) {
    // An empty message hides the whole card, whatever status and actionText hold.
    if (run.message.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(CardBackground, RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        // Inside a shown card, the status line and the action link are each optional.
        if (run.status.isNotEmpty()) {
            Text(text = run.status, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        Text(text = run.message, color = Color.White, fontSize = 14.sp)
        if (run.actionText.isNotEmpty()) {
            // The link sends the same PermissionCheckEvent as the header's device status tap,
            // through the page's onEvent.
            LinkText(run.actionText) { onEvent(PermissionCheckEvent()) }
        }
    }
}

@Composable
private fun LinkText(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        color = Color(0xFF4FC3F7),
        fontSize = 14.sp,
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp)
    )
}

/**
 * One stat cell: value, unit and second value in one row, the label under them.
 */
@Composable
fun StatCell(title: String, value: String, unit: String, footer: String, modifier: Modifier, color: Long) {
    // The card background is chained after the caller's modifier, so a weight or fillMaxWidth
    // passed in still sizes the card.
    Column(modifier = modifier.background(CardBackground, RoundedCornerShape(12.dp))) {
        // SkillCardContent takes color before unit and footer, in a different order from this
        // function's parameters.
        with(SkillCardContent(title, value, color, unit, footer)) { Content() }
    }
}

/**
 * A stat cell over the whole width.
 */
@Composable
fun StatRow(title: String, value: String, unit: String, color: Long, footer: String) {
    // StatRow takes color before footer; they are put back into StatCell's order here.
    StatCell(title, value, unit, footer, Modifier.fillMaxWidth(), color)
}

/**
 * The recording time and the buttons of the current phase: start, pause or resume, and the
 * hold-to-stop button while a recording runs or is paused. The timer runs while playing.
 */
@Composable
fun RecordControls(
    boardType: BoardType,
    tag: String,
    timerViewModel: TimerViewModel,
    uiState: StateFlow<StartSkiMainUiData>,
    onEvent: (ComposeEvent) -> Unit,
) {
    val ui by uiState.collectAsState()
    // Passed as a State holder, not as a Boolean, so PlaybackStateCollector gets the holder and
    // not a copy of the current flag.
    val timerRunning = timerViewModel.running.collectAsState()
    val seconds by timerViewModel.seconds.collectAsState()
    val playState = ui.playState

    // Keyed on playState: each change cancels the running collector and starts a new one for the
    // new state. A switch from PLAYING to PAUSED, for example, runs it again with PAUSED.
    LaunchedEffect(playState) {
        PlaybackStateCollector(playState, timerViewModel, timerRunning)(this)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Example: 3725 seconds shows 01:02:05. Hours do not wrap, so 360000 seconds shows
        // 100:00:00.
        Text(text = formatElapsed(seconds), color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(32.dp), verticalAlignment = Alignment.CenterVertically) {
            // Any state not named below gets a grey 请稍候 button that takes no taps.
            when (playState) {
                // Pause and hold-to-stop both go through RecordStopAction with the same timer,
                // board type and tag; only the last argument differs, 0 here and 1 for stop.
                // Color(ValueColor.toULong()) rebuilds the original Color, because toLong and
                // toULong keep the bits.
                PlaybackState.PLAYING, PlaybackState.RESUMED ->
                    RoundButton("暂停", Color(ValueColor.toULong()), RecordStopAction(timerViewModel, boardType, tag, { onEvent(it as ComposeEvent) }, 0))
                // Resume and start only send an event; neither touches timerViewModel here.
                PlaybackState.PAUSED ->
                    RoundButton("继续", Color(ValueColor.toULong())) { onEvent(ResumeClickEvent()) }
                PlaybackState.INITIAL, PlaybackState.STOPPED ->
                    RoundButton("开始", Color(ValueColor.toULong())) { onEvent(StartPauseClickEvent()) }
                else ->
                    RoundButton("请稍候", Color.Gray, null)
            }
            // The stop control shows in the same three states that show pause or resume, so a
            // recording can be ended whether it is running or paused.
            if (playState == PlaybackState.PLAYING || playState == PlaybackState.RESUMED || playState == PlaybackState.PAUSED) {
                Box(contentAlignment = Alignment.Center) {
                    // This button has no click handler. The stop comes from the ring's onFinished
                    // once it has been held for HOLD_TO_STOP_MS.
                    RoundButton("长按结束", Color(StopColor.toULong()), null)
                    // Drawn over the 72dp button at 80dp, so the white progress ring surrounds it.
                    CircularProgressCall(
                        modifier = Modifier.size(80.dp),
                        durationMs = HOLD_TO_STOP_MS,
                        sizeDp = 80f,
                        color = Color.White.value.toLong(),
                        strokeWidth = 4f,
                        cornerRadius = 40,
                        onFinished = RecordStopAction(timerViewModel, boardType, tag, { onEvent(it as ComposeEvent) }, 1),
                    )
                }
            }
        }
    }
}

/** A round 72dp button with a word; without [onClick] it only shows. */
@Composable
private fun RoundButton(text: String, color: Color, onClick: (() -> Unit)?) {
    // Without onClick the modifier chain is left as it is, so the button takes no taps and shows
    // no ripple.
    Box(
        modifier = Modifier
            .size(72.dp)
            .background(color, CircleShape)
            .let { if (onClick != null) it.clickable(onClick = onClick) else it },
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.White, fontSize = 14.sp)
    }
}

/** Seconds as "HH:mm:ss". */
private fun formatElapsed(seconds: Int): String =
    String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

/**
 * Uses the default locale, so the decimal separator can be a comma. With a point, 42.37 gives
 * "42.4".
 */
private fun formatSpeed(speed: Double): String = String.format("%.1f", speed)

/**
 * Record button analytics (RecordPause, RecordStop) with the board type and the screen tag.
 */
fun trackRecordEvent(event: String, boardType: BoardType, tag: String) {
    // Sends event unchanged under the fixed category RECORD, with boardType.name and tag as
    // extras.
    AnalyticsTracker.trackEvent(
        event = event,
        category = "RECORD",
        extra = mapOf("boardType" to boardType.name, "tag" to tag)
    )
}

/**
 * Entry points with an explicit Composer for the restart lambdas of the screen's composables.
 */
object LorviZoScreenRestarts {

    /**
     * Each entry rebuilds the call to one composable of this file from the given arguments and
     * runs it in composer with the changed flags passed on.
     */
    fun statCell(title: String, value: String, unit: String, footer: String, modifier: Modifier, color: Long, composer: Composer, changed: Int, default: Int) =
        composer.replay(changed) { StatCell(title, value, unit, footer, modifier, color) }

    fun statRow(title: String, value: String, unit: String, color: Long, footer: String, composer: Composer, changed: Int, default: Int) =
        composer.replay(changed) { StatRow(title, value, unit, color, footer) }

    fun peakPage(peakState: StateFlow<PeakMomentUiData>, latestRunState: StateFlow<LastPerformanceUiData>, onEvent: (Any) -> Unit, composer: Composer, changed: Int, default: Int) =
        composer.replay(changed) { PeakMomentPage(peakState, latestRunState, onEvent) }

    fun latestRunPage(peakState: StateFlow<PeakMomentUiData>, latestRunState: StateFlow<LastPerformanceUiData>, onEvent: (Any) -> Unit, composer: Composer, changed: Int, default: Int) =
        composer.replay(changed) { LatestRunPage(peakState, latestRunState, onEvent) }

    fun recordControls(boardType: BoardType, tag: String, timerViewModel: TimerViewModel, uiState: StateFlow<StartSkiMainUiData>, onEvent: (ComposeEvent) -> Unit, composer: Composer, changed: Int) =
        composer.replay(changed) { RecordControls(boardType, tag, timerViewModel, uiState, onEvent) }

    /** A composable lambda is a (Composer, Int) function once compiled. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.replay(changed: Int, content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit)(this, changed)
    }
}

package com.selbelio.skibuddy.lorvizo;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * timerJob holds the running tick so startTimer() can refuse to start a second one.
 */
public final class TimerViewModel extends ViewModel {
	public Job timerJob;
	public final MutableStateFlow<Integer> mutableSeconds = StateFlowKt.MutableStateFlow(0);
	/**
	 * Same object as mutableSeconds, not a read-only view, so a write through either name changes
	 * both.
	 */
	public final MutableStateFlow<Integer> seconds = this.mutableSeconds;
	public final MutableStateFlow<Boolean> mutableRunning = StateFlowKt.MutableStateFlow(Boolean.FALSE);
	public final MutableStateFlow<Boolean> running = this.mutableRunning;

	public final void startTimer() {
		// A finished or cancelled job is no longer active, so a new tick may start once the
		// previous one ends.
		Job currentJob = this.timerJob;
		// only one timer runs at a time
		if (currentJob == null || !currentJob.isActive()) {
			// Running is raised before launching so observers see it even if the block finishes
			// quickly.
			this.mutableRunning.setValue(Boolean.TRUE);
			// The job is stored so the next call's isActive check can see it.
			this.timerJob = BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TimerTickBlock(this, null));
		}
	}
}

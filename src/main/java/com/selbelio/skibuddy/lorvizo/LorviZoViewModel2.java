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
 * loadJob holds the running fetch so fetchData() can refuse to start a second one.
 */
public final class LorviZoViewModel2 extends ViewModel {
	public Job loadJob;
	public final MutableStateFlow<Integer> mutableState = StateFlowKt.MutableStateFlow(0);
	public final MutableStateFlow<Integer> state = this.mutableState;
	public final MutableStateFlow<Boolean> mutableLoading = StateFlowKt.MutableStateFlow(Boolean.FALSE);
	public final MutableStateFlow<Boolean> loading = this.mutableLoading;

	public final void fetchData() {
		Job currentJob = this.loadJob;
		// only one load runs at a time
		if (currentJob == null || !currentJob.isActive()) {
			// Loading is raised before launching so observers see it even if the block finishes
			// quickly.
			this.mutableLoading.setValue(Boolean.TRUE);
			// The job is stored so the next call's isActive check can see it.
			this.loadJob = BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchDataBlock(this, null));
		}
	}
}

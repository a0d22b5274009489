package com.selbelio.skibuddy.lorvizo;

import androidx.lifecycle.ViewModel;

import flow.ChannelFactory;
import flow.ErrorChannel;

import jobs.FileStorage;
import jobs.Task;

import ui.ViewUtils;

import util.CoroutineBuilders;

/**
 * loadJob holds the running fetch so fetchData() can refuse to start a second one.
 */
public final class LorviZoViewModel2 extends ViewModel {
	public FileStorage loadJob;
	public final ErrorChannel mutableState = ChannelFactory.create(0);
	public final ErrorChannel state = this.mutableState;
	public final ErrorChannel mutableLoading = ChannelFactory.create(Boolean.FALSE);
	public final ErrorChannel loading = this.mutableLoading;

	public final void fetchData() {
		Task currentJob = this.loadJob;
		// only one load runs at a time
		if (currentJob == null || !currentJob.isActive()) {
			// Loading is raised before launching so observers see it even if the block finishes
			// quickly.
			this.mutableLoading.setValue(Boolean.TRUE);
			// The job is stored so the next call's isActive check can see it.
			this.loadJob = CoroutineBuilders.launchJob(ViewUtils.scopeOf(this), null, 0, new FetchDataBlock(this, null), 3);
		}
	}
}

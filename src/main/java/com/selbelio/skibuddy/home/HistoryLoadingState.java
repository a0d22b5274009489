/*
 * Shared data-free instance marking the history as loading.
 */
package com.selbelio.skibuddy.home;

public final class HistoryLoadingState extends HistoryState {
    public static final HistoryLoadingState INSTANCE = new HistoryLoadingState();
}

package com.selbelio.skibuddy.home;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.selbelio.skibuddy.network.model.HistoryRun;
import com.selbelio.skibuddy.network.model.LatestRecord;

import java.util.Objects;

/**
 * List diff shared by the adapters: spacing 0 compares ski map cards, any other value the history
 * list's summary and run rows.
 */
public final class SpacingItemDecoration<T> extends DiffUtil.ItemCallback<T> {
    /**
     * Spacing value as given by the caller; no unit or range check is applied.
     */
    public final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        if (spacing == 0) {
            return ((SkiMapItem) oldItem).getImageResId() == ((SkiMapItem) newItem).getImageResId();
        }
        if (oldItem instanceof HistoryRun && newItem instanceof HistoryRun) {
            return Objects.equals(((HistoryRun) oldItem).getId(), ((HistoryRun) newItem).getId());
        }
        if (oldItem instanceof LatestRecord && newItem instanceof LatestRecord) {
            return Objects.equals(((LatestRecord) oldItem).getDate(), ((LatestRecord) newItem).getDate());
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        return oldItem.equals(newItem);
    }
}

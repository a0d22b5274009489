package com.selbelio.skibuddy.home;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.selbelio.skibuddy.network.model.HistoryRun;
import com.selbelio.skibuddy.network.model.LatestRecord;

import java.util.Objects;

/**
 * List diff shared by the adapters: kind 0 compares ski map cards, any other value the history
 * list's summary and run rows.
 */
public final class ItemDiffCallback<T> extends DiffUtil.ItemCallback<T> {
    /**
     * Kind as given by the caller; any value other than 0 selects the history rows.
     */
    public final int kind;

    public ItemDiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        // Kind 0 casts without a check, so that list may hold only SkiMapItem; the image resource
        // is its identity.
        if (kind == 0) {
            return ((SkiMapItem) oldItem).getImageResId() == ((SkiMapItem) newItem).getImageResId();
        }
        if (oldItem instanceof HistoryRun && newItem instanceof HistoryRun) {
            return Objects.equals(((HistoryRun) oldItem).getId(), ((HistoryRun) newItem).getId());
        }
        if (oldItem instanceof LatestRecord && newItem instanceof LatestRecord) {
            return Objects.equals(((LatestRecord) oldItem).getDate(), ((LatestRecord) newItem).getDate());
        }
        // Different or unknown types are never the same item, so a row that changes type is
        // removed and inserted.
        return false;
    }

    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        // Content equality is whatever equals the item type defines.
        return oldItem.equals(newItem);
    }
}

/*
 * Lists date strings in a RecyclerView. Items are diffed by string equality. The selection is a
 * single field that each bind compares against, and a row click moves the selection before calling
 * onClick.
 */
package history.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.selbelio.skibuddy.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Date strip: one row per day that has records. The selected day is highlighted, and a click
 * selects the day and hands it to the click callback.
 */
public final class DateAdapter extends ListAdapter<String, DateViewHolder> {
    private final Function1<? super String, Unit> onClick;
    /**
     * Null until set, so it matches no row and nothing is highlighted.
     */
    private String selectedDate;

    public DateAdapter(Function1<? super String, Unit> onClick) {
        super(new DiffUtil.ItemCallback<String>() {
            @Override
            public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                // A date string is both the item's identity and its content, so equal strings
                // count as the same, unchanged item.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                return oldItem.equals(newItem);
            }
        });
        this.onClick = onClick;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Only moves the highlight; the click callback is not called.
     */
    public void setSelectedDate(String date) {
        selectedDate = date;
        // Selecting a day leaves the list unchanged, so DiffUtil would rebind nothing; a full
        // refresh redraws the old and new highlights.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        String date = getItem(position);
        holder.getTvDate().setText(date);
        holder.itemView.setSelected(date.equals(selectedDate));
        // The listener is set again on every bind because holders are recycled and must capture
        // the current row's date.
        holder.itemView.setOnClickListener(v -> {
            // The highlight moves first, so onClick already sees getSelectedDate equal to the
            // clicked date.
            setSelectedDate(date);
            onClick.invoke(date);
        });
    }
}

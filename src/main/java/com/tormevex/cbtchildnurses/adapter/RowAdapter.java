/*
 * Base for the app's list adapters: it owns the item list and the item_list view holders.
 * Subclasses fill in only bind, which onBindViewHolder calls with the item at the row's position.
 */
package com.tormevex.cbtchildnurses.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmentalhealth.R;

import java.util.List;

/** A list whose rows show a title and a subtitle (R.layout.item_list). */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.ViewHolder> {
    /**
     * The list is kept by reference and the row count follows it, so a change to it reaches the
     * screen only after a notify call on the adapter.
     */
    private final List<T> items;

    RowAdapter(List<T> items) {
        this.items = items;
    }

    abstract void bind(ViewHolder holder, T item, int position);

    /** "Free" for no price or "0", "Paid" once paid for, else the price in pounds. */
    static String priceLabel(String price, boolean paid) {
        // Examples: null, "" or "0" give "Free"; "5" gives "Paid" when paid is true, else "£5".
        return price == null || price.isEmpty() || price.equals("0") ? "Free" : paid ? "Paid" : "£" + price;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bind(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, txtSubtitle;

        ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
        }
    }
}

package com.sysalin.malaysia.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.R;

import ru.alexbykov.nopaginate.item.LoadingItem;

/**
 * The row the paged browse and inbox lists show at their end while the next page loads: a small
 * spinner with a "Loading" caption.
 */
public class CustomLoading implements LoadingItem {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_loading, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}

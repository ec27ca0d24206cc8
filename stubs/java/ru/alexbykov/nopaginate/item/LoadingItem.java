/*
 * Stand-in for the loading-item contract of the ru.alexbykov.nopaginate library.
 * Creates (and optionally binds) the row that Paginate appends to the list while a page loads.
 * DEFAULT is a centred indeterminate ProgressBar, used when no custom loading item is given.
 */
package ru.alexbykov.nopaginate.item;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public interface LoadingItem {

    LoadingItem DEFAULT = (parent, viewType) -> {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(frame) {
        };
    };

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    default void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}

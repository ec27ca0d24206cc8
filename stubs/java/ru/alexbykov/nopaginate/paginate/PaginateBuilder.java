/*
 * Stand-in for the PaginateBuilder of the ru.alexbykov.nopaginate library.
 * Collects the RecyclerView, the load-more callback and an optional custom loading item, and
 * build() attaches a Paginate to the RecyclerView.
 */
package ru.alexbykov.nopaginate.paginate;

import androidx.recyclerview.widget.RecyclerView;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.item.LoadingItem;

public class PaginateBuilder {

    private RecyclerView recyclerView;
    private OnLoadMoreListener onLoadMoreListener;
    private LoadingItem loadingItem = LoadingItem.DEFAULT;

    public PaginateBuilder with(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public PaginateBuilder setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        return this;
    }

    public PaginateBuilder setCustomLoadingItem(LoadingItem loadingItem) {
        this.loadingItem = loadingItem != null ? loadingItem : LoadingItem.DEFAULT;
        return this;
    }

    public Paginate build() {
        if (recyclerView == null) {
            throw new IllegalStateException("with(recyclerView) must be called before build()");
        }
        return new Paginate(recyclerView, onLoadMoreListener, loadingItem);
    }
}

/*
 * Stand-in for the Paginate of the ru.alexbykov.nopaginate library.
 * Wraps the RecyclerView's adapter to append a loading row (made by the LoadingItem) while a page
 * loads, and listens to scrolling and data changes: when the last item shows, nothing is loading
 * and more items may exist, it shows the loading row and calls the load-more callback (for an
 * empty list that happens right after build). showLoading(false) after a failed load (no new
 * data) waits for the next scroll before asking again. unbind() restores the original adapter.
 */
package ru.alexbykov.nopaginate.paginate;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.item.LoadingItem;

/**
 * Starts a load only when the very last item of the app's list is visible. It has no error row,
 * retry or showError, which the library's Paginate offers.
 */
public class Paginate {

    private static final int LOADING_VIEW_TYPE = Integer.MIN_VALUE + 0x4c4f;

    private final RecyclerView recyclerView;
    private final OnLoadMoreListener onLoadMoreListener;
    private final LoadingItem loadingItem;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = this::checkLoadMore;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                waitForScroll = false;
            }
            scheduleCheck();
        }
    };
    private WrapperAdapter wrapper;
    private boolean bound = true;
    private boolean loading;
    private boolean noMoreItems;
    private boolean dataChangedWhileLoading;
    private boolean waitForScroll;

    Paginate(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, LoadingItem loadingItem) {
        this.recyclerView = recyclerView;
        this.onLoadMoreListener = onLoadMoreListener;
        this.loadingItem = loadingItem;
        recyclerView.addOnScrollListener(scrollListener);
        wrapAdapter();
        scheduleCheck();
    }

    public void showLoading(boolean show) {
        if (!show && loading && !dataChangedWhileLoading) {
            waitForScroll = true;
        }
        if (show && !loading) {
            dataChangedWhileLoading = false;
        }
        loading = show;
        updateLoadingRow();
        scheduleCheck();
    }

    public void setNoMoreItems(boolean noMoreItems) {
        this.noMoreItems = noMoreItems;
        if (noMoreItems) {
            loading = false;
        }
        updateLoadingRow();
        scheduleCheck();
    }

    public void unbind() {
        bound = false;
        handler.removeCallbacks(check);
        recyclerView.removeOnScrollListener(scrollListener);
        if (wrapper != null) {
            wrapper.release();
            if (recyclerView.getAdapter() == wrapper) {
                recyclerView.setAdapter(wrapper.inner);
            }
            wrapper = null;
        }
    }

    private void scheduleCheck() {
        if (bound) {
            handler.removeCallbacks(check);
            handler.post(check);
        }
    }

    @SuppressWarnings("unchecked")
    private void wrapAdapter() {
        RecyclerView.Adapter<?> current = recyclerView.getAdapter();
        if (current == null || current == wrapper) {
            return;
        }
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = new WrapperAdapter((RecyclerView.Adapter<RecyclerView.ViewHolder>) current);
        recyclerView.setAdapter(wrapper);
        updateLoadingRow();
    }

    private void updateLoadingRow() {
        if (wrapper != null) {
            wrapper.setLoadingShown(loading && !noMoreItems);
        }
    }

    private void checkLoadMore() {
        if (!bound || loading || noMoreItems || waitForScroll || onLoadMoreListener == null) {
            return;
        }
        wrapAdapter();
        if (wrapper == null || !lastItemShown(wrapper.inner.getItemCount())) {
            return;
        }
        loading = true;
        dataChangedWhileLoading = false;
        updateLoadingRow();
        onLoadMoreListener.onLoadMore();
    }

    private boolean lastItemShown(int count) {
        if (count == 0) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        int last = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                last = Math.max(last, layoutManager.getPosition(layoutManager.getChildAt(i)));
            }
        }
        return last >= count - 1;
    }

    private void onInnerDataChanged() {
        dataChangedWhileLoading |= loading;
        waitForScroll = false;
        scheduleCheck();
    }

    /** The app's adapter plus, while loading, one trailing loading row. */
    private final class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
        private boolean loadingShown;
        private int reportedCount; // the app's item count as last told to the RecyclerView

        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reportedCount = inner.getItemCount();
                notifyDataSetChanged();
                onInnerDataChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                reportedCount += count;
                notifyItemRangeInserted(start, count);
                onInnerDataChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                reportedCount -= count;
                notifyItemRangeRemoved(start, count);
                onInnerDataChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                if (count == 1) {
                    notifyItemMoved(from, to);
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            reportedCount = inner.getItemCount();
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        void setLoadingShown(boolean show) {
            if (show == loadingShown) {
                return;
            }
            loadingShown = show;
            int count = inner.getItemCount();
            if (count != reportedCount) {
                // The app changed its list without telling the RecyclerView: redraw everything.
                reportedCount = count;
                notifyDataSetChanged();
            } else if (show) {
                notifyItemInserted(count);
            } else {
                notifyItemRemoved(count);
            }
        }

        private boolean isLoadingRow(int position) {
            return loadingShown && position == inner.getItemCount();
        }

        private boolean isLoadingHolder(RecyclerView.ViewHolder holder) {
            return holder.getItemViewType() == LOADING_VIEW_TYPE;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (loadingShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isLoadingRow(position) ? LOADING_VIEW_TYPE : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isLoadingRow(position) ? Long.MIN_VALUE : inner.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == LOADING_VIEW_TYPE
                    ? loadingItem.onCreateViewHolder(parent, viewType)
                    : inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (isLoadingHolder(holder)) {
                loadingItem.onBindViewHolder(holder, position);
            } else {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (!isLoadingHolder(holder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            return !isLoadingHolder(holder) && inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (!isLoadingHolder(holder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (!isLoadingHolder(holder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}

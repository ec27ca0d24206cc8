/*
 * Stand-in for the load-more callback of the ru.alexbykov.nopaginate library.
 * Called by Paginate when the last item of the list shows and another page may be loaded.
 */
package ru.alexbykov.nopaginate.callback;

public interface OnLoadMoreListener {

    void onLoadMore();
}

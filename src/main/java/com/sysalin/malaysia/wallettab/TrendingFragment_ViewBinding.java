/*
 * Binds TrendingFragment's progress bar and recycler view from the inflated view in the
 * constructor, then clears both again in unbind. A binding can be cleared only once.
 */
package com.sysalin.malaysia.wallettab;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalin.malaysia.R;

/**
 * Butter Knife binding that fills TrendingFragment's annotated fields from its inflated view.
 */
public class TrendingFragment_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind. A null value marks the binding as already cleared.
     */
    private TrendingFragment target;

    @UiThread
    public TrendingFragment_ViewBinding(TrendingFragment target, View source) {
        this.target = target;

        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrendingFragment target = this.target;
        // A second unbind throws here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbLoading = null;
        target.recyclerView = null;
    }
}

/*
 * Lists PointsExpiry entries in a RecyclerView. Each row is inflated from item_points_expiry, the
 * holder looks up its two text views once, and binding writes the entry's month into the first of
 * them.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.object.PointsExpiry;

import java.util.List;

public class PointsExpiryAdapter extends RecyclerView.Adapter<PointsExpiryAdapter.PointsExpiryHolder> {

    /**
     * The list is kept by reference, so its current size is what getItemCount reports.
     */
    private List<PointsExpiry> points;

    public PointsExpiryAdapter(List<PointsExpiry> points) {
        this.points = points;
    }

    static class PointsExpiryHolder extends RecyclerView.ViewHolder {

        private TextView tvMonth;
        private TextView tvValue;

        PointsExpiryHolder(View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvValue = itemView.findViewById(R.id.tv_month_value);
        }
    }

    @Override
    public PointsExpiryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_points_expiry, viewGroup, false);
        return new PointsExpiryHolder(view);
    }

    @Override
    public void onBindViewHolder(final PointsExpiryHolder holder, int position) {
        PointsExpiry point = points.get(position);
        // A null entry skips the update, so the recycled row keeps whatever month it showed
        // before.
        if (point != null) {
            holder.tvMonth.setText(point.getMonth());
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }
}

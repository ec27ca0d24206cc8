/*
 * RecyclerView adapter over a list of Service objects: each new holder is inflated from
 * row_service with the regular asset font applied to the whole row, and each bind fills it by
 * position with the service name and a tap handler. Inflation and font loading use the context
 * given at construction, not the parent's. The listener is looked up at tap time, so it can be set
 * after the list is attached, and while it is null taps do nothing.
 */
package com.sysalin.malaysia.homebanners;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.bannermodal.Service;
import com.sysalin.malaysia.utilities.TypefaceUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a banner's sub-banner services to row_service rows showing each service's name. A tap
 * hands the service to the click listener. serviceList is the caller's own list and is replaced in
 * place by update.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    /**
     * Kept for the adapter's whole life and used only in onCreateViewHolder.
     */
    private final Context context;
    private final ArrayList<Service> serviceList;
    private ClickListener clickListener;

    public ServiceAdapter(Context context, ArrayList<Service> serviceList) {
        this.context = context;
        this.serviceList = serviceList;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole contents and redraws every row.
     */
    public void update(List<Service> list) {
        // The same list object is cleared and refilled, so the caller's reference keeps matching
        // the rows shown.
        serviceList.clear();
        serviceList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItemView = LayoutInflater.from(context).inflate(R.layout.row_service, parent, false);
        // Done per created holder rather than per bind, since bound rows are recycled.
        TypefaceUtility.SetTypefaceOfView(rowItemView, Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT));
        return new ViewHolder(rowItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Service service = serviceList.get(position);
        holder.mTxtServiceName.setText(service.getName());
        // Each bind sets a new listener capturing this position's service, so a reused row reports
        // its current item.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(service);
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    public interface ClickListener {
        void onClick(Service service);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtServiceName;

        ViewHolder(View itemView) {
            super(itemView);
            mTxtServiceName = itemView.findViewById(R.id.txtServiceName);
        }
    }
}

/*
 * RecyclerView adapter over a list of Banner objects: each new holder is inflated from row_banner
 * with the semibold asset font applied to the whole row, and each bind fills it by position with a
 * title and a tap handler. The listener field is read when a tap happens, not when a row is bound,
 * so setClickListener may be called before or after rows appear, and while it is null taps do
 * nothing.
 */
package com.sysalin.malaysia.homebanners;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.bannermodal.Banner;
import com.sysalin.malaysia.utilities.TypefaceUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds browse banners to row_banner rows showing each banner's title. A tap hands the banner to
 * the click listener. bannerList is the caller's own list and is replaced in place by updateData.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    /**
     * The constructor keeps the reference it is given, so edits the caller makes to this list show
     * only after the adapter is notified.
     */
    private final ArrayList<Banner> bannerList;
    private ClickListener clickListener;

    public BannerAdapter(ArrayList<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole contents and redraws every row.
     */
    public void updateData(List<Banner> list) {
        // Clearing and refilling keeps the same list object, so the caller's reference stays in
        // step with what is shown.
        bannerList.clear();
        bannerList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_banner, parent, false);
        // The font is loaded once per created holder, not per bind, because holders are recycled
        // across positions.
        TypefaceUtility.SetTypefaceOfView(rowItemView, Typeface.createFromAsset(parent.getContext().getAssets(), CommonUtil.SEMIBOLD_FONT));
        return new ViewHolder(rowItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Banner banner = bannerList.get(position);
        holder.mTxtBannerTitle.setText(banner.getTitle());
        // The lambda captures this position's banner, and each bind replaces the listener, so a
        // recycled row never reports the banner it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(banner);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    public interface ClickListener {
        void onClick(Banner banner);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtBannerTitle;

        ViewHolder(View itemView) {
            super(itemView);
            mTxtBannerTitle = itemView.findViewById(R.id.txtBannerTitle);
        }
    }
}

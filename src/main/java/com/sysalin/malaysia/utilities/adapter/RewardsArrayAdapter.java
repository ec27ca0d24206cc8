/*
 * Displays a read-only list of Rewards in the browse row layout, one row per entry showing cost,
 * name and expiry. onCreateViewHolder inflates the row and applies the regular font, and
 * onBindViewHolder passes non-null entries to RewardsArrayHolder.bind. There are no click
 * handlers, and the adapter keeps the caller's list with no method to replace it.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Rewards;

import java.util.List;

public class RewardsArrayAdapter extends RecyclerView.Adapter<RewardsArrayAdapter.RewardsArrayHolder> {

    private final List<Rewards> rewards;
    private Context context;

    public RewardsArrayAdapter(Context context, List<Rewards> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public RewardsArrayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewards_browse, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(view, typeface);

        return new RewardsArrayHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RewardsArrayHolder holder, int position) {
        // Null entries are not bound, so the recycled row keeps its previous content.
        Rewards reward = rewards.get(position);
        if (reward != null) {
            holder.bind(reward);

        }

    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    static class RewardsArrayHolder extends RecyclerView.ViewHolder {

        private TextView mTxtPoints;
        private TextView mLabelPoints;
        private TextView mTxtRewardsName;
        private TextView mTxtExpiry;
        private Context context;

        RewardsArrayHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;
            mTxtPoints = itemView.findViewById(R.id.txtPoints);
            mLabelPoints = itemView.findViewById(R.id.labelPoints);
            mTxtRewardsName = itemView.findViewById(R.id.txtRewardsName);
            mTxtExpiry = itemView.findViewById(R.id.txtExpiry);

        }

        void bind(Rewards reward) {

            // Turns HTML line breaks in the cost string into CR-LF so the TextView renders them as
            // separate lines; for example, "100<br>points" becomes two lines.
            String rewardPoint = reward.getRewardsPoint().replace("<br>", "\r\n");
            // The label is hidden before its text is set, so the points-earned string below does
            // not appear in this row.
            mLabelPoints.setVisibility(View.GONE);
            mTxtPoints.setText(rewardPoint);
            mTxtRewardsName.setText(reward.getRewardsDesc());
            mTxtExpiry.setText(reward.getRewardsExpiry());
            mLabelPoints.setText(context.getResources().getString(R.string.walletcontent_pointsearned));

        }


    }
}

/*
 * Shows a list of Rewards in a RecyclerView, one inflated row per entry, and uses the caller's
 * point balance to decide which redeem controls each row shows. onCreateViewHolder inflates the
 * row and applies the regular font. onBindViewHolder hands the reward and balance to
 * RewardHolder.bind, then wires the redeem button and the terms text to that row's reward. The
 * constructor's list is held by reference, and updateData clears and refills that same list.
 * setItemClickListener must be called before any redeem tap, since the click handler calls the
 * listener directly.
 */
package com.sysalin.malaysia.utilities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Rewards;
import com.squareup.picasso.Picasso;
import com.tooltip.Tooltip;

import java.util.List;

import timber.log.Timber;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardHolder> {

    /**
     * Backing list shared with the caller; updateData changes its contents in place instead of
     * swapping the reference, which lets the field stay final.
     */
    private final List<Rewards> rewards;
    /**
     * Balance compared against each reward's cost in bind, where the value -11 also selects the
     * guest presentation.
     */
    private double points;
    /**
     * Receives redeem taps; it stays null until setItemClickListener is called.
     */
    private ItemClickListener itemClickListener;
    private Context context;

    public RewardAdapter(Context context, List<Rewards> rewards, double points) {
        this.context = context;
        this.rewards = rewards;
        this.points = points;
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_rewards, parent, false);
        // A Typeface is created from assets for every new row and applied to the freshly inflated
        // view through TypefaceUtility.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(view, typeface);
        return new RewardHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        // A null entry skips bind, so a recycled holder keeps whatever its previous binding
        // showed, but the click handlers below are still reattached.
        Rewards reward = rewards.get(position);
        if (reward != null) {
            holder.bind(reward, points);

        }

        // Listeners are reset on every bind so a recycled holder reports the reward at its new
        // position rather than the one it showed before.
        holder.mButtonRedeem.setOnClickListener(view -> itemClickListener.onRedeemClick(view, reward));

        // The terms tap shows the reward description in a cancelable tooltip and does nothing for
        // a null entry.
        holder.mTxtViewTerms.setOnClickListener(v -> {
            if (reward != null)
                showToolTip(v, reward.getRewardsDesc(), context);
        });

    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the balance and all entries in one step, and notifyDataSetChanged rebinds every
     * visible row so the new balance reaches the lock and button states. Passing this adapter's
     * own list as newRewards leaves it empty, because clear runs before addAll.
     */
    public void updateData(List<Rewards> newRewards, double points) {
        this.points = points;
        rewards.clear();
        rewards.addAll(newRewards);
        notifyDataSetChanged();
    }

    /**
     * Builds a white-text tooltip anchored to the tapped view, with its size and corner radius
     * given as dimension resource ids.
     */
    private void showToolTip(View view, String text, Context context) {
        new Tooltip.Builder(view)
                .setText(text)
                .setTextColor(Color.WHITE)
                .setTextSize(R.dimen.tip_text_size)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.cornFlowerBlue))
                .setCancelable(true)
                .setCornerRadius(R.dimen.tip_corner)
                .show();

    }

    /**
     * Looks up the row's child views once at construction, so bind only changes text, visibility
     * and images.
     */
    static class RewardHolder extends RecyclerView.ViewHolder {

        private TextView mTxtViewTerms;
        private TextView mTxtRewardsName;
        private TextView mTxtPoints;
        private TextView mLabelPoints;
        private ImageView ivGift;
        private ImageView mImgProgram;
        private ImageView mImgRedeemLock;
        private RelativeLayout mLayoutRedeemStatus;
        private Button mButtonRedeem;
        private Button mButtonRedeemed;
        private Context mcontext;

        RewardHolder(View itemView, Context context) {
            super(itemView);
            mcontext = context;

            mLayoutRedeemStatus = itemView.findViewById(R.id.redeem_Lay);

            ivGift = itemView.findViewById(R.id.imgGift);

            mImgRedeemLock = itemView.findViewById(R.id.imgRedeemLock);

            mButtonRedeem = itemView.findViewById(R.id.buttonRedeem);
            mButtonRedeemed = itemView.findViewById(R.id.buttonRedeemed);

            mTxtPoints = itemView.findViewById(R.id.txtPoints);
            mTxtRewardsName = itemView.findViewById(R.id.txtRewardsName);

            mLabelPoints = itemView.findViewById(R.id.labelPoints);
            mTxtViewTerms = itemView.findViewById(R.id.txtview_txt);

            mImgProgram = itemView.findViewById(R.id.imgProgramPicture);

        }

        /**
         * Chooses one of three button states from the reward cost, parsed with Double.parseDouble.
         * A cost below 4 shows only the redeemed button. Otherwise, a balance at or above the cost
         * shows the redeem button, and a lower balance shows the lock. For example, cost "10" with
         * points 12 shows redeem and with points 8 shows the lock, while cost "3" shows redeemed
         * whatever the balance.
         */
        void bind(Rewards reward, double points) {

            // The gift icon is hidden in every row this holder binds.
            ivGift.setVisibility(View.GONE);

            Timber.d("reward points: %s", reward.getRewardsPoint());

            if (Double.parseDouble(reward.getRewardsPoint()) < 4) {
                mImgRedeemLock.setVisibility(View.GONE);
                mButtonRedeem.setVisibility(View.GONE);
                mButtonRedeemed.setVisibility(View.VISIBLE);
            } else if (points >= Double.parseDouble(reward.getRewardsPoint())) {
                mImgRedeemLock.setVisibility(View.GONE);
                mButtonRedeem.setVisibility(View.VISIBLE);
                mButtonRedeemed.setVisibility(View.GONE);
            } else {
                mImgRedeemLock.setVisibility(View.VISIBLE);
                mButtonRedeem.setVisibility(View.GONE);
                mButtonRedeemed.setVisibility(View.GONE);
            }

            // -11 marks a guest view without a redeem status
            if (points == -11) {
                mLayoutRedeemStatus.setVisibility(View.GONE);
                mLabelPoints.setText("punch");
            } else {
                mLabelPoints.setText("punch");
            }

            // Every row loads the same fixed program image, and fit scales it to the ImageView's
            // size.
            Picasso.with(mcontext)
                    .load("https://images.example/merchant_images/card_image/program_card.jpg")
                    .fit()
                    .into(mImgProgram);

            // Cost and name come straight from the reward's strings; the description also serves
            // as the tooltip text.
            mTxtPoints.setText(reward.getRewardsPoint());
            mTxtRewardsName.setText(reward.getRewardsDesc());

        }
    }

    /**
     * This adapter only calls onRedeemClick, but implementers must still supply
     * onRewardRedeemClick.
     */
    public interface ItemClickListener {
        void onRewardRedeemClick(View v, Rewards rewards);

        void onRedeemClick(View v, Rewards rewards);
    }
}

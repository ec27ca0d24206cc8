/*
 * Shows RewardsDetails rows in a RecyclerView and unlocks each reward by comparing its cost with
 * the accumulated punch count given to the constructor. onCreateViewHolder inflates the same row
 * layout as RewardAdapter and applies the regular font. onBindViewHolder passes the reward
 * together with points, totalPunch and accumulatedPunch to RewardHolder.bind, then wires the
 * redeem and terms taps. The points value only chooses between the punch-card and the points
 * presentation. updateData replaces the list and points but keeps the punch counts from
 * construction.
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
import com.sysalin.malaysia.retrifit.modals.RewardsDetails;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.squareup.picasso.Picasso;
import com.tooltip.Tooltip;

import java.util.List;

import timber.log.Timber;

public class RewardAdapterNew extends RecyclerView.Adapter<RewardAdapterNew.RewardHolder> {

    private final List<RewardsDetails> rewards;
    private double points;
    private ItemClickListener itemClickListener;
    private Context context;
    /**
     * Passed to bind for every row but not read there.
     */
    private int totalPunch;
    /**
     * Unlock threshold used in both program modes: a reward whose cost is at most this count is
     * shown as reached.
     */
    private  int accumulatedPunch;

    public RewardAdapterNew(Context context, List<RewardsDetails> rewards, double points, int totalPunch, int accumulatedPunch) {
        this.context = context;
        this.rewards = rewards;
        this.points = points;
        this.totalPunch = totalPunch;
        this.accumulatedPunch = accumulatedPunch;
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_rewards, parent, false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(view, typeface);
        System.out.println("REwrds points up ");
        return new RewardHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        // Null entries skip bind but still get click handlers, so a recycled row keeps its
        // previous content.
        RewardsDetails reward = rewards.get(position);
        if (reward != null) {
            holder.bind(reward, points, totalPunch, accumulatedPunch);
        }

        // Reattached on each bind so recycled holders report the current reward;
        // setItemClickListener has to have been called before a tap.
        holder.mButtonRedeem.setOnClickListener(view -> itemClickListener.onRedeemClick(view, reward));

        holder.mTxtViewTerms.setOnClickListener(v -> {
            // The tooltip shows the reward's terms text, while the row itself shows the program
            // title.
            if (reward != null)
                showToolTip(v, reward.getTnc(), context);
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
     * accumulatedPunch is left untouched, so unlock states after this call still use the count
     * from the constructor. The caller's list is cleared and refilled in place.
     */
    public void updateData(List<RewardsDetails> newRewards, double points) {
        this.points = points;
        rewards.clear();
        rewards.addAll(newRewards);
        notifyDataSetChanged();
    }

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
         * Builds one of two presentations, and points never takes part in the cost comparison.
         * When points equals 11, the redeem button stays hidden: a reached punch count shows the
         * redeemed button and otherwise the lock. For any other points value, the redeemed button
         * is hidden and a reached count shows redeem instead. The cost is parsed with
         * Integer.parseInt, so a string such as "5.0" throws NumberFormatException. Example: cost
         * "5" with accumulatedPunch 5 shows redeemed in punch mode and redeem otherwise;
         * accumulatedPunch 4 shows the lock in both.
         */
        void bind(RewardsDetails reward, double points, int totalPunch, int accumulatedPunch) {

            ivGift.setVisibility(View.GONE);

            Timber.d("reward points: %s", reward.getRewardsPoint());
            System.out.println("REwrds points "+reward.getRewardsPoint()+" accumulatedPunch "+accumulatedPunch);
            // 11 marks a punch-card program
            if (points == 11) {
                mButtonRedeem.setVisibility(View.GONE);

                if(Integer.parseInt(reward.getRewardsPoint()) <= accumulatedPunch)
                {
                    mImgRedeemLock.setVisibility(View.GONE);
                    mButtonRedeemed.setVisibility(View.VISIBLE);
                }
                else
                {
                    mImgRedeemLock.setVisibility(View.VISIBLE);
                    mButtonRedeemed.setVisibility(View.GONE);
                }
            }
            else
            {
                mButtonRedeemed.setVisibility(View.GONE);

                if(Integer.parseInt(reward.getRewardsPoint()) <= accumulatedPunch)
                {
                    mImgRedeemLock.setVisibility(View.GONE);
                    mButtonRedeem.setVisibility(View.VISIBLE);
                }
                else
                {
                    mImgRedeemLock.setVisibility(View.VISIBLE);
                    mButtonRedeem.setVisibility(View.GONE);
                }

            }

            // The label reads the literal "punch" for punch-card programs and the localized points
            // string otherwise.
            if (points == 11) {
                mLabelPoints.setText("punch");
            } else {
                mLabelPoints.setText(mcontext.getString(R.string.text_point));
            }

            // Each row loads its own program background image URL, scaled to fit the ImageView.
            Picasso.with(mcontext)
                    .load(reward.getProgramBackgroundImgURL())
                    .fit()
                    .into(mImgProgram);

            mTxtPoints.setText(reward.getRewardsPoint());
            mTxtRewardsName.setText(reward.getProgramTitle());

        }
    }

    public interface ItemClickListener {
        void onRedeemClick(View v, RewardsDetails rewards);
    }
}

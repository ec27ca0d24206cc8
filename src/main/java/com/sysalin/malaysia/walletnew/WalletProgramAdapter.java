/*
 * Binds WalletProgram rows into wallet cards for both wallet fragments. Each row shows a title,
 * merchant, points and a banner, and its look depends on the program type: voucher cards get their
 * own corner radius and hide the points. The expiry string is either "Lifetime" or a dd-MM-yyyy
 * date. It is compared with the todayDate given at construction to show a days-left badge or an
 * expired badge. addData replaces the contents of the list the fragment passed in, and tapping a
 * row stores the program in CommonUtil.SELECTED_PROGRAM and opens WalletContentActivity for
 * result.
 */
package com.sysalin.malaysia.walletnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.wallettab.WalletContentActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

import timber.log.Timber;

public class WalletProgramAdapter extends RecyclerView.Adapter<WalletProgramAdapter.ViewHolder> {

    private static final int REQUEST_CODE_WALLET = 11;
    /**
     * The result of WalletContentActivity goes to this activity, because the activity, not a
     * fragment, starts it.
     */
    FragmentActivity activity;
    private ClickListener clickListener;
    private Context context;
    /**
     * The same list instance the fragment created; addData mutates it in place, not swapping in a
     * new reference.
     */
    private List<WalletProgram> programList;
    /**
     * May be null when the fragment could not parse today's date. It is passed unchanged into
     * every days-left calculation.
     */
    private Date todayDate;
    /**
     * The bundle key under which the Parceler-wrapped program travels to WalletContentActivity.
     */
    private static final String EXTRA_BUNDLE_DETAIL = "extra_bundle_detail";

    public WalletProgramAdapter(Context context, List<WalletProgram> programList, Date todayDate, FragmentActivity activity) {
        this.context = context;
        this.programList = programList;
        this.todayDate = todayDate;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View rowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_wallet, parent, false);

        //To set font dynamically
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(rowItemView, mTypeface);

        return new ViewHolder(rowItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        WalletProgram mProgram = programList.get(position);
        holder.mTxtProgramName.setText(mProgram.getProgramTitle());
        holder.mTxtMerchantName.setText(mProgram.getMerchantName());
        holder.mTxtPoints.setText(mProgram.getProgramPoints());

        // Only non-voucher rows log their program id.
        if (!mProgram.getProgramType().equalsIgnoreCase("vouchercard")) {
            System.out.println("Program id to check " + mProgram.getProgramId());
        }

        Typeface semiBoldFont = Typeface.createFromAsset(context.getAssets(), CommonUtil.SEMIBOLD_FONT);
        // Applied on every bind, so a recycled row keeps semibold for its title.
        TypefaceUtility.SetTypefaceOfView(holder.mTxtProgramName, semiBoldFont);

        Timber.d("wallet banner url: %s", mProgram.getProgramBackgroundImgURL());

        // Both branches set the radius and both visibilities, so a recycled view never keeps the
        // look of the previous row's type.
        if (mProgram.getProgramType().equalsIgnoreCase("vouchercard")) {
            holder.mImgProgramPicture.setCornerRadiusDimen(R.dimen.banner_corner_radius_voucher);
            holder.mTxtPoints.setVisibility(View.GONE);
            holder.straightView.setVisibility(View.GONE);
        } else {
            holder.mImgProgramPicture.setCornerRadiusDimen(R.dimen.thumb_nail_banner_corner_radius);
            holder.mTxtPoints.setVisibility(View.VISIBLE);
            holder.straightView.setVisibility(View.VISIBLE);
        }

        // Runs after the type branch, so an empty or absent points value hides the points and
        // divider even on a non-voucher row that was just made visible.
        if (StringUtil.checkEmptyNullNone(mProgram.getProgramPoints())) {
            holder.mTxtPoints.setVisibility(View.GONE);
            holder.straightView.setVisibility(View.GONE);
        }

        if (!StringUtil.checkEmptyNullNone(mProgram.getProgramBackgroundImgURL())) {
            // fit() resizes the image to the view's measured size before it is placed in the view.
            Picasso.with(context)
                    .load(mProgram.getProgramBackgroundImgURL())
                    .fit()
                    .into(holder.mImgProgramPicture);
        } else {
            // Cancelling matters for recycled views. A load still pending from the row this view
            // showed before would otherwise finish later and overwrite the placeholder.
            Picasso.with(context).cancelRequest(holder.mImgProgramPicture);
            holder.mImgProgramPicture.setImageResource(R.drawable.img_placeholder_programimg);
        }


        if (!StringUtil.checkEmptyNullNone(mProgram.getProgramExpiryDate())) {
            // The raw string is shown as-is, including the word "Lifetime".
            holder.mTxtExpire.setText(mProgram.getProgramExpiryDate());
            holder.mTxtExpire.setVisibility(View.VISIBLE);
        } else {
            holder.mTxtExpire.setVisibility(View.GONE);
        }


        // "Lifetime", in any case, is checked before parsing because it is not a date; it removes
        // the badge and its background.
        if ("Lifetime".equalsIgnoreCase(mProgram.getProgramExpiryDate())) {
            holder.mTxtDayLeft.setBackground(null);
            holder.mLayoutExpire.setVisibility(View.GONE);
            holder.mTxtDayLeft.setVisibility(View.GONE);
        } else if (!StringUtil.checkEmptyNullNone(mProgram.getProgramExpiryDate())) {
            System.out.println("Expiry date " + mProgram.getProgramExpiryDate());
            // The expiry must be in day-month-year form with dashes. If parsing fails, the error
            // is only logged and mExpiredDate stays null.
            SimpleDateFormat sdf_expiredDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date mExpiredDate = null;
            try {
                mExpiredDate = sdf_expiredDate.parse(mProgram.getProgramExpiryDate());
            } catch (ParseException ex) {
                Timber.e(ex.getMessage());
            }
            // The sign and size of this difference choose between the three badge states below.
            long mDayLeft = CommonUtil.getDateDifference(todayDate, mExpiredDate);

            // For example, 12 shows "12" plus the days-left text on amber. 30 still shows a badge,
            // but 31 shows none. 0 falls to the last branch with no badge, and any value of -1 or
            // less shows the expired text.
            if (mDayLeft > 0 && mDayLeft <= 30) {
                holder.mLayoutExpire.setVisibility(View.VISIBLE);
                holder.mTxtDayLeft.setVisibility(View.VISIBLE);
                holder.mTxtDayLeft.setText(mDayLeft + " " + context.getString(R.string.days_left));
                holder.mTxtDayLeft.setBackgroundColor(context.getResources().getColor(R.color.amber));
            } else if (mDayLeft <= -1) {
                holder.mLayoutExpire.setVisibility(View.VISIBLE);
                holder.mTxtDayLeft.setVisibility(View.VISIBLE);
                holder.mTxtDayLeft.setText(context.getString(R.string.card_expired));
                holder.mTxtDayLeft.setBackgroundColor(context.getResources().getColor(R.color.amber));
            } else {
                // Clearing the background removes amber left by an earlier row in this recycled
                // view.
                holder.mTxtDayLeft.setBackground(null);
                holder.mLayoutExpire.setVisibility(View.GONE);
                holder.mTxtDayLeft.setVisibility(View.GONE);
            }
        } else {
            holder.mLayoutExpire.setVisibility(View.GONE);
            holder.mTxtDayLeft.setVisibility(View.GONE);
        }

        // The listener is set on every bind so a recycled view opens the program it shows now, not
        // the one it first showed.
        holder.itemView.setOnClickListener(view -> {
            System.out.println("Program id " + mProgram.getProgramId());
            navigateToWalletDetails(mProgram, position);
        });
    }

    public void addData(List<WalletProgram> list) {
        // Clear before addAll so the list holds only the new data; notifyDataSetChanged then
        // redraws every row.
        programList.clear();
        programList.addAll(list);
        notifyDataSetChanged();
    }

    private void navigateToWalletDetails(WalletProgram program, int position) {
        // The program is both stored in this shared static field and wrapped into the intent, so
        // either route can reach it.
        CommonUtil.SELECTED_PROGRAM = program;
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(EXTRA_BUNDLE_DETAIL, Parcels.wrap(program));
        Intent i = new Intent(context, WalletContentActivity.class);
        i.putExtras(mBundle);
        // Started with request code 11 through the activity, so the activity's onActivityResult
        // receives the result.
        activity.startActivityForResult(i, REQUEST_CODE_WALLET);
    }

    /**
     * Multiplies by the display density; for example, 8 dp at density 2.0 gives 16.0 px.
     */
    public static float pxFromDp(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public interface ClickListener {
        void onClickItem(Program program);
    }

    /**
     * Finds each row view once. The new and paid badges are hidden and the wallet badge is shown
     * only here, and onBindViewHolder never changes them, so they keep these states for the life
     * of the holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView mImgProgramPicture;
        private RelativeLayout mImgVoucherStripe;
        private TextView mTxtProgramName;
        private TextView mTxtMerchantName;
        private TextView mTxtPoints;
        private TextView mTxtExpire;
        private LinearLayout mLayoutExpire;
        private TextView mTxtDayLeft;
        private RelativeLayout mLayoutWalletBadge;
        private RelativeLayout mLayoutBadgeNew;
        private TextView mTxtBadge;
        private RelativeLayout mLayoutBadgePaid;
        private TextView mTxtBadgePaid;
        private TextView mTxtCardTitle;
        private ImageView mImgSmallLogo;
        private View straightView;

        ViewHolder(View itemView) {
            super(itemView);
            mImgProgramPicture = (RoundedImageView) itemView.findViewById(R.id.imgProgramPicture);
            mImgVoucherStripe = (RelativeLayout) itemView.findViewById(R.id.imgVoucherStripes);
            mTxtProgramName = (TextView) itemView.findViewById(R.id.txtProgramName);
            mTxtMerchantName = (TextView) itemView.findViewById(R.id.txtmerchantName);
            mTxtPoints = (TextView) itemView.findViewById(R.id.txtPoints);
            mTxtExpire = (TextView) itemView.findViewById(R.id.txtExpire);
            mLayoutExpire = (LinearLayout) itemView.findViewById(R.id.layoutExpire);
            mTxtDayLeft = (TextView) itemView.findViewById(R.id.txtDayLeft);
            // Hidden at first; onBindViewHolder sets its visibility again in every expiry branch.
            mLayoutExpire.setVisibility(View.GONE);
            mLayoutWalletBadge = (RelativeLayout) itemView.findViewById(R.id.layoutWalletBadge);
            mLayoutBadgeNew = (RelativeLayout) itemView.findViewById(R.id.layoutBadgeNew);
            mTxtBadge = (TextView) itemView.findViewById(R.id.txtBadge);
            mLayoutBadgePaid = (RelativeLayout) itemView.findViewById(R.id.layoutBadgePaid);
            mTxtBadgePaid = (TextView) itemView.findViewById(R.id.txtBadgePaid);
            straightView = (View) itemView.findViewById(R.id.straight_view);
            mLayoutBadgeNew.setVisibility(View.GONE);
            mLayoutBadgePaid.setVisibility(View.GONE);
            mLayoutWalletBadge.setVisibility(View.VISIBLE);
            mTxtCardTitle = itemView.findViewById(R.id.txtCardTitle);
            mImgSmallLogo = itemView.findViewById(R.id.imgSmallLogo);
        }
    }
}

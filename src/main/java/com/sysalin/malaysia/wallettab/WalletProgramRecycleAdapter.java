/*
 * Binds each Program in a shared list to a wallet row. Each row shows the title, points, an
 * optional coloured card title, expiry text with a countdown, new and paid badges, a voucher
 * stripe, and a banner and logo loaded with Picasso. Tapping a row that has no voucher stripe does
 * three things: it clears the program's new flag in the local table and in the CommonUtil list of
 * cards or vouchers, it records the selection in CommonUtil static fields, and it starts
 * WalletContentActivity for a result. Program type 3 marks vouchers; every other type is handled
 * as a card.
 */
package com.sysalin.malaysia.wallettab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.object.Program;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class WalletProgramRecycleAdapter extends RecyclerView.Adapter<WalletProgramRecycleAdapter.ViewHolder> {
  private List<Program> programList;
  private Context context;
  private ClickListener clickListener;
  /**
   * Fixed reference date for every expiry countdown, so rows compare against the date given at
   * construction, not against the clock when they are bound.
   */
  private Date todayDate;
  /**
   * Request code passed to startActivityForResult, so the result comes back to the host activity
   * under this code.
   */
  private static final int REQUEST_CODE_WALLET = 11;
  FragmentActivity activity;

  public WalletProgramRecycleAdapter(
      Context context, List<Program> programList, Date todayDate, FragmentActivity activity) {
    this.context = context;
    // The list is kept by reference, so addData clears and refills the caller's own list object.
    this.programList = programList;
    this.todayDate = todayDate;
    this.activity = activity;
  }

  @Override
  public int getItemCount() {
    return programList.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_for_wallet, parent, false);
    ViewHolder vh = new ViewHolder(v);
    // The regular font is loaded from assets for each new holder and applied across the whole row
    // view tree.
    Typeface font = Typeface.createFromAsset(this.context.getAssets(), CommonUtil.REGULAR_FONT);
    TypefaceUtility.SetTypefaceOfView(v, font);

    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final Program program = programList.get(position);

    holder.mTxtProgramName.setText(program.getProgramTitle());
      // Points text is set for every type, then shown or hidden below, e.g. "120 points".
      holder.mTxtPoints.setText(String.format("%s points", program.getProgramPoints()));
      // Hide points and side line in case of vouchers (program type 3)
      if(program.getProgramType() != 3) {
        holder.mTxtPoints.setVisibility(View.VISIBLE);
        holder.straightView.setVisibility(View.VISIBLE);
      }else{
        holder.mTxtPoints.setVisibility(View.GONE);
        holder.straightView.setVisibility(View.GONE);
      }
    // Applied after the row-wide regular font, so only the name view switches to semibold.
    Typeface font = Typeface.createFromAsset(this.context.getAssets(), CommonUtil.SEMIBOLD_FONT);
    TypefaceUtility.SetTypefaceOfView(holder.mTxtProgramName, font);

    // The flag is compared after trimming and ignoring case, so " 1 " also shows the coloured card
    // title.
    if (program.getDisplayTitleFlag().trim().equalsIgnoreCase("1")) {
      Integer red = 0;
      Integer green = 0;
      Integer blue = 0;
      // Text colour is stored as "R:<r>G:<g>B:<b>"
      String color =program.getProgramTextColor();
      // Worked example with "R:10G:20B:30": splitting on ":" gives index 3 "30" for blue, red is
      // taken between "R:" and "G:" as "10", and green between "G:" and "B:" as "20". A
      // non-numeric part throws NumberFormatException.
      blue = Integer.valueOf(color.split(":")[3]);
      red = Integer.valueOf(color.split("R:")[1].split("G:")[0]);
      green = Integer.valueOf(color.split("G:")[1].split("B:")[0]);

      holder.mTxtCardTitle.setVisibility(View.VISIBLE);
      holder.mTxtCardTitle.setTextColor(Color.rgb(red,green,blue));
      holder.mTxtCardTitle.setText(program.getProgramTitle());
    } else {
      holder.mTxtCardTitle.setVisibility(View.GONE);
    }

    Timber.d("program expiry date: %s", program.getProgramExpiryDate());
    if (!StringUtil.checkEmptyNullNone(program.getProgramExpiryDate())) {
      // An expiry year of 2099 marks a lifetime program
      String lastFourChar =
          program.getProgramExpiryDate().substring(program.getProgramExpiryDate().length() - 4);
      if (lastFourChar.equalsIgnoreCase("2099")) {
        holder.mTxtExpire.setText(context.getString(R.string.lifetime));
      } else {
        holder.mTxtExpire.setText(program.getProgramExpiryDate());
      }
    } else {
      // With no expiry date the text is cleared but the view stays visible.
      holder.mTxtExpire.setText("");
      holder.mTxtExpire.setVisibility(View.VISIBLE);
    }

    // handle the layout visibility
    int programType = program.getProgramType();

    // Both badges are set either way because holders are recycled; otherwise a row could keep a
    // badge from an earlier program.
    if (program.getNewFlag()) {
      holder.mLayoutBadgeNew.setVisibility(View.VISIBLE);
    } else {
      holder.mLayoutBadgeNew.setVisibility(View.GONE);
    }

    if (program.getPaidFlag()) {
      holder.mLayoutBadgePaid.setVisibility(View.VISIBLE);
    } else {
      holder.mLayoutBadgePaid.setVisibility(View.GONE);
    }

    program.getNewsVoucherFlag();

    /**
     * Used only for vouchers *
     */
    if (program.getVoucherStripe()) {
      holder.mImgVoucherStripe.setVisibility(View.VISIBLE);
    } else {
      holder.mImgVoucherStripe.setVisibility(View.GONE);
    }

    if (!StringUtil.checkEmptyNullNone(program.getProgramExpiryDate())) {
      // If parsing fails, the message is logged and expiryDate stays null when it is passed to
      // getDateDifference.
      DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
      Date expiryDate = null;
      try {
        expiryDate = df.parse(program.getProgramExpiryDate());
      } catch (ParseException e) {
        Timber.e(e.getMessage());
      }

      long dateDiff = CommonUtil.getDateDifference(todayDate, expiryDate);
      // A difference from 1 to 30 shows a countdown, e.g. 12 gives "12 " plus the days_left
      // string; zero or less shows the expired string; anything above 30 hides the expiry layout.
      if (dateDiff > 0 && dateDiff <= 30) {
        holder.mLayoutExpire.setVisibility(View.VISIBLE);
        holder.mTxtDayLeft.setVisibility(View.VISIBLE);
        holder.mTxtDayLeft.setText(dateDiff + " " + context.getString(R.string.days_left));
      } else if (dateDiff <= 0) {
        holder.mLayoutExpire.setVisibility(View.VISIBLE);
        holder.mTxtDayLeft.setVisibility(View.VISIBLE);
        holder.mTxtDayLeft.setText(context.getString(R.string.card_expired));
      } else {
        holder.mLayoutExpire.setVisibility(View.GONE);
        holder.mTxtDayLeft.setVisibility(View.GONE);
      }
    } else {
      // Only the layout is hidden here; the day-left text keeps whatever visibility it had before.
      holder.mLayoutExpire.setVisibility(View.GONE);
    }

    Timber.d("wallet banner url: %s", program.getProgramBackgroundImgURL());
    if (!StringUtil.checkEmptyNullNone(program.getProgramBackgroundImgURL())) {

      // Cards and vouchers use different corner-radius dimensions for the banner.
      if (programType != 3) {
        holder.mImgProgramPicture.setCornerRadiusDimen(R.dimen.thumb_nail_banner_corner_radius);
      }else{
        holder.mImgProgramPicture.setCornerRadiusDimen(R.dimen.banner_corner_radius_voucher);

      }

      // fit() makes Picasso wait until the image view is measured and scale the image to its
      // bounds.
      Picasso.with(context)
          .load(program.getProgramBackgroundImgURL())
          .fit()
          .into(holder.mImgProgramPicture);
    }

    if (!StringUtil.checkEmptyNullNone(program.getMerchantLogoURL())) {
      // below for cards
      if (programType != 3) {
          Picasso.with(context).load(program.getMerchantLogoURL()).into(holder.mImgSmallLogo);


      } else {
        // below for vouchers
          Picasso.with(context).load(program.getMerchantLogoURL()).into(holder.mImgSmallLogo);


      }
        // Logo visibility is only updated when a logo URL is present.
        if (program.getDisplayLogoFlag().trim().equalsIgnoreCase("1")) {
            holder.mImgSmallLogo.setVisibility(View.VISIBLE);
        } else {
            holder.mImgSmallLogo.setVisibility(View.GONE);
        }
    }

    // The listener is replaced on each bind and captures this bind's program and position.
    holder.itemView.setOnClickListener(view -> {
        if(!program.getVoucherStripe())
            navigateToWalletDetails(program, position);
    });
  }

  /**
   * Replaces the contents in place and redraws every row. If dataList is the same object as
   * programList, clear() empties it first and the adapter ends up empty.
   */
  public void addData(List<Program> dataList) {
    programList.clear();
    programList.addAll(dataList);
    notifyDataSetChanged();
  }


  /**
   * Caches the row's child views so each bind does not repeat the findViewById lookups.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    private RoundedImageView mImgProgramPicture;
    private RelativeLayout mImgVoucherStripe;
    private TextView mTxtProgramName;
    private TextView mTxtExpire;
    private TextView mTxtDayLeft;
    private TextView mTxtBadge;
    private TextView mTxtBadgePaid;
    private LinearLayout mLayoutExpire;
    private RelativeLayout mLayoutWalletBadge;
    private RelativeLayout mLayoutBadgeNew;
    private RelativeLayout mLayoutBadgePaid;
    private ImageView mImgSmallLogo;
    private TextView mTxtPoints;
    private TextView mTxtCardTitle;
    private View straightView;

    ViewHolder(View v) {
      super(v);

      mImgProgramPicture = (RoundedImageView) v.findViewById(R.id.imgProgramPicture);
      mImgVoucherStripe = (RelativeLayout) v.findViewById(R.id.imgVoucherStripes);
      mTxtProgramName = (TextView) v.findViewById(R.id.txtProgramName);
      mTxtPoints = (TextView) v.findViewById(R.id.txtPoints);
      mTxtExpire = (TextView) v.findViewById(R.id.txtExpire);
      mLayoutExpire = (LinearLayout) v.findViewById(R.id.layoutExpire);
      mTxtDayLeft = (TextView) v.findViewById(R.id.txtDayLeft);
      // Starting visibilities only; onBindViewHolder sets the expiry layout and badges again for
      // each program.
      mLayoutExpire.setVisibility(View.GONE);
      mLayoutWalletBadge = (RelativeLayout) v.findViewById(R.id.layoutWalletBadge);
      mLayoutBadgeNew = (RelativeLayout) v.findViewById(R.id.layoutBadgeNew);
      mTxtBadge = (TextView) v.findViewById(R.id.txtBadge);
      mLayoutBadgePaid = (RelativeLayout) v.findViewById(R.id.layoutBadgePaid);
      mTxtBadgePaid = (TextView) v.findViewById(R.id.txtBadgePaid);
      straightView = v.findViewById(R.id.straight_view);
      mLayoutBadgeNew.setVisibility(View.GONE);
      mLayoutBadgePaid.setVisibility(View.GONE);
      // The badge container stays visible; only the new and paid badges inside it are toggled per
      // row.
      mLayoutWalletBadge.setVisibility(View.VISIBLE);
      mTxtCardTitle = (TextView) v.findViewById(R.id.txtCardTitle);
      mImgSmallLogo = (ImageView) v.findViewById(R.id.imgSmallLogo);
    }
  }

  /**
   * Multiplies by screen density, e.g. 8dp at density 2.0 gives 16px.
   */
  public static float pxFromDp(final float dp, Context c) {
    return dp * c.getResources().getDisplayMetrics().density;
  }

  /**
   * Callback type that receives the tapped Program.
   */
  public interface ClickListener {
    void onClickItem(Program mProgram);
  }

  /**
   * Publishes the selected program and its position through CommonUtil static fields before the
   * next activity starts.
   */
  private void navigateToWalletDetails(final Program program, int position) {
    CommonUtil.SELECTEDPROGRAM = program;
    CommonUtil.SELECTEDPROGRAMINDEX = position;

    // Type 1 rows are looked up by consumer and program id. Other types also match on
    // serial_number, and only the first match has its new flag cleared and saved.
    if (program.getProgramType() == 1) {
      List<Program> mPrograms =
          Program.findWithQuery(
              Program.class,
              "Select * from Program where consumer_id = ? AND program_id = ?",
              CommonUtil.CONSUMER_ID + "",
              program.getProgramID());

      if (!mPrograms.isEmpty()) {
        mPrograms.get(0).setNewFlag(false);
        mPrograms.get(0).save();
      }
    } else {
      List<Program> mPrograms =
          Program.findWithQuery(
              Program.class,
              "Select * from Program where consumer_id = ? AND program_id = ? AND serial_number = ?",
              CommonUtil.CONSUMER_ID + "",
              program.getProgramID(),
              program.getSerialNumber());

      if (!mPrograms.isEmpty()) {
        mPrograms.get(0).setNewFlag(false);
        mPrograms.get(0).save();
      }
    }

    // The position is used as an index into the card or voucher list in CommonUtil, so that list
    // must have the same order as this adapter's list. The refresh flag for that list is also set.
    if(program.getProgramType()  != 3){
      CommonUtil.WALLETCARDLIST.get(position).setNewFlag(false);
      CommonUtil.REFRESHWALLETCARD = true;
    }else{
      CommonUtil.WALLETVOUCHERLIST.get(position).setNewFlag(false);
      CommonUtil.REFRESHWALLETVOUCHER = true;
    }

    // Started through the host activity so that REQUEST_CODE_WALLET results are delivered to it.
    Intent i = new Intent(context,WalletContentActivity.class);
    activity.startActivityForResult(i,REQUEST_CODE_WALLET);


  }

}

/*
 * Shows the details of one loyalty wallet program (points, punches, rewards, outlets, tier
 * progress and a voucher barcode) and runs the actions offered on it. onCreateView picks the
 * program from the host activity's intent or from CommonUtil.SELECTED_PROGRAMSTAFF, binds the
 * views, and starts a Retrofit request for the program details. When that response arrives, its
 * reward, outlet and card data are stored in fields and applyContentData fills the views by
 * program type. Redeeming a reward goes from a confirmation dialog to a second server call and
 * then to the host's WalletProgramDetailsListener. Sending a gift runs SendGiftAsyncTask and then
 * opens the friend screen. Results from the QR and manual redemption screens are also passed to
 * the listener.
 */
package com.sysalin.malaysia.wallettab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.ManualRedemptionActivity;
import com.sysalin.malaysia.QrcodeActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.browse.PoketItAction;
import com.sysalin.malaysia.decoration.GridSpacingItemDecoration;
import com.sysalin.malaysia.maintools.QRCodeEncoder;
import com.sysalin.malaysia.retrifit.modals.CardDetailsData;
import com.sysalin.malaysia.retrifit.modals.CircleData;
import com.sysalin.malaysia.retrifit.modals.CommonResponse;
import com.sysalin.malaysia.retrifit.modals.LocationDetails;
import com.sysalin.malaysia.retrifit.modals.ProgramDetailsData;
import com.sysalin.malaysia.retrifit.modals.RewardsDetails;
import com.sysalin.malaysia.retrifit.modals.SeekbarData;
import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.OutletAdapterNew;
import com.sysalin.malaysia.utilities.adapter.PunchesAdapter;
import com.sysalin.malaysia.utilities.adapter.RewardAdapterNew;
import com.sysalin.malaysia.utilities.object.Punches;
import com.sysalin.malaysia.utilities.task.SendGiftAsyncTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jaygoo.widget.RangeSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tooltip.Tooltip;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletProgramFragment extends Fragment {

    /**
     * Intent extra key holding a Parcels-wrapped WalletProgram; onCreateView reads it from the
     * host activity's intent, not from fragment arguments.
     */
    private static final String EXTRA_BUNDLE_DETAIL = "extra_bundle_detail";
    /**
     * Request codes for the QR and manual redemption screens; onActivityResult matches them and
     * reports RESULT_OK for either one as listener onSuccess.
     */
    private static final int REQUEST_QR_REDEMPTION = 498;
    private static final int REQUEST_MANUAL_REDEMPTION = 499;
    /**
     * Request code for the friend screen opened after a successful gift; no branch in
     * onActivityResult matches it, so its result has no effect here.
     */
    private static final int RC_FRIEND = 478;

    /**
     * Taken from the inflated root view in onCreateView and used for the Picasso image loads in
     * applyContentData.
     */
    private Context context;

    private RecyclerView mLayoutParticipatingOutletContent, mLayoutRewardsContent;
    private LinearLayout mLayoutTermsContent, mLayoutBenefitsContent, mLocationContentLayout, mGiftLayout, mRewardsContentLayout;
    private RelativeLayout mLayoutContent;
    private View rootView;
    private TextView mTxtCardTitle, mTxtProgramExpire, mTxtVoucherNo;
    TextView mTxtBenefits, mTxtTerms, mTxtprogram;
    /**
     * Set in onAttach only when the host implements the interface, so it stays null otherwise;
     * most callers check it for null before use.
     */
    private WalletProgramDetailsListener walletProgramDetailsListener;

    private RoundedImageView mImgProgram;
    LinearLayout mPointsLayout;
    LinearLayout mPunchPackageLayout;
    TextView mPointsExpiry, mPointsExpiryLabel, mPointsTxt, mPointsLabel, mCurrencyTxt, mBalanceTxt;
    ImageView mPointsBgImg, mLogoImg;

    LinearLayout mPointDetailsLayout;
    /**
     * Program shown by this fragment; every server call reads its member, program, type and
     * country values, so it must be set before getWalletProgramDetailsFromServer runs.
     */
    WalletProgram selectedProgram;
    TextView upgradeCreteriaTxt, renewalCreteriaTxt;

    private Button buttonQrCode;
    private Button buttonStoreCode;

    private ProgressDialog progressDialog;

    /**
     * Replaced by the server's outlet list in onResponse; applyContentData hides the location
     * section when the list is empty.
     */
    public ArrayList<LocationDetails> participatingOutletList = new ArrayList<>();
    /**
     * rewardList is replaced by the server's reward list; rewardsList only has its size printed in
     * the response callback.
     */
    private ArrayList<RewardsDetails> rewardList = new ArrayList<>(), rewardsList = new ArrayList<>();
    private ArrayList<Punches> punchesList = new ArrayList<>();
    /**
     * Default punch slot statuses for punch cards, used when the server sends no slot status; each
     * entry becomes one Punches item. A server status overwrites this field, so later calls
     * without a status reuse the last split.
     */
    String punches[] = new String[]{"1", "1", "2"};
    /**
     * Default slot statuses for package cards, handled like punches: each entry becomes one
     * Punches item and a server status replaces the array.
     */
    String packages[] = new String[]{"5", "5", "5", "5", "6", "6", "6", "6", "6", "6"};
    Button[] myDottedTextViews = null;
    /**
     * Points balance as text, passed to the reward adapter to mark what can be redeemed. It
     * changes only for store and member cards whose point description matches a points label;
     * otherwise it keeps its last value, "0" at first.
     */
    String accumulatedPoints = "0";
    private RewardAdapterNew rewardsAdapter;
    private PunchesAdapter punchesAdapter;
    private OutletAdapterNew participatingOutletAdapter;

    FrameLayout markerLay;
    /**
     * Card data from the details response; applyContentData dereferences it directly, so that
     * method must only run after a response has been stored.
     */
    CardDetailsData cardVoucherData;
    CircleData circleData;
    private ImageView barCodeImage;
    private RecyclerView mLayoutPunchsContent;
    LinearLayout pointExpiryLayout;
    RangeSeekBar seekbar;
    RelativeLayout seekbarLayout;
    RangeSeekBar seekbarFor2Tier;
    /**
     * Tier data from the same response, read by the tier slider in onResponse and by
     * createDynamicView and getPoint.
     */
    SeekbarData seekbarData;
    TextView txtLevel1, txtLevel2, txtLevel3;

    FrameLayout rangbarLay;
    FrameLayout titleLay;
    LinearLayout seekbarRootLayout;
    View horizontalView;
    View viewHorizontal;
    LinearLayout barcodeLayout;
    LinearLayout rangebarRootLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof WalletProgramDetailsListener) {
            walletProgramDetailsListener = (WalletProgramDetailsListener) context;
        }
    }

    /**
     * Takes no arguments: the program comes from the host's intent or the shared static, not from
     * a fragment Bundle.
     */
    public static WalletProgramFragment newInstance() {

        return new WalletProgramFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_wallet_program, container, false);
        context = rootView.getContext();

        Intent intent = getActivity().getIntent();
        if (intent.hasExtra(EXTRA_BUNDLE_DETAIL)) {
            // The intent extra takes priority; the static SELECTED_PROGRAMSTAFF is used only when
            // the extra is missing or unwraps to null.
            selectedProgram = Parcels.unwrap(intent.getParcelableExtra(EXTRA_BUNDLE_DETAIL));
        }

        if (selectedProgram == null)
            selectedProgram = CommonUtil.SELECTED_PROGRAMSTAFF;

        // With no program from either source, neither the request nor the view lookup runs, and
        // the bare inflated layout is returned.
        if (selectedProgram != null) {
            getWalletProgramDetailsFromServer();

            initializeLayout();
        }
        return rootView;
    }

    /**
     * Looks up each view once and stores it in a field, so the response callbacks and
     * applyContentData can use them. It gives the outlet and reward lists vertical layout
     * managers; the punch grid's manager is set later in applyContentData.
     */
    private void initializeLayout() {
        mLayoutContent = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        mImgProgram = (RoundedImageView) rootView.findViewById(R.id.imgProgram);
        mTxtCardTitle = (TextView) rootView.findViewById(R.id.txtCardTitle);
        mTxtProgramExpire = (TextView) rootView.findViewById(R.id.txtProgramExpire);
        mTxtVoucherNo = (TextView) rootView.findViewById(R.id.txtVoucherNo);
        mLayoutBenefitsContent = (LinearLayout) rootView.findViewById(R.id.layoutBenefitsContent);
        mLayoutTermsContent = (LinearLayout) rootView.findViewById(R.id.layoutTermsContent);
        mTxtBenefits = (TextView) rootView.findViewById(R.id.txtBenefits);
        mTxtTerms = (TextView) rootView.findViewById(R.id.txtTerms);
        mTxtprogram = rootView.findViewById(R.id.labelprogram);
        upgradeCreteriaTxt = rootView.findViewById(R.id.upgrade_criteria_txt);
        renewalCreteriaTxt = rootView.findViewById(R.id.renewal_criteria_txt);
        mPointDetailsLayout = rootView.findViewById(R.id.point_dtailsLayout);
        mPunchPackageLayout = rootView.findViewById(R.id.layout_punch_package_Content);
        mPointsLayout = rootView.findViewById(R.id.points_lay);
        mPointsExpiryLabel = rootView.findViewById(R.id.point_expiry_label);
        mPointsExpiry = rootView.findViewById(R.id.point_expiry);
        mPointsTxt = rootView.findViewById(R.id.point_txt);
        mPointsLabel = rootView.findViewById(R.id.point_label);
        mCurrencyTxt = rootView.findViewById(R.id.currency_type);
        mBalanceTxt = rootView.findViewById(R.id.balance_txt);
        mPointsBgImg = rootView.findViewById(R.id.points_bgimg);
        mGiftLayout = rootView.findViewById(R.id.gift_layout);
        buttonQrCode = rootView.findViewById(R.id.buttonqrcode);
        buttonStoreCode = rootView.findViewById(R.id.button_storeCode);
        mLocationContentLayout = (LinearLayout) rootView.findViewById(R.id.location_layout);
        horizontalView = rootView.findViewById(R.id.horizontal_view);
        mLayoutParticipatingOutletContent = (RecyclerView) rootView.findViewById(R.id.layoutParticipatingOutletContent);
        mLogoImg = rootView.findViewById(R.id.imgSmallLogo);
        mLayoutParticipatingOutletContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLayoutPunchsContent = (RecyclerView) rootView.findViewById(R.id.layoutpunchContent);
        mRewardsContentLayout = (LinearLayout) rootView.findViewById(R.id.layoutRewards_Content);
        mLayoutRewardsContent = (RecyclerView) rootView.findViewById(R.id.layoutRewardsContent);
        mLayoutRewardsContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        seekbarLayout = (RelativeLayout) rootView.findViewById(R.id.seekbar_layout);
        pointExpiryLayout = (LinearLayout) rootView.findViewById(R.id.point_expiry_layout);
        seekbar = (RangeSeekBar) rootView.findViewById(R.id.seekbar);
        seekbarFor2Tier = (RangeSeekBar) rootView.findViewById(R.id.seekbar_2tier);
        barCodeImage = (ImageView) rootView.findViewById(R.id.barCodeImage);
        barcodeLayout = (LinearLayout) rootView.findViewById(R.id.barcode_layout);
        // Layout params width is the declared width: a fixed pixel size, or a negative constant
        // for MATCH_PARENT or WRAP_CONTENT. It is only printed here.
        int width = horizontalView.getLayoutParams().width;
        System.out.println("View width nnn " + width);
        txtLevel1 = (TextView) rootView.findViewById(R.id.level1_txt);
        txtLevel2 = (TextView) rootView.findViewById(R.id.level2_txt);
        txtLevel3 = (TextView) rootView.findViewById(R.id.level3_txt);

        // The regular font is applied to the whole main layout first. The semibold call comes
        // after it, so the points text ends with the semibold font even if the first call reached
        // it.
        TypefaceUtility.SetTypefaceOfView(mLayoutContent, Typeface.createFromAsset(this.getActivity().getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mPointsTxt, Typeface.createFromAsset(this.getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));

        seekbarRootLayout = rootView.findViewById(R.id.root_lay);
        titleLay = rootView.findViewById(R.id.lay_title);
        rangbarLay = rootView.findViewById(R.id.frame_lay);
        markerLay = rootView.findViewById(R.id.markerLay);
        // Uses the same id as horizontalView, so both fields point to the same view;
        // createDynamicView reads its declared width through this one.
        viewHorizontal = rootView.findViewById(R.id.horizontal_view);
        rangebarRootLayout = rootView.findViewById(R.id.seekbarroot_lay);

    }


    /**
     * Draws the tier bar by hand: a down-arrow marker for the customer's spending, and one dot
     * plus one label for each tier entry, with x positions from getPoint. Spending, the last
     * position amount and each required amount must parse as integers, or parseInt throws
     * NumberFormatException.
     */
    void createDynamicView() {
        int calPoints = Integer.parseInt(seekbarData.getCustomerAccumulatedSpending());
        // Positions scale to the declared layout width, so the view needs a fixed pixel width; a
        // MATCH_PARENT or WRAP_CONTENT value would give negative positions.
        float width = viewHorizontal.getLayoutParams().width;
        System.out.println("width 1 " + width);

        TextView textView = new TextView(getActivity());
        textView.setBackground(getResources().getDrawable(R.drawable.down_arrow));
        // Marker size is fixed at 35 by 40 pixels, not density-scaled.
        FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(35, 40);
        markParams.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(markParams);
        markerLay.addView(textView);

        // Below the last tier amount the marker is placed in proportion to spending. At or above
        // it, the marker is pinned at the last position, computed on the width minus the marker's
        // 35 pixels so it stays inside the bar.
        if (calPoints < Integer.parseInt(seekbarData.getLastPostionAmount())) {
            textView.setX(getPoint(width, calPoints));
        } else {
            float freeWidth = width - textView.getLayoutParams().width;
            textView.setX(getPoint(freeWidth, Integer.parseInt(seekbarData.getLastPostionAmount())));
        }

        textView.setY(1f);

        for (int i = 0; i < seekbarData.getSeekbarArray().size(); i++) {
            // Removes every non-digit before parsing, so "$1,000" becomes "1000"; a value with no
            // digits becomes empty and parseInt fails further down.
            String requiredAmount = seekbarData.getSeekbarArray().get(i).getRequiredAmt().replaceAll("[^0-9]", "");
            System.out.println("Final Required amount " + requiredAmount);
            TextView tierDot = new TextView(getActivity());
            tierDot.setBackground(getResources().getDrawable(R.drawable.circular_text_view));
            rangbarLay.addView(tierDot);

            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(20, 20, Gravity.NO_GRAVITY);
            tierDot.setLayoutParams(dotParams);

            TextView tierLabel = new TextView(getActivity());
            String title = seekbarData.getSeekbarArray().get(i).getCardTitle();
            int xPosition = 0;
            // The first tier shows only its title; later tiers show the title and, on a second
            // line, the required amount as received.
            if (i == 0)
                tierLabel.setText(title);
            else
                tierLabel.setText(title + "\n" + seekbarData.getSeekbarArray().get(i).getRequiredAmt());

            // The tier whose title equals the current status, ignoring case, gets the primary
            // color; all others get the normal text color.
            if (seekbarData.getCurentStatus().equalsIgnoreCase(title))
                tierLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
            else
                tierLabel.setTextColor(getResources().getColor(R.color.textcolor_normal));

            titleLay.addView(tierLabel);
            tierLabel.setTypeface(CommonUtil.FONTREGULAR);

            System.out.println("Xposition " + i + "Tit " + tierLabel.getText().toString());
            // Labels are a fixed 250 pixels wide, so long titles wrap inside that width.
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(0, 0, 0, 0);
            tierLabel.setLayoutParams(labelParams);

            // The last tier is placed on the width minus the view's own width and its text is
            // end-aligned, so dot and label end at the right edge and do not overflow.
            if (i == seekbarData.getSeekbarArray().size() - 1) {

                tierDot.setX(getPoint(width - tierDot.getLayoutParams().width, Integer.parseInt(requiredAmount)));
                tierLabel.setX(getPoint(width - tierLabel.getLayoutParams().width, Integer.parseInt(requiredAmount)));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tierLabel.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
            } else {
                // Other tiers use i times their required amount: index 0 always lands at x 0, and
                // with width 600, last amount 2000 and index 1 needing 1000, getPoint(600, 1000)
                // gives 300.
                xPosition = getPoint(width, i * Integer.parseInt(requiredAmount));
                tierDot.setX(xPosition);
                tierLabel.setX(xPosition);
            }


            System.out.println("xPosition " + xPosition + " posi " + i);
            tierDot.setY(1f);
            tierLabel.setY(1f);
        }
    }


    /**
     * Converts by xdpi over the 160 dpi baseline (physical horizontal dpi, not the logical
     * density): with xdpi 320 the factor is 2, so 100 px gives 50.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, before the program check, so it is cleared even when no program
        // was found.
        CommonUtil.SHOWWALLETTABMAIN = 0;
        // Without a program (see onCreateView) nothing more is set. Voucher cards set SHOWWALLETTAB
        // to 1. Every other type sets it to 0 and, when a staff program is held, makes it the
        // selected program.
        if (selectedProgram == null) return;
        if (!selectedProgram.getProgramType().equalsIgnoreCase("vouchercard")) {
            if (CommonUtil.SELECTED_PROGRAMSTAFF != null)
                CommonUtil.SELECTED_PROGRAM = CommonUtil.SELECTED_PROGRAMSTAFF;
            CommonUtil.SHOWWALLETTAB = 0;
        } else
            CommonUtil.SHOWWALLETTAB = 1;

    }


    /**
     * Fills the views from the stored response data. Types are matched in a fixed order:
     * packagecard by exact match, then cashbackcard, storecard, membercard and punchcard by
     * case-sensitive contains, then voucher, discount and check-in cards by exact match, and
     * anything else as a generic points card. The first match wins.
     */
    private void applyContentData() {
        if (!StringUtil.checkEmptyNullNone(selectedProgram.getProgramBackgroundImgURL())) {
            // Voucher banners get their own corner radius; every other type uses the new banner
            // radius. The banner loads only when the URL is not empty, null or none.
            if (selectedProgram.getProgramType().equalsIgnoreCase("vouchercard"))
                mImgProgram.setCornerRadiusDimen(R.dimen.banner_corner_radius_voucher);
            else
                mImgProgram.setCornerRadiusDimen(R.dimen.banner_corner_radius_new);
            Picasso.with(context).load(selectedProgram.getProgramBackgroundImgURL()).fit().into(mImgProgram);
        }

        // The title shows only when the server flag is exactly "1", ignoring case; any other value
        // hides it.
        if (cardVoucherData.getCanDisplayProgramName().equalsIgnoreCase("1")) {
            mTxtCardTitle.setVisibility(View.VISIBLE);
            mTxtCardTitle.setText(selectedProgram.getProgramTitle());

            // Accepts a color code with or without a leading '#', so "FF0000" becomes "#FF0000";
            // Color.parseColor throws IllegalArgumentException on a malformed code.
            if (cardVoucherData.getTextColorCode().startsWith("#"))
                mTxtCardTitle.setTextColor(Color.parseColor(cardVoucherData.getTextColorCode()));
            else
                mTxtCardTitle.setTextColor(Color.parseColor("#" + cardVoucherData.getTextColorCode()));
        } else
            mTxtCardTitle.setVisibility(View.GONE);


        // With flag "1" but an empty logo URL, the logo's visibility is left as the layout sets
        // it; with any other flag it is hidden.
        if (cardVoucherData.getCanDisplayLogo().equalsIgnoreCase("1")) {
            if (!StringUtil.checkEmptyAndNone(cardVoucherData.getLogoUrl())) {
                mLogoImg.setVisibility(View.VISIBLE);
                Picasso.with(context).load(cardVoucherData.getLogoUrl())
                        .placeholder(context.getResources().getDrawable(R.drawable.img_placeholder_merchantlogo))
                        .error(context.getResources().getDrawable(R.drawable.img_placeholder_programimg)).into(mLogoImg);
            }
        } else
            mLogoImg.setVisibility(View.GONE);

        // Voucher cards and other cards use different expiry strings; with no expiry date the text
        // keeps its layout value.
        if (!StringUtil.checkEmptyNullNone(selectedProgram.getProgramExpiryDate())) {
            if (selectedProgram.getProgramType().equalsIgnoreCase("vouchercard"))
                mTxtProgramExpire.setText(getString(R.string.expiry_message, selectedProgram.getProgramExpiryDate()));
            else
                mTxtProgramExpire.setText(getString(R.string.card_expiry_message, selectedProgram.getProgramExpiryDate()));
        }

        // The barcode shows only for voucher cards that have a running number; with no running
        // number, the barcode layout's visibility is not changed.
        if (!StringUtil.checkEmptyNullNone(circleData.getRunningNo())) {
            if (selectedProgram.getProgramType().equalsIgnoreCase("vouchercard")) {
                barcodeLayout.setVisibility(View.VISIBLE);
                generateBarcodeImage(circleData.getRunningNo());
            } else
                barcodeLayout.setVisibility(View.GONE);
        }

        System.out.println("Terms " + cardVoucherData.getTnc());
        System.out.println("Terms desc  " + cardVoucherData.getDescription());
        // Terms and description come as HTML and are rendered with Html.fromHtml; an empty value
        // hides the whole section instead of showing blank text.
        if (!StringUtil.checkEmptyNullNone(cardVoucherData.getTnc()))
            mTxtTerms.setText(Html.fromHtml(cardVoucherData.getTnc()));
        else
            mLayoutTermsContent.setVisibility(View.GONE);

        if (!StringUtil.checkEmptyNullNone(cardVoucherData.getDescription()))
            mTxtBenefits.setText(Html.fromHtml(cardVoucherData.getDescription()));
        else
            mLayoutBenefitsContent.setVisibility(View.GONE);

        // Sets a default from the program list entry; the cashback, store, member and generic
        // branches below overwrite it with the server's values.
        mPointsTxt.setText(selectedProgram.getProgramPoints());
        // Cleared first so that calling this method again rebuilds the punch slots instead of
        // appending to the old ones.
        punchesList.clear();
        if (selectedProgram.getProgramType().equalsIgnoreCase("packagecard")) {
            mPunchPackageLayout.setVisibility(View.VISIBLE);
            mPointsLayout.setVisibility(View.GONE);
            mTxtprogram.setText(cardVoucherData.getPunchStr());
            if (!StringUtil.checkEmptyNullNone(cardVoucherData.getPunchSlotStatus())) {
                // Slot status is a comma-separated list, so "1,0,0" gives three Punches items in
                // that order.
                packages = cardVoucherData.getPunchSlotStatus().split(",");
            }
            for (int i = 0; i < packages.length; i++) {
                punchesList.add(new Punches(packages[i]));
            }
        } else if (selectedProgram.getProgramType().contains("cashbackcard")) {
            mPunchPackageLayout.setVisibility(View.GONE);
            mTxtprogram.setVisibility(View.GONE);
            mPointsLayout.setVisibility(View.VISIBLE);
            mPointsExpiryLabel.setText("Rebates Expiry:");
            // Cashback cards show the first point value, labelled with the currency and first
            // description; the expiry label is a fixed English string, not a resource.
            mPointsTxt.setText(circleData.getPoint1());
            mPointsLabel.setText(circleData.getCurrency() + " " + circleData.getPointDesc1());
            mPointsBgImg.setBackground(getResources().getDrawable(R.drawable.cashback_bg));
        } else if (selectedProgram.getProgramType().contains("storecard")) {
            mPunchPackageLayout.setVisibility(View.GONE);
            mTxtprogram.setVisibility(View.GONE);
            mPointsLayout.setVisibility(View.VISIBLE);
            mBalanceTxt.setVisibility(View.VISIBLE);
            mCurrencyTxt.setVisibility(View.VISIBLE);

            // Store cards show two values: the first as the balance with its currency, the second
            // as points with its description.
            mBalanceTxt.setText(circleData.getPoint1());
            mCurrencyTxt.setText(circleData.getCurrency() + " " + circleData.getPointDesc1());
            mPointsTxt.setText(circleData.getPoint2());
            mPointsLabel.setText(circleData.getPointDesc2());
            mPointsExpiryLabel.setText(getResources().getString(R.string.credit_expiry));
            // The second value counts as the points balance only when its description matches the
            // points string resource or the fixed alternative label; otherwise accumulatedPoints
            // keeps its previous value.
            if (circleData.getPointDesc2() != null) {
                if (circleData.getPointDesc2().equalsIgnoreCase(getResources().getString(R.string.points))) {
                    accumulatedPoints = circleData.getPoint2();
                } else if (circleData.getPointDesc2().equalsIgnoreCase("积分")) {
                    accumulatedPoints = circleData.getPoint2();
                }
            }
            mPointsBgImg.setBackground(getResources().getDrawable(R.drawable.storecard_bg));
        } else if (selectedProgram.getProgramType().contains("membercard")) {
            mPunchPackageLayout.setVisibility(View.GONE);
            mTxtprogram.setVisibility(View.GONE);
            mPointsLayout.setVisibility(View.VISIBLE);
            mPointsExpiryLabel.setText(getString(R.string.points_expiry));
            mPointsTxt.setText(circleData.getPoint1());
            mPointsLabel.setText(circleData.getPointDesc1());
            System.out.println("Upgrade " + cardVoucherData.getUpgradeCriteria());
            // Upgrade and renewal criteria lines show only when the server sends them, each with a
            // dash in front.
            if (!StringUtil.checkEmptyNullNone(cardVoucherData.getUpgradeCriteria())) {
                upgradeCreteriaTxt.setVisibility(View.VISIBLE);
                upgradeCreteriaTxt.setText("-  " + cardVoucherData.getUpgradeCriteria());
            }
            if (!StringUtil.checkEmptyNullNone(cardVoucherData.getRenewalCriteria())) {
                renewalCreteriaTxt.setVisibility(View.VISIBLE);
                renewalCreteriaTxt.setText("-  " + cardVoucherData.getRenewalCriteria());
            }

            // Member cards take the balance from the first value, when its description matches the
            // text_points resource or the same alternative label.
            if (circleData.getPointDesc1().equalsIgnoreCase(getResources().getString(R.string.text_points))) {
                accumulatedPoints = circleData.getPoint1();
            } else if (circleData.getPointDesc1().equalsIgnoreCase("积分")) {
                accumulatedPoints = circleData.getPoint1();
            }
            mPointsBgImg.setBackground(getResources().getDrawable(R.drawable.pointcard_bg));
        } else if (selectedProgram.getProgramType().contains("punchcard")) {
            mPunchPackageLayout.setVisibility(View.VISIBLE);
            mPointsLayout.setVisibility(View.GONE);
            mTxtprogram.setText(cardVoucherData.getPunchStr());
            if (!StringUtil.checkEmptyNullNone(cardVoucherData.getPunchSlotStatus())) {
                // Punch cards use the same comma-separated status format as package cards,
                // replacing the default punches array.
                punches = cardVoucherData.getPunchSlotStatus().split(",");
            }
            for (int i = 0; i < punches.length; i++) {
                punchesList.add(new Punches(punches[i]));
            }
        } else if (selectedProgram.getProgramType().equalsIgnoreCase("vouchercard") || selectedProgram.getProgramType().equalsIgnoreCase("discountcard") || selectedProgram.getProgramType().equalsIgnoreCase("checkincard")) {
            // Voucher, discount and check-in cards show no points or punch sections.
            mPunchPackageLayout.setVisibility(View.GONE);
            mTxtprogram.setVisibility(View.GONE);
            mPointsLayout.setVisibility(View.GONE);


        } else {
            // Any type not matched above is shown as a points card with the first value and
            // description.
            mPunchPackageLayout.setVisibility(View.GONE);
            mTxtprogram.setVisibility(View.GONE);
            mPointsLayout.setVisibility(View.VISIBLE);
            mPointsTxt.setText(circleData.getPoint1());
            mPointsLabel.setText(circleData.getPointDesc1());
            mPointsBgImg.setBackground(getResources().getDrawable(R.drawable.pointcard_bg));

        }

        // Built for every type; non-punch types get an empty list, so the grid shows nothing.
        punchesAdapter = new PunchesAdapter(getActivity(), punchesList, 8);
        mLayoutPunchsContent.setAdapter(punchesAdapter);

        // Only hides the outlet section; nothing here makes it visible again.
        if (participatingOutletList.size() == 0) {
            mLocationContentLayout.setVisibility(View.GONE);
        }
        participatingOutletAdapter = new OutletAdapterNew(getActivity(), participatingOutletList, getActivity(), null);
        mLayoutParticipatingOutletContent.setAdapter(participatingOutletAdapter);

        System.out.println("Outlet size " + participatingOutletList.size());

        if (rewardList != null && rewardList.size() > 0) {
            if (selectedProgram.getProgramType().contains("punchcard")) {
                // Punch cards need total punches as "a-b": "3-10" passes 3 and 10 to the adapter.
                // Without a dash no adapter is built in this call, so the list gets null or the
                // adapter from an earlier call.
                if (cardVoucherData.getTotalPunches().contains("-")) {
                    String[] total_punches = cardVoucherData.getTotalPunches().split("-");
                    rewardsAdapter = new RewardAdapterNew(getActivity(), rewardList, 11, Integer.parseInt(total_punches[0]), Integer.parseInt(total_punches[1]));
                }
            } else {
                System.out.println("accumulatedPoints " + accumulatedPoints);
                // A decimal balance is rounded to the nearest int, so "12.5" becomes 13 and "12.4"
                // becomes 12; a whole number is parsed directly, and a non-numeric value throws
                // NumberFormatException.
                int accPoint = 0;
                if (accumulatedPoints.contains(".")) {
                    double points = Double.valueOf(accumulatedPoints);
                    accPoint = (int) Math.round(points);
                } else
                    accPoint = Integer.parseInt(accumulatedPoints);
                rewardsAdapter = new RewardAdapterNew(getActivity(), rewardList, 8, 0, accPoint);
            }
            mLayoutRewardsContent.setAdapter(rewardsAdapter);
            // The click listener is attached only when an adapter exists; a redeem tap opens the
            // confirmation dialog, never the redeem call directly.
            if (rewardsAdapter != null) rewardsAdapter.setItemClickListener(new RewardAdapterNew.ItemClickListener() {
                @Override
                public void onRedeemClick(View v, RewardsDetails rewardsDetails) {
                    if (rewardsDetails != null)
                        showAlertToRedeem(rewardsDetails);
                }
            });
        } else {
            mRewardsContentLayout.setVisibility(View.GONE);
        }

        // Punch slots use a 5-column grid; the spacing decoration is added only when none exists,
        // so repeated calls do not stack extra spacing.
        mLayoutPunchsContent.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        int spanCount = 5;
        int spacing = getResources().getDimensionPixelSize(R.dimen.padding_small);
        boolean includeEdge = true;
        if (mLayoutPunchsContent.getItemDecorationCount() == 0)
            mLayoutPunchsContent.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0));

        // Voucher cards show the running number in the voucher number field and hide point
        // details, rewards and the store-code button.
        if (selectedProgram.getProgramType().equalsIgnoreCase("vouchercard")) {
            mTxtVoucherNo.setText(circleData.getRunningNo());
            mPointDetailsLayout.setVisibility(View.GONE);
            mRewardsContentLayout.setVisibility(View.GONE);
            buttonStoreCode.setVisibility(View.GONE);
        } else {

            //Single Member
            if (!StringUtil.checkEmptyAndNone(selectedProgram.getCardStatus())) {
                if (selectedProgram.getCardStatus().equalsIgnoreCase("single")) {
                    if (!StringUtil.checkEmptyAndNone(selectedProgram.getStaffId()))
                        mTxtVoucherNo.setText(getResources().getString(R.string.staff_id) + selectedProgram.getStaffId());
                    else
                        mTxtVoucherNo.setVisibility(View.GONE);
                }
            } else {
                mTxtVoucherNo.setVisibility(View.GONE);
            }

            buttonStoreCode.setVisibility(View.GONE);
            mPointDetailsLayout.setVisibility(View.VISIBLE);
        }
        // Gifting is offered only when the server sends "Yes", ignoring case.
        if (cardVoucherData.getCanGift().equalsIgnoreCase("Yes")) {
            mGiftLayout.setVisibility(View.VISIBLE);
        } else {
            mGiftLayout.setVisibility(View.GONE);
        }
        // Click listeners are set whatever their views' visibility, so a hidden view just never
        // receives the click.
        mGiftLayout.setOnClickListener(view -> sendGift());

        buttonQrCode.setOnClickListener(v -> gotoQRCode());
        buttonStoreCode.setOnClickListener(v -> gotoManualEntry());
        // Store cards show the point expiry text in a one-button dialog; all other types show it
        // in a tooltip anchored to the expiry view.
        if (selectedProgram.getProgramType().contains("storecard")) {

            mPointsExpiry.setOnClickListener(v -> {

                CommonUtil.AlertDialogOneButton(getActivity(), cardVoucherData.getPointExpiry(), getString(R.string.text_ok));
            });
        } else
            mPointsExpiry.setOnClickListener(v -> showToolTip(mPointsExpiry, cardVoucherData.getPointExpiry()));
    }

    /**
     * Opens the QR redemption screen with the program title; a RESULT_OK return arrives in
     * onActivityResult as listener onSuccess.
     */
    void gotoQRCode() {

        Intent intent = new Intent(getActivity(), QrcodeActivity.class);
        intent.putExtra("ProgramTitle", selectedProgram.getProgramTitle());
        startActivityForResult(intent, REQUEST_QR_REDEMPTION);
    }

    /**
     * Opens the manual redemption screen with the program title; its RESULT_OK result is reported
     * the same way as the QR screen's.
     */
    void gotoManualEntry() {
        Intent intent = new Intent(getActivity(), ManualRedemptionActivity.class);
        intent.putExtra("ProgramTitle", selectedProgram.getProgramTitle());
        startActivityForResult(intent, REQUEST_MANUAL_REDEMPTION);
    }

    /**
     * Checks connectivity first and only shows a toast when offline. Online, it shows a blocking
     * progress dialog and runs SendGiftAsyncTask with the program id, card serial number and the
     * consumer's mobile number.
     */
    private void sendGift() {

        if (NetworkChecker.isInternetConnected(getActivity())) {
            showProgressDialog(getString(R.string.please_wait));
            int countryIndex = 0;
            // The country index defaults to 0 when the program has none; a non-numeric value makes
            // parseInt throw.
            if (!StringUtil.checkEmptyNullNone(selectedProgram.getCountryIndex()))
                countryIndex = Integer.parseInt(selectedProgram.getCountryIndex());
            String programId = selectedProgram.getProgramId();
            String serialNo = circleData.getSerialNo();
            int deviceType = 53;

            SendGiftAsyncTask sendGiftTask = new SendGiftAsyncTask(countryIndex, deviceType, CommonUtil.CONSUMER_MobileNo, programId, serialNo, new SendGiftAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> list) {

                    cancelProgressDialog();

                    // The first list entry "true" or "1", ignoring case, means success and opens
                    // the friend screen. Otherwise the second entry is shown as the message, so a
                    // failure reply needs at least two entries.
                    if (list.get(0).equalsIgnoreCase("true") || list.get(0).equalsIgnoreCase("1")) {
                        gotoWalletFriend();
                    } else {
                        showAlert(list.get(1));
                    }

                }

                @Override
                public void onError(String error) {
                    // The progress dialog is dismissed before the error dialog, so the screen is
                    // not left blocked.
                    cancelProgressDialog();

                    CommonUtil.AlertDialogOneButton(getActivity(), error, getString(R.string.text_ok));
                }
            });

            sendGiftTask.execute("https://loyalty.example/app/newapi/GiftProgramCmd");

        } else
            showShortToast(getString(R.string.no_internet_connection));
    }

    /**
     * Each call builds a new dialog and replaces the field, so cancelProgressDialog dismisses only
     * the most recent one.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        // Cannot be dismissed by the user, so the screen stays blocked until a callback calls
        // cancelProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the message in an alert titled with the thank-you text. The message and button views
     * are looked up after show(), because an AlertDialog creates its content views only when
     * shown.
     */
    private void showAlert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {

                    dialog.dismiss();
                })
                .create();
        alertDialog.show();
        TextView textView_Msg = (TextView) alertDialog.findViewById(android.R.id.message);
        Button btn_ok = (Button) alertDialog.findViewById(android.R.id.button1);
        textView_Msg.setTypeface(CommonUtil.FONTREGULAR);
        btn_ok.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * Same as showAlert, but pressing OK notifies the listener of the redemption before dismissing
     * the dialog.
     */
    private void showAlertRedeemSuccess(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (walletProgramDetailsListener != null)
                        walletProgramDetailsListener.onRedeemSuccess();
                    dialog.dismiss();
                })
                .create();
        alertDialog.show();
        TextView textView_Msg = (TextView) alertDialog.findViewById(android.R.id.message);
        Button btn_ok = (Button) alertDialog.findViewById(android.R.id.button1);
        textView_Msg.setTypeface(CommonUtil.FONTREGULAR);
        btn_ok.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void gotoWalletFriend() {
        startActivityForResult(new Intent(getActivity(), WalletToFriendActivity.class), RC_FRIEND);
    }

    private void showShortToast(String error) {

        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests the program details and, on a response, stores the data and redraws the screen. The
     * details call takes device and app values from CommonUtil and the program's country, member,
     * program and type values.
     */
    public void getWalletProgramDetailsFromServer() {

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("consumer_id", String.valueOf(CommonUtil.CONSUMER_ID))
                .addFormDataPart("member_id", selectedProgram.getMember_id())
                .addFormDataPart("program_id", selectedProgram.getProgramId())
                .addFormDataPart("program_type", selectedProgram.getProgramType())
                .addFormDataPart("country_index", selectedProgram.getCountryIndex())
                .addFormDataPart("device_type", String.valueOf(2))
                .build();

        // The progress dialog blocks the screen until onResponse or onFailure dismisses it.
        showProgressDialog(getString(R.string.please_wait));

        Call<ProgramDetailsData> programDetailsData = CommonUtil.services.getProgramsDetails(String.valueOf(2), CommonUtil.APP_VERSION, CommonUtil.ANDROID_VERSION, CommonUtil.DEVICE_MODEL, CommonUtil.DEVICE_IMEI, CommonUtil.TIME_ZONE, String.valueOf(1), String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), MyDateUtil.getCurrentTimeStamp(), String.valueOf(CommonUtil.DEVICE_TOKEN_ID), selectedProgram.getCountryIndex(), String.valueOf(CommonUtil.CONSUMER_ID), selectedProgram.getMember_id(), selectedProgram.getProgramId(), selectedProgram.getProgramType());
        programDetailsData.enqueue(new Callback<ProgramDetailsData>() {
            @Override
            public void onResponse(Call<ProgramDetailsData> call, Response<ProgramDetailsData> response) {
                cancelProgressDialog();
                // A missing body, such as a non-2xx reply, leaves the main layout as the layout
                // file sets it and fills nothing.
                if (response.body() == null) return;
                mLayoutContent.setVisibility(View.VISIBLE);
                // All five fields are stored before applyContentData runs, because that method
                // reads them directly.
                rewardList = response.body().getData().getRewardsList();
                participatingOutletList = response.body().getData().getOutletList();
                cardVoucherData = response.body().getData().getCardData();
                circleData = response.body().getData().getCardData().getCircleData();
                seekbarData = response.body().getData().getCardData().getSeekbarData();
                System.out.println("Data set size up " + rewardsList.size() + " Outlet " + participatingOutletList.size() + " rr up " + rewardList.size());
                applyContentData();

                // The tier slider is shown only for an exact membercard match with at least one
                // tier entry; it replaces the points expiry label and value.
                if (selectedProgram.getProgramType().equalsIgnoreCase("membercard") && seekbarData.getSeekbarArray() != null && seekbarData.getSeekbarArray().size() > 0) {
                    rangebarRootLayout.setVisibility(View.VISIBLE);
                    mPointsExpiryLabel.setVisibility(View.GONE);
                    mPointsExpiry.setVisibility(View.GONE);
                    MultiSlider multiSlider = rootView.findViewById(R.id.range_slider);
                    TextView text1 = rootView.findViewById(R.id.first_text);
                    TextView text2 = rootView.findViewById(R.id.second_text);
                    TextView text3 = rootView.findViewById(R.id.third_text);
                    // Disabled so the slider only displays progress and cannot be dragged.
                    multiSlider.setEnabled(false);
                    // With exactly two tiers, the middle label is hidden and the second tier is
                    // shown at the right end. Otherwise the first three entries fill the three
                    // labels (one tier fills only the first), and any further entries are not shown.
                    if (seekbarData.getSeekbarArray().size() == 2) {
                        multiSlider.setNumberOfThumbs(2);
                        text2.setVisibility(View.INVISIBLE);
                        text1.setText(seekbarData.getSeekbarArray().get(0).getCardTitle());
                        text3.setText(seekbarData.getSeekbarArray().get(1).getCardTitle() + "\n" +
                                seekbarData.getSeekbarArray().get(1).getRequiredAmt());
                    } else {
                        text1.setText(seekbarData.getSeekbarArray().get(0).getCardTitle());
                        if (seekbarData.getSeekbarArray().size() > 2) {
                        text2.setText(seekbarData.getSeekbarArray().get(1).getCardTitle() + "\n" +
                                seekbarData.getSeekbarArray().get(1).getRequiredAmt());
                        text3.setText(seekbarData.getSeekbarArray().get(2).getCardTitle() + "\n" +
                                seekbarData.getSeekbarArray().get(2).getRequiredAmt());
                        }
                    }
                    // The first label that contains the current status as a substring gets the
                    // primary color: with status "Gold" and labels "Silver" and "Gold\n1000", the
                    // second is highlighted.
                    String curentStatus = seekbarData.getCurentStatus();

                    if(text1.getText().toString().contains(curentStatus))
                        text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    else if(text2.getText().toString().contains(curentStatus))
                        text2.setTextColor(getResources().getColor(R.color.colorPrimary));
                    else if(text3.getText().toString().contains(curentStatus))
                        text3.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                System.out.println("Data set size " + rewardsList.size() + " Outlet " + participatingOutletList.size() + " rr " + rewardList.size());
            }

            @Override
            public void onFailure(Call<ProgramDetailsData> call, Throwable t) {
                // On failure the dialog is dismissed with no message, and the content keeps the
                // layout's default state.
                cancelProgressDialog();

            }
        });

    }


    /**
     * Redeems one reward through the server, sending the reward's program id, the merchant id and
     * the shown program's id. A "True" status with a message shows the success dialog; with no
     * message it notifies the listener at once. Any other status shows the message in the
     * thank-you alert.
     */
    void getRedeemVoucher(RewardsDetails rewardsDetails) {
        showProgressDialog(getString(R.string.please_wait));
        System.out.println("id consumer " + String.valueOf(CommonUtil.CONSUMER_ID));
        System.out.println("id member " + selectedProgram.getMember_id());
        System.out.println("id pgm " + selectedProgram.getProgramId());
        System.out.println("id country " + CommonUtil.COUNTRY_INDEX);
        System.out.println("id type  " + selectedProgram.getProgramType());
        Call<CommonResponse> commonResponse = CommonUtil.services.getDownloadProgram(
                String.valueOf(2),
                CommonUtil.APP_VERSION,
                CommonUtil.ANDROID_VERSION,
                CommonUtil.DEVICE_MODEL,
                CommonUtil.DEVICE_IMEI,
                CommonUtil.TIME_ZONE,
                "1",
                String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                MyDateUtil.getCurrentTimeStamp(),
                String.valueOf(CommonUtil.DEVICE_TOKEN_ID),
                selectedProgram.getCountryIndex(),
                String.valueOf(CommonUtil.CONSUMER_ID),
                selectedProgram.getMember_id(),
                rewardsDetails.getProgramId(), selectedProgram.getMerchantId(), selectedProgram.getProgramId()
        );

        commonResponse.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                cancelProgressDialog();
                if (response.body() == null) return;
                String status = response.body().getStatus();
                String message = response.body().getMessage();
                System.out.println("status " + status);
                // The status is compared ignoring case, so "true" and "TRUE" also count as
                // success.
                if (status.equalsIgnoreCase("True")) {
                    if (!StringUtil.checkEmptyAndNone(message)) {
                        showAlertRedeemSuccess(message);
                    } else {
                        if (walletProgramDetailsListener != null)
                            walletProgramDetailsListener.onRedeemSuccess();
                    }
                } else
                    showAlert(message);
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A network failure only dismisses the progress dialog; no error is shown and the
                // listener is not called.
                cancelProgressDialog();
            }
        });
    }


    /**
     * Shows a cancelable tooltip with white text on a blue background, anchored to the given view.
     */
    private void showToolTip(View anchorView, String message) {
        new Tooltip.Builder(anchorView)
                .setText(message)
                .setTextColor(Color.WHITE)
                .setTextSize(R.dimen.tip_text_size)
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.cornFlowerBlue))
                .setCancelable(true)
                .setCornerRadius(R.dimen.tip_corner)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MANUAL_REDEMPTION && resultCode == Activity.RESULT_OK) {
            walletProgramDetailsListener.onSuccess();
        } else if (requestCode == REQUEST_QR_REDEMPTION && resultCode == Activity.RESULT_OK) {
            walletProgramDetailsListener.onSuccess();
        }
    }

    /**
     * Callbacks to the host: onRedeemSuccess after a reward redemption succeeds, and onSuccess
     * after the QR or manual redemption screen returns RESULT_OK.
     */
    public interface WalletProgramDetailsListener {
        void onRedeemSuccess();

        void onSuccess();
    }

    /**
     * Asks for confirmation with the reward's point cost in the message; Confirm dismisses the
     * dialog and starts getRedeemVoucher, and Cancel only dismisses it.
     */
    private void showAlertToRedeem(RewardsDetails rewardsDetails) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.sure_redeem, rewardsDetails.getRewardsPoint()))
                .setPositiveButton(R.string.confirm, (dialog, id) -> {
                    dialog.dismiss();
                    getRedeemVoucher(rewardsDetails);
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // The message and both buttons are restyled after show(), when the dialog's views exist.
        TextView textView_Msg = (TextView) dialog.findViewById(android.R.id.message);
        Button btn_ok = (Button) dialog.findViewById(android.R.id.button1);
        Button btn_cancel = (Button) dialog.findViewById(android.R.id.button2);
        textView_Msg.setTypeface(CommonUtil.FONTREGULAR);
        btn_ok.setTypeface(CommonUtil.FONTREGULAR);
        btn_cancel.setTypeface(CommonUtil.FONTREGULAR);
    }


    /**
     * Builds a PoketItAction for the given program, title and source, with a callback that reports
     * success to the listener and shows messages and errors as toasts.
     */
    private void redeem(final int programId, final String title, final String sourceId, final String sourceName, double rewardPoints) {
        PoketItAction poketItAction = new PoketItAction(3, programId, 1, title, 3, "", 13, sourceId, sourceName,
                "0", "0", "0", false, new PoketItAction.Callback() {
            @Override
            public void onSuccess() {
                if (walletProgramDetailsListener != null)
                    walletProgramDetailsListener.onRedeemSuccess();

            }

            @Override
            public void onShowMessage(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns an amount into an x offset on a bar of the given width. The last tier amount picks a
     * divisor (1 below 10, 10 up to 499, 100 up to 999, 1000 up to 9999, else 10000), and width is
     * split into last/divisor equal steps. With width 600, last 2000 and amount 1500: divisor
     * 1000, 1 step of 2, step size 300, result 300.
     */
    int getPoint(float width, int currentPos) {

        int div_value = 1000;
        if (Integer.parseInt(seekbarData.getLastPostionAmount()) < 10) {
            div_value = 1;
        } else if (Integer.parseInt(seekbarData.getLastPostionAmount()) > 9 && Integer.parseInt(seekbarData.getLastPostionAmount()) < 500) {
            div_value = 10;
        } else if (Integer.parseInt(seekbarData.getLastPostionAmount()) > 499 && Integer.parseInt(seekbarData.getLastPostionAmount()) < 1000) {
            div_value = 100;
        } else if (Integer.parseInt(seekbarData.getLastPostionAmount()) > 999 && Integer.parseInt(seekbarData.getLastPostionAmount()) < 10000) {
            div_value = 1000;
        } else if (Integer.parseInt(seekbarData.getLastPostionAmount()) > 9999) {
            div_value = 10000;
        }

        System.out.println("div_value " + div_value + " required_point  last amt " + seekbarData.getLastPostionAmount());
        // Integer division drops the remainder, so positions snap to whole steps: any amount from
        // 1000 to 1999 with divisor 1000 gives step 1.
        int startingPoint = currentPos / div_value;
        int pointWidth = Integer.parseInt(seekbarData.getLastPostionAmount()) / div_value;

        // The step size is truncated to an int before multiplying, so with width 500 and 3 steps
        // each step is 166 and the full amount lands at 498, not 500.
        int div = (int) (width / (pointWidth));
        int point_value = div * startingPoint;
        System.out.println("point width " + width + " PV " + point_value + " startingPoint " + startingPoint);
        return point_value;
    }

    /**
     * Encodes the running number as a 600 by 200 CODE_128 barcode; on a WriterException the trace
     * is printed and the image keeps its current content.
     */
    private void generateBarcodeImage(String data) {
        Bitmap bitmap = null;
        try {
            bitmap = QRCodeEncoder.encodeAsBitmapBarcode(data, BarcodeFormat.CODE_128, 600, 200);
            if (bitmap != null)
                barCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}

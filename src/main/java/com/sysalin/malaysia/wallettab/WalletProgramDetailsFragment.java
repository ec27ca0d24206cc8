/*
 * Shows one wallet program's detail screen: the card banner, its expiry, benefits, terms,
 * participating outlets and a merchant block with a gallery and contact links. onCreateView
 * inflates the layout and calls initializeLayout, which binds the views, sets typefaces and ends
 * in getProgram. getProgram shows a progress layout and requests merchant brand details for the
 * program held in CommonUtil.SELECTEDPROGRAM. On success the merchant fields and gallery are
 * filled first, then applyContentData fills the card from that same static program, so it must be
 * set before this fragment is shown. The gallery arrows and contact links depend on state the
 * callbacks set: galleryUrls, currentGalleryImagePosition, canClickArrow and the link texts, which
 * are read at click time.
 */
package com.sysalin.malaysia.wallettab;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.RateReviewActivity;
import com.sysalin.malaysia.maintools.ImageUtilities;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.OutletAdapter;
import com.sysalin.malaysia.utilities.adapter.ReviewArrayAdapter;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.object.Merchant;
import com.sysalin.malaysia.utilities.object.ParticipatingOutlet;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.utilities.object.Review;
import com.sysalin.malaysia.utilities.task.MerchantBrandDetailsAsyncTask;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes no arguments. Every value shown comes from CommonUtil statics and the merchant response,
 * and the view fields are assigned only in initializeLayout.
 */
public class WalletProgramDetailsFragment extends Fragment {

    private TextView mTxtProgramCustomerName;
    private TextView mTxtProgramExpire;
    protected TextView mTxtCardTitle;
    protected ImageView mImgSmallLogo;

    /**
     * Set in onCreateView from the inflated root. context is kept for Picasso loads and toasts in
     * callbacks that run after the request returns.
     */
    private View rootView;
    private Context context;

    //Program Info
    private RoundedImageView mImgProgram;
    private TextView mTxtProgramName;
    private LinearLayout mLayoutProgramInfoContent;
    private TextView mLabelExpiry;
    private TextView mTxtExpiry;
    //Benefits
    private RelativeLayout mButtonBenefitsMore;
    private TextView mLabelBenefitsMore;
    private TextView mLabelBenefits;
    private ImageView mImgBenefitsMore;
    private LinearLayout mLayoutBenefitsContent;
    private TextView mTxtBenefits;
    //Terms and Conditions
    private RelativeLayout mButtonTermsMore;
    private TextView mLabelTermsMore;
    private TextView mLabelTerms;
    private ImageView mImgTermsMore;
    private LinearLayout mLayoutTermsContent;
    private TextView mTxtTerms;
    //Merchant Info
    private LinearLayout mLayoutMerchantInfo;
    private RelativeLayout mButtonMerchantInfoMore;
    private TextView mLabelMerchantInfoMore;
    private TextView mLabelMerchantInfo;
    private ImageView mImgMerchantInfoMore;
    private LinearLayout mLayoutMerchantInfoContent;
    private ImageView mImgMerchantLogo;
    private TextView mTxtMerchantName;
    private TextView mTxtMerchantCategory;
    private RatingBar mRatingBarMerchantInfo;
    private ImageView mImgMerchantGallery;
    private RelativeLayout galleryImgLay;
    private TextView mTxtMerchantInfo;
    private TextView mLabelCustomerService;
    private TextView mTxtCustomerService;
    private TextView mLabelWebsite;
    private ImageView mLabelWebsite_;
    private ImageView mLabelfb;
    private ImageView mLabelInstagram;
    private TextView mTxtWebsite;
    private TextView mTxtfb;
    private TextView mTxtinstagram;
    private TextView mTextwebsite;
    private ImageButton mButtonGalleryLeftArrow;
    private ImageButton mButtonGalleryRightArrow;
    //Participating Outlet
    private RecyclerView mLayoutParticipatingOutletContent;
    private RelativeLayout mButtonParticipatingOutletMore;
    private TextView mLabelParticipatingOutletMore;
    private ImageView mImgParticipatingOutletMore;
    /**
     * applyContentData replaces this list with the program's own outlet list, so the initial empty
     * list is not what the adapter shows.
     */
    public ArrayList<ParticipatingOutlet> participatingOutletList = new ArrayList<>();
    private OutletAdapter participatingOutletAdapter;
    private TextView mLabelParticipating;
    LinearLayout progressLayout,mainContentLayout;
    //Reviews and Rating
    private LinearLayout mLayoutReview;
    private RelativeLayout mButtonReviewsMore;
    private TextView mLabelReviewsMore;
    private ImageView mImgReviewsMore;
    private LinearLayout mLayoutReviewsContent;
    private TextView mLabelReviews;
    private Button mButtonRateReview;
    /**
     * Null until onSuccess sees a non-empty address list. It is passed to OutletAdapter in
     * applyContentData, which onSuccess calls only after this assignment.
     */
    ArrayList<String> merchantAddress;

    private ReviewArrayAdapter reviewAdapter;
    private ListView mListViewReviews;
    /**
     * applyContentData appends placeholder Review objects here. This class never clears the list.
     */
    public ArrayList<Review> reviewList = new ArrayList<>();

    private RelativeLayout mRelativeLayBannerImg;

    //vars
    private boolean benefitsMoreStatus = true;
    private boolean termsMoreStatus = true;
    private boolean merchantInfoMoreStatus = true;
    private boolean participatingOutletMoreStatus = true;
    private boolean reviewsMoreStatus = true;
    /**Gallery**/
    private List<String> galleryUrls = new ArrayList<>();

    private int currentProgramImagePosition = 0;
    /**
     * Index of the gallery image on screen. applyGallery sets it and the arrow listeners read it.
     */
    private int currentGalleryImagePosition = 0;
    /**
     * Stays false until loadGalleryUrls receives at least one usable URL, so arrow taps before
     * then do nothing. This class never resets it to false.
     */
    private boolean canClickArrow = false;

    /**
     * Passes nothing in an arguments bundle because the program is read from
     * CommonUtil.SELECTEDPROGRAM instead.
     */
    public static WalletProgramDetailsFragment newInstance() {
        return new WalletProgramDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_wallet_program_detail, container, false);
        context = rootView.getContext();
        // rootView and context must already be set here, since every findViewById and the later
        // callbacks use them.
        initializeLayout();
        return rootView;
    }

    /**
     * Binds each view field from rootView, hides the parts that applyContentData may show later,
     * applies fonts and then starts the network request. Every field must be bound before
     * getProgram, because its callbacks write to them.
     */
    private void initializeLayout() {
        // Resetting the flags here means a recreated view starts with all sections expanded, even
        // when this fragment instance is reused.
        benefitsMoreStatus = true;
        termsMoreStatus = true;
        merchantInfoMoreStatus = true;
        participatingOutletMoreStatus = true;
        reviewsMoreStatus = true;
        progressLayout = rootView.findViewById(R.id.progress_layout);
        mainContentLayout=rootView.findViewById(R.id.mainLayoutContent);
        mLayoutMerchantInfo =  rootView.findViewById(R.id.layoutMerchantInfo);
        mLayoutReview =  rootView.findViewById(R.id.layoutReviews);

        mImgProgram =  rootView.findViewById(R.id.imgProgram);
        mTxtProgramName =  rootView.findViewById(R.id.txtProgramName);
        mLayoutProgramInfoContent =  rootView.findViewById(R.id.layoutExpiryProgramInfoContent);
        mLabelExpiry =  rootView.findViewById(R.id.labelExpiry);
        mTxtExpiry =  rootView.findViewById(R.id.txtExpiry);
        //Add More Info - Benefits
        mButtonBenefitsMore =  rootView.findViewById(R.id.buttonBenefitsMore);
        mLabelBenefitsMore =  rootView.findViewById(R.id.labelBenefitsMore);
        mLabelBenefits =  rootView.findViewById(R.id.labelBenefits);
        mImgBenefitsMore =  rootView.findViewById(R.id.imgBenefitsMore);
        mLayoutBenefitsContent =  rootView.findViewById(R.id.layoutBenefitsContent);
        mTxtBenefits =  rootView.findViewById(R.id.txtBenefits);
        //Add More Info - Terms & Conditions
        mButtonTermsMore =  rootView.findViewById(R.id.buttonTermsMore);
        mLabelTermsMore =  rootView.findViewById(R.id.labelTermsMore);
        mImgTermsMore =  rootView.findViewById(R.id.imgTermsMore);
        mLayoutTermsContent =  rootView.findViewById(R.id.layoutTermsContent);
        mTxtTerms =  rootView.findViewById(R.id.txtTerms);
        //Add More Info - Merchant Info
        mButtonMerchantInfoMore =  rootView.findViewById(R.id.buttonMerchantInfoMore);
        mLabelMerchantInfoMore =  rootView.findViewById(R.id.labelMerchantInfoMore);
        mImgMerchantInfoMore =  rootView.findViewById(R.id.imgMerchantInfoMore);
        mLayoutMerchantInfoContent =  rootView.findViewById(R.id.layoutMerchantInfoContent);
        mImgMerchantLogo =  rootView.findViewById(R.id.imgMerchantLogo);
        mTxtMerchantName =  rootView.findViewById(R.id.txtMerchantName);
        mTxtMerchantCategory =  rootView.findViewById(R.id.txtMerchantCategory);
        mRatingBarMerchantInfo = (RatingBar) rootView.findViewById(R.id.ratingBarMerchantInfo);
        // The merchant rating bar is hidden here and nothing in this class shows it again.
        mRatingBarMerchantInfo.setVisibility(View.GONE);
        mImgMerchantGallery =  rootView.findViewById(R.id.imgMerchantGallery);
        mTxtMerchantInfo =  rootView.findViewById(R.id.txtMerchantInfo);
        mLabelCustomerService =  rootView.findViewById(R.id.labelCustomerService);
        mTxtCustomerService =  rootView.findViewById(R.id.txtCustomerService);
        mLabelWebsite =  rootView.findViewById(R.id.labelWebsite);
        mLabelfb =  rootView.findViewById(R.id.labelFb);
        mLabelInstagram=rootView.findViewById(R.id.labelinstagram);
        mLabelWebsite_=rootView.findViewById(R.id.labelwebsite_);
        mTxtWebsite =  rootView.findViewById(R.id.txtWebsite);
        mTxtfb =  rootView.findViewById(R.id.txtFb);
        mTxtinstagram =  rootView.findViewById(R.id.txtInstagram);
        mTextwebsite=rootView.findViewById(R.id.txtwebsite_);
        mButtonGalleryLeftArrow = (ImageButton) rootView.findViewById(R.id.buttonGalleryLeftArrow);
        mButtonGalleryRightArrow = (ImageButton) rootView.findViewById(R.id.buttonGalleryRightArrow);
        galleryImgLay = (RelativeLayout) rootView.findViewById(R.id.galleryImg_lay);
        //Add More Info - Participating Outlet
        mButtonParticipatingOutletMore =  rootView.findViewById(R.id.buttonParticipatingOutletMore);
        mLabelParticipatingOutletMore =  rootView.findViewById(R.id.labelParticipatingOutletMore);
        mImgParticipatingOutletMore =  rootView.findViewById(R.id.imgParticipatingOutletMore);
        mLayoutParticipatingOutletContent = rootView.findViewById(R.id.layoutParticipatingOutletContent);
        // A RecyclerView lays out nothing without a layout manager, so this must be set before
        // applyContentData attaches the outlet adapter.
        mLayoutParticipatingOutletContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        //Add More Info - Reviews and Rating
        mButtonReviewsMore =  rootView.findViewById(R.id.buttonReviewsMore);
        mLabelReviewsMore =  rootView.findViewById(R.id.labelReviewsMore);
        mImgReviewsMore =  rootView.findViewById(R.id.imgReviewsMore);
        mLayoutReviewsContent =  rootView.findViewById(R.id.layoutReviewsContent);
        mButtonRateReview =  rootView.findViewById(R.id.buttonRateReview);
        // Opens the rating screen without any program or merchant extras.
        mButtonRateReview.setOnClickListener(v -> navigateToRateReview());
        //Reviews
        mListViewReviews =  rootView.findViewById(R.id.listViewReviews);
        //Program
        mTxtProgramCustomerName =  rootView.findViewById(R.id.txtProgramCustomerName);
        mTxtProgramExpire =  rootView.findViewById(R.id.txtProgramExpire);
        mTxtCardTitle =  rootView.findViewById(R.id.txtCardTitle);
        // The card title and small logo start hidden. applyContentData shows them only when the
        // program's display flags are "1" (and, for the logo, the logo URL is set).
        mTxtCardTitle.setVisibility(View.GONE);
        mImgSmallLogo =  rootView.findViewById(R.id.imgSmallLogo);
        mImgSmallLogo.setVisibility(View.GONE);

        mLabelBenefits =rootView.findViewById(R.id.labelBenefits);
        mLabelTerms =rootView.findViewById(R.id.labelTerms);
        mLabelMerchantInfo =rootView.findViewById(R.id.labelMerchantInfo);
        mLabelParticipating =rootView.findViewById(R.id.labelParticipatingOutlet);
        mLabelReviews =rootView.findViewById(R.id.labelReviews);
        mRelativeLayBannerImg=(RelativeLayout)rootView.findViewById(R.id.banner_img_rl);
        // When CommonUtil.SCREEN_SIZE exceeds 5.7, the banner image and its container take the
        // wider dimension resources instead of the layout defaults.
        if(CommonUtil.SCREEN_SIZE > 5.7){
            mImgProgram.getLayoutParams().width = (int) getResources().getDimension(R.dimen.banner_width_lbig);
            mRelativeLayBannerImg.getLayoutParams().width = (int) getResources().getDimension(R.dimen.banner_width_big);
        }
        // The semibold calls come after the regular one. For labels inside mainContentLayout,
        // swapping the order would leave them in the regular face.
        TypefaceUtility.SetTypefaceOfView(mainContentLayout, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtProgramName, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelBenefits, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelTerms, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelMerchantInfo, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelParticipating, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelReviews, Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.SEMIBOLD_FONT));
        // The request starts before the customer-service row is hidden below. onSuccess shows that
        // row again only for a merchant with an email address.
        getProgram();
        mLabelCustomerService.setVisibility(View.GONE);
        mTxtCustomerService.setVisibility(View.GONE);
    }


    /**
     * Fills the card and section texts from CommonUtil.SELECTEDPROGRAM. It is called only at the
     * end of onSuccess, after the merchant fields and merchantAddress are set, and only while the
     * fragment is attached to an activity.
     */
    private void applyContentData() {
        Program program = CommonUtil.SELECTEDPROGRAM;
        mTxtProgramCustomerName.setText(CommonUtil.CONSUMER_Name);
        mTxtProgramName.setText(program.getProgramTitle());
        // The expiry check reads the last four characters. For example, "31/12/2099" yields "2099"
        // and shows the lifetime string in both expiry views, while "31/12/2025" is shown as
        // given.
        if(!StringUtil.checkEmptyNullNone(CommonUtil.SELECTEDPROGRAM.getProgramExpiryDate())) {
            // An expiry year of 2099 marks a lifetime program
            if (CommonUtil.SELECTEDPROGRAM.getProgramExpiryDate().substring((CommonUtil.SELECTEDPROGRAM.getProgramExpiryDate()).length() - 4).equalsIgnoreCase("2099")) {
                mTxtExpiry.setText(getString(R.string.lifetime));
                mTxtProgramExpire.setText(getString(R.string.expiry_message,getString(R.string.lifetime)));
            } else {

                mTxtExpiry.setText(CommonUtil.SELECTEDPROGRAM.getProgramExpiryDate());
                mTxtProgramExpire.setText(getString(R.string.expiry_message,CommonUtil.SELECTEDPROGRAM.getProgramExpiryDate()));
            }
        }
        else{
            // A null, empty or "none"-style expiry hides the whole program-info expiry block, not
            // just its text.
            mLayoutProgramInfoContent.setVisibility(View.GONE);
        }
        String textColor = CommonUtil.SELECTEDPROGRAM.getProgramTextColor();
        if (!StringUtil.checkEmptyNullNone(textColor)) {

            // getRGBValues turns the colour string into a list whose indexes 0, 1 and 2 are used
            // as red, green and blue. The locals named R hide the generated resource class inside
            // this block, so no R.* reference can be added here.
            ArrayList<Integer> rgb = ImageUtilities.getRGBValues(textColor);
            int R = rgb.get(0);
            int G = rgb.get(1);
            int B = rgb.get(2);
            mTxtProgramCustomerName.setTextColor(Color.rgb(R,G,B));
            mTxtProgramExpire.setTextColor(Color.rgb(R,G,B));
            mTxtCardTitle.setTextColor(Color.rgb(R,G, B));
        }
        // Program type 3 is a voucher. Its card hides the customer name and the expiry line, but
        // the colours set above still apply.
        if(CommonUtil.SELECTEDPROGRAM.getProgramType() == 3)          //VOUCHER
        {
            mTxtProgramCustomerName.setVisibility(View.GONE);
            mTxtProgramExpire.setVisibility(View.GONE);
        }
        // When the logo URL is empty, the small logo keeps the GONE state set in initializeLayout,
        // whatever the display flag says.
        if (!StringUtil.checkEmptyNullNone(CommonUtil.SELECTEDPROGRAM.getMerchantLogoURL())) {
            if (CommonUtil.SELECTEDPROGRAM.getDisplayLogoFlag().equalsIgnoreCase("1")) {
                mImgSmallLogo.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(CommonUtil.SELECTEDPROGRAM.getMerchantLogoURL()).into(mImgSmallLogo);
            } else {
                mImgSmallLogo.setVisibility(View.GONE);
            }
        }
        // Only a flag of "1", ignoring case and surrounding spaces, shows the title. Otherwise the
        // title stays hidden from initializeLayout.
        if (CommonUtil.SELECTEDPROGRAM.getDisplayTitleFlag().trim().equalsIgnoreCase("1")) {
            mTxtCardTitle.setVisibility(View.VISIBLE);
            String title = CommonUtil.SELECTEDPROGRAM.getProgramTitle();
            mTxtCardTitle.setText(title);
        }

        // Benefits and terms come as HTML and are rendered through Html.fromHtml rather than shown
        // as raw markup.
        mTxtBenefits.setText(Html.fromHtml(program.getBenefits()));
        mTxtTerms.setText(Html.fromHtml(program.getTnc()));
        participatingOutletList =  program.getOutletList();
        participatingOutletAdapter = new OutletAdapter(getActivity(), participatingOutletList,getActivity(),merchantAddress);
        mLayoutParticipatingOutletContent.setAdapter(participatingOutletAdapter);
        //Add dummy reviews
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        // The adapter receives the same list object, so later additions to reviewList go through
        // this adapter.
        reviewAdapter = new ReviewArrayAdapter(context, R.id.layoutReviewsContent, reviewList);
        mListViewReviews.setAdapter(reviewAdapter);

        // With the flags as initializeLayout leaves them, both the outlet and review content are
        // made visible here.
        if (!participatingOutletMoreStatus) {
            mLayoutParticipatingOutletContent.setVisibility(View.GONE);
        } else {
            mLayoutParticipatingOutletContent.setVisibility(View.VISIBLE);
        }
        if (!reviewsMoreStatus) {
            mLayoutReviewsContent.setVisibility(View.GONE);
        } else {
            mLayoutReviewsContent.setVisibility(View.VISIBLE);
        }

        // Each listener reads the view's text at click time, so it uses whatever onSuccess put
        // there before this method ran.
        mTxtCustomerService.setOnClickListener(v -> {
            emailMerchant(mTxtCustomerService.getText().toString());
        });
        mTextwebsite.setOnClickListener(v -> {
            openMerchantWebsite(mTextwebsite.getText().toString());
        });
        mTxtfb.setOnClickListener(v -> {
            openMerchantWebsite(mTxtfb.getText().toString());
        });
        mTxtinstagram.setOnClickListener(v -> {
            openMerchantWebsite(mTxtinstagram.getText().toString());
        });

        // The banner is loaded only when a background image URL exists. Vouchers get their own
        // corner radius and benefits heading, and fit() scales the image to the view's size.
        if (!StringUtil.checkEmptyNullNone(program.getProgramBackgroundImgURL())) {
            if(program.getProgramType() == 3) {
                mImgProgram.setCornerRadiusDimen(R.dimen.banner_corner_radius_voucher);
                mLabelBenefits.setText(getString(R.string.programdetails_voucherbenefitstitle));
            }else {
                mImgProgram.setCornerRadiusDimen(R.dimen.banner_corner_radius);
            }
            Picasso.with(context).load(program.getProgramBackgroundImgURL()).fit().into(mImgProgram);



        }
        // This runs last in onSuccess, so these GONE calls override the VISIBLE state set there
        // for the merchant block. Both the merchant-info and review sections end up hidden.
        mLayoutMerchantInfo.setVisibility(View.GONE);
        mLayoutReview.setVisibility(View.GONE);
    }


    /**
     * Builds an ACTION_SEND intent addressed to the one email and shows the system chooser. If no
     * app can handle the intent, it shows a toast instead of crashing.
     */
    private void emailMerchant(String emailID) {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailID });

        try {
            // Wrapping the intent in a chooser lets the user pick the mail app, with the send_mail
            // string as the chooser title.
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_mail)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW. If no app can, it falls back to a toast.
     */
    private void openMerchantWebsite(String url) {
        Intent viewIntent;
        if (!(url.contains("http"))) {
            url = "http://" + url;
        }
        viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException evt) {
            Toast.makeText(context, "There is no browser installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the context captured in onCreateView start the activity even if
     * that context is not an activity.
     */
    private void navigateToRateReview() {
        Intent intent = new Intent(context, RateReviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Shows the progress layout, wires the gallery arrows, then runs MerchantBrandDetailsAsyncTask
     * for the selected program. The results arrive in onSuccess or onError, which hide the
     * progress layout again.
     */
    private void getProgram(){
        progressLayout.setVisibility(View.VISIBLE);
        // Wraps backwards. With three images, tapping left at index 0 shows index 2, and at index
        // 1 shows index 0.
        mButtonGalleryLeftArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentGalleryImagePosition == 0) {
                    applyGallery(galleryUrls.size() - 1);
                } else {
                    applyGallery(currentGalleryImagePosition - 1);
                }
            }
        });
        // Wraps forwards. With three images, tapping right at index 2 shows index 0.
        mButtonGalleryRightArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentGalleryImagePosition == (galleryUrls.size() - 1)) {
                    applyGallery(0);
                } else {
                    applyGallery(currentGalleryImagePosition + 1);
                }
            }
        });
        // Defaults to 0 when the program's country index is null, empty or "none"-style. Otherwise
        // the string must parse as an int.
        int countryIndex=0;
        if (!StringUtil.checkEmptyNullNone(CommonUtil.SELECTEDPROGRAM.getCountryIndex()))
            countryIndex = Integer.parseInt(CommonUtil.SELECTEDPROGRAM.getCountryIndex());

        final String url = "https://merchant-api.example/app/newapi/MerchantBrandDetailCmdNewVersion1";
        String merchantId=String.valueOf(CommonUtil.SELECTEDPROGRAM.getMerchantID());
        // The endpoint is handed over through execute(url). The merchant ID is sent as its
        // string form.
        new MerchantBrandDetailsAsyncTask(countryIndex,merchantId,CommonUtil.SELECTEDPROGRAM.getProgramID(),new MerchantBrandDetailsAsyncTask.Callback() {
            @Override
            public void onSuccess(BrowseProgram program) {
                // The progress view is swapped for the main content before any field is filled, so
                // the merchant texts appear as they are set.
                progressLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.VISIBLE);
                Merchant merchant = program.getMerchantDetails();
                // A null merchant leaves every field unset and skips applyContentData, so the card
                // texts stay at their layout defaults.
                if (merchant != null) {
                    mLayoutMerchantInfo.setVisibility(View.VISIBLE);
                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantLogoURL()))
                        Picasso.with(context).load(merchant.getMerchantLogoURL()).into(mImgMerchantLogo);
                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantName()))
                        mTxtMerchantName.setText(merchant.getMerchantName());
                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantSubCategory()))
                        mTxtMerchantCategory.setText(merchant.getMerchantSubCategory());

                        // A null or empty gallery list never reaches loadGalleryUrls, so the
                        // gallery keeps its layout-default visibility.
                        if (merchant.getMerchantGalleryURLs()!=null && !merchant.getMerchantGalleryURLs().isEmpty()) {
                            loadGalleryUrls(merchant.getMerchantGalleryURLs());
                        }

                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantInfo()))
                        mTxtMerchantInfo.setText(merchant.getMerchantInfo());
                    // An empty address list leaves merchantAddress at its earlier value, which is
                    // null the first time.
                    if(merchant.getMerchantAddress().size()>0)
                        merchantAddress= merchant.getMerchantAddress();
                    // Each contact row (email, website, Facebook, Instagram) is shown with its
                    // text only when the value is non-empty, and hidden otherwise.
                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantEmail())){
                        mLabelCustomerService.setVisibility(View.VISIBLE);
                        mTxtCustomerService.setVisibility(View.VISIBLE);
                        mTxtCustomerService.setText(merchant.getMerchantEmail());
                    } else {
                        mLabelCustomerService.setVisibility(View.GONE);
                        mTxtCustomerService.setVisibility(View.GONE);
                    }
                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantWebsiteUrl())){
                        mLabelWebsite_.setVisibility(View.VISIBLE);
                        mTextwebsite.setVisibility(View.VISIBLE);
                        mTextwebsite.setText(merchant.getMerchantWebsiteUrl());
                    }

                    else {
                        mLabelWebsite_.setVisibility(View.GONE);
                        mTextwebsite.setVisibility(View.GONE);
                    }
                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantFbUrl())) {
                        mTxtfb.setVisibility(View.VISIBLE);
                        mLabelfb.setVisibility(View.VISIBLE);
                        mTxtfb.setText(merchant.getMerchantFbUrl());
                    } else {
                        mTxtfb.setVisibility(View.GONE);
                        mLabelfb.setVisibility(View.GONE);
                    }
                    if (!StringUtil.checkEmptyNullNone(merchant.getMerchantinstagramUrl())) {
                        mTxtinstagram.setVisibility(View.VISIBLE);
                        mLabelInstagram.setVisibility(View.VISIBLE);
                        mTxtinstagram.setText(merchant.getMerchantinstagramUrl());
                    } else {
                        mTxtinstagram.setVisibility(View.GONE);
                        mLabelInstagram.setVisibility(View.GONE);
                    }

                    // applyContentData calls getString and getActivity, so it runs only while the
                    // fragment is attached to an activity.
                    if (getActivity() != null) {
                        applyContentData();
                    }
                }
            }
            @Override
            public void onError(String errorMessage) {
                // On failure the main content is still shown, although applyContentData never ran.
                mainContentLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                // getString needs an attached fragment, so the toast is skipped once the fragment
                // has been detached.
                if (getActivity() != null)
                    showShortToast(getString(R.string.something_wrong));

            }
        }).execute(url);

    }
    private void showShortToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Copies only the non-empty URLs into galleryUrls. For example, ["a", "", null] leaves one
     * URL, so both arrows are hidden, taps are enabled and image "a" is shown.
     */
    private void loadGalleryUrls(List<String> imageUrls) {
        galleryUrls.clear();
        for (String imageUrl : imageUrls) {
            if (!StringUtil.checkEmptyNullNone(imageUrl)) {
                galleryUrls.add(imageUrl);
            }
        }
        // Arrows are shown only when there is more than one image, because with a single image
        // wrapping would always return to the same index.
        if (galleryUrls.size() > 1) {
            mButtonGalleryLeftArrow.setVisibility(View.VISIBLE);
            mButtonGalleryRightArrow.setVisibility(View.VISIBLE);
        } else {
            mButtonGalleryLeftArrow.setVisibility(View.GONE);
            mButtonGalleryRightArrow.setVisibility(View.GONE);
        }
        if (!galleryUrls.isEmpty()) {
            canClickArrow = true;
        }
        // Always called, even with no usable URL, so that applyGallery can hide the gallery when
        // the filtered list is empty.
        applyGallery(0);
    }
    /**
     * Records the position first, so the arrow listeners compute the next index from it. It then
     * loads that image or hides the gallery when there are no URLs.
     */
    private void applyGallery(int currentPosition) {
        currentGalleryImagePosition = currentPosition;
        if (!galleryUrls.isEmpty()) {
            // currentPosition must lie between 0 and size - 1. The arrow listeners keep it in that
            // range by wrapping at both ends.
            String imageUrl = galleryUrls.get(currentPosition);
            Picasso.with(context)
                    .load(imageUrl)
                    .into(mImgMerchantGallery);
            galleryImgLay.setVisibility(View.VISIBLE);
        } else {
            // With no URLs, the image is reset to the placeholder and both the image and its
            // container are hidden.
            mImgMerchantGallery.setImageResource(R.drawable.img_placeholder_programimg);
            mImgMerchantGallery.setVisibility(View.GONE);
            galleryImgLay.setVisibility(View.GONE);

        }

    }
}

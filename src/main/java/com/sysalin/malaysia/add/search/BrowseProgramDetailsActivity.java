/*
 * Shows the detail screen for one program. It reads the program and merchant identifiers from the
 * launching Intent, fetches the full details with BrowseMerchantDetailsAsyncTask, and fills the
 * banner pager and the program, benefits, rewards, terms, merchant and outlet sections from the
 * returned BrowseProgram. Control runs onCreate, then getIncomingIntent, then initializeLayout,
 * then getProgram; applyContentData is called only from a successful fetch, so
 * browseProgramDetails stays null until then. Purchase confirms and opens BrowseCartActivity,
 * while Poket It first asks the server whether an OTP is needed and then either opens
 * OtpVerficationActivity or confirms and posts the download-by-browsing request. While resumed,
 * the screen listens for a local notification broadcast and turns each routed payload into an
 * alert.
 */
package com.sysalin.malaysia.add.search;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.NotificationManager;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.RateReviewActivity;
import com.sysalin.malaysia.add.OtpVerficationActivity;
import com.sysalin.malaysia.browse.BrowseCartActivity;
import com.sysalin.malaysia.browse.PoketItAction;
import com.sysalin.malaysia.retrifit.modals.CommonResponse;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.CustomModel;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.adapter.OutletAdapter;
import com.sysalin.malaysia.utilities.adapter.ReviewArrayAdapter;
import com.sysalin.malaysia.utilities.adapter.RewardsArrayAdapter;
import com.sysalin.malaysia.utilities.object.BrowseProgram;
import com.sysalin.malaysia.utilities.object.Merchant;
import com.sysalin.malaysia.utilities.object.ParticipatingOutlet;
import com.sysalin.malaysia.utilities.object.Program;
import com.sysalin.malaysia.utilities.object.Review;
import com.sysalin.malaysia.utilities.object.Rewards;
import com.sysalin.malaysia.utilities.task.BrowseMerchantDetailsAsyncTask;
import com.sysalin.malaysia.utilities.task.OtpVerificationTask;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Splitter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BrowseProgramDetailsActivity extends BaseActivity {

    /**
     * Request code for the OTP screen started in getOtp. onActivityResult matches on it, and a
     * RESULT_OK from that screen is passed on to this screen's caller before this screen closes.
     */
    private static final int REQUEST_CODE_CARD_OTP = 2;
    /**
     * Application context set in onCreate. Picasso image loads and the RateReviewActivity intent
     * use it instead of the activity.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_program_detail);
        context = getApplicationContext();

        // The extras must be read before initializeLayout, which starts the fetch with programID
        // and countryIndex and reads pageFrom. getIncomingIntent may call finish(), but finish()
        // does not return early, so initializeLayout still runs afterwards.
        getIncomingIntent();
        initializeLayout();
    }


    /**
     * Program id from the intent. When the extra has the form 'id:tier', getIncomingIntent keeps
     * the part before the colon here and puts the second part in tierID.
     */
    private String programID;
    private String merchantID;
    /**
     * Read from the 'welcome_birthday_ids' extra and passed unchanged to the details task and to
     * the cart screen.
     */
    private String programRewardsID;
    /**
     * Program type from the intent, 1 when the extra is absent. Type 3 selects wallet tab 2 in
     * showAlertForPoketIt, type 1 gets the local poketed check, and sendToDownloadProgram rewrites
     * 4 to 3 after a successful download.
     */
    private int programType;
    private String programName;
    /**
     * Both prices arrive as strings. applyContentData maps 'free' in any case to '0' before
     * comparing them, and it treats an empty or 'none' current price as no price at all.
     */
    private String originalPrice;
    private String currentPrice;
    private String currency;
    private String outletID;
    private String programImageURL;
    private String incomingMerchantName;
    private String tierID;
    /**
     * Country index as a string. getProgram parses it to an int, using 0 when StringUtil reports
     * it empty, null or none, and the download request is sent only when it is present.
     */
    private String countryIndex;
    /**
     * When this is 'Yes' in any case, applyContentData shows the Poketed button whatever the local
     * database check found.
     */
    private String displayPoketed;
    private CoordinatorLayout mainLayout;

    private RoundedImageView mImgProgram;
    private ImageButton mButtonLeftArrow;
    private ImageButton mButtonRightArrow;
    private TextView mTxtBannerName;
    private ImageView mImgBannerLogo;
    private TextView mTxtProgramName;
    private TextView mTxtExpiry;
    private LinearLayout mLayoutProgramInfoContent;
    private Button mButtonPoketIt;
    private Button mButtonPoketed;
    private Button mButtonPurchase;
    private TextView mTxtPrice;
    private TextView mTxtOriginalPrice;

    private LinearLayout mLayoutProgramInfo;
    private LinearLayout mLayoutBenefits;
    private LinearLayout mLayoutRewards;
    private LinearLayout mLayoutTerms;
    private LinearLayout mLayoutMerchantInfo;
    private LinearLayout mLayoutParticipatingOutlet;
    private LinearLayout mLayoutReview;

    private RelativeLayout mLayoutPoketItActive;


    private TextView mLabelExpiry;
    private RelativeLayout mButtonBenefitsMore;
    private TextView mLabelBenefitsMore;
    private ImageView mImgBenefitsMore;
    private LinearLayout mLayoutBenefitsContent;
    private TextView mTxtBenefits;
    private TextView mLabelBenefits;
    private TextView mLabelTerms;
    private TextView mLabelMerchantInfo;
    private TextView mLabelParticipating;
    private TextView mLabelReward;

    private RelativeLayout mButtonRewardsMore;
    private TextView mLabelRewardsMore;
    private ImageView mImgRewardsMore;
    private TextView mLabelRewards;
    private RecyclerView mLayoutRewardsContent;

    private RelativeLayout mButtonTermsMore;
    private TextView mLabelTermsMore;
    private ImageView mImgTermsMore;
    private LinearLayout mLayoutTermsContent;
    private TextView mTxtTerms;

    private RelativeLayout mButtonMerchantInfoMore;
    private TextView mLabelMerchantInfoMore;
    private ImageView mImgMerchantInfoMore;
    private LinearLayout mLayoutMerchantInfoContent;
    private ImageView mImgMerchantLogo;
    private TextView mTxtMerchantName;
    private TextView mTxtMerchantCategory;
    private RatingBar mRatingBarMerchantInfo;

    private TextView mTxtActivityTitle;

    private ImageView mImgback;
    private TextView mTxtCustomerService;

    private ImageView mImgMerchantGallery;
    private ImageButton mButtonGalleryLeftArrow;
    private ImageButton mButtonGalleryRightArrow;
    private TextView mTxtMerchantInfo;
    private TextView mLabelCustomerService;
    private TextView mLabelWebsite;
    private TextView mTxtWebsite;
    private ImageView mLabelWebsite_;
    private TextView mTextwebsite;

    private RelativeLayout mButtonParticipatingOutletMore;
    private TextView mLabelParticipatingOutletMore;
    private ImageView mImgParticipatingOutletMore;
    private RecyclerView mLayoutParticipatingOutletContent;

    private RelativeLayout mButtonReviewsMore;
    private TextView mLabelReviewsMore;
    private ImageView mImgReviewsMore;
    private LinearLayout mLayoutReviewsContent;
    private Button mButtonRateReview;
    private ListView mListViewReviews;
    private LinearLayout mLayoutForDots;
    private ImageView mLabelfb;
    private TextView mTxtfb;
    private ImageView mLabelInstagram;
    private TextView mTxtinstagram;

    private RelativeLayout layoutContent;
    private ProgressBar progressBar;

    /**
     * Source screen tag from the intent. The two reward-locked values hide Poket It, Purchase and
     * the price, first in initializeLayout and again at the end of applyContentData.
     */
    private String pageFrom;

    private RewardsArrayAdapter rewardsAdapter;
    /**
     * Replaced by the fetched program's list in loadRewards, and the new adapter is built on that
     * same list.
     */
    public ArrayList<Rewards> rewardsList = new ArrayList<>();

    private OutletAdapter participatingOutletAdapter;
    public ArrayList<ParticipatingOutlet> participatingOutletList = new ArrayList<>();

    private ReviewArrayAdapter reviewAdapter;
    public ArrayList<Review> reviewList = new ArrayList<>();


    /**
     * Expanded state of each collapsible section. expandLayoutOption sets every one of these to
     * true before it applies them.
     */
    private boolean benefitsMoreStatus = true;
    private boolean rewardsMoreStatus = true;
    private boolean termsMoreStatus = true;
    private boolean merchantInfoMoreStatus = true;
    private boolean participatingOutletMoreStatus = true;
    private boolean reviewsMoreStatus = true;

    /**
     * Fetched details, null until the details task succeeds. applyBanner, the Purchase handler and
     * showAlertForPoketIt read it, so those paths expect the fetch to have completed.
     */
    private BrowseProgram browseProgramDetails = null;
    private ProgressDialog progressDialog;

    /**
     * Banner pager
     **/
    private int currentProgramImagePosition = 0;
    /**
     * Index into galleryUrls of the image shown in the merchant gallery. The gallery arrows wrap
     * it around both ends.
     */
    private int currentGalleryImagePosition = 0;
    /**
     * Set once any banner or gallery URL has been loaded, and all four arrow handlers do nothing
     * while it is false. The flag is shared, so a non-empty gallery also enables the banner
     * arrows.
     */
    private boolean canClickArrow = false;

    /**
     * Parallel lists filled by the three-list loadProgramUrls. Position i of each list belongs to
     * the same banner, which is why a skipped URL also skips its name and logo.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private List<String> bannerNames = new ArrayList<>();
    private List<String> bannerLogos = new ArrayList<>();

    private List<String> galleryUrls = new ArrayList<>();

    /**
     * Filled from items 3 to 5 of the OTP task response and forwarded to the OTP screen by getOtp.
     * They stay empty when no OTP is required.
     */
    private String OtpVerificationCode = "";
    private String transactionId = "";
    private String consumerMblNo = "";
    /**
     * Merchant name set by loadTitle and sent to the OTP screen.
     */
    private String merchantName = "";
    /**
     * Merchant logo URL most recently seen by applyBanner or loadMerchantInfo.
     */
    private String bannerLogo = "";


    // Growing dotted text view
    int dotTextId = 0;
    /**
     * One dot view per kept banner, created by the three-list loadProgramUrls. applyBanner
     * highlights the dot whose index matches the banner being shown.
     */
    TextView[] myDottedTextViews = null;

    /**
     * Copies every extra into its field. A programID such as 'P12:3' is split on ':' into
     * programID 'P12' and tierID '3'. With no intent or no extras it calls finish(), and the
     * caller still goes on to initializeLayout.
     */
    private void getIncomingIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getExtras() != null) {
                programID = intent.getStringExtra("programID");
                merchantID = intent.getStringExtra("merchantID");
                programRewardsID = intent.getStringExtra("welcome_birthday_ids");
                // Defaults to 1 when the extra is absent.
                programType = intent.getIntExtra("programType", 1);
                programName = intent.getStringExtra("programName");
                originalPrice = intent.getStringExtra("originalPrice");
                currentPrice = intent.getStringExtra("currentPrice");
                currency = intent.getStringExtra("currency");
                outletID = intent.getStringExtra("outletID");
                programImageURL = intent.getStringExtra("programImageURL");
                incomingMerchantName = intent.getStringExtra("merchantName");
                countryIndex = intent.getStringExtra("countryIndex");
                displayPoketed = intent.getStringExtra("displayPoketed");
                pageFrom = intent.getStringExtra("pageFrom");
                // With 'P12:3', split gives ['P12', '3']: index 0 replaces programID and index 1
                // becomes tierID. Any further parts after a second colon are dropped.
                if (programID.contains(":")) {
                    String[] _getProgramIDArr = programID.split(":");
                    if (_getProgramIDArr != null) {
                        programID = _getProgramIDArr[0];
                        tierID = _getProgramIDArr[1];
                    }
                }
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * Binds every view, applies the fonts, wires the back, rate, Poket It and Purchase buttons,
     * and applies the page lock. The details fetch starts only when a network connection exists;
     * the remaining sections are filled later by applyContentData.
     */
    private void initializeLayout() {
        layoutContent = findViewById(R.id.layoutContent);
        progressBar = findViewById(R.id.progress_bar);

        mLayoutProgramInfo = findViewById(R.id.layoutProgramInfo);
        mLayoutBenefits = findViewById(R.id.layoutBenefits);
        mLayoutRewards = findViewById(R.id.layoutRewards);
        mLayoutTerms = findViewById(R.id.layoutTerms);
        mLayoutMerchantInfo = findViewById(R.id.layoutMerchantInfo);
        mLayoutParticipatingOutlet = findViewById(R.id.layoutParticipatingOutlet);
        mLayoutReview = findViewById(R.id.layoutReviews);

        mLayoutPoketItActive = findViewById(R.id.layoutPoketItActive);

        mButtonPoketIt = findViewById(R.id.buttonPoketIt);
        mButtonPoketed = findViewById(R.id.buttonPoketed);
        mButtonPurchase = findViewById(R.id.buttonPurchase);
        mTxtPrice = findViewById(R.id.txtPrice);
        mTxtOriginalPrice = findViewById(R.id.txtOriginalPrice);
        // The strike-through flag is ORed into the existing paint flags so the other flags are
        // kept. The paid branch of applyContentData copies these flags onto mTxtPrice.
        mTxtOriginalPrice.setPaintFlags(mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mImgProgram = findViewById(R.id.imgProgram);
        mButtonLeftArrow = findViewById(R.id.buttonLeftArrow);
        mButtonRightArrow = findViewById(R.id.buttonRightArrow);
        mTxtBannerName = findViewById(R.id.txtCardTitle);
        mImgBannerLogo = findViewById(R.id.imgSmallLogo);
        mTxtProgramName = findViewById(R.id.txtProgramName);
        mLayoutProgramInfoContent = findViewById(R.id.layoutProgramInfoContent);
        mLabelExpiry = findViewById(R.id.labelExpiry);
        mTxtExpiry = findViewById(R.id.txtExpiry);

        mButtonBenefitsMore = findViewById(R.id.buttonBenefitsMore);
        mLabelBenefitsMore = findViewById(R.id.labelBenefitsMore);
        mImgBenefitsMore = findViewById(R.id.imgBenefitsMore);
        mLayoutBenefitsContent = findViewById(R.id.layoutBenefitsContent);
        mTxtBenefits = findViewById(R.id.txtBenefits);
        mLabelBenefits = findViewById(R.id.labelBenefits);
        mLabelTerms = findViewById(R.id.labelTerms);
        mLabelMerchantInfo = findViewById(R.id.labelMerchantInfo);
        mLabelParticipating = findViewById(R.id.labelParticipatingOutlet);

        mButtonRewardsMore = findViewById(R.id.buttonRewardsMore);
        mLabelRewardsMore = findViewById(R.id.labelRewardsMore);
        mImgRewardsMore = findViewById(R.id.imgRewardsMore);
        mLabelRewards = findViewById(R.id.labelRewards);

        mLayoutRewardsContent = findViewById(R.id.layoutRewardsContent);
        mLayoutRewardsContent.setLayoutManager(new LinearLayoutManager(BrowseProgramDetailsActivity.this));

        mButtonTermsMore = findViewById(R.id.buttonTermsMore);
        mLabelTermsMore = findViewById(R.id.labelTermsMore);
        mImgTermsMore = findViewById(R.id.imgTermsMore);
        mLayoutTermsContent = findViewById(R.id.layoutTermsContent);
        mTxtTerms = findViewById(R.id.txtTerms);

        mButtonMerchantInfoMore = findViewById(R.id.buttonMerchantInfoMore);
        mLabelMerchantInfoMore = findViewById(R.id.labelMerchantInfoMore);
        mImgMerchantInfoMore = findViewById(R.id.imgMerchantInfoMore);
        mLayoutMerchantInfoContent = findViewById(R.id.layoutMerchantInfoContent);
        mImgMerchantLogo = findViewById(R.id.imgMerchantLogo);
        mTxtMerchantName = findViewById(R.id.txtMerchantName);
        mTxtMerchantCategory = findViewById(R.id.txtMerchantCategory);
        mRatingBarMerchantInfo = findViewById(R.id.ratingBarMerchantInfo);
        // The merchant rating bar is hidden here and nothing in this class shows it again.
        mRatingBarMerchantInfo.setVisibility(View.GONE);
        mImgMerchantGallery = findViewById(R.id.imgMerchantGallery);
        mButtonGalleryLeftArrow = findViewById(R.id.buttonGalleryLeftArrow);
        mButtonGalleryRightArrow = findViewById(R.id.buttonGalleryRightArrow);
        mTxtMerchantInfo = findViewById(R.id.txtMerchantInfo);
        mLabelCustomerService = findViewById(R.id.labelCustomerService);
        mTxtCustomerService = findViewById(R.id.txtCustomerService);
        mLabelWebsite = findViewById(R.id.labelWebsite);
        mLabelfb = findViewById(R.id.labelFb);
        mLabelInstagram = findViewById(R.id.labelinstagram);
        mLabelWebsite_ = findViewById(R.id.labelwebsite_);
        mTxtWebsite = findViewById(R.id.txtWebsite);
        mTxtfb = findViewById(R.id.txtFb);
        mTxtinstagram = findViewById(R.id.txtInstagram);
        mTextwebsite = findViewById(R.id.txtwebsite_);

        mainLayout = findViewById(R.id.maincontentlayout);

        mTxtActivityTitle = findViewById(R.id.header_txt);
        mImgback = findViewById(R.id.backImg);
        // Back closes the screen without setting a result.
        mImgback.setOnClickListener(v -> finish());

        // The regular font is applied to mainLayout first; the semibold calls that follow apply to
        // the title, the program name, the section labels and both action buttons.
        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtActivityTitle, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mTxtProgramName, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));

        TypefaceUtility.SetTypefaceOfView(mLabelBenefits, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelTerms, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelMerchantInfo, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelParticipating, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mLabelRewards, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));

        TypefaceUtility.SetTypefaceOfView(mButtonPoketIt, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));
        TypefaceUtility.SetTypefaceOfView(mButtonPurchase, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));

        mButtonParticipatingOutletMore = findViewById(R.id.buttonParticipatingOutletMore);
        mLabelParticipatingOutletMore = findViewById(R.id.labelParticipatingOutletMore);
        mImgParticipatingOutletMore = findViewById(R.id.imgParticipatingOutletMore);
        mLayoutParticipatingOutletContent = findViewById(R.id.layoutParticipatingOutletContent);
        mLayoutParticipatingOutletContent.setLayoutManager(new LinearLayoutManager(BrowseProgramDetailsActivity.this));

        mButtonReviewsMore = findViewById(R.id.buttonReviewsMore);
        mLabelReviewsMore = findViewById(R.id.labelReviewsMore);
        mImgReviewsMore = findViewById(R.id.imgReviewsMore);
        mLayoutReviewsContent = findViewById(R.id.layoutReviewsContent);
        mButtonRateReview = findViewById(R.id.buttonRateReview);
        mButtonRateReview.setOnClickListener(v -> navigateToRateReview());
        mListViewReviews = findViewById(R.id.listViewReviews);

        mLayoutForDots = findViewById(R.id.layoutForDots);

        // Without a connection no fetch runs: the spinner is hidden, an indefinite snackbar stays
        // up, and browseProgramDetails stays null.
        if (NetworkChecker.isInternetConnected(this)) {
            getProgram();
        } else {
            progressBar.setVisibility(View.GONE);
            Snackbar.make(layoutContent, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE).show();
        }

        // Poket It goes through the OTP check first. verifyOtp then chooses between the OTP screen
        // and the confirmation dialog.
        mButtonPoketIt.setOnClickListener(v -> verifyOtp());

        // Purchase asks for confirmation with the merchant name, then opens the cart screen with
        // the values received in the intent, not with the fetched details, and closes this screen.
        mButtonPurchase.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(BrowseProgramDetailsActivity.this);

            // Builds the message from the fetched merchant name, so this handler needs
            // browseProgramDetails to be set.
            String message = getString(R.string.accept_message, browseProgramDetails.getMerchantDetails().getMerchantName());
            builder.setMessage(message)
                    .setPositiveButton(R.string.accept, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        navigateToPurchasePage(programID, merchantID, programRewardsID, programType, programName, originalPrice, currentPrice, outletID, incomingMerchantName, currency, programImageURL);
                    })
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());

            AlertDialog dialog = builder.create();

            dialog.show();

            // The dialog's message and button views exist only after show(), so the fonts are set
            // after it.
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            Button btnOk = (Button) dialog.findViewById(android.R.id.button1);
            Button btnCancel = (Button) dialog.findViewById(android.R.id.button2);

            textView.setTypeface(CommonUtil.FONTREGULAR);
            btnOk.setTypeface(CommonUtil.FONTREGULAR);
            btnCancel.setTypeface(CommonUtil.FONTREGULAR);
        });

        // These two pageFrom values hide the buying controls now. applyContentData hides them
        // again at its end because its price logic can make them visible.
        if (pageFrom.equalsIgnoreCase("RewardLockedstrue")) {

            mButtonPoketIt.setVisibility(View.GONE);
            mButtonPurchase.setVisibility(View.GONE);
            mTxtPrice.setVisibility(View.GONE);
        } else if (pageFrom.equalsIgnoreCase("RewardsLockedfalse")) {
            mButtonPoketIt.setVisibility(View.GONE);
            mButtonPurchase.setVisibility(View.GONE);
            mTxtPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Parses countryIndex, using 0 when it is empty, null or none, and runs the details task
     * against the program-details endpoint. On success it hides the spinner, reveals the content,
     * stores the result and calls applyContentData. On error it hides the spinner and toasts the
     * message without revealing the content.
     */
    private void getProgram() {
        int countryID = 0;

        if (!StringUtil.checkEmptyNullNone(countryIndex)) {
            countryID = Integer.parseInt(countryIndex);
        }
        new BrowseMerchantDetailsAsyncTask(countryID, programID, merchantID, programRewardsID, programType, programName, originalPrice, currentPrice, currency, new BrowseMerchantDetailsAsyncTask.Callback() {
            @Override
            public void onSuccess(BrowseProgram program) {
                progressBar.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);
                browseProgramDetails = program;
                applyContentData();
            }

            @Override
            public void onError(String errorMsg) {
                progressBar.setVisibility(View.GONE);
                showShortToast(errorMsg);
            }
        }).execute("https://api.service.example/app/newapi/ViewProgramDetailsCmdNewVersion5");
    }

    /**
     * Single-list variant. It fills only bannerUrls, shows the arrows for more than one entry,
     * enables the arrows when any entry exists, and shows banner 0. Because bannerNames and
     * bannerLogos are not filled here, applyBanner shows the placeholder while either of those
     * lists is empty.
     */
    private void loadProgramUrls(List<String> urls) {
        bannerUrls.clear();
        for (String itemValue : urls) {
            if (!StringUtil.checkEmptyNullNone(itemValue)) {
                bannerUrls.add(itemValue);
                bannerUrls.add(itemValue);
            }
        }

        if (bannerUrls.size() > 1) {
            mButtonLeftArrow.setVisibility(View.VISIBLE);
            mButtonRightArrow.setVisibility(View.VISIBLE);
        } else {
            mButtonLeftArrow.setVisibility(View.GONE);
            mButtonRightArrow.setVisibility(View.GONE);
        }

        if (!bannerUrls.isEmpty()) {
            canClickArrow = true;
        }

        applyBanner(0);
    }


    /**
     * Keeps only positions whose image URL is non-empty and copies the name and logo at the same
     * index, so the three lists stay aligned. programNames and programLogos must be at least as
     * long as programImageURLs. For example, URLs [a, '', c] keep a and c together with names 0
     * and 2. It then adds the dots, sets the arrows and shows banner 0.
     */
    private void loadProgramUrls(List<String> programImageURLs, List<String> programNames, List<String> programLogos) {
        bannerUrls.clear();
        bannerNames.clear();
        bannerLogos.clear();
        for (int i = 0; i < programImageURLs.size(); i++) {
            if (!StringUtil.checkEmptyNullNone(programImageURLs.get(i))) {

                bannerUrls.add(programImageURLs.get(i));
                bannerNames.add(programNames.get(i));
                bannerLogos.add(programLogos.get(i));

            }
        }

        // One banner is enough to create a dot, but the arrows need at least two banners.
        if (bannerUrls.size() >= 1) {
            // add one dot text view per banner
            int dotslength = bannerUrls.size();
            myDottedTextViews = new TextView[dotslength];

            for (int y = 0; y < dotslength; y++) {
                dotTextId = dotTextId + 1;
                final TextView myTextView = new TextView(BrowseProgramDetailsActivity.this);
                myTextView.setBackground(getResources().getDrawable(R.drawable.circular_text_view));
                // The view is added before its layout params are read, because a child gets
                // LinearLayout.LayoutParams only once it is attached to mLayoutForDots. Read
                // before addView, getLayoutParams would return null and the cast and setMargins
                // would fail.
                mLayoutForDots.addView(myTextView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myTextView.getLayoutParams();
                // Margins and the 20 by 20 size are raw pixels, not dp, so the dots look smaller
                // on denser screens.
                params.setMargins(3, 0, 5, 0); //left, top, right, bottom
                params.height = 20;
                params.width = 20;
                myTextView.setLayoutParams(params);
                myTextView.setIncludeFontPadding(false);
                myDottedTextViews[y] = myTextView;
            }
        }
        if (bannerUrls.size() > 1) {
            mButtonLeftArrow.setVisibility(View.VISIBLE);
            mButtonRightArrow.setVisibility(View.VISIBLE);
        } else {
            mButtonLeftArrow.setVisibility(View.GONE);
            mButtonRightArrow.setVisibility(View.GONE);
        }

        if (!bannerUrls.isEmpty()) {
            canClickArrow = true;
        }

        applyBanner(0);
    }

    /**
     * Highlights the dot at imageIndex, records that index as the current position, and shows that
     * banner. When any of the three banner lists is empty it shows the placeholder image.
     * Otherwise it sets the corner radius by program type, the optional name overlay and merchant
     * logo, and the image. Callers pass indexes that are already wrapped into range.
     */
    private void applyBanner(int imageIndex) {
        // growing dots; there are none when no banner was kept
        if (myDottedTextViews != null) {
            for (int y = 0; y < myDottedTextViews.length; y++) {
                // get the current text view item in the created array
                final TextView myTextView = myDottedTextViews[y];
                // check if the dot matches the current position
                if (imageIndex == y) {
                    // The dot at the shown index gets the main drawable and all others get the
                    // light grey one, so one dot is highlighted when imageIndex is within range.
                    myTextView.setBackground(getResources().getDrawable(R.drawable.circular_text_view));
                } else {
                    myTextView.setBackground(getResources().getDrawable(R.drawable.circular_textview_lightgrey));
                }
            }
        }

        currentProgramImagePosition = imageIndex;
        // All three lists must hold entries for a real banner to be drawn. The position is
        // recorded above even when only the placeholder is shown.
        if (bannerUrls.isEmpty() || bannerNames.isEmpty() || bannerLogos.isEmpty()) {
            mImgProgram.setImageResource(R.drawable.img_placeholder_programimg);

        } else {
            // Type 3 programs use the voucher corner radius and all other types use the normal
            // banner radius.
            if (browseProgramDetails.getProgramType() == 3) {
                mImgProgram.setCornerRadiusDimen(R.dimen.banner_corner_radius_voucher);
            } else {
                mImgProgram.setCornerRadiusDimen(R.dimen.banner_corner_radius);
            }

            String _getBannerLogoFlag = bannerLogos.get(currentProgramImagePosition);
            String _getBannerName = bannerNames.get(currentProgramImagePosition);


            // A name carries a visibility flag after a colon: 'Gold Card:1' shows 'Gold Card',
            // while 'Gold Card:0' hides the name view. A name without a colon leaves the name view
            // as it was.
            if (_getBannerName.contains(":")) {
                String[] _getProgramNameArr = _getBannerName.split(":");
                if (_getProgramNameArr[1].equalsIgnoreCase("1")) {
                    mTxtBannerName.setVisibility(View.VISIBLE);
                    _getBannerName = _getProgramNameArr[0];
                    mTxtBannerName.setText(_getBannerName);
                } else {
                    mTxtBannerName.setVisibility(View.GONE);
                }
            }
            // The logo image comes from the merchant details, not from bannerLogos. The per-banner
            // entry only serves as the '1' show flag.
            String _getBannerLogoUrl = browseProgramDetails.getMerchantDetails().getMerchantLogoURL();
            bannerLogo = _getBannerLogoUrl;

            // With no merchant logo URL, the logo view keeps whatever visibility it had before.
            if (!StringUtil.checkEmptyNullNone(_getBannerLogoUrl)) {
                if (_getBannerLogoFlag.equalsIgnoreCase("1")) {
                    mImgBannerLogo.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(_getBannerLogoUrl).into(mImgBannerLogo);
                } else {
                    mImgBannerLogo.setVisibility(View.GONE);
                }

            }


            String _getBannerUrl = bannerUrls.get(currentProgramImagePosition);
            // fit() scales the loaded image to the measured size of mImgProgram.
            Picasso.with(context).load(_getBannerUrl).fit().into(mImgProgram);
        }
    }

    /**
     * Keeps non-empty URLs, shows the gallery arrows only for two or more, enables arrow clicks
     * when at least one URL is kept, then shows image 0. When no URL is kept, image 0 falls back
     * to the placeholder.
     */
    private void loadGalleryUrls(List<String> itemList) {
        galleryUrls.clear();

        for (String itemValue : itemList) {
            if (!StringUtil.checkEmptyNullNone(itemValue)) {
                galleryUrls.add(itemValue);
            }
        }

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

        applyGallery(0);
    }

    /**
     * Records the index and loads that gallery image. An empty list shows the placeholder and
     * leaves the index at whatever was passed.
     */
    private void applyGallery(int imageIndex) {
        currentGalleryImagePosition = imageIndex;

        if (galleryUrls.isEmpty()) {
            mImgMerchantGallery.setImageResource(R.drawable.img_placeholder_programimg);
        } else {
            String imageUrl = galleryUrls.get(currentGalleryImagePosition);
            Picasso.with(context).load(imageUrl).into(mImgMerchantGallery);
        }
    }

    /**
     * Fills the merchant section and returns early for a null program or a null merchant. Name,
     * category and info text are set only when non-empty, so missing values keep their previous
     * text. The email, website, Facebook and Instagram rows are hidden entirely when their value
     * is empty.
     */
    private void loadMerchantInfo(BrowseProgram program) {
        if (program == null) return;

        Merchant merchant = program.getMerchantDetails();

        if (merchant == null) return;

        if (!StringUtil.checkEmptyNullNone(merchant.getMerchantLogoURL())) {
            // Also updates bannerLogo so that it holds the merchant logo URL.
            bannerLogo = merchant.getMerchantLogoURL();
            Picasso.with(context).load(merchant.getMerchantLogoURL()).into(mImgMerchantLogo);
        }

        if (!StringUtil.checkEmptyNullNone(merchant.getMerchantName())) {
            mTxtMerchantName.setText(merchant.getMerchantName());
        }

        if (!StringUtil.checkEmptyNullNone(merchant.getMerchantSubCategory())) {
            mTxtMerchantCategory.setText(merchant.getMerchantSubCategory());
        }

        // A null or empty gallery list skips the loader, so galleryUrls and the gallery arrows
        // stay as they were.
        if ((merchant.getMerchantGalleryURLs() != null) && !merchant.getMerchantGalleryURLs().isEmpty()) {
            loadGalleryUrls(merchant.getMerchantGalleryURLs());
        }

        if (!StringUtil.checkEmptyNullNone(merchant.getMerchantInfo())) {
            mTxtMerchantInfo.setText(merchant.getMerchantInfo());
        }

        // The click listeners added in applyContentData read the text of these views at click
        // time, so the value set here is what gets opened.
        if (!StringUtil.checkEmptyNullNone(merchant.getMerchantEmail())) {
            mLabelCustomerService.setVisibility(View.VISIBLE);
            mTxtCustomerService.setVisibility(View.VISIBLE);
            mTxtCustomerService.setText(merchant.getMerchantEmail());
        } else {
            mLabelCustomerService.setVisibility(View.GONE);
            mTxtCustomerService.setVisibility(View.GONE);
        }
        if (!StringUtil.checkEmptyNullNone(merchant.getMerchantWebsiteUrl())) {
            mLabelWebsite_.setVisibility(View.VISIBLE);
            mTextwebsite.setVisibility(View.VISIBLE);
            mTextwebsite.setText(merchant.getMerchantWebsiteUrl());
        } else {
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
    }

    /**
     * Without expiry details the whole program info content block is hidden, not only the expiry
     * text.
     */
    private void loadProgramInfo(BrowseProgram program) {
        if (program == null) return;

        if (!StringUtil.checkEmptyNullNone(program.getProgramName())) {
            mTxtProgramName.setText(program.getProgramName());
        }

        if (!StringUtil.checkEmptyNullNone(program.getExpiryDetails())) {
            mTxtExpiry.setText(program.getExpiryDetails());
        } else {
            mLayoutProgramInfoContent.setVisibility(View.GONE);
        }
    }

    private void loadBenefit(BrowseProgram program) {
        if (program == null) return;

        if (!StringUtil.checkEmptyNullNone(program.getBenefits())) {
            // Benefits arrive as HTML and are rendered as styled text with Html.fromHtml.
            mTxtBenefits.setText(Html.fromHtml(program.getBenefits()));
        }
    }

    /**
     * Sets the toolbar title to the merchant name and also stores that name in merchantName for
     * the OTP screen.
     */
    private void loadTitle(BrowseProgram program) {
        if (program == null) return;

        if (!StringUtil.checkEmptyNullNone(program.getMerchantDetails().getMerchantName())) {
            merchantName = program.getMerchantDetails().getMerchantName();
            mTxtActivityTitle.setText(merchantName);
        }
    }

    private void loadTerms(BrowseProgram program) {
        if (program == null) return;

        if (!StringUtil.checkEmptyNullNone(program.getTnc())) {
            // Terms arrive as HTML and are rendered the same way as the benefits.
            mTxtTerms.setText(Html.fromHtml(program.getTnc()));
        }
    }

    /**
     * Replaces rewardsList with the program's list and attaches a new adapter. The whole rewards
     * section is hidden when that adapter reports no items.
     */
    private void loadRewards(BrowseProgram program) {
        if (program != null) {
            rewardsList = program.getRewardsList();
            rewardsAdapter = new RewardsArrayAdapter(this, rewardsList);
            mLayoutRewardsContent.setAdapter(rewardsAdapter);
        }

        if (rewardsAdapter.getItemCount() == 0) {
            mLayoutRewards.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the outlet list with the program's list and attaches a new OutletAdapter, passing
     * this activity in both context positions.
     */
    private void loadOutlet(BrowseProgram program) {
        if (program != null) {
            participatingOutletList = program.getOutletList();
            participatingOutletAdapter = new OutletAdapter(this, participatingOutletList, this, null);
            mLayoutParticipatingOutletContent.setAdapter(participatingOutletAdapter);
        }
    }

    /**
     * Runs once after a successful fetch. It fills every section, attaches the review, link and
     * arrow listeners, sets price and button visibility, sets the poketed state, reapplies the
     * page lock and finally expands the sections. The later blocks overwrite visibilities set by
     * earlier ones, so their order decides what the user sees.
     */
    private void applyContentData() {
        loadTitle(browseProgramDetails);
        // Banner loading needs browseProgramDetails already set, because applyBanner reads its
        // program type and merchant logo.
        loadProgramUrls(browseProgramDetails.getProgramImageURLs(), browseProgramDetails.getProgramNames(), browseProgramDetails.getProgramLogos());
        loadProgramInfo(browseProgramDetails);
        loadBenefit(browseProgramDetails);
        loadRewards(browseProgramDetails);
        loadTerms(browseProgramDetails);
        loadMerchantInfo(browseProgramDetails);
        loadOutlet(browseProgramDetails);
        //for review list
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());

        reviewAdapter = new ReviewArrayAdapter(this, R.id.layoutReviewsContent, reviewList);
        mListViewReviews.setAdapter(reviewAdapter);


        // Each link listener reads the view text when clicked, so it opens whatever
        // loadMerchantInfo put there.
        mTxtCustomerService.setOnClickListener(v -> emailMerchant(mTxtCustomerService.getText().toString()));

        mTextwebsite.setOnClickListener(v -> openMerchantWebsite(mTextwebsite.getText().toString()));

        mTxtfb.setOnClickListener(v -> openMerchantWebsite(mTxtfb.getText().toString()));

        mTxtinstagram.setOnClickListener(v -> openMerchantWebsite(mTxtinstagram.getText().toString()));


        // The arrows wrap around. Left from 0 goes to the last banner and right from the last
        // banner goes to 0; with three banners, left at 0 shows index 2.
        mButtonLeftArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentProgramImagePosition == 0) {
                    applyBanner(bannerUrls.size() - 1);
                } else {
                    applyBanner(currentProgramImagePosition - 1);
                }
            }

        });

        mButtonRightArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentProgramImagePosition == bannerUrls.size() - 1) {
                    applyBanner(0);
                } else {
                    applyBanner(currentProgramImagePosition + 1);
                }
            }

        });

        // The gallery arrows wrap the same way over galleryUrls, using
        // currentGalleryImagePosition.
        mButtonGalleryLeftArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentGalleryImagePosition == 0) {
                    applyGallery(galleryUrls.size() - 1);
                } else {
                    applyGallery(currentGalleryImagePosition - 1);
                }
            }

        });

        mButtonGalleryRightArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentGalleryImagePosition == galleryUrls.size() - 1) {
                    applyGallery(0);
                } else {
                    applyGallery(currentGalleryImagePosition + 1);
                }
            }

        });

        // 'free' in any case becomes '0' so the checks below treat it as zero. These are plain
        // string checks, so a value such as '0.00' counts as a paid price.
        if (currentPrice.equalsIgnoreCase("free")) {
            currentPrice = "0";
        }
        if (originalPrice.equalsIgnoreCase("free")) {
            originalPrice = "0";
        }
        // An empty or 'none' current price skips the whole block, leaving the buttons as the
        // layout and earlier steps set them.
        if (!currentPrice.equals("") && !currentPrice.equalsIgnoreCase("none")) {
            // Paid branch: Purchase shows 'currency currentPrice' and Poket It is hidden.
            // mTxtPrice carries the struck-through original price and stays visible only when the
            // original is non-zero and different. For example, MYR with original 50 and current 30
            // shows ' MYR 50 ' struck through and a 'MYR 30' button.
            if (!currentPrice.equalsIgnoreCase("0")) {
                mTxtPrice.setVisibility(View.VISIBLE);
                mTxtPrice.setText(" " + currency + " " + originalPrice + " ");
                // The flags are taken from mTxtOriginalPrice, which already has strike-through
                // from initializeLayout.
                mTxtPrice.setPaintFlags(mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mButtonPoketIt.setVisibility(View.GONE);
                mButtonPurchase.setVisibility(View.VISIBLE);
                mButtonPurchase.setText(currency + " " + currentPrice);
                // if original price and current price are the same, hide the original price

                mTxtOriginalPrice.setVisibility(View.GONE);
                if (originalPrice.equalsIgnoreCase("0")) {
                    mTxtPrice.setVisibility(View.GONE);
                } else {
                    mTxtPrice.setVisibility(View.VISIBLE);
                    if (originalPrice.equals(currentPrice)) {
                        mTxtPrice.setVisibility(View.GONE);
                    } else {
                        mTxtPrice.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Free branch: Poket It shows and Purchase hides. mTxtOriginalPrice shows '
                // currency original ' only when the original price is non-zero and differs from
                // the current '0'.
                mTxtPrice.setVisibility(View.VISIBLE);
                mButtonPoketIt.setVisibility(View.VISIBLE);

                mButtonPurchase.setVisibility(View.GONE);
                if (originalPrice.equalsIgnoreCase("0")) {
                    mTxtOriginalPrice.setVisibility(View.GONE);
                } else {
                    mTxtOriginalPrice.setVisibility(View.VISIBLE);
                    mTxtOriginalPrice.setText(" " + currency + " " + originalPrice + " ");
                    if (originalPrice.equals(currentPrice)) {
                        mTxtOriginalPrice.setVisibility(View.GONE);
                    } else {
                        mTxtOriginalPrice.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // For type 1 the local Program table decides: a row for the current consumer and this
        // program id means the program is already poketed. Every other type starts with Poket It
        // active.
        if (browseProgramDetails.getProgramType() == 1) {
            // The query binds the consumer id, turned into a string by concatenation, and the
            // fetched program id as parameters.
            List<Program> _getListProgram = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", CommonUtil.CONSUMER_ID + "", browseProgramDetails.getProgramID());
            if (_getListProgram.isEmpty()) {
                mLayoutPoketItActive.setVisibility(View.VISIBLE);
                mButtonPoketed.setVisibility(View.GONE);
            } else {
                mLayoutPoketItActive.setVisibility(View.GONE);
                mButtonPoketed.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutPoketItActive.setVisibility(View.VISIBLE);
            mButtonPoketed.setVisibility(View.GONE);
        }

        // Runs after the database check so that an explicit 'Yes' from the caller wins. Any other
        // value leaves the result of the check in place.
        if (!StringUtil.checkEmptyAndNone(displayPoketed)) {
            if (displayPoketed.equalsIgnoreCase("Yes")) {
                mLayoutPoketItActive.setVisibility(View.GONE);
                mButtonPoketed.setVisibility(View.VISIBLE);
            }
        }


        // Repeated after the price logic above, which can make these views visible again.
        if (pageFrom.equalsIgnoreCase("RewardLockedstrue")) {
            mButtonPoketIt.setVisibility(View.GONE);
            mButtonPurchase.setVisibility(View.GONE);
            mTxtPrice.setVisibility(View.GONE);
        } else if (pageFrom.equalsIgnoreCase("RewardsLockedfalse")) {
            mButtonPoketIt.setVisibility(View.GONE);
            mButtonPurchase.setVisibility(View.GONE);
            mTxtPrice.setVisibility(View.GONE);
        }

        expandLayoutOption();

    }

    /**
     * Shows every More/Less label and opens each section with the Less text and icon. It also
     * hides the gallery image when the first gallery URL is empty, sizes the review list to fit
     * all of its rows, and finally hides the whole reviews section.
     */
    private void expandLayoutOption() {
        mLabelBenefitsMore.setVisibility(View.VISIBLE);
        mLabelRewardsMore.setVisibility(View.VISIBLE);
        mLabelTermsMore.setVisibility(View.VISIBLE);
        mLabelMerchantInfoMore.setVisibility(View.VISIBLE);
        mLabelParticipatingOutletMore.setVisibility(View.VISIBLE);
        mLabelReviewsMore.setVisibility(View.VISIBLE);

        // All six flags are forced to true, so every section opens expanded each time this runs.
        benefitsMoreStatus = true;
        rewardsMoreStatus = true;
        termsMoreStatus = true;
        merchantInfoMoreStatus = true;
        participatingOutletMoreStatus = true;
        reviewsMoreStatus = true;

        if (!benefitsMoreStatus) {
            mLabelBenefitsMore.setText(getString(R.string.more));
            mImgBenefitsMore.setImageResource(R.drawable.ic_more);
            mLayoutBenefitsContent.setVisibility(View.GONE);
        } else {
            mLabelBenefitsMore.setText(getString(R.string.less));
            mImgBenefitsMore.setImageResource(R.drawable.ic_less);
            mLayoutBenefitsContent.setVisibility(View.VISIBLE);
        }

        if (!rewardsMoreStatus) {
            mLabelRewardsMore.setText(getString(R.string.more));
            mImgRewardsMore.setImageResource(R.drawable.ic_more);
            mLayoutRewardsContent.setVisibility(View.GONE);
        } else {
            mLabelRewardsMore.setText(getString(R.string.less));
            mImgRewardsMore.setImageResource(R.drawable.ic_less);
            mLayoutRewardsContent.setVisibility(View.VISIBLE);
        }

        if (!termsMoreStatus) {
            mLabelTermsMore.setText(getString(R.string.more));
            mImgTermsMore.setImageResource(R.drawable.ic_more);
            mLayoutTermsContent.setVisibility(View.GONE);
        } else {
            mLabelTermsMore.setText(getString(R.string.less));
            mImgTermsMore.setImageResource(R.drawable.ic_less);
            mLayoutTermsContent.setVisibility(View.VISIBLE);
        }

        if (!merchantInfoMoreStatus) {
            mLabelMerchantInfoMore.setText(getString(R.string.more));
            mImgMerchantInfoMore.setImageResource(R.drawable.ic_more);
            mLayoutMerchantInfoContent.setVisibility(View.GONE);
        } else {
            mLabelMerchantInfoMore.setText(getString(R.string.less));
            mImgMerchantInfoMore.setImageResource(R.drawable.ic_less);
            mLayoutMerchantInfoContent.setVisibility(View.VISIBLE);
            // Reads index 0 of the merchant gallery list directly, so that list is expected to be
            // non-null with at least one entry at this point.
            if (StringUtil.checkEmptyNullNone(browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().get(0)))
                mImgMerchantGallery.setVisibility(View.GONE);
        }

        if (!participatingOutletMoreStatus) {
            mLabelParticipatingOutletMore.setText(getString(R.string.more));
            mImgParticipatingOutletMore.setImageResource(R.drawable.ic_more);
            mLayoutParticipatingOutletContent.setVisibility(View.GONE);
        } else {
            mLabelParticipatingOutletMore.setText(getString(R.string.less));
            mImgParticipatingOutletMore.setImageResource(R.drawable.ic_less);
            mLayoutParticipatingOutletContent.setVisibility(View.VISIBLE);
        }

        if (!reviewsMoreStatus) {
            mLabelReviewsMore.setText(getString(R.string.more));
            mImgReviewsMore.setImageResource(R.drawable.ic_more);
            mLayoutReviewsContent.setVisibility(View.GONE);
        } else {
            mLabelReviewsMore.setText(getString(R.string.less));
            mImgReviewsMore.setImageResource(R.drawable.ic_less);
            mLayoutReviewsContent.setVisibility(View.VISIBLE);


            // Each row is built and measured with unspecified specs (0, 0) and the heights are
            // summed. The ListView's height is set to that total so all rows show at once; for
            // example, six rows of 80 px give 480 px.
            int totalHeight = 0;
            for (int i = 0; i < reviewAdapter.getCount(); i++) {
                View mView = reviewAdapter.getView(i, null, mListViewReviews);
                if (mView != null) {
                    mView.measure(0, 0);
                    totalHeight += mView.getMeasuredHeight();
                }
            }

            ViewGroup.LayoutParams params = mListViewReviews.getLayoutParams();
            params.height = totalHeight;
            mListViewReviews.setLayoutParams(params);
        }

        // The reviews section is hidden after all this setup, and nothing else in this class shows
        // it again.
        mLayoutReview.setVisibility(View.GONE);
    }

    /**
     * Sends an ACTION_SEND intent with the address in EXTRA_EMAIL through a chooser. When no app
     * can handle it, the ActivityNotFoundException is caught and a toast is shown.
     */
    private void emailMerchant(String email) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openMerchantWebsite(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no browser installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void navigateToRateReview() {
        Intent intent = new Intent(context, RateReviewActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a pocket request through PoketItAction with the given country, program, type and
     * reference. Success returns RESULT_OK and closes the screen, a server message shows a dialog
     * that closes the screen when dismissed, and an error shows a toast. Without a connection only
     * a toast is shown.
     */
    private void clickPoketIt(int countryIndex, String programId, int programType, String refer) {
        if (NetworkChecker.isInternetConnected(this)) {
            showProgressDialog();
            new PoketItAction(5, countryIndex, 1, programId, programType, refer, 16, "0", false, new PoketItAction.Callback() {
                @Override
                public void onSuccess() {
                    cancelProgressDialog();
                    setResult(RESULT_OK);
                    finish();

                }

                @Override
                public void onShowMessage(String message) {
                    cancelProgressDialog();
                    showPromptDialog(message);
                }

                @Override
                public void onError(String errorMsg) {
                    cancelProgressDialog();
                    showShortToast(errorMsg);
                }
            });
        } else {
            showShortToast(getString(R.string.no_internet_connection));
        }


    }


    /**
     * Passes the program's identifiers and prices to BrowseCartActivity under the same extra keys
     * this screen reads, then finishes so that going back from the cart does not return here.
     */
    protected void navigateToPurchasePage(String programId, String merchantId, String welcomeBirthdayRewardsIds, int programType, String programName, String programOriginalPrice, String programCurrentPrice, String outletId, String merchantName, String currency, String programImageURL) {
        Intent intent = new Intent(this, BrowseCartActivity.class);
        intent.putExtra("programID", programId);
        intent.putExtra("merchantID", merchantId);
        intent.putExtra("welcome_birthday_ids", welcomeBirthdayRewardsIds);
        intent.putExtra("programType", programType);
        intent.putExtra("programName", programName);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("originalPrice", programOriginalPrice);
        intent.putExtra("currentPrice", programCurrentPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("outletID", outletId);
        intent.putExtra("programImageURL", programImageURL);
        startActivity(intent);
        finish();
    }


    //dialog
    private void showPromptDialog(String message) {
        // Any dismissal, including the OK button, closes the activity through the dismiss
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());

        builder.setOnDismissListener(dialogInterface -> finish());

        builder.create().show();
    }

    private void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a new non-cancelable dialog on each call, and the field keeps only the latest one,
     * so cancelProgressDialog dismisses only that last dialog.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same flow as clickPoketIt, used for redeeming a reward voucher: the type is fixed to 3, and
     * the rewards id and reference are passed to PoketItAction.
     */
    private void redeemRewardVoucher(int localCode, String programId, String programRewardsId, String reference) {
        if (NetworkChecker.isInternetConnected(this)) {
            showProgressDialog();
            new PoketItAction(3, localCode, 1, programId, 3, "", 13, programRewardsId, reference, "0", "0", "0", false, new PoketItAction.Callback() {
                @Override
                public void onSuccess() {
                    cancelProgressDialog();
                    setResult(RESULT_OK);
                    finish();

                }

                @Override
                public void onShowMessage(String message) {
                    cancelProgressDialog();
                    showPromptDialog(message);
                }

                @Override
                public void onError(String errorMsg) {
                    cancelProgressDialog();
                    showShortToast(errorMsg);
                }
            });
        } else {
            showShortToast(getString(R.string.no_internet_connection));
        }
    }


    /**
     * Confirms pocketing. Type 3 points the wallet at tab 2 and every other type at tab 1. For
     * type 1, the Poketed state is shown right away, before the server replies, and taken back
     * if the request fails. The download
     * request is sent only when countryIndex is present.
     */
    private void showAlertForPoketIt() {

        AlertDialog.Builder builder = new AlertDialog.Builder(BrowseProgramDetailsActivity.this);

        // The dialog text names the merchant, which needs the fetched details.
        String message = getString(R.string.accept_message, browseProgramDetails.getMerchantDetails().getMerchantName());
        builder.setMessage(message).setPositiveButton(R.string.accept, (dialogInterface, i) -> {
            dialogInterface.dismiss();

            /* Navigate to wallet card/voucher section */
            if (programType == 3) {             /* voucher */
                CommonUtil.SHOWWALLETTABMAIN = 2;

            } else {                            /* card & reward */
                if (programType == 1) {
                    mLayoutPoketItActive.setVisibility(View.GONE);
                    mButtonPoketed.setVisibility(View.VISIBLE);
                }

                CommonUtil.SHOWWALLETTABMAIN = 1;

            }

            if (!StringUtil.checkEmptyNullNone(countryIndex)) {
                sendToDownloadProgram();
            }

        }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());


        AlertDialog dialog = builder.create();

        dialog.show();

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Button btnOk = (Button) dialog.findViewById(android.R.id.button1);
        Button btnCancel = (Button) dialog.findViewById(android.R.id.button2);

        textView.setTypeface(CommonUtil.FONTREGULAR);
        btnOk.setTypeface(CommonUtil.FONTREGULAR);
        btnCancel.setTypeface(CommonUtil.FONTREGULAR);

    }

    /**
     * Sends the OTP data saved by verifyOtp, together with the program, merchant, country and
     * outlet, to the OTP screen. The result comes back under REQUEST_CODE_CARD_OTP.
     */
    private void getOtp() {
        Intent intent = new Intent(this, OtpVerficationActivity.class);
        intent.putExtra("extra_otp", OtpVerificationCode);
        intent.putExtra("extra_merchant_name", merchantName);
        intent.putExtra("extra_program_id", programID);
        intent.putExtra("extra_transaction_id", transactionId);
        intent.putExtra("extra_consumer_mbl_no", consumerMblNo);
        intent.putExtra("extra_program_type", programType);
        intent.putExtra("extra_country_index", countryIndex);
        intent.putExtra("extra_outletid", outletID);
        startActivityForResult(intent, REQUEST_CODE_CARD_OTP);

    }

    /**
     * verifyOtp:Verify OTP to show otp screen or PoketIt dialog
     */
    private void verifyOtp() {

        // The response is read by position: 0 is the OTP-required flag, 1 the result code, 2 the
        // error text, and 3 to 5 the code, transaction id and mobile number. Flag '1' with result
        // '1' shows the failure alert, flag '1' with any other result opens the OTP screen, and
        // any other flag goes straight to the confirmation dialog.
        showProgressDialog();
        new OtpVerificationTask(programID, new OtpVerificationTask.Callback() {
            @Override
            public void onSuccess(List<String> response) {
                cancelProgressDialog();
                String otpValue = response.get(0);
                String resultCode = response.get(1);
                String errorMsg = response.get(2);
                if (otpValue.equalsIgnoreCase("1")) {

                    if (resultCode.equalsIgnoreCase("1")) {
                        showUnsuccessfulAlert(errorMsg);
                    } else {
                        OtpVerificationCode = response.get(3);
                        transactionId = response.get(4);
                        consumerMblNo = response.get(5);
                        getOtp();
                    }
                } else {
                    showAlertForPoketIt();
                }
            }

            @Override
            public void onError(String errorMsg) {
                cancelProgressDialog();
                // Any task error dismisses the progress dialog and shows a generic retry message.
                showPositiveAlert("Try again, Somthing went wrong");
            }
        }).execute("https://api.service.example/app/newapi/CMAOtpVerificationCmdStep1");
    }



    /**
     * Shows the failure message under a centered custom title. The single OK button is centered by
     * setting the button bar's gravity and hiding the bar's child at index 1.
     */
    private void showUnsuccessfulAlert(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);

        TextView tv = new TextView(this);
        tv.setText(getString(R.string.un_success));
        tv.setBackgroundColor(getResources().getColor(android.R.color.white));
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(CommonUtil.FONTSEMIBOLD);
        tv.setTextSize(17);

        builder.setCustomTitle(tv);
        builder.setMessage(message)
                .setPositiveButton(R.string.text_ok, (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog dialog = builder.create();

        dialog.show();

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        Button btnOk = (Button) dialog.findViewById(android.R.id.button1);

        textView.setTypeface(CommonUtil.FONTREGULAR);
        btnOk.setTypeface(CommonUtil.FONTREGULAR);

        // The button's parent is cast to LinearLayout, so this expects the dialog's button bar to
        // be one. These views exist only after show().
        LinearLayout buttonLayout = (LinearLayout) btnOk.getParent();
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        View leftSpacer = buttonLayout.getChildAt(1);
        leftSpacer.setVisibility(View.GONE);
    }


    /**
     * A successful OTP flow passes RESULT_OK back to this screen's caller and closes the screen.
     * Any other result leaves this screen open, and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CARD_OTP:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered in onResume and removed in onPause, so notification
        // broadcasts are handled only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.sysalin.malaysia.NOTIFICATION_RECEIVED"));

    }

    @Override
    protected void onPause() {
        Timber.d("on pause called");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        super.onPause();
    }

    /**
     * Every broadcast with the notification action calls callPNS.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("on receive broadcast receiver called");
            callPNS();
        }
    };

    /**
     * Runs NotificationManager.process and routes by action. 'mpt' payloads are only split on
     * ',,'. The program and reward actions show a thank-you alert, and the sync, update and logout
     * actions show a plain alert. 'callinbox' also sets the inbox state before its alert.
     * Unmatched actions are ignored and errors are only logged.
     */
    private void callPNS() {
        Timber.d("on callPNS called");
        new NotificationManager(new NotificationManager.Callback() {
            @Override
            public void onSuccess(String action, String payload) {
                Timber.d("type: %s, message: %s", action, payload);
                if (action.equals("mpt")) {
                    List<String> payloadList = Splitter.on(",,").splitToList(payload);
                    if (payloadList != null) {
                        payloadList.size();
                    }
                } else if (action.equals("rm")
                        || action.equals("rv")
                        || action.equals("rs")
                        || action.equals("bundle")
                        || action.equals("gv")
                        || action.equals("rgv")
                        || action.equals("rgvstripes")
                        || action.equals("bundle_paid_programs")
                        || action.equals("bundlevoucher")
                        || action.equals("sct")
                        || action.equals("package")
                        || action.equals("punch")
                        || action.equals("program_date_update")
                        || action.equals("cashredemption")) {
                    showAlert(payload);
                } else if (action.equals("vvr")
                        || action.equals("walletsync")
                        || action.equals("walletsyncnew")
                        || action.equals("force_update")
                        || action.equals("forcelogout")
                        ) {
                    showAlertWithDismiss(action, payload);
                } else if (action.equals("callinbox")) {
                    refreshInbox();
                    showAlertWithDismiss(action, payload);
                }
            }

            @Override
            public void onError(String message) {
                Timber.e(message);
            }
        }).process();
    }

    /**
     * Thank-you titled alert with the message. Fonts are set after show(), once the views exist.
     */
    private void showAlert(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(BrowseProgramDetailsActivity.this)
                .setTitle(R.string.text_thankyou)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.dismiss())
                .create();

        alertDialog.show();

        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        Button btnOk = (Button) alertDialog.findViewById(android.R.id.button1);

        textView.setTypeface(CommonUtil.FONTREGULAR);
        btnOk.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void showAlertWithDismiss(final String action, String message) {
        // Untitled alert with only an OK button. The action argument is not used when building the
        // dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(BrowseProgramDetailsActivity.this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.dismiss()).
                create();

        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        Button btnOk = (Button) alertDialog.findViewById(android.R.id.button1);

        textView.setTypeface(CommonUtil.FONTREGULAR);
        btnOk.setTypeface(CommonUtil.FONTREGULAR);
    }

    private void refreshInbox() {
        CustomModel.getInstance().changeState(true);
    }

    /**
     * Posts the download-by-browsing request with device and session values from CommonUtil plus
     * this program's country, program, outlet and merchant ids. On a 'True' status it sets the
     * card or voucher wallet refresh flag, then either shows the server message, which closes the
     * screen on OK, or closes at once.
     */
    void sendToDownloadProgram() {
        showProgressDialog();
        Call<CommonResponse> downloadProgramByBrowsing = CommonUtil.services.getDownloadProgramByBrowsing(
                String.valueOf(2),
                CommonUtil.APP_VERSION,
                CommonUtil.ANDROID_VERSION,
                CommonUtil.DEVICE_MODEL,
                CommonUtil.DEVICE_IMEI,
                CommonUtil.TIME_ZONE,
                String.valueOf(1),
                String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID),
                MyDateUtil.getCurrentTimeStamp(),
                String.valueOf(CommonUtil.DEVICE_TOKEN_ID),
                countryIndex,
                String.valueOf(CommonUtil.CONSUMER_ID),
                programID,
                outletID,
                merchantID
        );

        downloadProgramByBrowsing.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                cancelProgressDialog();
                CommonResponse commonResponse = response.body();
                if (commonResponse == null) {
                    // A missing body, which Retrofit gives for a non-2xx response, is passed to
                    // onFailure with a null throwable. Both cases therefore restore the Poket It
                    // buttons.
                    onFailure(call, null);
                    return;
                }
                String status = commonResponse.getStatus();
                String message = commonResponse.getMessage();

                System.out.println("status " + status);
                // Only 'True' in any case counts as success; status must not be null here.
                if (status.equalsIgnoreCase("True")) {
                    // Type 4 is treated as a voucher from here on, and the change stays in the
                    // programType field.
                    if (programType == 4) {
                        programType = 3;
                    }

                    if (programType != 3) {
                        CommonUtil.REFRESHWALLETCARD = true;
                    } else {
                        CommonUtil.REFRESHWALLETVOUCHER = true;
                    }
                    // A non-empty message is shown first and closes the screen when OK is pressed;
                    // an empty or 'none' message closes the screen at once with RESULT_OK.
                    if (!StringUtil.checkEmptyAndNone(message)) {
                        showAlertSucces(message);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // A non-'True' status shows the server message in a thank-you titled alert and
                    // leaves the Poket It and Poketed buttons as they were.
                    showAlert(message);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // On a failure (or an error status) the progress dialog is removed, Poket It is
                // offered again and the user is asked to try again.
                cancelProgressDialog();
                mLayoutPoketItActive.setVisibility(View.VISIBLE);
                mButtonPoketed.setVisibility(View.GONE);
                showPositiveAlert("Try again, Somthing went wrong");
            }
        });
    }

    /**
     * OK sets RESULT_OK and finishes before dismissing the dialog, so the caller receives
     * RESULT_OK.
     */
    private void showAlertSucces(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_thankyou)

                .setMessage(message)

                .setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                    setResult(RESULT_OK);
                    finish();
                    dialog.dismiss();
                }).
                        create();

        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        Button btnOk = (Button) alertDialog.findViewById(android.R.id.button1);

        textView.setTypeface(CommonUtil.FONTREGULAR);
        btnOk.setTypeface(CommonUtil.FONTREGULAR);


    }


}

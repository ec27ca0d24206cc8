/*
 * Shows the confirmation screen after a member earns points or cashback in a transaction. `start`
 * builds the launching Intent, `onCreate` copies its extras into fields, and `initializeLayout`
 * fills the labels and wires the buttons from those fields. The Facebook button downloads the
 * share image on a blocking task and shares it through a ShareDialog. On success it reports the
 * share to the server with a second blocking task and swaps in the disabled button.
 * `callbackManager` must exist before any Facebook callback is registered and is fed from
 * `onActivityResult`. Closing through Got it or back either opens FeedbackActivity or returns,
 * depending on `showRatingAfterGotit`.
 */
package com.sysalin.malaysia.wallettab;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.malaysia.util.DialogUtil;
import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.FeedbackActivity;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.LayoutManagement;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.task.BrowseMerchantImageAsyncTask;
import com.sysalin.malaysia.utilities.task.TransactionFBPostStatusAsyncTask;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Reads and writes static state in CommonUtil (SELECTEDPROGRAM, SCREEN_SIZE, CALLPNS,
 * REFRESHWALLETCONTENT, TransactionFeedbackButtonEnable), so values set here are visible to any
 * other code that reads those fields.
 */
public class MemberTransactionActivity extends BaseActivity {

    /**
     * These extra keys are reused when building the FeedbackActivity Intent, so renaming one also
     * changes what that activity is sent.
     */
    private static final String EXTRA_PROGRAM_ID = "programID";
    private static final String EXTRA_PROGRAM_NAME = "programName";
    private static final String EXTRA_REWARD_POINTS = "rewardPoints";
    private static final String EXTRA_FB_POINTS = "fbExtraPoints";
    private static final String EXTRA_MERCHANT_ID = "merchantID";
    private static final String EXTRA_MERCHANT_NAME = "merchantName";
    private static final String EXTRA_MEMBER_ID = "memberID";
    private static final String EXTRA_QUEUE = "queue";
    private static final String EXTRA_TRANS_ID = "transactionID";
    private static final String EXTRA_FEEDBACK_POINTS = "feedbackPoints";
    private static final String EXTRA_COUNTRY_INDEX = "countryIndex";
    private static final String EXTRA_OUTLET_ID = "outletID";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_IMAGEURL = "imageUrl";
    /**
     * Created in onCreate and fed every activity result, so Facebook login and share dialogs can
     * deliver their callbacks; shareToFacebookOLD replaces it with a new instance.
     */
    public CallbackManager callbackManager;
    /**
     * Application context, not the activity, used only to build the FeedbackActivity Intent.
     */
    private Context context;
    private LinearLayout mainLayout;

    /**
     * Only assigned here, so the share layout is always made visible in initializeLayout.
     */
    private boolean showFBButton = true;
    /**
     * Starts false; initializeLayout and onResume switch the feedback buttons on only while this
     * is true.
     */
    private boolean showFeedbackButton = false;
    /**
     * Decides whether closing the page opens FeedbackActivity; onCreate clears it when
     * feedbackPoints is negative.
     */
    private boolean showRatingAfterGotit = true;

    // layout objects
    private TextView mLabelThankyou;
    private TextView mLabelDesc;
    private TextView mTxtPoints;
    private TextView mTxtActivityTitle;
    private TextView mLabelPointsEarned;
    private TextView mLabelExtraPoints;
    private TextView mLabelExtraPointsRate;
    private TextView mLabelFeedback;
    private LinearLayout mButtonFacebook;
    /**
     * Shown in place of mButtonFacebook once a share succeeds, or when the selected program has no
     * background image URL.
     */
    private LinearLayout mButtonFacebookFalse;
    private LinearLayout mLayoutShareFacebook;
    private LinearLayout mButtonFeedback;
    private LinearLayout mButtonFeedbackFalse;
    private LinearLayout mLayoutContent;
    private ImageView mImgFeedback;
    private ImageView mImgback;
    private Button mButtonGotIt;
    private ImageView mImgPoint;

    private String programID;
    private String programName;
    private String rewardPoints;
    private String merchantID;
    private String merchantName;
    private String memberID;
    private int queue;
    private String transactionID;
    private String countryIndex;
    private String outletID;
    private String imageUrl;
    private String type;

    /**
     * Boxed Double read with a default of -1: negative means no feedback reward, 0 means feedback
     * without points, positive shows the rate-us label with that amount.
     */
    private Double feedbackPoints;
    private Double fbExtraPoints;

    /**
     * Only builds the Intent; the caller must start it. The double arguments are stored as double
     * extras, so onCreate reads them back with getDoubleExtra. rewardPoints may hold a
     * "~"-separated pair, handled in initializeLayout.
     */
    public static Intent start(Context context, String programId, String programName, String rewardPoints,
                               double fbExtraPoints, String merchantId,
                               String merchantName, String memberId, int queue, String transactionId,
                               double feedbackPoints, String countryIndex, String outletId,
                               String type, String imageUrl) {
        System.out.println("Type: mpt 5");
        Intent intent = new Intent(context, MemberTransactionActivity.class);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.putExtra(EXTRA_PROGRAM_NAME, programName);
        intent.putExtra(EXTRA_REWARD_POINTS, rewardPoints);
        intent.putExtra(EXTRA_FB_POINTS, fbExtraPoints);
        intent.putExtra(EXTRA_MERCHANT_ID, merchantId);
        intent.putExtra(EXTRA_MERCHANT_NAME, merchantName);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_QUEUE, queue);
        intent.putExtra(EXTRA_TRANS_ID, transactionId);
        intent.putExtra(EXTRA_FEEDBACK_POINTS, feedbackPoints);
        intent.putExtra(EXTRA_COUNTRY_INDEX, countryIndex);
        intent.putExtra(EXTRA_OUTLET_ID, outletId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IMAGEURL, imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is built, so every later registerCallback and onActivityResult
        // call has a manager to use.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_membertransaction);
        context = this.getApplicationContext();
        System.out.println("Type: mpt 6");
        Intent intent = getIntent();
        // With no extras, every field keeps its default value: null Strings and Doubles, 0 for
        // queue.
        if (intent != null && getIntent().getExtras() != null) {
            programID = intent.getStringExtra(EXTRA_PROGRAM_ID);
            programName = intent.getStringExtra(EXTRA_PROGRAM_NAME);
            rewardPoints = intent.getStringExtra(EXTRA_REWARD_POINTS);

            // Defaults to 0.0, which hides the extra-points label in initializeLayout.
            fbExtraPoints = intent.getDoubleExtra(EXTRA_FB_POINTS, 0.0);
            merchantID = intent.getStringExtra(EXTRA_MERCHANT_ID);
            merchantName = intent.getStringExtra(EXTRA_MERCHANT_NAME);
            memberID = intent.getStringExtra(EXTRA_MEMBER_ID);
            queue = intent.getIntExtra(EXTRA_QUEUE, 0);
            transactionID = intent.getStringExtra(EXTRA_TRANS_ID);
            // A missing extra yields -1, taking the no-feedback branch below.
            feedbackPoints = intent.getDoubleExtra(EXTRA_FEEDBACK_POINTS, -1);
            countryIndex = intent.getStringExtra(EXTRA_COUNTRY_INDEX);
            outletID = intent.getStringExtra(EXTRA_OUTLET_ID);
            imageUrl = intent.getStringExtra(EXTRA_IMAGEURL);
            // type stays null when the extra is absent; elsewhere a non-empty type selects
            // cashback wording.
            if (intent.hasExtra(EXTRA_TYPE))
                type = intent.getStringExtra(EXTRA_TYPE);

            // Example: feedbackPoints -1 sets the flag false, so closing simply goes back; 0 or 5
            // leave it true, so closing opens FeedbackActivity.
            if (showRatingAfterGotit) {
                if (feedbackPoints < 0) {
                    showRatingAfterGotit = false;
                } else {
                    if (feedbackPoints == 0)
                        showRatingAfterGotit = true;
                    else if (feedbackPoints > 0)
                        showRatingAfterGotit = true;
                }
            }
        }

        // Reset to true each time this screen is created; onResume reads it to choose between the
        // enabled and disabled feedback buttons.
        CommonUtil.TransactionFeedbackButtonEnable = true;
        initializeLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the buttons reflect any change made to the
        // CommonUtil flag while another screen was in front.
        if (showFeedbackButton) {
            if (CommonUtil.TransactionFeedbackButtonEnable) {
                mButtonFeedback.setVisibility(View.VISIBLE);
                mButtonFeedbackFalse.setVisibility(View.GONE);
            } else {
                mButtonFeedback.setVisibility(View.GONE);
                mButtonFeedbackFalse.setVisibility(View.VISIBLE);
            }
        } else {
            mButtonFeedback.setVisibility(View.GONE);
            mButtonFeedbackFalse.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the LoginManager and ShareDialog callbacks registered on
        // callbackManager never receive the login or share result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after setContentView and after the extras are read, because it uses programName,
     * type, rewardPoints, fbExtraPoints and feedbackPoints.
     */
    private void initializeLayout() {
        mLabelThankyou = findViewById(R.id.labelThankyou);
        mLabelDesc = findViewById(R.id.labelDesc);
        mTxtPoints = findViewById(R.id.txtPoints);
        mLabelPointsEarned = findViewById(R.id.labelPointsEarned);
        mLabelExtraPoints = findViewById(R.id.labelExtraPoints);
        mButtonFacebook = findViewById(R.id.buttonFacebook);
        mButtonFacebookFalse = findViewById(R.id.buttonFacebookFalse);
        mButtonGotIt = findViewById(R.id.buttonGotIt);
        mLayoutShareFacebook = findViewById(R.id.layoutShareFacebook);
        mLabelExtraPointsRate = findViewById(R.id.labelExtraPointsRate);
        mButtonFeedback = findViewById(R.id.buttonFeedback);
        mButtonFeedbackFalse = findViewById(R.id.buttonFeedbackFalse);
        mLabelFeedback = findViewById(R.id.labelFeedback);
        mImgFeedback = findViewById(R.id.imgFeedback);
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mainLayout = findViewById(R.id.layoutContent);
        mImgback = findViewById(R.id.backImg);
        mImgPoint = findViewById(R.id.img_point);

        mImgback.setOnClickListener(v -> finish());

        // Enlarges the point image to a bigger dimension resource when CommonUtil.SCREEN_SIZE
        // exceeds 6.
        if (CommonUtil.SCREEN_SIZE > 6) {
            mImgPoint.getLayoutParams().height = (int) getResources().getDimension(R.dimen.membertransaction_border_big);
            mImgPoint.getLayoutParams().width = (int) getResources().getDimension(R.dimen.membertransaction_border_big);
        }

        // Semibold font for the title and the two main buttons; the regular font is then applied
        // to the whole content layout.
        Typeface typeface = Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(mTxtActivityTitle, typeface);

        typeface = Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(mButtonGotIt, typeface);
        TypefaceUtility.SetTypefaceOfView(mButtonFacebook, typeface);

        typeface = Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(mainLayout, typeface);

        // Defaults before data is applied: feedback buttons hidden, active Facebook button shown.
        mButtonFeedback.setVisibility(View.GONE);
        mButtonFeedbackFalse.setVisibility(View.GONE);
        mButtonFacebook.setVisibility(View.VISIBLE);
        mButtonFacebookFalse.setVisibility(View.GONE);

        // When the selected program's background image URL is reported empty by
        // StringUtil.checkEmptyNullNone, the disabled Facebook button is shown from the start.
        if (CommonUtil.SELECTEDPROGRAM != null && StringUtil.checkEmptyNullNone(CommonUtil.SELECTEDPROGRAM.getProgramBackgroundImgURL())) {
            mButtonFacebook.setVisibility(View.GONE);
            mButtonFacebookFalse.setVisibility(View.VISIBLE);
        }

        mButtonGotIt.setOnClickListener(view -> closePage());

        // Share flow: restore the image URL, download it synchronously, and share it as a photo if
        // the package checked below is installed. Otherwise an alert is shown. An empty URL or a
        // failed download does nothing.
        mButtonFacebook.setOnClickListener(view -> {
            System.out.println("imageUrl " + imageUrl);
            if (!StringUtil.checkEmptyNullNone(imageUrl)) {
                System.out.println("imageUrl test 1 " + imageUrl);
                // Turns a stored "~~" back into a colon; for example "x~~y" becomes "x:y". The
                // field itself is overwritten, so later clicks reuse the converted value.
                if (imageUrl.contains("~~")) {
                    imageUrl = imageUrl.replace("~~", ":");
                }
                System.out.println("imageUrl test 2 " + imageUrl);
                // Blocks the UI thread until the download task finishes; returns null when offline
                // or on failure.
                Bitmap image = loadImage(imageUrl);
                if (image != null) {
                    System.out.println("imageUrl test 3 " + imageUrl);
                    if (appInstalledOrNot("com.facebook.katana")) {
                        sharePhotoToFbWall(image);
                    } else {
                        DialogUtil.showAlertWithOk(MemberTransactionActivity.this, this.getResources().getString(R.string.text_alert), this.getResources().getString(R.string.fb_alert));
                    }

                }
            }
        });

        mButtonFeedback.setOnClickListener(view -> navigateToFeedback());

        mTxtActivityTitle.setText(programName);
        // A non-empty type means cashback wording. rewardPoints "X~12.50" gives the description "X
        // 12.50", the large text "12.50" and the earned label "X " followed by the cashback_earned
        // string.
        if (!type.isEmpty()) {
            String temprewardPoints = rewardPoints;
            if (temprewardPoints.contains("~")) {
                temprewardPoints = temprewardPoints.replace("~", " ");
            }

            mLabelDesc.setText(getString(R.string.cashback_bal_received, temprewardPoints, merchantName));
            if (rewardPoints.contains("~")) {
                String[] tempArr = rewardPoints.split("~");
                mTxtPoints.setText(tempArr[1]);
                mLabelPointsEarned.setText(tempArr[0] + " " + getString(R.string.cashback_earned));
            } else {
                mTxtPoints.setText(rewardPoints);
                mLabelPointsEarned.setText(getString(R.string.cashback_earned));
            }
        } else {
            // Points wording: rewardPoints is shown unchanged in both the description and the
            // large text.
            mLabelDesc.setText(getString(R.string.points_received, rewardPoints, merchantName));
            mTxtPoints.setText(rewardPoints);
        }

        // Static flags set every time the layout is built, for other code that reads CommonUtil.
        CommonUtil.CALLPNS = true;
        CommonUtil.REFRESHWALLETCONTENT = true;

        if (showFBButton) {
            mLayoutShareFacebook.setVisibility(View.VISIBLE);
            // Example: fbExtraPoints 2.6 shows "+3 …" in cashback mode because of Math.round, and
            // "2.6" through earn_point in points mode. A value of 0 or less hides the label.
            if (fbExtraPoints > 0) {
                mLabelExtraPoints.setVisibility(View.VISIBLE);
                if (!type.isEmpty()) {
                    mLabelExtraPoints.setText("+" + Math.round(fbExtraPoints) + " " + getString(R.string.cashbacktext_new));
                } else {
                    String mlabelExtraPointsStr = String.format(getString(R.string.earn_point), String.valueOf(fbExtraPoints));
                    mLabelExtraPoints.setText(mlabelExtraPointsStr);
                }
            } else {
                mLabelExtraPoints.setText("");
                mLabelExtraPoints.setVisibility(View.GONE);
            }
        } else {
            mLayoutShareFacebook.setVisibility(View.GONE);
        }

        // Same three-way split on feedbackPoints as in onCreate. The rate label appears only for a
        // positive amount, and showFeedbackButton records whether the button is offered for
        // onResume.
        if (showFeedbackButton) {
            if (feedbackPoints < 0) {
                mLabelExtraPointsRate.setVisibility(View.GONE);
                mButtonFeedback.setVisibility(View.GONE);
                showFeedbackButton = false;
            } else {
                if (feedbackPoints == 0) {
                    mLabelExtraPointsRate.setVisibility(View.GONE);
                    mButtonFeedback.setVisibility(View.VISIBLE);
                    showFeedbackButton = true;
                } else if (feedbackPoints > 0) {
                    mLabelExtraPointsRate.setVisibility(View.VISIBLE);
                    String rateUsStr = String.format(getString(R.string.earn_point_by_rating), String.valueOf(feedbackPoints));
                    mLabelExtraPointsRate.setText(rateUsStr);

                    mButtonFeedback.setVisibility(View.VISIBLE);
                    showFeedbackButton = true;
                }
            }
        } else {
            mButtonFeedback.setVisibility(View.GONE);
            mButtonFeedbackFalse.setVisibility(View.GONE);
        }

    }


    /**
     * Checks only that some current token exists; shareToFacebook checks its permissions
     * separately.
     */
    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Returns false if either collection is null; an empty subset with a non-null superset returns
     * true.
     */
    private boolean isSubsetOf(List<String> subset, Set<String> superset) {
        return superset != null && subset != null && superset.containsAll(subset);
    }

    /**
     * Opens the Facebook login flow asking for publish_actions; its result comes back through
     * onActivityResult into callbackManager.
     */
    private void publishPermission() {
        LoginManager.getInstance().logInWithPublishPermissions(MemberTransactionActivity.this,
                Arrays.asList("publish_actions"));
    }

    /**
     * Registers the login result handler on the shared LoginManager. On success it posts to
     * me/feed using fields of CommonUtil.SELECTEDPROGRAM, which must be non-null with non-null
     * website and image URL by then.
     */
    private void publishPermissionResponses() {

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Bundle params = new Bundle();
                params.putString("link", android.net.Uri.parse(CommonUtil.SELECTEDPROGRAM.getMerchantWebsite().trim()).toString());
                params.putString("picture",
                        android.net.Uri.parse(CommonUtil.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim())
                                .toString());
                params.putString("name", CommonUtil.SELECTEDPROGRAM.getMerchantName());
                params.putString("description", CommonUtil.SELECTEDPROGRAM.getProgramTitle());
                params.putString("caption", android.net.Uri.parse(CommonUtil.SELECTEDPROGRAM.getMerchantWebsite()).toString());
                params.putString("message",
                        "Hey there,\nI am recommending you to use the below mobile card/voucher to enjoy rewards."
                                + "I have just received " + rewardPoints + " points from " + merchantName
                                + ".\nDownload from Google Play Store : https://store.example/android"
                                + "\nDownload from Apple App Store : http://store.example/ios");
                // The request has no callback, so its outcome is not checked. fbPostStatusToServer
                // runs right after execute, without waiting for the post to complete.
                GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
                        "me/feed", params, HttpMethod.POST, null);
                new GraphRequestAsyncTask(graphRequest).execute();
                fbPostStatusToServer();
                mButtonFacebook.setVisibility(View.GONE);
                mButtonFacebookFalse.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    /**
     * Shares a link to the given URL. The callback is registered first, but the dialog opens only
     * if the SDK reports it can show link content; otherwise nothing visible happens.
     */
    private void shareToFbWall(String shareContent) {

        ShareDialog shareDialog = new ShareDialog(MemberTransactionActivity.this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                fbPostStatusToServer();
                mButtonFacebook.setVisibility(View.GONE);
                mButtonFacebookFalse.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                // Literal English text, unlike the string resource used by the photo share.
                showToast("cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                showToast(getString(R.string.something_wrong));
            }
        });

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareContent)).build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Used by the Facebook button. Success reports the share to the server and disables the
     * button; cancel and error only show a toast.
     */
    private void sharePhotoToFbWall(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

        ShareDialog shareDialog = new ShareDialog(MemberTransactionActivity.this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                System.out.println("SELECTED_PROGRAM 4");
                fbPostStatusToServer();
                mButtonFacebook.setVisibility(View.GONE);
                mButtonFacebookFalse.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                showToast(getResources().getString(R.string.cancelled));
            }

            @Override
            public void onError(FacebookException e) {
                showToast(getString(R.string.something_wrong));
            }
        });
        // If photo content cannot be shown, the method returns without any message to the user.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            shareDialog.show(content);
        }


    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(MemberTransactionActivity.this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Three paths: not logged in, or logged in without publish_actions, both request the
     * permission and post later in the login callback. Logged in with the permission posts to
     * me/feed immediately.
     */
    private void shareToFacebook() {
        if (!isLoggedIn()) {
            publishPermission();
            publishPermissionResponses();
        } else {
            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
            if (!isSubsetOf(Arrays.asList("publish_actions"), permissions)) {
                publishPermission();
                publishPermissionResponses();
            } else {
                Bundle params = new Bundle();
                // Same parameters as the login-callback post, except this message has no period
                // before the first download line.
                params.putString("link", android.net.Uri.parse(CommonUtil.SELECTEDPROGRAM.getMerchantWebsite().trim()).toString());
                params.putString("picture",
                        android.net.Uri.parse(CommonUtil.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim())
                                .toString());
                params.putString("name", CommonUtil.SELECTEDPROGRAM.getMerchantName());
                params.putString("description", CommonUtil.SELECTEDPROGRAM.getProgramTitle());
                params.putString("caption", android.net.Uri.parse(CommonUtil.SELECTEDPROGRAM.getMerchantWebsite()).toString());
                params.putString("message",
                        "Hey there,\nI am recommending you to use the below mobile card/voucher to enjoy rewards."
                                + "I have just received " + rewardPoints + " points from " + merchantName
                                + "\nDownload from Google Play Store : https://store.example/android"
                                + "\nDownload from Apple App Store : http://store.example/ios");
                GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
                        "me/feed", params, HttpMethod.POST, null);
                new GraphRequestAsyncTask(graphRequest).execute();
                fbPostStatusToServer();
                mButtonFacebook.setVisibility(View.GONE);
                mButtonFacebookFalse.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initializes the SDK and replaces callbackManager with a new instance. After this,
     * onActivityResult forwards only to the new manager, so callbacks registered on the old one
     * stop receiving results. The dialog is shown before its callback is registered.
     */
    private void shareToFacebookOLD() {

        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse("http://rewards.example/"))
                .setContentTitle("Sweet Rewards from " + merchantName)
                .setContentDescription("Awesome, I have just received " + rewardPoints + " points from " + merchantName)
                .setImageUrl(Uri.parse("http://www.rewards.example/images/share_facebook.png")).build();

        ShareDialog shareDialog = new ShareDialog(MemberTransactionActivity.this);
        shareDialog.show(content);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                fbPostStatusToServer();
                mButtonFacebook.setVisibility(View.GONE);
                mButtonFacebookFalse.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Passes the transaction details to FeedbackActivity under the same extra keys.
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one. This
     * screen finishes only when showRatingAfterGotit is true, which is always the case when called
     * from closePage.
     */
    private void navigateToFeedback() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_COUNTRY_INDEX, countryIndex);
        intent.putExtra(EXTRA_PROGRAM_ID, programID);
        intent.putExtra(EXTRA_PROGRAM_NAME, programName);
        intent.putExtra(EXTRA_MERCHANT_NAME, merchantName);
        intent.putExtra(EXTRA_MEMBER_ID, memberID);
        intent.putExtra(EXTRA_TRANS_ID, transactionID);
        intent.putExtra(EXTRA_FEEDBACK_POINTS, feedbackPoints);
        intent.putExtra(EXTRA_OUTLET_ID, outletID);
        if (!type.isEmpty()) {
            intent.putExtra(EXTRA_TYPE, type);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        if (this.showRatingAfterGotit == true)
            finish();
    }

    /**
     * Builds and starts the same Intent as navigateToFeedback, with the same finish rule.
     */
    private void navigateToFeedbackPage() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_COUNTRY_INDEX, countryIndex);
        intent.putExtra(EXTRA_PROGRAM_ID, programID);
        intent.putExtra(EXTRA_PROGRAM_NAME, programName);
        intent.putExtra(EXTRA_MERCHANT_NAME, merchantName);
        intent.putExtra(EXTRA_MEMBER_ID, memberID);
        intent.putExtra(EXTRA_TRANS_ID, transactionID);
        intent.putExtra(EXTRA_FEEDBACK_POINTS, feedbackPoints);
        intent.putExtra(EXTRA_OUTLET_ID, outletID);
        if (!type.isEmpty()) {
            intent.putExtra(EXTRA_TYPE, type);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        if (this.showRatingAfterGotit == true)
            finish();
    }

    /**
     * Reports the share with the current ids and fbExtraPoints as text (5.0 becomes "5.0"). get()
     * blocks the calling thread until the server replies. A first element of "1" or "true" (any
     * case) and every other value both show element 1 as the dialog message. A null response shows
     * LayoutManagement.SERVER_ERROR. Exceptions, including a short result list, are only logged.
     * When offline, nothing is sent.
     */
    private void fbPostStatusToServer() {
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            TransactionFBPostStatusAsyncTask fbPostStatusAsyncTask = new TransactionFBPostStatusAsyncTask(countryIndex, programID, merchantID, memberID, fbExtraPoints + "", outletID);

            fbPostStatusAsyncTask.execute("https://api.rewards.example/newapi/TransactionFBPostStatusCmd");
            try {
                String response = fbPostStatusAsyncTask.get();
                if (response != null) {

                    ArrayList<String> fbPostStatus = fbPostStatusAsyncTask.getTaskResult(response);

                    if (fbPostStatus.get(0).equals("1") || fbPostStatus.get(0).equalsIgnoreCase("true")) {
                        CommonUtil.AlertDialogOneButton(MemberTransactionActivity.this, fbPostStatus.get(1), getString(R.string.text_ok));
                    } else {
                        CommonUtil.AlertDialogOneButton(MemberTransactionActivity.this, fbPostStatus.get(1), getString(R.string.text_ok));
                    }
                } else {
                    CommonUtil.AlertDialogOneButton(MemberTransactionActivity.this, LayoutManagement.SERVER_ERROR,
                            this.getResources().getString(R.string.ok));
                }
            } catch (Exception exception) {
                Timber.e("fbPostStatusToServer: %s", exception.getMessage());
            }
        }
    }

    /**
     * Makes the back key behave exactly like the Got it button.
     */
    @Override
    public void onBackPressed() {
        closePage();
    }

    /**
     * Uses super.onBackPressed so the default back behaviour runs without re-entering the
     * overridden onBackPressed.
     */
    private void closePage() {
        if (showRatingAfterGotit) {
            navigateToFeedback();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns null when offline or when the task throws; otherwise it returns whatever Bitmap the
     * task produced, after blocking until it completes.
     */
    public Bitmap loadImage(final String url) {
        Bitmap bitmap = null;
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            BrowseMerchantImageAsyncTask task = new BrowseMerchantImageAsyncTask();
            task.execute(url);
            try {
                bitmap = task.get();
            } catch (Exception exception) {
                Timber.e(exception.getMessage());
            }
        }
        return bitmap;
    }
}

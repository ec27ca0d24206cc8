package com.sysalin.malaysia;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;

/**
 * Lets the consumer rate (1 to 5 stars) and comment, and sends both to the server command
 * RateReviewCmd. The screens that open it pass no extras, so the review names no program; the
 * server gets the consumer and country. After the server's answer ("1" saved) its message is shown
 * and, when saved, the screen closes.
 */
public class RateReviewActivity extends FormPostActivity {

    private static final String RATEREVIEW_URL = ConsumerUrl.getBaseUrl() + "newapi/RateReviewCmd";

    private RatingBar mRatingBar;
    private EditText mTxtComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_review);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        mRatingBar = findViewById(R.id.ratingBarReview);
        mTxtComment = findViewById(R.id.txtReviewComment);
        Button mButtonSubmit = findViewById(R.id.buttonSubmitReview);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.rate_review_title);
        mButtonSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        CommonUtil.hideKeyBoard(this, mTxtComment);
        int rating = Math.round(mRatingBar.getRating());
        if (rating < 1) {
            showMessage(getString(R.string.rate_review_choose_rating), false);
            return;
        }
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showMessage(getString(R.string.no_internet_connection), false);
            return;
        }
        showProgressDialog();
        post(RATEREVIEW_URL,
                "country_index", String.valueOf(CommonUtil.COUNTRY_INDEX),
                "rating", String.valueOf(rating),
                "review_comment", mTxtComment.getText().toString().trim());
    }

    /**
     * result "1" means the review was saved.
     */
    @Override
    protected void onReply(String result, String message) {
        showMessage(message, result.equals("1"));
    }
}

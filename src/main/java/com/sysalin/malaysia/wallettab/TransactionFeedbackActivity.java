/*
 * Shows a rating screen for one transaction. Four icons set a rating from 1 to 4, an optional
 * remark can be typed, and Submit sends both along with the transaction details read from the
 * launching intent's extras. onCreate reads those extras before initializeLayout binds the views,
 * fonts and listeners, and shows the reward label only for a positive amount. selectIcon keeps one
 * icon activated by remembering the previous choice. submitFeedback runs
 * TransactionFeedbackAsyncTask, waits for its output with get(), and shows the server's message.
 * On success, dismissing that message clears CommonUtil.TransactionFeedbackButtonEnable, sets
 * RESULT_OK and finishes.
 */
package com.sysalin.malaysia.wallettab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.util.StringUtil;
import com.sysalin.malaysia.utilities.LayoutManagement;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.task.TransactionFeedbackAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class TransactionFeedbackActivity extends BaseActivity {

    /**
     * Optional extra; when StringUtil.checkEmptyNullNone(type) is false, the reward label uses the
     * cashback text instead of the points text.
     */
    private static final String EXTRA_TYPE = "type";
    private Button mButtonCancel, mButtonSubmit;
    private ImageView mButtonPoor, mButtonAverage, mButtonGood, mButtonExcellent, mImgback;
    private TextView mLabelGetPoints, mLabelFeedback, mTxtActivityTitle;
    private EditText mEditTextFeedback;
    /**
     * 0 means no rating chosen, and submitFeedback refuses to send while ratingID is 0.
     * previousRatingID lets selectIcon deactivate only the icon chosen last.
     */
    private int previousRatingID = 0, ratingID = 0;
    private String countryIndex, programID, memberID, transactionID, programName, merchantName, outletID, type;
    /**
     * 0.0 until the extras set it; initializeLayout's comparisons unbox it.
     */
    private Double feedbackPoints = 0.0;
    private RelativeLayout mainLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionfeedback);
        context = getApplicationContext();
        generateActionToolbar();

        Intent i = getIntent();
        if (i != null) {
            // Without extras, every field but feedbackPoints stays null.
            if (getIntent().getExtras() != null) {
                countryIndex = i.getStringExtra("countryIndex");
                programID = i.getStringExtra("programID");
                programName = i.getStringExtra("programName");
                merchantName = i.getStringExtra("merchantName");
                memberID = i.getStringExtra("memberID");
                transactionID = i.getStringExtra("transactionID");
                // Defaults to 0.0 when the extra is missing, which keeps the reward label hidden.
                feedbackPoints = i.getDoubleExtra("feedbackPoints", 0.0);
                outletID = i.getStringExtra("outletID");
                // type is set only when the key exists; otherwise it stays null and the points
                // wording is used.
                if (i.hasExtra(EXTRA_TYPE)) {
                    type = i.getStringExtra(EXTRA_TYPE);
                }
            }
        }

        // Must run after the extras are read, because it uses feedbackPoints, type and
        // merchantName to fill the screen.
        initializeLayout();
    }

    private void generateActionToolbar() {
    }

    private void initializeLayout() {
        mLabelGetPoints = findViewById(R.id.labelGetPoints);
        mButtonPoor = findViewById(R.id.buttonPoor);
        mButtonAverage = findViewById(R.id.buttonAverage);
        mButtonGood = findViewById(R.id.buttonGood);
        mButtonExcellent = findViewById(R.id.buttonExcellent);
        mLabelFeedback = findViewById(R.id.labelFeedback);
        mButtonCancel = findViewById(R.id.buttonCancel);
        mButtonSubmit = findViewById(R.id.buttonSubmit);
        mEditTextFeedback = findViewById(R.id.editTextFeedback);
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mainLayout = findViewById(R.id.layoutContent);

        // apply Back button status
        mImgback = findViewById(R.id.backImg);
        // The back image closes the screen without setting a result.
        mImgback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Set fonts

        TypefaceUtility.SetTypefaceOfView(mTxtActivityTitle, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));

        TypefaceUtility.SetTypefaceOfView(mButtonSubmit, Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT));

        TypefaceUtility.SetTypefaceOfView(mainLayout, Typeface.createFromAsset(getAssets(), CommonUtil.REGULAR_FONT));

        // Negative and zero amounts both hide the label; only a positive amount shows it. For NaN
        // every comparison is false, so the layout's own visibility is kept. Example: 5.0 is
        // formatted as "5.0", because String.valueOf on a Double keeps the decimal.
        if (feedbackPoints < 0) {
            mLabelGetPoints.setVisibility(View.GONE);
        } else if (feedbackPoints == 0) {
            mLabelGetPoints.setVisibility(View.GONE);
        } else if (feedbackPoints > 0) {
            mLabelGetPoints.setVisibility(View.VISIBLE);

            String strFeedbackPoints = String.valueOf(feedbackPoints);
            if (!StringUtil.checkEmptyNullNone(type)) {
                mLabelGetPoints.setText(String.format(getString(R.string.get_cashback), strFeedbackPoints));
            } else {
                mLabelGetPoints.setText(String.format(getString(R.string.get_points), strFeedbackPoints));
            }
        }
        mTxtActivityTitle.setText(merchantName);
        // Cancel finishes without setResult, so the caller receives RESULT_CANCELED.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        mButtonPoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings map as Poor 1, Average 2, Good 3, Excellent 4; these numbers are what
                // gets submitted.
                selectIcon(1);
            }
        });

        mButtonAverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIcon(2);
            }
        });

        mButtonGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIcon(3);
            }
        });

        mButtonExcellent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIcon(4);
            }
        });
    }

    /**
     * Example: tapping Good after Poor deactivates Poor (previous 1), activates Good and stores 3.
     * Tapping the same icon twice deactivates it and then reactivates it, so it stays selected.
     */
    private void selectIcon(int icon) {
        ratingID = icon;
        //set all default
        if (previousRatingID == 1) {
            mButtonPoor.setActivated(false);
        } else if (previousRatingID == 2) {
            mButtonAverage.setActivated(false);
        } else if (previousRatingID == 3) {
            mButtonGood.setActivated(false);
        } else if (previousRatingID == 4) {
            mButtonExcellent.setActivated(false);
        }

        //Set selected
        if (icon == 1) {
            mButtonPoor.setActivated(true);
        } else if (icon == 2) {
            mButtonAverage.setActivated(true);
        } else if (icon == 3) {
            mButtonGood.setActivated(true);
        } else if (icon == 4) {
            mButtonExcellent.setActivated(true);
        }

        previousRatingID = icon;
    }

    private void submitFeedback() {
        // When offline, nothing happens and no message is shown.
        if (NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            // Without a chosen rating, an alert with the transactionfeedback_title text is shown
            // and nothing is sent.
            if (ratingID != 0) {
                String remark = mEditTextFeedback.getText().toString();
                TransactionFeedbackAsyncTask rpc = new TransactionFeedbackAsyncTask(
                        countryIndex, programID, memberID, transactionID, feedbackPoints + "", ratingID, remark, outletID);
                rpc.execute("https://app.example/newapi/TransactionFeedbackCmd");
                String output;
                try {
                    // get() blocks until the task finishes and returns its output. An interruption
                    // or an exception inside the task is only printed, so the user sees no dialog.
                    output = rpc.get();
                    if (output != null) {
                        // Index 0 is read as the status and index 1 as the message in both
                        // branches, so the parsed list needs at least two entries.
                        ArrayList<String> result = rpc.getTaskResult(output);
                        // Success is "1", or "true" in any letter case; any other status shows
                        // result.get(1) in a one-button alert.
                        if (result.get(0).equals("1") ||
                                result.get(0).equalsIgnoreCase("true")) {
                            String message = result.get(1);
                            String ok_button_text = getResources().getString(R.string.ok);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(ok_button_text, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // Any dismissal fires this listener: the OK button, back, or a touch
                            // outside. Each one marks the feedback as done, returns RESULT_OK and
                            // closes the screen.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    CommonUtil.TransactionFeedbackButtonEnable = false;
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            // The dialog's message and button views exist only after show(), which
                            // is why the fonts are applied here rather than on the builder.
                            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                            Button btnOk = (Button) dialog.findViewById(android.R.id.button1);
                            messageView.setTypeface(CommonUtil.FONTREGULAR);
                            btnOk.setTypeface(CommonUtil.FONTREGULAR);
                        } else {
                            CommonUtil.AlertDialogOneButton(this, result.get(1), getString(R.string.text_ok));
                        }
                    } else
                        CommonUtil.AlertDialogOneButton(this, LayoutManagement.SERVER_ERROR, getResources().getString(R.string.ok));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtil.AlertDialogOneButton(this, getString(R.string.transactionfeedback_title), getString(R.string.text_ok));
            }
        }
    }
}

package com.sysalin.malaysia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysalin.malaysia.retrifit.modals.WalletProgram;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.maintools.XmlParser;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import timber.log.Timber;

/**
 * Redeems the selected wallet program (CommonUtil.SELECTED_PROGRAM) at the counter without a
 * scan: the consumer types the code the merchant's staff gives, and RedeemVoucherThroughCMACmd
 * checks it. A successful redemption shows the server's message and ends the screen with
 * RESULT_OK; otherwise the message is shown and the screen stays. The extra "ProgramTitle" is
 * shown on top.
 */
public class ManualRedemptionActivity extends BaseActivity {

    private EditText mTxtStoreCode;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_redemption);

        TextView mTxtHeader = findViewById(R.id.headerTxt);
        ImageView mImgBack = findViewById(R.id.backImg);
        TextView mTxtProgramTitle = findViewById(R.id.txtProgramTitle);
        mTxtStoreCode = findViewById(R.id.txtStoreCode);
        Button mButtonRedeem = findViewById(R.id.buttonRedeem);

        mImgBack.setOnClickListener(v -> finish());
        mTxtHeader.setText(R.string.manual_redemption_title);
        String programTitle = getIntent().getStringExtra("ProgramTitle");
        mTxtProgramTitle.setText(programTitle == null ? "" : programTitle);

        mButtonRedeem.setOnClickListener(v -> redeem());
    }

    private void redeem() {
        CommonUtil.hideKeyBoard(this, mTxtStoreCode);
        String storeCode = mTxtStoreCode.getText().toString().trim();
        if (storeCode.isEmpty()) {
            showMessage(getString(R.string.manual_redemption_enter_code), false);
            return;
        }
        WalletProgram program = CommonUtil.SELECTED_PROGRAM;
        if (program == null) {
            showMessage(getString(R.string.something_wrong), false);
            return;
        }
        if (!NetworkChecker.isNetworkConnected(CommonUtil.connectivitymanager)) {
            showMessage(getString(R.string.no_internet_connection), false);
            return;
        }
        showProgressDialog();
        new PostTask().execute(ConsumerUrl.REDEEMVOUCHER_URL,
                "country_index", program.getCountryIndex(),
                "program_id", program.getProgramId(),
                "program_type", program.getProgramType(),
                "member_id", program.getMember_id(),
                "serial_no", program.getSerialNo(),
                "merchant_id", program.getMerchantId(),
                "store_code", storeCode);
    }

    /**
     * result "1" means redeemed.
     */
    private void onReply(String result, String message) {
        if (result.equals("1")) {
            showMessage(message, true);
        } else {
            showMessage(message, false);
        }
    }

    /**
     * With finishOk true, closing the message ends this screen with RESULT_OK.
     */
    private void showMessage(String message, boolean finishOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        if (finishOk) {
            builder.setTitle(R.string.text_thankyou);
            builder.setOnDismissListener(dialog -> {
                setResult(RESULT_OK);
                finish();
            });
        }
        builder.create().show();
    }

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
     * Posts the common device fields plus the name/value pairs given after the URL, and returns
     * the first values of p1 (the result) and p2 (the message), or null when the request fails.
     */
    private class PostTask extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> mResults = null;
            try {
                URL url = new URL(params[0]);
                String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(2), "UTF-8");
                data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.APP_VERSION, "UTF-8");
                data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.ANDROID_VERSION, "UTF-8");
                data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_MODEL, "UTF-8");
                data += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_IMEI, "UTF-8");
                data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.TIME_ZONE, "UTF-8");
                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
                data += "&" + URLEncoder.encode("merchant_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
                data += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.DEVICE_TOKEN_ID), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.CONSUMER_ID), "UTF-8");
                data += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(MyDateUtil.getCurrentTimeStamp(), "UTF-8");
                for (int i = 1; i + 1 < params.length; i += 2) {
                    data += "&" + URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8");
                }
                Timber.d(data);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    response.append(line);
                }
                Timber.d(response.toString());

                XmlParser mParser = XmlParser.getInstance();
                Document mDoc = mParser.getDomElement(response.toString());
                if (!ConditionalCheckUtils.isNullOrBlank(mDoc.toString())) {
                    NodeList mList = mDoc.getElementsByTagName("info");
                    for (int temp = 0; temp < mList.getLength(); temp++) {
                        Element mElement = (Element) mList.item(temp);
                        List<String> values = new ArrayList<>();
                        values.add(StringUtil.extractData(StringUtil.splittingArrayPattern(mParser.getValue(mElement, "p1"))).get(0));
                        values.add(StringUtil.extractData(StringUtil.splittingArrayPattern(mParser.getValue(mElement, "p2"))).get(0));
                        mResults = values;
                    }
                }

                outputStream.close();
                httpURLConnection.connect();
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
            return mResults;
        }

        @Override
        protected void onPostExecute(List<String> mResults) {
            cancelProgressDialog();
            if (mResults == null) {
                showMessage(getString(R.string.something_wrong), false);
            } else {
                onReply(mResults.get(0).trim(), mResults.get(1));
            }
        }
    }
}

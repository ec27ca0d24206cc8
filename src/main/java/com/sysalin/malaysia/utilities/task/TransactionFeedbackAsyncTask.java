/*
 * Sends transaction or visit feedback to one or more server URLs on a background thread, then
 * turns the server's XML reply into a list of strings. The constructors only store values.
 * doInBackground builds one URL-encoded POST body from those values and from device and user
 * values read from CommonUtil, posts it to each URL, and returns the text of the last successful
 * reply. getTaskResult is a separate call that takes such a reply and walks its info elements.
 * Through CheckValidation it appends a status and a message for each element to the shared
 * consumerDetails list, which keeps growing across calls.
 */
package com.sysalin.malaysia.utilities.task;

import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.maintools.XmlParser;
import com.sysalin.malaysia.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @Description: This class is used to post the user's transaction feedback
 * @ClassName: TransactionFeedbackAsyncTask
 *
 */
public class TransactionFeedbackAsyncTask extends AsyncTask<String, Void, String> {

	private String TAG = "TransactionFeedbackAsyncTask";
	private int EnableThisLog = 1;
	
	// Variable declarations
	private String taskResult;
	private int rating = 0;
	private String feedbackComment = "";
	/**
	 * These have no default, and each is passed to URLEncoder.encode in doInBackground.
	 * URLEncoder.encode throws NullPointerException on null, and the IOException handlers there do
	 * not catch it.
	 */
	private String countryIndex, programID, memberID, transactionID, feedbackPoints, outletID;
	/**
	 * Shared result list: CheckValidation appends to it and getTaskResult returns it, so entries
	 * from earlier calls stay at the front.
	 */
	private ArrayList<String> consumerDetails = new ArrayList<String>();
	/**
	 * The visit fields default to empty strings, so the shorter constructor still sends empty
	 * date_visit, time_visit, title, descriptionMessage and prefered_outlet_id values instead of
	 * passing null to URLEncoder.encode.
	 */
	private String date = "", time = "", title = "", description = "", selectedOutlet = "";
	
	/**
	 * Constructor
	 */
	public TransactionFeedbackAsyncTask(String items_countryIndex, String items_programID, String items_memberID, 
			String items_transactionID, String items_feedbackPoints, int items_rating, String items_feedbackComment, String items_outletID) {
		
		// Leaves the five visit fields at their empty defaults; use the longer constructor to send
		// them.
		countryIndex = items_countryIndex;
		programID = items_programID;
		memberID = items_memberID;
		transactionID = items_transactionID;
		feedbackPoints = items_feedbackPoints;
		rating = items_rating;
		feedbackComment = items_feedbackComment;
		outletID = items_outletID;
	
	}
    //User Feedback
	public TransactionFeedbackAsyncTask(String items_countryIndex, String items_programID, String items_memberID,
			String items_transactionID, String items_feedbackPoints,
			int items_rating, String items_feedbackComment,
			String items_outletID, String date,String time,String title,String description,String selectedOutlet) {
		
		
		// Same as the first constructor, plus the visit details, which replace the empty defaults.
		countryIndex = items_countryIndex;
		programID = items_programID;
		memberID = items_memberID;
		transactionID = items_transactionID;
		feedbackPoints = items_feedbackPoints;
		rating = items_rating;
		feedbackComment = items_feedbackComment;
		outletID = items_outletID;
		this.date = date;
		this.time = time;
		this.title = title;
		this.description = description;
		this.selectedOutlet = selectedOutlet;
	}

	/**
	 * Nothing is prepared before the request; all work runs in doInBackground.
	 */
	@Override
	protected void onPreExecute() {
	}	
	
	@Override
	protected String doInBackground(String... urls) {
		
		// Each URL gets its own request. taskResult is overwritten on every success, so only
		// the last successful response is returned. A URL that fails keeps the earlier value,
		// which is null if none has succeeded.
		for (String url_string : urls) {
			URL url;
			try {
				// Set url
				url = new URL(url_string);
				int deviceType = 2;
				
				// Prepare post values
				String postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(deviceType), "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.APP_VERSION, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.ANDROID_VERSION, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_MODEL, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.DEVICE_IMEI, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(CommonUtil.TIME_ZONE, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
				// The same application language id is sent for both the consumer and the merchant
				// language.
				postValues = postValues + "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("merchant_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID), "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.DEVICE_TOKEN_ID), "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(CommonUtil.CONSUMER_ID), "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(countryIndex, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programID, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("member_id", "UTF-8") + "=" + URLEncoder.encode(memberID, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("outlet_id", "UTF-8") + "=" + URLEncoder.encode(outletID, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("transaction_id", "UTF-8") + "=" + URLEncoder.encode(transactionID, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("date_visit", "UTF-8") + "=" + URLEncoder.encode(date, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("time_visit", "UTF-8") + "=" + URLEncoder.encode(time, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("title", "UTF-8") + "=" + URLEncoder.encode(title, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("descriptionMessage", "UTF-8") + "=" + URLEncoder.encode(description, "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("prefered_outlet_id", "UTF-8") + "=" + URLEncoder.encode(selectedOutlet, "UTF-8");
				// The int rating is sent as its decimal text, so 4 becomes rating=4.
				postValues = postValues + "&" + URLEncoder.encode("rating", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(rating), "UTF-8");
				postValues = postValues + "&" + URLEncoder.encode("feedback_comment", "UTF-8") + "=" + URLEncoder.encode(feedbackComment, "UTF-8");
				
				
				
				
				System.out.println("Fb postValues " + postValues);
				//Set up the connection
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The connect attempt is limited to 3000 ms, and the wait for the reply uses the
				// shared CommonUtil timeout. Either timeout raises an IOException, which is caught
				// below.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(CommonUtil.HTTPCONNWAIT_TIMEOUT);
				conn.setRequestMethod("POST");
				// Must be set before getOutputStream, which otherwise throws; the body is then
				// sent as the POST payload.
				conn.setDoOutput(true);
				
				// Add the post values to the connection
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(postValues);
				writer.flush();
				// Closing the writer also closes os, so the body is complete before the reply is
				// read.
				writer.close();
				
				// Get the response
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// Reached only when the server answered with a success status. For an HTTP error
				// status, getInputStream throws IOException, so taskResult keeps its earlier
				// value.
				StringBuilder response = new StringBuilder();
				String line = null;
				// readLine drops line breaks, so a reply spread over several lines is stored as
				// one joined string.
				while ( (line = reader.readLine() )!= null)
					response.append(line);
				taskResult = response.toString();
				
				System.out.println("AsyncTaskResult " + taskResult);
				// Close the output stream
				os.close();
				conn.connect();
			}
			catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			catch (IOException e) {
				// Failures are only printed, and the loop moves on to the next URL.
				e.printStackTrace();
			}
		}
		
		return taskResult;
	}
	

	/**
	 * The result is not used here; the reply is parsed by getTaskResult, which takes the response
	 * string as its argument.
	 */
	@Override
	protected void onPostExecute(String result) {
	}	
		
	@Override
	protected void onCancelled() {

		super.onCancelled();
	}
	
	/**
	 * To get the output from the async task
	 * @return the output from the task
	 */
	public ArrayList<String> getTaskResult(String response) {
		// A null response, as returned when every request failed, leaves the list unchanged. Any
		// exception while parsing, including one thrown from CheckValidation, is swallowed.
		// Entries already added for earlier info elements stay, and the remaining elements are
		// skipped.
		if (response != null) {
			try {
				XmlParser parser = XmlParser.getInstance();
				Document doc = parser.getDomElement(response);
				if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
					// Each info element yields one p1 and p2 pair. With two info elements the list
					// gains four entries, in the order status, message, status, message.
					NodeList nl = doc.getElementsByTagName("info");
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						ArrayList<String> patternArray = new ArrayList<String>();	
						patternArray.add(parser.getValue(e, "p1"));
						patternArray.add(parser.getValue(e, "p2"));
						// This assigns the same list that CheckValidation returns, so entries
						// accumulate rather than being replaced.
						consumerDetails = CheckValidation(patternArray);						
					}
				}
			} catch (Exception e) {
				
			}
		}
		return consumerDetails;
	}
	
	/**
	 * Extracts the result code and description and adds them to the consumer details
	 * @param patternArray the raw p1 and p2 values
	 * @return the consumer details
	 */
	private ArrayList<String> CheckValidation(ArrayList<String> patternArray){
		
		// patternArray must hold at least two entries. Each extractData result must be non-empty,
		// or get(0) throws; that exception is swallowed by getTaskResult.
		String p1 = StringUtil.splittingArrayPattern(patternArray.get(0));
		String p2 = StringUtil.splittingArrayPattern(patternArray.get(1));
		
		// The first extracted value of p1 is taken as the status and the first of p2 as the
		// message; any further values are dropped.
		String status = StringUtil.extractData(p1).get(0);
		String message = StringUtil.extractData(p2).get(0);
		
		consumerDetails.add(status);
		consumerDetails.add(message);
		
		return consumerDetails;
	}
	
}

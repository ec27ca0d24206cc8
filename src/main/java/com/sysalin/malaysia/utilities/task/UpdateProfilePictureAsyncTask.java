/*
 * Uploads the profile picture file named in CommonUtil as a multipart/form-data request to one or
 * more URLs on a background thread, then parses the server's XML reply into a list of strings. The
 * constructor stores the upload mode and takes one timestamp, so every request the task makes
 * carries the same cma_timestamps value. doInBackground writes the text fields, then the image
 * re-encoded as JPEG, then the closing boundary, and returns the text of the last successful
 * reply. getTaskResult is called separately with such a reply. Through CheckValidation it appends
 * a status, an image URL and a message for each info element to the shared consumerDetails list.
 */
package com.sysalin.malaysia.utilities.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.maintools.ConditionalCheckUtils;
import com.sysalin.malaysia.maintools.XmlParser;
import com.sysalin.malaysia.util.MyDateUtil;
import com.sysalin.malaysia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @Description: This class is used to upload the user's profile picture
 * @ClassName: UpdateProfilePictureAsyncTask
 *
 */
public class UpdateProfilePictureAsyncTask extends AsyncTask<String, Void, String> {
	
	private String TAG = "UpdateProfilePictureAsyncTask";
	private int EnableThisLog = 1;
	
	// Variable declarations
	private String taskResult;
	/**
	 * Shared across getTaskResult calls; CheckValidation appends to it, so earlier entries are
	 * kept.
	 */
	private ArrayList<String> consumerDetails = new ArrayList<String>();
	private String cmaTimestamps = "";
	/**
	 * Multipart delimiters: each part opens with "--" plus the boundary plus CRLF, and the body
	 * ends with "--" plus the boundary plus "--" plus CRLF. The boundary must match the one
	 * declared in the Content-Type header.
	 */
	final String end = "\r\n";
	final String twoHyphens = "--";
	final String boundary = "*****++++++************++++++++++++";
	private int uploadMode;
	
	public UpdateProfilePictureAsyncTask(int items_uploadMode) {
		
		uploadMode = items_uploadMode;
		cmaTimestamps = MyDateUtil.getCurrentTimeStamp();
	}
	
	@Override
	protected String doInBackground(String... urls) {
		
		for (String url_string : urls) {
			try {
				// Set url
				String existingFileName = CommonUtil.PROFILEPICFILE_TOUPLOAD.getPath();
				String[] parts = existingFileName.split("/");
				String fileName = parts[parts.length-1];
				
				URL url = new URL(url_string);
				// No request method is set; HttpURLConnection switches its default GET to POST
				// once output is enabled below.
				HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();		
				httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
				httpUrlConnection.setRequestProperty("Charset", "UTF-8");
		        httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		        httpUrlConnection.setDoOutput(true);
		        // Only the connect step is limited, to 30000 ms; no read timeout is set here.
		        httpUrlConnection.setConnectTimeout(30000);
		        
		        // Opening the output stream connects, so the request properties above must be set
		        // before this line.
		        DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
		        
		        // Data
		        String data = "";
		        // Each text part is a boundary line, a Content-Disposition header, an empty line,
		        // then the value followed by CRLF.
		        data += twoHyphens + boundary + end;
		        data += "Content-Disposition: form-data; name=\"" + "device_type" + "\"" + end;
		        data += end;
		        data += String.valueOf(2) + end;
		        data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "software_version" + "\"" + end;
				data += end;
				data += CommonUtil.APP_VERSION + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "os_version" + "\"" + end;
				data += end;
				data += CommonUtil.ANDROID_VERSION + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "device_model" + "\"" + end;
				data += end;
				data += CommonUtil.DEVICE_MODEL + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "device_imei" + "\"" + end;
				data += end;
				data += CommonUtil.DEVICE_IMEI + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "time_zone" + "\"" + end;
				data += end;
				data += CommonUtil.TIME_ZONE + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "consumer_application_type" + "\"" + end;
				data += end;
				data += String.valueOf(1) + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "merchant_language_id" + "\"" + end;
				data += end;
				data += String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID) + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "consumer_language_id" + "\"" + end;
				data += end;
				data += String.valueOf(CommonUtil.APPLICATION_LANGUAGE_ID) + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "action_event" + "\"" + end;
				data += end;
				data += String.valueOf(2) + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "consumer_id" + "\"" + end;
				data += end;
				data += String.valueOf(CommonUtil.CONSUMER_ID) + end;
				data += twoHyphens + boundary + end;
				// scanning_photo is sent twice: here as a text field holding the file name, and at
				// the end as the file part itself.
				data += "Content-Disposition: form-data; name=\"" + "scanning_photo" + "\"" + end;
		        data += end;
		        data += fileName + end;
		        data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "upload_mode" + "\"" + end;
				data += end;
				data += String.valueOf(uploadMode) + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "cma_timestamps" + "\"" + end;
				data += end;
				data += cmaTimestamps + end;
				data += twoHyphens + boundary + end;
				data += "Content-Disposition: form-data; name=\"" + "device_token_id" + "\"" + end;
				data += end;
				data += String.valueOf(CommonUtil.DEVICE_TOKEN_ID) + end;
				data += twoHyphens + boundary + end;
				// The file part header has no Content-Type line. The extra end written with it
				// below supplies the empty line that separates the headers from the image bytes.
				data += "Content-Disposition: form-data; name=\"" + "scanning_photo" + "\";filename=\"" + fileName + "\"" + end;
				
				// writeBytes writes each char as one byte, keeping only its low 8 bits.
				dos.writeBytes(data + end);
		        
		        //Image
		        Bitmap bitmap = BitmapFactory.decodeFile(existingFileName);
				// Thrown after the text parts are written but before any image bytes. The catch
				// below then skips reading a reply for this URL.
				if (bitmap == null)
					throw new IOException("Not an image: " + existingFileName);
		
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Whatever the file's format, it is decoded and re-encoded as JPEG at quality 50,
				// so the bytes sent are not the file's own bytes.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				InputStream in = new ByteArrayInputStream(baos.toByteArray());
				// For a ByteArrayInputStream, available() is the exact number of bytes left, so
				// the chunk size is that count capped at 1024.
				int bytesAvailable = in.available();
		        int maxBufferSize = 1024;
		        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
		        byte[] buffer = new byte[bufferSize];
				
		        // Read file
		        int bytesRead = in.read(buffer);
		        
		        // Writes bufferSize bytes, which for this stream equals the count just read. For a
		        // 2500-byte JPEG, 1024 bytes are written twice. Then bufferSize becomes 452, and
		        // 452 bytes are read and written. Then bufferSize becomes 0 and read returns -1,
		        // ending the loop. An empty JPEG gives a zero-length buffer, so read returns 0 and
		        // nothing is written.
		        while (bytesRead > 0){
		        	dos.write(buffer, 0, bufferSize);
		            bytesAvailable = in.available();
		            bufferSize = Math.min(bytesAvailable, maxBufferSize);
		            bytesRead = in.read(buffer);
		        }
		        
		        // CRLF ends the file part, and the closing delimiter then ends the whole body.
		        dos.writeBytes(end);
		        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				
		        // Close the streams
		        in.close();
		        // The body must be complete and the stream closed before getInputStream is called
		        // below.
		        dos.flush();
		        dos.close();
		        
		        // Get the response
				StringBuffer responseMessage = new StringBuffer();
		        // Throws IOException for an HTTP error status, leaving taskResult at its earlier
		        // value.
		        InputStream is = httpUrlConnection.getInputStream();
		        byte[] chunk = new byte[1024];
		        int read;
		        
		        while ((read = is.read(chunk)) != -1) {
		            // Each chunk of up to 1024 bytes is decoded on its own with the platform
		            // default charset.
		            responseMessage.append(new String(chunk, 0, read));
		        }
		        
				taskResult = responseMessage.toString();				
			}
			catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			catch (IOException e) {
				// Failures are only printed, and the loop continues with the next URL.
				e.printStackTrace();
			}
		} 
		// Null if no request succeeded; otherwise the reply from the last URL that succeeded.
		return taskResult;
	}
	

	/**
	 * The reply is not handled here; getTaskResult parses a reply string passed to it.
	 */
	@Override
	protected void onPostExecute(String result) {
	}	
		
	@Override
	protected void onPreExecute() {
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
		// A null reply leaves the list unchanged. Any parsing exception is swallowed, keeping the
		// entries already added for earlier info elements.
		if (response != null) {
			try {
				XmlParser parser = XmlParser.getInstance();
				Document doc = parser.getDomElement(response);
				if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
					NodeList nl = doc.getElementsByTagName("info");
					// Each info element adds three entries: a status from p1, an image URL from p2
					// and a message from p3.
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						ArrayList<String> patternArray = new ArrayList<String>();	
						patternArray.add(parser.getValue(e, "p1"));
						patternArray.add(parser.getValue(e, "p2"));
						patternArray.add(parser.getValue(e, "p3"));
						consumerDetails = CheckValidation(patternArray);						
					}
				}
			} catch (Exception e) {
				
			}
		}
		return consumerDetails;
	}
	
	/**
	 * Extracts the three response values and adds them to the consumer details
	 * @param patternArray the raw p1, p2 and p3 values
	 * @return the consumer details
	 */
	private ArrayList<String> CheckValidation(ArrayList<String> patternArray){
		
		// patternArray must hold three entries, and each extractData result must be non-empty.
		// Otherwise the exception is swallowed by getTaskResult.
		String p1 = StringUtil.splittingArrayPattern(patternArray.get(0));
		String p2 = StringUtil.splittingArrayPattern(patternArray.get(1));
		String p3 = StringUtil.splittingArrayPattern(patternArray.get(2));
		
		// Only the first extracted value of each pattern is kept.
		String status = StringUtil.extractData(p1).get(0);
		String imageUrl = StringUtil.extractData(p2).get(0);
		String message = StringUtil.extractData(p3).get(0);
		
		consumerDetails.add(status);
		consumerDetails.add(imageUrl);
		consumerDetails.add(message);
		
		return consumerDetails;
	}
}

/*
 * Sends a URL-encoded form POST and returns the response body as a string. The caller's parameter
 * list is encoded as UTF-8, logged, and sent with a new DefaultHttpClient per call. Every checked
 * failure is caught and printed, so the caller gets an empty string instead of an exception.
 */
package com;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	public static String post(String url, List<BasicNameValuePair> params) {
		// Stays empty if encoding, sending or reading throws, because the catches below only print
		// the stack trace.
		String rev = "";
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.e("0","--------------url:-----------------"+EntityUtils.toString(post.getEntity()));		
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(post);
			// The response body can only be read once
			rev = EntityUtils.toString(resp.getEntity());
			Log.e("0","--------------rev:-----------------"+rev);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// Runs after the try/catch, so the caller's list is emptied whether the request succeeded
		// or failed; the list must not be reused to resend.
		params.clear();
		return rev;
	}

}

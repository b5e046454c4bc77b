package com.vellefen.pizap.helpers;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * All requests share one static AsyncHttpClient.
 */
public class PixabayClient {
	
	private static final String BASE_URL = RemoteUrl.resolve("https://www.photoapp.example/pixabay/search?q=");

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The query is encoded below; the client's own URL encoding would decode it again.
		client.setURLEncodingEnabled(false);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// The argument is URL-encoded and appended after "q=", so it becomes the search query value.
		return BASE_URL + Uri.encode(relativeUrl);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	/**
	 * Null params mean the query in the URL is the only input.
	 */
	public static void searchPixabayImages(String query, AsyncHttpResponseHandler responseHandler) {
		get(query, null, responseHandler);
	}


}

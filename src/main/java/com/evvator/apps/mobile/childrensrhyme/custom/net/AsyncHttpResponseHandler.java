package com.evvator.apps.mobile.childrensrhyme.custom.net;

/**
 * Receives the answer of an AsyncHttpClient request on the main thread.
 */
public class AsyncHttpResponseHandler {

	/**
	 * @param content the response body
	 */
	public void onSuccess(String content) {
	}

	/**
	 * @param error   what went wrong
	 * @param content the response body, if the server sent one
	 */
	public void onFailure(Throwable error, String content) {
	}
}

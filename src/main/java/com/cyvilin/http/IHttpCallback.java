/*
 * The code argument lets one callback tell apart the several requests it may be passed with.
 */
package com.cyvilin.http;

/**
 * Result of a game SDK server request, given with the request code it was sent under.
 */
public interface IHttpCallback {
	void onResult(int code, HttpResult result);
}

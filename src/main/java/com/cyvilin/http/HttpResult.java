/*
 * Base of the answer entities. isSuccess needs both code 200 and a non-null data object, so a 200
 * answer without data still counts as a failure.
 */
package com.cyvilin.http;

import org.json.JSONObject;

/**
 * Envelope of a game SDK server answer: {code, msg, data}. code 200 is success; a request that got
 * no readable answer has code -1.
 */
public class HttpResult {
	public static final int CODE_SUCCESS = 200;

	public int code = -1;
	public String msg;
	public JSONObject data;

	public boolean isSuccess() {
		return code == CODE_SUCCESS && data != null;
	}
}

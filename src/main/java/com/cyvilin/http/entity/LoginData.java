/*
 * Extends the HttpResult envelope, so a login answer carries code, msg and data alongside the
 * parsed user fields.
 */
package com.cyvilin.http.entity;

import com.cyvilin.http.HttpResult;

/**
 * The logged-in user as the game SDK server answers it (wire names uid, uname, sid, openid,
 * login_time, sign).
 */
public class LoginData extends HttpResult {
	public int uid;
	public String uname;
	public String sid;
	public String openid;
	public long loginTime;
	public String sign;
}

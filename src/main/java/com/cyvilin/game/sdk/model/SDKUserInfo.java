/*
 * Copies a LoginData into a flat user record, renaming sid to sessionId and loginTime to time;
 * with a null argument every field keeps its default, 0 for numbers and null for strings.
 */
package com.cyvilin.game.sdk.model;

import com.cyvilin.http.entity.LoginData;

public class SDKUserInfo {
	public int uid;
	public String uname;
	public String sessionId;
	public String openid;
	public long time;
	public String sign;

	public SDKUserInfo(LoginData userInfoData) {
		if (userInfoData != null) {
			this.uid = userInfoData.uid;
			this.uname = userInfoData.uname;
			this.sessionId = userInfoData.sid;
			this.openid = userInfoData.openid;
			this.time = userInfoData.loginTime;
			this.sign = userInfoData.sign;
		}
	}
}

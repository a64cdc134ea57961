/*
 * Plain public-field holder with no validation; any field left unset stays null.
 */
package com.cyvilin.http.entity;

/**
 * Channel account handed to the game SDK server's third-party login (openid, access_token,
 * app_id, pf_key).
 */
public class ThirdPartyLoginParams {
	public String openid;
	public String accessToken;
	public String appid;
	public String pfkey;
}

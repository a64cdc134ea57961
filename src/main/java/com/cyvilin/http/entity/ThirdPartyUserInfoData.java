package com.cyvilin.http.entity;

/**
 * User data answered by the third-party (channel account) login.
 */
public class ThirdPartyUserInfoData extends UserInfoData {
}

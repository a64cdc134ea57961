/*
 * Holds SDK settings and builds them from a Properties set through inflactBean. For each key,
 * inflactBean reads the value with getValue and falls back to a fixed default when the value is
 * missing or empty. Int keys are parsed with string2Int, the five m-prefixed strings go through
 * decrypt, and the remaining strings are copied as read. Every field is overwritten by
 * inflactBean, so the field initializers only matter for a bean made with new. Getters and setters
 * are plain field access, and toString formats a subset of the fields into one string.
 */
package com.priterix.sdk.m.model.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.priterix.sdk.m.model.constant.MsdkConstant;
import com.priterix.sdk.mobile.utils.SdkHelper;

import java.util.Properties;

public class MsdkBean {

	/**
	 * The fallback 102 is repeated in inflactBean, so change both together to keep a new bean and
	 * a parsed bean without an sdk key alike.
	 */
	public int sdk = 102;
	/**
	 * Filled by inflactBean from the property key "sdk_id", not "sdkId".
	 */
	public int sdkId = 0;

	public int showSplash = 1;
	public int showExit = 1;
	public int pushDelay = 1;
	public int debug = 0;

	public String mAppId = "";
	public String mAppKey = "";
	public String mPayId = "";
	public String mPayKey = "";
	public String mRefer = "";

	/**
	 * This field, the extra fields and customerPermissions have no initializer. They are null on a
	 * bean made with new, and become "" only when inflactBean finds the key missing or empty.
	 */
	public String gameId;
	public String gameName;

	/**
	 * The defaults 10, 1 and 1 are repeated as fallbacks in inflactBean.
	 */
	public int gameRate = 10;
	public int gameLand = 1;
	public int gameFinal = 1;

	public String extra1;
	public String extra2;
	public String extra3;
	public String extra4;
	public String extra5;
	public String extra6;
	public String extra7;
	public String extra8;
	public String extra9;
	public String extra10;

	/** 是否显示隐私政策 */
	public int isShowPrivacyPolicy = 1;
	/** 是否请求权限 */
	public int isRequestPermission = 1;
	/** 是否收集设备信息 */
	public int isCollectDev = 1;
	/** 是否显示请求权限规则说明 */
	public int isPermissionInstructions = 1;
	/** 自定义请求权限 */
	public String customerPermissions;

	/**
	 * Properties.getProperty returns null for an absent key, after also searching the defaults
	 * chain of p. p must not be null; inflactBean checks it before any call.
	 */
	public static String getValue(Properties p, String key) {
		return p.getProperty(key);
	}

	/**
	 * Returns null when p is null, so callers must check the result. Context is handed only to
	 * decrypt. A present but non-numeric value for an int key throws NumberFormatException out of
	 * here, and no bean is returned.
	 */
	public static MsdkBean inflactBean(Context context, Properties p) {
		MsdkBean bean = null;
		if (p != null) {
			bean = new MsdkBean();

			// Each int key follows the same pattern. For example, a missing sdk gives 102 and
			// "205" gives 205. " 205" is not empty to isTextEmpty but fails in parseInt, so it
			// throws.
			bean.setSdk(isTextEmpty(getValue(p, "sdk")) ? 102 : string2Int(getValue(p, "sdk")));
			bean.setDebug(isTextEmpty(getValue(p, "debug")) ? 0 : string2Int(getValue(p, "debug")));
			// The property key is "sdk_id", which differs from the field name.
			bean.setSdkId(isTextEmpty(getValue(p, "sdk_id")) ? 0 : string2Int(getValue(p, "sdk_id")));

			bean.setShowSplash(isTextEmpty(getValue(p, "showSplash")) ? 1 : string2Int(getValue(p, "showSplash")));
			bean.setShowExit(isTextEmpty(getValue(p, "showExit")) ? 1 : string2Int(getValue(p, "showExit")));
			bean.setPushDelay(isTextEmpty(getValue(p, "pushDelay")) ? 1 : string2Int(getValue(p, "pushDelay")));

			// Only non-empty values go through decrypt. A missing or empty value is stored as ""
			// without decoding.
			bean.setmAppId(isTextEmpty(getValue(p, "mAppId")) ? "" : decrypt(context, getValue(p, "mAppId")));
			bean.setmAppKey(isTextEmpty(getValue(p, "mAppKey")) ? "" : decrypt(context, getValue(p, "mAppKey")));
			bean.setmPayId(isTextEmpty(getValue(p, "mPayId")) ? "" : decrypt(context, getValue(p, "mPayId")));
			bean.setmPayKey(isTextEmpty(getValue(p, "mPayKey")) ? "" : decrypt(context, getValue(p, "mPayKey")));
			bean.setmRefer(isTextEmpty(getValue(p, "mRefer")) ? "" : decrypt(context, getValue(p, "mRefer")));

			// Plain strings are stored exactly as read with no trimming, so a value of two spaces
			// stays two spaces.
			bean.setGameId(isTextEmpty(getValue(p, "gameId")) ? "" : getValue(p, "gameId"));
			bean.setGameName(isTextEmpty(getValue(p, "gameName")) ? "" : getValue(p, "gameName"));
			bean.setGameRate(isTextEmpty(getValue(p, "gameRate")) ? 10 : string2Int(getValue(p, "gameRate")));
			bean.setGameLand(isTextEmpty(getValue(p, "gameLand")) ? 1 : string2Int(getValue(p, "gameLand")));
			bean.setGameFinal(isTextEmpty(getValue(p, "gameFinal")) ? 1 : string2Int(getValue(p, "gameFinal")));

			bean.setExtra1(isTextEmpty(getValue(p, "extra1")) ? "" : getValue(p, "extra1"));
			bean.setExtra2(isTextEmpty(getValue(p, "extra2")) ? "" : getValue(p, "extra2"));
			bean.setExtra3(isTextEmpty(getValue(p, "extra3")) ? "" : getValue(p, "extra3"));
			bean.setExtra4(isTextEmpty(getValue(p, "extra4")) ? "" : getValue(p, "extra4"));
			bean.setExtra5(isTextEmpty(getValue(p, "extra5")) ? "" : getValue(p, "extra5"));
			bean.setExtra6(isTextEmpty(getValue(p, "extra6")) ? "" : getValue(p, "extra6"));
			bean.setExtra7(isTextEmpty(getValue(p, "extra7")) ? "" : getValue(p, "extra7"));
			bean.setExtra8(isTextEmpty(getValue(p, "extra8")) ? "" : getValue(p, "extra8"));
			bean.setExtra9(isTextEmpty(getValue(p, "extra9")) ? "" : getValue(p, "extra9"));
			bean.setExtra10(isTextEmpty(getValue(p, "extra10")) ? "" : getValue(p, "extra10"));

			// The next three keys differ from their field names: "showPrivacypolicy",
			// "requestPermission" and "permissionInstructions".
			bean.setIsCollectDev(isTextEmpty(getValue(p, "isCollectDev")) ? 1 : string2Int(getValue(p, "isCollectDev")));
			bean.setIsShowPrivacyPolicy(isTextEmpty(getValue(p, "showPrivacypolicy")) ? 1 : string2Int(getValue(p, "showPrivacypolicy")));
			bean.setIsRequestPermission(isTextEmpty(getValue(p, "requestPermission")) ? 1 : string2Int(getValue(p, "requestPermission")));
			// The fallback here is 0 while the field initializer is 1. A missing
			// permissionInstructions key yields 0 from inflactBean, but a bean made with new holds
			// 1.
			bean.setIsPermissionInstructions(isTextEmpty(getValue(p, "permissionInstructions")) ? 0 : string2Int(getValue(p, "permissionInstructions")));
			// customerPermissions is kept as one raw string, and nothing here splits or checks it.
			bean.setCustomerPermissions(isTextEmpty(getValue(p, "customerPermissions")) ? "" : getValue(p, "customerPermissions"));
		} else {
			// Only a warning is logged under the tag "examplesdk_m", and the null bean is still
			// returned to the caller.
			Log.w("examplesdk_m", "msdkbean is null");
		}

		return bean;
	}

	/**
	 * TextUtils.isEmpty is true only for null or length zero, so whitespace-only text counts as
	 * present and reaches string2Int or the setters.
	 */
	public static boolean isTextEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * Integer.parseInt takes only base-10 text with an optional sign, so "+7" and "-7" parse. It
	 * throws NumberFormatException for null, blanks, decimals or anything outside the int range
	 * such as "2147483648".
	 */
	public static int string2Int(String orig) {
		return Integer.parseInt(orig);
	}

	/** Decodes a configured value, keyed with the SDK host. */
	public static String decrypt(Context context, String orig) {
		return SdkHelper.transform(orig, MsdkConstant.SDK_HOST);
	}

	public int getSdk() {
		return sdk;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public int getSdkId() {
		return sdkId;
	}

	public void setSdkId(int sdkId) {
		this.sdkId = sdkId;
	}

	public int getShowSplash() {
		return showSplash;
	}

	public void setShowSplash(int showSplash) {
		this.showSplash = showSplash;
	}

	public int getShowExit() {
		return showExit;
	}

	public void setShowExit(int showExit) {
		this.showExit = showExit;
	}

	public int getPushDelay() {
		return pushDelay;
	}

	public void setPushDelay(int pushDelay) {
		this.pushDelay = pushDelay;
	}

	public int getDebug() {
		return debug;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public String getmAppId() {
		return mAppId;
	}

	public void setmAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getmAppKey() {
		return mAppKey;
	}

	public void setmAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

	public String getmPayId() {
		return mPayId;
	}

	public void setmPayId(String mPayId) {
		this.mPayId = mPayId;
	}

	public String getmPayKey() {
		return mPayKey;
	}

	public void setmPayKey(String mPayKey) {
		this.mPayKey = mPayKey;
	}

	public String getmRefer() {
		return mRefer;
	}

	public void setmRefer(String mRefer) {
		this.mRefer = mRefer;
	}

	/**
	 * Returns null on a bean made with new unless setGameId was called, but "" rather than null
	 * after inflactBean.
	 */
	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getGameRate() {
		return gameRate;
	}

	public void setGameRate(int gameRate) {
		this.gameRate = gameRate;
	}

	public int getGameLand() {
		return gameLand;
	}

	public void setGameLand(int gameLand) {
		this.gameLand = gameLand;
	}

	public int getGameFinal() {
		return gameFinal;
	}

	public void setGameFinal(int gameFinal) {
		this.gameFinal = gameFinal;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public String getExtra4() {
		return extra4;
	}

	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	public String getExtra5() {
		return extra5;
	}

	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}

	public String getExtra6() {
		return extra6;
	}

	public void setExtra6(String extra6) {
		this.extra6 = extra6;
	}

	public String getExtra7() {
		return extra7;
	}

	public void setExtra7(String extra7) {
		this.extra7 = extra7;
	}

	public String getExtra8() {
		return extra8;
	}

	public void setExtra8(String extra8) {
		this.extra8 = extra8;
	}

	public String getExtra9() {
		return extra9;
	}

	public void setExtra9(String extra9) {
		this.extra9 = extra9;
	}

	public String getExtra10() {
		return extra10;
	}

	public void setExtra10(String extra10) {
		this.extra10 = extra10;
	}

	public int getIsCollectDev() {
		return isCollectDev;
	}

	public void setIsCollectDev(int isCollectDev) {
		this.isCollectDev = isCollectDev;
	}

	public int getIsRequestPermission() {
		return isRequestPermission;
	}

	public void setIsRequestPermission(int isRequestPermission) {
		this.isRequestPermission = isRequestPermission;
	}

	public int getIsShowPrivacyPolicy() {
		return isShowPrivacyPolicy;
	}

	public void setIsShowPrivacyPolicy(int isShowPrivacyPolicy) {
		this.isShowPrivacyPolicy = isShowPrivacyPolicy;
	}

	public int getIsPermissionInstructions() {
		return isPermissionInstructions;
	}

	public void setIsPermissionInstructions(int isPermissionInstructions) {
		this.isPermissionInstructions = isPermissionInstructions;
	}

	/**
	 * Null on a bean made with new. inflactBean stores "" when the key is missing or empty.
	 */
	public String getCustomerPermissions() {
		return customerPermissions;
	}

	public void setCustomerPermissions(String customerPermissions) {
		this.customerPermissions = customerPermissions;
	}

	@Override
	public String toString() {
		// The string starts with the label "MacBean". It covers sdk through extra10 but leaves out
		// debug, the three is-prefixed flags, isPermissionInstructions and customerPermissions.
		return "MacBean [sdk=" + sdk + ", sdkId=" + sdkId + ", showSplash=" + showSplash + ", showExit=" + showExit + ", pushDelay=" + pushDelay + ", mAppId=" + mAppId + ", mAppKey=" + mAppKey + ", mPayId=" + mPayId + ", mPayKey=" + mPayKey + ", mRefer=" + mRefer + ", gameId=" + gameId + ", gameName=" + gameName + ", gameRate=" + gameRate + ", gameLand=" + gameLand + ", gameFinal=" + gameFinal + ", extra1=" + extra1 + ", extra2=" + extra2 + ", extra3=" + extra3 + ", extra4=" + extra4 + ", extra5=" + extra5 + ", extra6=" + extra6 + ", extra7=" + extra7 + ", extra8=" + extra8 + ", extra9=" + extra9 + ", extra10=" + extra10 + "]";
	}

}

/*
 * Static getter and setter pairs that keep SDK flags, account and login data, device identifiers,
 * game and role details and cached init strings as single entries in the one preference file used
 * by SharedPrefsStore. Each setter writes a fixed key, and its getter reads the same key, passing
 * a default for when nothing was written. Some keys get a caller-supplied suffix, giving one entry
 * per suffix value. The class keeps no fields of its own, so every call goes through the store,
 * and a pair works only while its setter and getter use the same key and the same value type.
 */
package com.priterix.sdk.framework.model.config;

import android.content.Context;

/**
 * Extending SharedPrefsStore lets these static methods call its typed helpers without
 * qualification; nothing here needs an instance.
 */
public class ConfigManager extends SharedPrefsStore {
	public static void setSdkSpecial(Context mContext, boolean special) {
		setBooleanData(mContext, "sdk_special", special);
	}

	public static boolean getSdkSpecial(Context mContext) {
		// Reads false until setSdkSpecial has stored a value.
		return getBooleanData(mContext, "sdk_special", false);
	}
	public static void setSdkDebugS(Context context, String str){
		setStringData(context,"sdk_debug",str);
	}
	public static String getSdkDebugS(Context mContext) {
		// The default is the string "0", not an empty string, so an unset value reads the same as
		// an explicit "0".
		return getStringData(mContext, "sdk_debug", "0");
	}
	
	public static void setUserAuth(Context mContext, String aid, boolean auth) {
		// The key is "user_auth" followed directly by aid, with no separator; for example, aid
		// "42" gives the key "user_auth42", so each aid has its own flag. A null aid is
		// concatenated as the text "null" by Java.
		setBooleanData(mContext, "user_auth" + aid, auth);
	}

	public static boolean getUserAuth(Context context, String aid) {
		// The same aid must be passed as to setUserAuth; an aid that was never written reads as
		// false.
		return getBooleanData(context, "user_auth" + aid, false);
	}

	public static void setUserAdult(Context mContext, String aid, boolean adult) {
		// Follows the same per-aid key scheme as setUserAuth, using the prefix "user_adult".
		setBooleanData(mContext, "user_adult" + aid, adult);
	}

	public static boolean getUserAdult(Context context, String aid) {
		return getBooleanData(context, "user_adult" + aid, false);
	}
	
	public static void setUserAge(Context mContext, String aid, int age) {
		// Stored as an int under "user_age" plus aid; it is read back through getIntData, not a
		// string helper.
		setIntData(mContext, "user_age" + aid, age);
	}

	public static int getUserAge(Context context, String aid) {
		// A default of 0 means an age that was never stored cannot be told apart from a stored 0.
		return getIntData(context, "user_age" + aid, 0);
	}
	
	public static void setUserGuard(Context mContext, String aid, boolean guard) {
		// The per-aid key has the prefix "user_guard" and the same shape as the other per-aid
		// keys.
		setBooleanData(mContext, "user_guard" + aid, guard);
	}

	public static boolean getUserGuard(Context context, String aid) {
		return getBooleanData(context, "user_guard" + aid, false);
	}

	public static void setSdkRunID(Context mContext, String str) {
		setStringData(mContext, "sdk_run_id", str);
	}

	public static String getSdkRunID(Context context) {
		// The default is an empty string when no run id has been stored.
		return getStringData(context, "sdk_run_id", "");
	}

	public static void setSdkVersion(Context mContext, String str) {
		setStringData(mContext, "sdkversion", str);
	}

	public static String getSdkVersion(Context mContext) {
		// Returns "1.0.0" until setSdkVersion writes another value under the key "sdkversion".
		return getStringData(mContext, "sdkversion", "1.0.0");
	}

	public static void setOtherSdkReyunAppkey(Context mContext, String str) {
		setStringData(mContext, "reyun_appkey", str);
	}

	public static String getOtherSdkReyunAppkey(Context context) {
		// Returns an empty string when no app key has been stored.
		return getStringData(context, "reyun_appkey", "");
	}

	public static void setQuickRegSupport(Context mContext, boolean quickreg) {
		setBooleanData(mContext, "support_quickreg", quickreg);
	}

	public static boolean getQuickRegSupport(Context context) {
		// Reads false unless setQuickRegSupport stored true.
		return getBooleanData(context, "support_quickreg", false);
	}

	public static String getMuserId(Context mContext) {
		// The "m_user_" keys are separate entries from the plain "user_" keys below, so writing
		// one set leaves the other unchanged.
		return getStringData(mContext, "m_user_id", "");
	}

	public static void setMuserId(Context mContext, String str) {
		setStringData(mContext, "m_user_id", str);
	}

	public static String getMuserToken(Context mContext) {
		return getStringData(mContext, "m_user_token", "");
	}

	public static void setMuserToken(Context mContext, String str) {
		// The token stored here is independent of the one stored by setUserToken under
		// "user_token".
		setStringData(mContext, "m_user_token", str);
	}

	public static String getMuserName(Context mContext) {
		return getStringData(mContext, "m_user_name", "");
	}

	public static void setMuserName(Context mContext, String str) {
		setStringData(mContext, "m_user_name", str);
	}

	public static String getUserToken(Context mContext) {
		// Reads the "user_token" entry, not "m_user_token"; both tokens can be held at the same
		// time.
		return getStringData(mContext, "user_token", "");
	}

	public static void setUserToken(Context mContext, String str) {
		setStringData(mContext, "user_token", str);
	}

	public static String getGameMid(Context mContext) {
		// The key "mid" is separate from "p_mid", which getGamePMid reads.
		return getStringData(mContext, "mid", "");
	}

	public static void setGameMid(Context mContext, String str) {
		setStringData(mContext, "mid", str);
	}

	public static String getGamePid(Context mContext) {
		return getStringData(mContext, "pid", "");
	}

	public static void setGamePid(Context mContext, String str) {
		setStringData(mContext, "pid", str);
	}

	public static String getGameKey(Context mContext) {
		// The key "gKey" is matched exactly, including the capital K.
		return getStringData(mContext, "gKey", "");
	}

	public static void setGameKey(Context mContext, String str) {
		setStringData(mContext, "gKey", str);
	}

	public static String getGamePMid(Context mContext) {
		return getStringData(mContext, "p_mid", "");
	}

	public static void setGamePMid(Context mContext, String str) {
		setStringData(mContext, "p_mid", str);
	}

	public static String getGameId(Context mContext) {
		// The key is "gid", which is separate from "user_id" and "m_user_id".
		return getStringData(mContext, "gid", "");
	}

	public static void setGameId(Context mContext, String str) {
		setStringData(mContext, "gid", str);
	}

	public static int getSdkFloatPosition(Context context) {
		// Returns 2 when no position has been stored; the value is an int and is only persisted
		// here.
		return getIntData(context, "sdk_float_position", 2);
	}

	public static void setSdkFloatPosition(Context mContext, int position) {
		setIntData(mContext, "sdk_float_position", position);
	}

	public static void setMobileIMEI(Context mContext, String str) {
		// Device identifiers are kept as plain strings under "device_" keys and are returned
		// exactly as stored.
		setStringData(mContext, "device_imei", str);
	}

	public static String getMobileIMEI(Context context) {
		return getStringData(context, "device_imei", "");
	}

	public static void setMobileDevid(Context mContext, String str) {
		// The device id uses the short key "dev", not a "device_" prefix.
		setStringData(mContext, "dev", str);
	}

	public static String getMobileDevid(Context context) {
		return getStringData(context, "dev", "");
	}

	public static void setMobileImei6(Context mContext, String str) {
		// The "_6" variants are stored as separate entries next to the full IMEI and MAC values,
		// and nothing here derives one from the other.
		setStringData(mContext, "device_imei_6", str);
	}

	public static String getMobileImei6(Context context) {
		return getStringData(context, "device_imei_6", "");
	}

	public static void setMobileMac(Context mContext, String str) {
		setStringData(mContext, "device_mac", str);
	}

	public static String getMobileMac(Context context) {
		return getStringData(context, "device_mac", "");
	}

	public static void setMobileMac6(Context mContext, String str) {
		setStringData(mContext, "device_mac_6", str);
	}

	public static String getMobileMac6(Context context) {
		return getStringData(context, "device_mac_6", "");
	}

	public static void setMobileOAID(Context mContext, String str) {
		// Like the other device identifiers, this reads an empty string until a value is written.
		setStringData(mContext, "device_oaid", str);
	}

	public static String getMobileOAID(Context context) {
		return getStringData(context, "device_oaid", "");
	}

	public static void setMobileTypeReal(Context mContext, boolean isReal) {
		setBooleanData(mContext, "device_type_real", isReal);
	}

	public static boolean getMobileTypeReal(Context context) {
		// Reads false until a value is stored under "device_type_real".
		return getBooleanData(context, "device_type_real", false);
	}

	public static void setUserId(Context mContext, String str) {
		// The "user_" account fields below are each a separate string entry with an empty default.
		setStringData(mContext, "user_id", str);
	}

	public static String getUserId(Context context) {
		return getStringData(context, "user_id", "");
	}

	public static void setUserPuid(Context mContext, String str) {
		setStringData(mContext, "user_p_uid", str);
	}

	public static String getUserPuid(Context context) {
		return getStringData(context, "user_p_uid", "");
	}

	public static void setUserName(Context mContext, String str) {
		setStringData(mContext, "user_name", str);
	}

	public static String getUserName(Context context) {
		return getStringData(context, "user_name", "");
	}

	public static void setUserPassword(Context mContext, String str) {
		setStringData(mContext, "user_pwd", str);
	}

	public static String getUserPassword(Context context) {
		return getStringData(context, "user_pwd", "");
	}

	public static void setUserIdNumber(Context mContext, String str) {
		// The ID number and real name are separate entries; nothing here checks or formats them.
		setStringData(mContext, "user_id_number", str);
	}

	public static String getUserIdNumber(Context context) {
		return getStringData(context, "user_id_number", "");
	}

	public static void setUserRealName(Context mContext, String str) {
		setStringData(mContext, "user_real_name", str);
	}

	public static String getUserRealName(Context context) {
		return getStringData(context, "user_real_name", "");
	}

	public static void setPhoneNumber(Context mContext, String str) {
		setStringData(mContext, "user_phone_number", str);
	}

	public static String getPhoneNumber(Context context) {
		return getStringData(context, "user_phone_number", "");
	}

	public static void setUserBalance(Context mContext, String str) {
		// The balance is kept as a string, and nothing here parses or checks it.
		setStringData(mContext, "user_balance", str);
	}

	public static String getUserBalance(Context context) {
		return getStringData(context, "user_balance", "");
	}

	public static String getUserDataPhoneNumber(Context context) {
		// This key is separate from "user_phone_number", which setPhoneNumber writes.
		return getStringData(context, "user_data_phone_number", "");
	}

	public static void setUserDataPhoneNumber(Context mContext, String str) {
		setStringData(mContext, "user_data_phone_number", str);
	}
	
	public static void setUserIsAntiAddiction(Context mContext, String payment, boolean value) {
		// The key is "user_is_antiaddiction" followed directly by payment; for example, payment
		// "p1" gives "user_is_antiaddictionp1", so each payment value keeps its own flag.
		setBooleanData(mContext, "user_is_antiaddiction"+payment, value);
	}

	public static boolean getUserIsAntiAddiction(Context context, String payment) {
		// A payment value that was never written reads as false.
		return getBooleanData(context, "user_is_antiaddiction"+payment, false);
	}
	
	public static void setUserIsReport(Context mContext, String payment, boolean value) {
		// Uses the same suffix scheme with the prefix "user_is_report", so report and
		// anti-addiction flags for one payment value never share a key.
		setBooleanData(mContext, "user_is_report"+payment, value);
	}

	public static boolean getUserIsReport(Context context, String payment) {
		return getBooleanData(context, "user_is_report"+payment, false);
	}

	public static void setRoleServerId(Context mContext, String str) {
		// The role fields are stored as strings under short, unprefixed keys such as "serverId".
		setStringData(mContext, "serverId", str);
	}

	public static String getRoleServerId(Context context) {
		// Most role getters return "0" when nothing is stored, so an unset role field reads as "0"
		// instead of empty.
		return getStringData(context, "serverId", "0");
	}

	public static void setRoleServerName(Context mContext, String str) {
		setStringData(mContext, "serverName", str);
	}

	public static String getRoleServerName(Context context) {
		return getStringData(context, "serverName", "0");
	}

	public static void setRoleId(Context mContext, String str) {
		setStringData(mContext, "roleId", str);
	}

	public static String getRoleId(Context context) {
		return getStringData(context, "roleId", "0");
	}

	public static void setRoleName(Context mContext, String str) {
		setStringData(mContext, "roleName", str);
	}

	public static String getRoleName(Context context) {
		return getStringData(context, "roleName", "0");
	}

	public static void setRoleLevel(Context mContext, String str) {
		setStringData(mContext, "roleLevel", str);
	}

	public static String getRoleLevel(Context context) {
		return getStringData(context, "roleLevel", "0");
	}

	public static void setRoleExtra(Context mContext, String str) {
		// Uses the generic key "extra"; any other writer of that key in the same file would change
		// this value.
		setStringData(mContext, "extra", str);
	}

	public static String getRoleExtra(Context context) {
		return getStringData(context, "extra", "0");
	}

	public static void setRoleVip(Context mContext, String str) {
		setStringData(mContext, "vip", str);
	}

	public static String getRoleVip(Context context) {
		return getStringData(context, "vip", "0");
	}

	public static void setRoleCreateTime(Context mContext, String str) {
		setStringData(mContext, "createtime", str);
	}

	public static String getRoleCreateTime(Context context) {
		// Unlike the other role getters, this one defaults to an empty string, not "0".
		return getStringData(context, "createtime", "");
	}

	public static void setRolePartyName(Context mContext, String str) {
		setStringData(mContext, "partyName", str);
	}

	public static String getRolePartyName(Context context) {
		return getStringData(context, "partyName", "0");
	}

	public static void setRoleBalance(Context mContext, String str) {
		// The key "balance" is separate from "user_balance", so role and user balances are kept
		// apart.
		setStringData(mContext, "balance", str);
	}

	public static String getRoleBalance(Context context) {
		return getStringData(context, "balance", "0");
	}

	public static void setInitGameData(Context mContext, String str) {
		// The init data is stored as one string exactly as passed; nothing here parses it.
		setStringData(mContext, "data_init", str);
	}

	public static String getInitGameData(Context mContext) {
		return getStringData(mContext, "data_init", "");
	}

	public static void setMiniprogramUrl(Context mContext, String str) {
		setStringData(mContext, "miniprogram_url", str);
	}

	public static String getMiniprogramUrl(Context mContext) {
		// Returns an empty string until a URL has been stored.
		return getStringData(mContext, "miniprogram_url", "");
	}

	public static void setMiniprogramToken(Context mContext, String str) {
		setStringData(mContext, "miniprogram_token", str);
	}

	public static String getMiniprogramToken(Context mContext) {
		// Returns an empty string until a token has been stored.
		return getStringData(mContext, "miniprogram_token", "");
	}
}

/*
 * Shared string constants for the SDK: version and platform names, the host string MsdkBean uses
 * as its decoding key, error action names, callback result names, and the parameter keys and
 * action names for pay orders and role submissions. Several keys in the pay and submit groups have
 * identical values, so a lookup by value cannot tell which group a key came from.
 */
package com.priterix.sdk.m.model.constant;

public class MsdkConstant {

	/**
	 * Fixed at compile time, since Java inlines static final String constants into callers. A
	 * change here needs callers rebuilt to take effect.
	 */
	public static final String SDK_VERSION_NAME = "8.2.1";
	public static final String SDK_OS = "android";
	/**
	 * MsdkBean.decrypt also uses this as the decoding key for mAppId, mAppKey, mPayId, mPayKey and
	 * mRefer. Configured values only decode correctly against this exact string.
	 */
	public static final String SDK_HOST = "sdkhost.example";

	/**
	 * Error action names, one for each of the init, login, switch, pay and push flows.
	 */
	public static final String ERROR_ACTION_INIT = "error_init";
	public static final String ERROR_ACTION_LOGIN = "error_login";
	public static final String ERROR_ACTION_SWITCH = "error_switch";
	public static final String ERROR_ACTION_PAY = "error_pay";
	public static final String ERROR_ACTION_PUSH = "error_push";

	/**
	 * Callback result names follow the pattern flow_outcome, with success, fail and cancel for
	 * each of the login, switch and pay flows.
	 */
	public static final String CALLBACK_LOGIN_SUCCESS = "login_success";
	public static final String CALLBACK_LOGIN_FAIL = "login_fail";
	public static final String CALLBACK_LOGIN_CANCEL = "login_cancel";
	public static final String CALLBACK_SWITCH_SUCCESS = "switch_success";
	public static final String CALLBACK_SWITCH_FAIL = "switch_fail";
	public static final String CALLBACK_SWITCH_CANCEL = "switch_cancel";
	public static final String CALLBACK_PAY_SUCCESS = "pay_success";
	public static final String CALLBACK_PAY_FAIL = "pay_fail";
	public static final String CALLBACK_PAY_CANCEL = "pay_cancel";
	/**
	 * TOKEN and SDKTYPE are bare key names with no flow prefix in their values.
	 */
	public static final String TOKEN = "token";
	public static final String SDKTYPE = "sdktype";

	/**
	 * Pay order parameter keys. PAY_ROLE_ID, PAY_ROLE_NAME, PAY_ROLE_LEVEL, PAY_SERVER_ID and
	 * PAY_SERVER_NAME have the same values as their SUBMIT_ counterparts below.
	 */
	public static final String PAY_MONEY = "money";
	public static final String PAY_ROLE_ID = "role_id";
	public static final String PAY_ROLE_NAME = "role_name";
	public static final String PAY_ROLE_LEVEL = "role_level";
	public static final String PAY_SERVER_ID = "server_id";
	public static final String PAY_SERVER_NAME = "server_name";
	public static final String PAY_ORDER_NAME = "order_name";
	public static final String PAY_ORDER_ID = "order_id";
	public static final String PAY_ORDER_NO = "order_no";
	/**
	 * The m-suffixed keys differ from order_no and order_ext only by the "_m" ending.
	 */
	public static final String PAY_ORDER_NO_M = "order_no_m";
	public static final String PAY_ORDER_EXTRA = "order_ext";
	public static final String PAY_ORDER_EXTRA_M = "order_ext_m";
	public static final String PAY_ORDER_CCH_DATA = "order_cch_data";

	/**
	 * Submit action names are camel-case values, unlike the snake_case parameter keys, so compare
	 * them exactly as written.
	 */
	public static final String SUBMIT_ACTION_ROLE_CREATE = "roleCreate";
	public static final String SUBMIT_ACTION_SERVER_SELECT = "serverSeclet";
	public static final String SUBMIT_ACTION_ROLE_ENTERGAME = "enterGame";
	public static final String SUBMIT_ACTION_ROLE_CHANGENAME = "changeName";
	public static final String SUBMIT_ACTION_ROLE_UPLEVEL = "roleUplevel";
	public static final String SUBMIT_ACTION_ROLE_EXITGAME = "exitGame";

	/**
	 * Role submission keys all begin with "role_", including the server-independent extra and time
	 * keys further down.
	 */
	public static final String SUBMIT_ROLE_ID = "role_id";
	public static final String SUBMIT_ROLE_NAME = "role_name";
	public static final String SUBMIT_ROLE_NAME_OLD = "role_oldname";
	public static final String SUBMIT_ROLE_LEVEL = "role_level";
	public static final String SUBMIT_ROLE_VIP = "role_vip";
	public static final String SUBMIT_ROLE_BALANCE = "role_balance";
	public static final String SUBMIT_ROLE_PARTYNAME = "role_partyname";
	public static final String SUBMIT_ROLE_FIGHTVALUE = "role_fightvalue";
	public static final String SUBMIT_ROLE_GENDER = "role_gender";
	public static final String SUBMIT_ROLE_PROFESSION = "role_profession";

	/**
	 * SUBMIT_SERVER_ID and SUBMIT_SERVER_NAME share their values with PAY_SERVER_ID and
	 * PAY_SERVER_NAME.
	 */
	public static final String SUBMIT_SERVER_ID = "server_id";
	public static final String SUBMIT_SERVER_NAME = "server_name";
	public static final String SUBMIT_EXTRA = "role_extra";

	/**
	 * The creation and level-up time keys share the "role_" prefix and differ only in the suffix.
	 */
	public static final String SUBMIT_TIME_CREATE = "role_createtime";
	public static final String SUBMIT_TIME_LEVELUP = "role_leveltime";

}

/*
 * Receives SDK events through PlatformLogInterface and writes a line to standard output via
 * LogUtil only for login, registration and payment events whose "state" value is "success"; the
 * other event and lifecycle methods produce no output. Login, registration and payment data arrive
 * as Bundles and are printed after a label through Bundle.toString(). Role events arrive as string
 * maps keyed by names such as "role_id" and "server_id". The class holds no fields, so its methods
 * can be called in any order.
 */
package com.priterix.sdk.m.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.priterix.sdk.m.interfaces.PlatformLogInterface;
import com.priterix.sdk.mobile.utils.LogUtil;

import java.util.HashMap;

/**
 * 平台日志记录器
 *
 */
public class PlatformLogger implements PlatformLogInterface {

	public PlatformLogger(Context context) {
	}

	@Override
	public void LogLogin(Bundle loginData) {
		// Reading keys needs a non-null Bundle: a null loginData throws NullPointerException here,
		// before the state check is reached.
		String loginType = loginData.getString("loginType");
		String state = loginData.getString("state");
		// Comparing from the literal side makes a missing or null "state" count as not successful
		// instead of throwing; any other value, e.g. "fail" or "SUCCESS", prints nothing.
		if ("success".equals(state)) {
			LogUtil.printlnStdout("登录成功：" + loginData.toString());
		}
	}

	@Override
	public void LogPayFinish(Bundle payResult) {

		// These keys match the ones QUICKSDK.sdkPay reads from its payInfo map, e.g. "order_no_m",
		// "order_name" and "money".
		String payType = payResult.getString("payType");	// 支付类型
		String money = payResult.getString("money");		// 支付金额
		String outTradeNo = payResult.getString("order_no_m");	// 订单号
		String orderName = payResult.getString("order_name");	// 商品名称
		String roleId = payResult.getString("role_id");		// 游戏角色id
		String roleName = payResult.getString("role_name");	// 游戏角色名字
		String roleLevel = payResult.getString("role_level");	// 游戏角色等级
		String serverId = payResult.getString("server_id");	// 游戏服id
		String serverName = payResult.getString("server_name");// 游戏服名字
		String state = payResult.getString("state");		// 支付状态

		// Only an exact "success" state prints; the message is the label followed by the Bundle's
		// toString() text.
		if ("success".equals(state)) {
			LogUtil.printlnStdout("支付成功：" + payResult.toString());
		}
	}

	@Override
	public void LogRegister(Bundle registerData) {
		String loginType = registerData.getString("loginType");
		String state = registerData.getString("state");
		// Same rule as login: an exact "success" prints, and any other or absent state is skipped
		// without output.
		if ("success".equals(state)) {
			LogUtil.printlnStdout("注册成功：" + registerData.toString());
		}
	}
	
	@Override
	public void LogRoleCreate(HashMap<String, String> roleInfo) {
		// HashMap.get returns null for an absent key rather than throwing, but a null roleInfo map
		// throws NullPointerException on this first read.
		String roleId = roleInfo.get("role_id");
		String roleName = roleInfo.get("role_name");

		String roleLevel = roleInfo.get("role_level");
		String serverId = roleInfo.get("server_id");
		String serverName = roleInfo.get("server_name");

		String role_balance = roleInfo.get("role_balance");
		String role_vip = roleInfo.get("role_vip");
		String role_partyname = roleInfo.get("role_partyname");
		String role_extra = roleInfo.get("role_extra");
	}

	@Override
	public void LogRoleEnterGame(HashMap<String, String> roleInfo) {

		String roleId = roleInfo.get("role_id");
		String roleName = roleInfo.get("role_name");

		String roleLevel = roleInfo.get("role_level");
		String serverId = roleInfo.get("server_id");
		String serverName = roleInfo.get("server_name");

		String role_balance = roleInfo.get("role_balance");
		String role_vip = roleInfo.get("role_vip");
		String role_partyname = roleInfo.get("role_partyname");
		String role_extra = roleInfo.get("role_extra");

	}

	@Override
	public void LogRoleLevelUp(HashMap<String, String> roleInfo) {
		String roleId = roleInfo.get("role_id");
		String roleName = roleInfo.get("role_name");

		String roleLevel = roleInfo.get("role_level");
		String serverId = roleInfo.get("server_id");
		String serverName = roleInfo.get("server_name");

		String role_balance = roleInfo.get("role_balance");
		String role_vip = roleInfo.get("role_vip");
		String role_partyname = roleInfo.get("role_partyname");
		String role_extra = roleInfo.get("role_extra");
	}

	@Override
	public void LogInit(Context context) {

	}

	@Override
	public void LogStart() {
	}

	@Override
	public void LogResume() {

	}

	@Override
	public void LogPause() {

	}

	@Override
	public void LogonBackPressed() {

	}

	@Override
	public void LogDestroy() {

	}

	@Override
	public void LogConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void LogActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void LogNewIntent(Intent intent) {

	}

	@Override
	public void LogonWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void LogonRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}

	@Override
	public void LogStop() {

	}

	@Override
	public void LogRestart() {

	}
}

/*
 * Declares six channel operations, each given the Activity to act on. Only pay and submitRoleData
 * take extra data: a pay parameter object and the player info.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.SDKPayParam;

/**
 * The channel SDK as the user and pay plugins reach it.
 */
public interface ISDK {

	void login(Activity activity);

	void logout(Activity activity);

	void switchAccount(Activity activity);

	void exit(Activity activity);

	void pay(Activity activity, SDKPayParam payParam);

	void submitRoleData(Activity activity, FSGamePlayerInfo playerInfo);
}

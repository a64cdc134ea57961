/*
 * Carries the game's pay and the server's order together from the presenter to the pay plugin. The
 * pay fields are copied in at construction. The order is set later, once the create-order answer
 * arrives.
 */
package com.cyvilin.game.sdk;

import com.cyvilin.http.entity.OrderInfo;

/**
 * The game's pay with the order the game SDK server created for it; handed to the pay plugin.
 * order stays null when no order could be created.
 */
public class SDKPayParam extends FSPayInfo {
	/**
	 * Filled on the request's worker thread before the plugin is called on the UI thread.
	 */
	public OrderInfo order;

	/**
	 * Copies the fields one by one. A field added to FSPayInfo needs a line here too, or it stays
	 * at its default.
	 */
	public SDKPayParam(FSPayInfo info) {
		setAmount(info.getAmount());
		setGoodsId(info.getGoodsId());
		setGoodsName(info.getGoodsName());
		setRoleId(info.getRoleId());
		setRoleName(info.getRoleName());
		setRoleLevel(info.getRoleLevel());
		setServerId(info.getServerId());
		setServerName(info.getServerName());
		setExtension(info.getExtension());
		setCpOrderId(info.getCpOrderId());
	}

	/**
	 * The amount (fen) in whole yuan, rounded.
	 */
	public int amountConvertRoundYuan() {
		// Uses float division and then Math.round. For example, 150 fen gives 1.5, which rounds to
		// 2, and 149 fen gives 1.49, which rounds to 1.
		return Math.round(getAmount() / 100f);
	}
}

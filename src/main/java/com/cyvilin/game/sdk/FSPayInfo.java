/*
 * A plain bean the game fills for FSApi.pay. The presenter copies every field into an SDKPayParam.
 * It also sends each field, the numbers as text, in the create-order form to the game SDK server.
 * Nothing here validates the values.
 */
package com.cyvilin.game.sdk;

/**
 * What the game asks to pay for. amount is in fen.
 */
public class FSPayInfo {
	/**
	 * Sent as the money field exactly as given. An int of fen holds at most 2,147,483,647 fen,
	 * about 21.47 million yuan.
	 */
	private int amount;
	private String goodsId;
	private String goodsName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String serverId;
	private String serverName;
	/**
	 * Passed through to the server as the extension field without being read.
	 */
	private String extension;
	/**
	 * The game's own order id, sent next to the order the server creates.
	 */
	private String cpOrderId;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
}

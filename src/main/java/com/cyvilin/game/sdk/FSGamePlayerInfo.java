/*
 * A plain bean the game fills and passes to FSApi.submitPlayerData. It reaches the channel adapter
 * unchanged through the user plugin, and the adapter's base class only logs its dataType and
 * roleId. Nothing here validates the fields, and unset numbers stay 0.
 */
package com.cyvilin.game.sdk;

/**
 * Role data the game reports. dataType: 1 server select, 2 role created, 3 entered the game,
 * 4 level up.
 */
public class FSGamePlayerInfo {
	private String roleId;
	private String roleName;
	private int roleLevel;
	private long roleCreateTime;
	private String serverId;
	private String serverName;
	/**
	 * Stored as given. Nothing checks that it is one of the four codes.
	 */
	private int dataType;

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

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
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

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}

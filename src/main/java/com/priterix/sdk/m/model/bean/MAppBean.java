/*
 * A write-mostly holder: every field has a setter, but only debug can be read back here, through
 * isDebug.
 */
package com.priterix.sdk.m.model.bean;

/**
 * Values of assets/priterixApp.ini, filled by AppConfigLoader.
 */
public class MAppBean {

	/**
	 * The strings stay null and debug stays false until AppConfigLoader sets them.
	 */
	private String gid;
	private String pid;
	private String mid;
	private String p_mid;
	private String sdkVer;
	/** sdk_debug=1: role and pay calls ask for a confirmation first. */
	private boolean debug;

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setP_mid(String p_mid) {
		this.p_mid = p_mid;
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}

/*
 * Holds one account's identity, login tokens, password, verification and adult flags and login
 * type, and carries them between Android components through Parcelable. writeToParcel writes the
 * twelve fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two lists must always change together. The two stores in this
 * package fill only a few of these fields from their JSON.
 */
package com.priterix.sdk.framework.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息类
 * 
 */
public class UserInfoBean implements Parcelable {
	String uid;//	用户编号
	String uname;//	用户名称
	String muid;//	主账号编号
	String muname;//	主账号名称
	String access_token;//官方用户登录验证串
	String maccess_token;//主账号登录验证串
	
	String pwd;//用户登录密码
	boolean isAuth;//是否认证
	boolean isAdult;//是否成年
	boolean isMainAccount;//是否为主账号
	
	String phone;
	
	/**
	 * Every bean made with the no-argument constructor starts at "1". A bean rebuilt from a Parcel
	 * takes whatever string was written, which may be null.
	 */
	String ltype = "1";//登录类型

	public String getAccess_token() {
		return access_token;
	}

	public String getLtype() {
		return ltype;
	}

	public String getMaccess_token() {
		return maccess_token;
	}

	public String getMuid() {
		return muid;
	}

	public String getMuname() {
		return muname;
	}

	public String getPhone() {
		return phone;
	}

	public String getPwd() {
		return pwd;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public boolean isAdult() {
		return isAdult;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public boolean isMainAccount() {
		return isMainAccount;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAdult(boolean isAdult) {
		this.isAdult = isAdult;
	}

	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public void setLtype(String ltype) {
		this.ltype = ltype;
	}

	public void setMaccess_token(String maccess_token) {
		this.maccess_token = maccess_token;
	}

	public void setMainAccount(boolean isMainAccount) {
		this.isMainAccount = isMainAccount;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public void setMuname(String muname) {
		this.muname = muname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	@Override
	public String toString() {
		// Includes only uid, uname, muid, muname, pwd, isAuth and isAdult. The tokens, phone,
		// isMainAccount and ltype are left out.
		return "UserInfoBean [uid=" + uid + "uname=" + uname + "muid="
				+ muid + "muname=" + muname + ", pwd="
				+ pwd + ", isAuth=" + isAuth + ", isAdult=" + isAdult
				+ "]";
	}

	

	/**
	 * The eight strings come first, then the three flags as one byte each (1 for true, 0 for
	 * false), then ltype. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeString(this.uname);
		dest.writeString(this.muid);
		dest.writeString(this.muname);
		dest.writeString(this.pwd);
		dest.writeString(this.phone);
		dest.writeString(this.access_token);
		dest.writeString(this.maccess_token);
		dest.writeByte(this.isAuth ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isAdult ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isMainAccount ? (byte) 1 : (byte) 0);
		dest.writeString(this.ltype);
	}

	public UserInfoBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. One step out of place would shift every
	 * later value into the wrong field. Any nonzero byte reads as true.
	 */
	protected UserInfoBean(Parcel in) {
		this.uid = in.readString();
		this.uname = in.readString();
		this.muid = in.readString();
		this.muname = in.readString();
		this.pwd = in.readString();
		this.phone = in.readString();
		this.access_token = in.readString();
		this.maccess_token = in.readString();
		this.isAuth = in.readByte() != 0;
		this.isAdult = in.readByte() != 0;
		this.isMainAccount = in.readByte() != 0;
		this.ltype = in.readString();
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel readers use this to rebuild beans. newArray only allocates an array of the given size
	 * filled with nulls.
	 */
	public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
		@Override
		public UserInfoBean createFromParcel(Parcel source) {
			return new UserInfoBean(source);
		}

		@Override
		public UserInfoBean[] newArray(int size) {
			return new UserInfoBean[size];
		}
	};
}

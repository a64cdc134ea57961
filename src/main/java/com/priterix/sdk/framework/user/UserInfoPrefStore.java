/*
 * Keeps the same main and sub account lists as UserInfoFileStore, but as JSON strings in
 * SharedPreferences through PrefsUtils. Each list is addressed by a key argument together with the
 * fixed keyName: one shared main key, and one sub key per game pid. Like the file store, every
 * save and delete loads the whole list, edits it in memory and writes it back. Only muname and pwd
 * are kept for each account.
 */
package com.priterix.sdk.framework.user;

import android.content.Context;
import android.text.TextUtils;

import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.PrefsUtils;
import com.priterix.sdk.framework.utils.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用SharedPreferences存储账号数据，
 * 在Android 10及以上或没有SD卡时使用
 */
public class UserInfoPrefStore {
	private Context context;
	
	
	/**
	 * Passed to PrefsUtils with every key, so only the key argument tells the lists apart.
	 */
	private final String keyName = "account_key";
	private final String subFileName = "priterix_account_sub";
	private final String mainFileName = "priterix_account_main";
	
	public UserInfoPrefStore(Context ctx) {
		this.context = ctx;
	}
	
	/**
	 * 获取跟每个游戏对应的数据文件的名字
	 * @param ctx
	 * @return
	 */
	private String getSubFileName(Context ctx){
		// Example: pid 1001 gives priterix_account_sub_1001. This uses an underscore, where the
		// file store uses a dot.
		if(!TextUtils.isEmpty(ConfigManager.getGamePid(ctx))){
			String fileName = subFileName+"_"+ConfigManager.getGamePid(ctx);
			SdkLogger.debug("获取到的文件名:"+fileName);
			return fileName;
		}
		return subFileName;
	}

	public List<UserInfoBean> getMainUsers(Context ctx) {
		return loadUsers(mainFileName, ctx);
	}
	
	public List<UserInfoBean> getSubUsers(Context ctx) {
		return loadUsers(getSubFileName(ctx), ctx);
	}
	
	public void saveMainUser(Context ctx, UserInfoBean user) {
		upsertUser(ctx, mainFileName, user);
	}
	
	public void saveSubUser(Context ctx, UserInfoBean user) {
		upsertUser(ctx, getSubFileName(ctx), user);
	}
	
	/**
	 * An entry that reads as the "" default gives an empty list. Stored text that fails to parse
	 * gives null.
	 */
	public List<UserInfoBean> loadUsers(String key, Context ctx) {
		String str = readPref(ctx, key);
		ArrayList<UserInfoBean> ul = new ArrayList<UserInfoBean>();
		if (str.isEmpty()) {
			return ul;
		}

		return parseUsers(str);
	}

	/**
	 * 从SharedPreferences中读取数据
	 * @param ctx
	 * @param key
	 * @return
	 */
	public String readPref(Context ctx, String key) {
		return PrefsUtils.get(ctx, key, keyName, "");
	}
	
	
	/**
	 * 插入用户
	 * @param ctx
	 * @param user
	 */
	public void upsertUser(Context ctx, String key, UserInfoBean user) {
		// Uses the same merge rule as the file store: match by muname, replace the password only
		// when the new one is non-empty, and always overwrite the flags. A null list, which comes
		// from an unparseable entry, is replaced by a list holding only the new user.
		boolean isExisted = false;
		List<UserInfoBean> users = loadUsers(key, ctx);
		if (users == null) {
			users = new ArrayList<UserInfoBean>();
			users.add(user);
		} else {
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getMuname().equals(user.getMuname())) {
					isExisted = true;
				}
			}
			if (isExisted) {
				for (int i = 0; i < users.size(); i++) {
					if (users.get(i).getMuname().equals(user.getMuname())) {
						if(!TextUtils.isEmpty(user.getPwd())){
							users.get(i).setPwd(user.getPwd());
						}
						users.get(i).setAdult(user.isAdult());
						users.get(i).setAuth(user.isAuth());
					}
				}
			} else {
				users.add(user);
			}
		}
		// toJson keeps only muname and pwd, so the flag updates above exist only in memory.
		writePref(ctx, key, toJson(users));
	}
	
	/**
	 * 删除用户
	 * @param ctx
	 * @param muName
	 */
	public void removeUser(Context ctx,String muName) {
		// The name is removed from both the per-game sub list and the shared main list. A list is
		// rewritten only if it loaded with at least one entry.
		List<UserInfoBean> users = getSubUsers(ctx);
		List<UserInfoBean> singleLoginUsers = getMainUsers(ctx);
		List<UserInfoBean> filterUsers = new ArrayList<UserInfoBean>();
		String temp = "";
		if (users != null && users.size() > 0) {
			for (UserInfoBean userBean : users) {
				if (!userBean.getMuname().equals(muName)) {
					filterUsers.add(userBean);
				}
			}
			// If every entry matched, toJson returns null, and writePref stores that null.
			temp = toJson(filterUsers);
			writePref(ctx, getSubFileName(ctx), temp);
		}
		
		if (singleLoginUsers != null && singleLoginUsers.size() > 0) {
			// The same list is reused for the main list, so it must be cleared first.
			filterUsers.clear();
			for (UserInfoBean userBean : singleLoginUsers) {
				if (!userBean.getMuname().equals(muName)) {
					filterUsers.add(userBean);
				}
			}
			temp = toJson(filterUsers);
			writePref(ctx, mainFileName, temp);
		}
	}
	
	/**
	 * 解析json
	 * @param jsonStr
	 * @return
	 */
	public List<UserInfoBean> parseUsers(String jsonStr){
		// Reads only muname and pwd. Unlike the file store, it neither reads uname nor decrypts
		// the password. Any JSON error or missing key returns null.
		SdkLogger.debug("---->UserInfo");
		try{
			JSONObject jsonObj = new JSONObject(jsonStr);
			List<UserInfoBean> list = new ArrayList<UserInfoBean>();
			JSONArray userArrays = jsonObj.getJSONArray("user");
			for (int i = 0; i < userArrays.length(); i++) {
				JSONObject jsonObject = userArrays.getJSONObject(i);
				UserInfoBean ui = new UserInfoBean();
				ui.setMuname(jsonObject.getString("muname"));//主账号名
				ui.setPwd(jsonObject.getString("pwd"));//登录密码
				list.add(ui);
			}
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null or empty list gives null. Otherwise the result is {"user":[{muname,pwd},...]}, which
	 * is the shape parseUsers expects.
	 */
	public String toJson(List<UserInfoBean> users) {
		try {
			if (users == null || users.size() <= 0)
				return null;
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < users.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("muname", users.get(i).getMuname());
				obj.put("pwd", users.get(i).getPwd());
				jsonArray.put(obj);
			}
			jsonObject.put("user", jsonArray);
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public void writePref(Context context,String key,String value){
		PrefsUtils.put(context, key, keyName, value);
	}
}

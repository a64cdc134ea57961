/*
 * Stores lists of accounts as encrypted JSON files in a folder on external storage, and decides on
 * each call whether to use those files or UserInfoPrefStore. The public save, get and delete
 * methods check CommonUtil.isOSUperAndroid10() and the SD card state, and forward to the
 * preference store unless the card path is taken. On the card path there are two files: a per-game
 * config file for sub accounts and one shared info file for main accounts. Every change is a
 * read-modify-write: loadUsers decrypts the whole file, upsertUser or removeUserFromFiles edits
 * the list, and toJson plus Cipher.encrypt rewrite the whole file.
 */
package com.priterix.sdk.framework.user;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.priterix.sdk.confuse.crypto.Cipher;
import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.SdkLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoFileStore {
	/**
	 * This is the fallback store. Every routing method below sends its call here when the file
	 * path is not taken.
	 */
	UserInfoPrefStore store;
	
	/**
	 * This is the base name. getConfigFileName appends "." and the game pid when a pid is
	 * configured.
	 */
	private final String configFileName = "system.config";
	/**
	 * This file is shared by all games and never gets a suffix.
	 */
	private final String infoFileName = "system.info";
	/**
	 * Used both as the folder under the external storage root and as the key for encrypting the
	 * whole file.
	 */
	private final String folderName = ".com.priterix.system";
	private Context context;
	
	
	public UserInfoFileStore(Context ctx) {
		this.context = ctx;
		store = new UserInfoPrefStore(ctx);
	}
	
	/**
	 * 删除用户信息
	 * @param context
	 * @param muName
	 */
	public void deleteUser(Context context,String muName){
		// The chosen backend filters the name out of both the main and the sub list in this one
		// call.
		if (CommonUtil.isOSUperAndroid10()) {
			store.removeUser(context,muName);
		}else{
			if (CommonUtil.isSDCardEnable()) {
				removeUserFromFiles(context,muName);
			}else{
				store.removeUser(context,muName);
			}
		}
	}

	/**
	 * 从用户信息里获取主账号
	 * @param ctx
	 * @return
	 */
	public List<UserInfoBean> getMainUsers(Context ctx) {
		// The result may be null. The file path gives null for an empty or missing file, while the
		// preference store gives an empty list for an empty entry.
		List<UserInfoBean> users = null;
		if (CommonUtil.isOSUperAndroid10()) {
			users =  store.getMainUsers(ctx);
		}else {
			if (CommonUtil.isSDCardEnable()) {
				users = getInfoUsers(ctx);  
			}else{
				users = store.getMainUsers(ctx);  
			}
		}
		return users;
	}
	
	/**
	 * 保存配置文件里的账号信息
	 * @param context
	 * @param user
	 */
	public void saveConfigUser(Context context, UserInfoBean user) {
		// Goes straight to the per-game file, without the OS and SD card checks that saveUser
		// makes.
		upsertUser(context, getConfigFileName(context), user);
	}
	
	/**保存用户信息
	 * @param context
	 * @param user
	 */
	public void saveUser(Context context, UserInfoBean user) {
		// A sub account goes either to the preference store's per-game entry or to the per-game
		// config file.
		if (CommonUtil.isOSUperAndroid10()) {
			store.saveSubUser(context, user);
		}else {
			if (CommonUtil.isSDCardEnable()) {
				saveConfigUser(context, user);
			}else{
				store.saveSubUser(context, user);
			} 
		}
	}
	
	public List<UserInfoBean> getSubUsers(Context ctx) {
		List<UserInfoBean> users = null;
		if (CommonUtil.isOSUperAndroid10()) {
			users = store.getSubUsers(ctx);
		}else{
			if (CommonUtil.isSDCardEnable()) {
				users = getConfigUsers(ctx);
			}else{
				users = store.getSubUsers(ctx);
			} 
		}
		return users;
	}
	
	public List<UserInfoBean> getConfigUsers(Context ctx) {
		return loadUsers(getConfigFileName(ctx), ctx);
	}
	
	public List<UserInfoBean> getInfoUsers(Context ctx) {
		return loadUsers(infoFileName, ctx);
	}
	/**
	 * 获取数据文件
	 * 
	 */
	public File getDataFile(Context ctx, String fileName) {
		// A missing file is created empty, so callers that check exists() afterwards only see
		// false if creation failed. A failure is only printed.
		File file = new File(getDataDirPath(ctx) + File.separator + fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	
	
	/**
	 * 获取跟每个游戏对应的数据文件的名字
	 * @param ctx
	 * @return
	 */
	private String getConfigFileName(Context ctx){
		// Example: with game pid 1001 the name is system.config.1001. With an empty pid, all games
		// share system.config.
		if(!TextUtils.isEmpty(ConfigManager.getGamePid(ctx))){
			String fileName = configFileName+"."+ConfigManager.getGamePid(ctx);
			SdkLogger.debug("获取到的文件名:"+fileName);
			return fileName;
		}
		return configFileName;
	}

	/**
	 * 保存全局用户信息，包括各个游戏的信息
	 * @param ctx
	 * @param user
	 */
	public void saveInfoUser(Context ctx, UserInfoBean user) {
		// Like saveConfigUser, this goes straight to the file and skips the routing.
		upsertUser(ctx, infoFileName, user);
	}
	
	/**
	 * 保存主账号信息
	 * @param ctx
	 * @param user
	 */
	public void saveMainUser(Context ctx, UserInfoBean user) {
		// A main account goes either to the shared info file or to the preference store's main
		// entry.
		if (CommonUtil.isOSUperAndroid10()) {
			store.saveMainUser(ctx, user);
		}else {
			if (CommonUtil.isSDCardEnable()) {
				saveInfoUser(ctx, user);
			}else{
				store.saveMainUser(ctx, user);
			}
		}
	}
	
	/**
	 * 从文件中加载数据
	 * @param key
	 * @param ctx
	 * @return
	 */
	public List<UserInfoBean> loadUsers(String key, Context ctx) {
		File dataFile = getDataFile(ctx, key);
		if(dataFile.exists()){
			String content = "";
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(dataFile));// 构造一个BufferedReader类来读取文件
				String s = null;
				while ((s = br.readLine()) != null) {
					// Lines are joined without separators, so the encrypted text is treated as one
					// line.
					content += s;
				}
				br.close();// 关闭
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if(br!=null){
						br.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// An empty or newly created file returns null rather than an empty list. upsertUser
			// relies on this to start a new list.
			if (content.equals(""))
				return null;

			List<UserInfoBean> userInfoBeans = new ArrayList<UserInfoBean>();
			try {
				// If decrypt throws, the empty list created above is returned. If parsing fails,
				// parseUsers itself returns null.
				content = Cipher.decrypt(content, folderName);
				SdkLog.warn("获取的信息");
				// 将json格式的数据解析成列表
				userInfoBeans = parseUsers(content,key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userInfoBeans;
		}else{
			return null;
		}
	}
	
	//从文件删除用户信息
	public void removeUserFromFiles(Context ctx, String muName) {
		
		// Both files are filtered by main account name. Each file is rewritten only if it loaded
		// with at least one entry.
		List<UserInfoBean> users = getConfigUsers(ctx);
		List<UserInfoBean> infoUsers = getInfoUsers(ctx);
		List<UserInfoBean> filterUsers = new ArrayList<UserInfoBean>();
		try {
			if (users != null && users.size() > 0) {
				for (UserInfoBean userBean : users) {
					if (!userBean.getMuname().equals(muName)) {
						filterUsers.add(userBean);
					}
				}
				
				File file = getDataFile(ctx, getConfigFileName(ctx));
				if (file.exists()) {
					// toJson returns null when the filtered list ends up empty.
					String s = toJson(filterUsers, getConfigFileName(ctx));
					FileWriter fw = new FileWriter(file.getAbsolutePath(), false);
					fw.write(Cipher.encrypt(s, folderName));
					fw.close();
				}
			}
			if (infoUsers != null && infoUsers.size() > 0) {
				// The same list is reused for the second file, so it must be cleared first or
				// entries from the config file would leak into the info file.
				filterUsers.clear();
				for (UserInfoBean userBean : infoUsers) {
					if (!userBean.getMuname().equals(muName)) {
						filterUsers.add(userBean);
					}
				}
				
				File file = getDataFile(ctx, infoFileName);
				if (file.exists()) {
					String s = toJson(filterUsers, infoFileName);
					FileWriter fw = new FileWriter(file.getAbsolutePath(), false);
					fw.write(Cipher.encrypt(s, folderName));
					fw.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 插入用户
	 * 
	 * @param ctx
	 * @param user
	 */
	public void upsertUser(Context ctx, String key, UserInfoBean user) {

		// Accounts are matched by muname. On a match, the stored password is replaced only by a
		// non-empty new one, while both flags are always overwritten. Example: stored {muname a,
		// pwd x} upserted with {muname a, pwd ""} keeps x. A null from loadUsers starts a new
		// one-element list.
		boolean isExisted = false;
		List<UserInfoBean> users = loadUsers(key, ctx);
		if (users == null) {
			users = new ArrayList<UserInfoBean>();
			users.add(user);
		} else {
			// This first pass only finds out whether the name is present. The second pass updates
			// every entry with that name, so duplicate entries stay in step.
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

		try {
			//加密后写回文件
			File file = getDataFile(ctx, key);
			if (file.exists()) {
				FileWriter fw = new FileWriter(file.getAbsolutePath(), false);
				fw.write(Cipher.encrypt(toJson(users, key), folderName));
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 解析用户信息
	 * @param jsonStr
	 * @return
	 */
	public List<UserInfoBean> parseUsers(String jsonStr,String fileName){
		// Reads only uname, muname and pwd from each object under "user". Other bean fields keep
		// their defaults: ltype stays "1" and the flags stay false. Bad JSON or a missing key
		// makes the whole call return null.
		SdkLogger.debug("---->UserInfo");
		try{
			JSONObject jsonObj = new JSONObject(jsonStr);
			List<UserInfoBean> list = new ArrayList<UserInfoBean>();
			JSONArray userArrays = jsonObj.getJSONArray("user");
			for (int i = 0; i < userArrays.length(); i++) {
				JSONObject jsonObject = userArrays.getJSONObject(i);
				UserInfoBean ui = new UserInfoBean();
				ui.setUname(jsonObject.getString("uname"));//用户名
				ui.setMuname(jsonObject.getString("muname"));//主账号名
				// The password is decrypted with the file name as the key. It must be the same
				// name toJson used when writing, or the stored passwords cannot be read back.
				ui.setPwd(Cipher.decrypt(jsonObject.getString("pwd"), fileName));//登录密码
				list.add(ui);
			}
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * 将用户信息列表转换成json数据
	 * 
	 * @return
	 */
	public String toJson(List<UserInfoBean> users,String fileName) {
		try {
			// A null or empty list gives null, not an empty JSON array.
			if (users == null || users.size() <= 0)
				return null;
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < users.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("uname", users.get(i).getUname());
				obj.put("muname", users.get(i).getMuname());
				// This uses the same fileName key that parseUsers uses to decrypt.
				obj.put("pwd", Cipher.encrypt(users.get(i).getPwd(), fileName));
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
	 * 此数据存放使用到的文件夹（外部存储根目录下的数据文件夹）
	 * 
	 * @return 返回该文件目录
	 */
	private String getDataDirPath(Context ctx) {
		// mkdir creates only the last folder level. getExternalStoragePath creates the storage
		// root.
		File file = new File(getExternalStoragePath() + File.separator + folderName);
		if (!file.exists()) {
			file.mkdir();
		}
		return getExternalStoragePath() + File.separator + folderName + File.separator;
	}
	
	/**
	 * 获得用户相关信息的存储路径（外部存储空间）
	 * 如果SD卡存在则返回存储路径
	 * @return 外部存储根目录的路径，SD卡不可用时返回null
	 */
	public String getExternalStoragePath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String path = null;
		if (sdCardExist) {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
			try {
				if (!dir.exists() || dir.isDirectory()) {
					dir.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			path = dir.getAbsolutePath();
		}
		return path;
	}

}

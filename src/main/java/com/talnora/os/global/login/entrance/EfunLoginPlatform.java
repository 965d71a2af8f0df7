/*
 * Opens the login and account-setting screens by starting PageContainer with a login_type extra.
 * Before each launch, the caller's callback is stored on the ProxyManager singleton rather than
 * put in the Intent. Login data supplied by the platform is kept in public static fields and also
 * written to Efun.db through EfunDatabase. init prepares the advertising ID through EfunAdIDUtil.
 */
package com.talnora.os.global.login.entrance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.e.global.login.control.ProxyManager;
import com.e.global.login.ui.PageContainer;
import com.e.global.login.util.EfunAdIDUtil;
import com.talnora.core.db.EfunDatabase;
import com.talnora.os.global.callback.EfunAccountSettingCallback;
import com.talnora.os.global.callback.EfunUiLogoutCallback;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

/**
 * 全球易玩sdk登录入口类
 * 
 */
public class EfunLoginPlatform {

	/**
	 * Created on the first call to getInstance and returned by every later call.
	 */
	private static EfunLoginPlatform efunLoginPlatform;
	/**
	 * These plat_ fields are set only by setLoginParams and stay null until it has run.
	 */
	public static String plat_uid;
	public static String plat_userName;
	public static String plat_timeStamp;
	public static String plat_sign;
	public static String plat_loginType;

	private EfunLoginPlatform() {
	};

	public static EfunLoginPlatform getInstance() {
		if (efunLoginPlatform == null) {
			efunLoginPlatform = new EfunLoginPlatform();
		}
		return efunLoginPlatform;
	}

	/**
	 * 初始化login
	 * 
	 * @param cxt
	 */
	public void init(Context cxt) {
		EfunAdIDUtil.initAdvertisingId(cxt);
	}

	/**
	 * 自动登录
	 * 
	 * @param efunLoginListener
	 */
	public void login(Context context, OnEfunLoginListener efunLoginListener) {
		Log.d("efun", "login");
		// The listener does not travel in the Intent; it is kept on ProxyManager before the screen
		// is started.
		ProxyManager.getInstance().setEfunLoginListener(efunLoginListener);
		Intent intent = new Intent(context, PageContainer.class);
		// Marks this launch as auto_login; accountSetting reuses the same key with the value
		// account_setting.
		intent.putExtra("login_type", "auto_login");
		context.startActivity(intent);
	}

	@Deprecated
	public void login(Context context, String autoLoginType, OnEfunLoginListener efunLoginListener) {
		// autoLoginType is ignored; the call simply forwards to the two-argument login.
		this.login(context, efunLoginListener);
	}


	public void setLoginParams(Context mContext, String uid, String userName, String timeStamp, String sign, String loginType) {
		plat_uid = uid;
		plat_userName = userName;
		plat_timeStamp = timeStamp;
		plat_sign = sign;
		plat_loginType = loginType;
		// Stored as one underscore-joined string; for example uid 42, sign ab and timeStamp 1700
		// give 42_ab_1700, and a null part becomes the text null.
		String simpleContent = uid + "_" + sign + "_" + timeStamp;
		EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "efun_login_info", simpleContent);
	}

	/**
	 * 平台登出操作
	 */
	public void logout(final Context mContext, final EfunUiLogoutCallback efunUiLogoutCallback) {
	}

	/**保存用户昵称 角色名称 到本地文件*/
	public void setShowRoldeParams(Context mContext, String uid, String roleName) {
		// Uses the uid itself as the key in Efun.db, unlike setLoginParams, which always writes
		// under efun_login_info.
		EfunDatabase.saveSimpleInfo(mContext, "Efun.db", uid, roleName);
	}
	/**
	 * 账号设置函数.
	 * @param mContext
	 * @param photoBitmap
	 * @param serverId
	 * @param roleName
	 * @param roleLevel
	 * @param efunAccountSettingCallback
	 */
	public void accountSetting(Context mContext, Bitmap photoBitmap, String serverId, String roleName, String roleLevel,
							   EfunAccountSettingCallback efunAccountSettingCallback) {
		ProxyManager.getInstance().setEfunAccountSettingCallback(efunAccountSettingCallback);
		// The bitmap and callback go through ProxyManager, while the role details go as Intent
		// extras; serverId is sent under the key server_name.
		ProxyManager.getInstance().setPhotoBitmap(photoBitmap);
		Intent intent = new Intent(mContext, PageContainer.class);
		intent.putExtra("login_type", "account_setting");
		intent.putExtra("server_name", serverId);
		intent.putExtra("role_name", roleName);
		intent.putExtra("role_level", roleLevel);
		mContext.startActivity(intent);
	}
}

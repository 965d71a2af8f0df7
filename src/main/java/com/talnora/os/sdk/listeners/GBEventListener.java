/*
 * Forwards registration and login events to tracking helpers, with each step gated by flags read
 * through EfunConfigUtil. Both registration entry points share the private register method and
 * then call efunLoginFirebase. loginEvent records only next-day login events before the same push
 * step. That step parses the stored login response and, when parameters come back, sends the user
 * ID and app platform to EfunPush.onLogin.
 */
package com.talnora.os.sdk.listeners;

import android.content.Context;

import com.talnora.ads.adjust.EfunAdjustProxy;
import com.talnora.ads.appsflyer.EfunAF;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.feature.push.EfunPush;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.os.ads.EfunAdsEntrance;
import com.talnora.os.global.control.AdsEventListener;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.sdk.entrance.entity.EfunPushEntity;

import java.util.HashMap;

public class GBEventListener extends AdsEventListener {

	@Override
	public void registerEventWithParams(Context context, int usertype, HashMap<String, String> params) {

		EfunLogUtil.logI("efun", "register event:" + usertype);
		register(context, usertype, params);
		efunLoginFirebase(context);
	}

	private void register(Context context, int usertype, HashMap<String, String> params) {
		// The EfunAdsEntrance and EfunAF events are skipped when hasChannelAdverstingId is true,
		// but the EfunAdjustProxy events below are not gated by it.
		if (!EfunConfigUtil.hasChannelAdverstingId(context)) {
			//fb 处理
			if (EfunConfigUtil.isFbEvent(context)) {
				EfunAdsEntrance.getInstance(context).efunFbLogRegistrationEvent(context, "efun");
			}
		}
		//adjust
		if (EfunConfigUtil.isAdjust(context)) {
			// EfunAdjustProxy gets both a next-day login event and a registration event carrying
			// params.
			EfunAdjustProxy.getInstance().addNextDayLoginEvent(context);
			EfunAdjustProxy.getInstance().adjustEventTrackingWithParams(context, "registration", params);
		}

		if (!EfunConfigUtil.hasChannelAdverstingId(context)) {
			//appsflyer
			if (EfunConfigUtil.isAppsflyer(context)) {
				EfunAF.getInstance().addNextDayLoginEvent(context);
				// Only user types 1, 3 and 10 add a register event, each under its own event name;
				// any other type still gets the next-day login event above.
				switch (usertype) {
					case 1: {
						EfunAF.getInstance().addRegisterEvent(context, "af_mc_register");
					}
					break;
					case 3: {
						EfunAF.getInstance().addRegisterEvent(context, "af_fb_register");
					}
					break;
					case 10: {
						EfunAF.getInstance().addRegisterEvent(context, "af_efun_register");
					}
					break;
					default:
						break;
				}
			}
		}
	}


	@Override
	public void registerEvent(Context context, int usertype) {
		EfunLogUtil.logI("efunalex", "register event:" + usertype);
		// A new empty map is passed, so the registration event sent to EfunAdjustProxy carries no
		// extra parameters.
		register(context, usertype, new HashMap<String, String>());
		efunLoginFirebase(context);
	}

	@Override
	public void loginEvent(Context context, int usertype) {
		EfunLogUtil.logI("efunalex", "login event:" + usertype);
		if (!EfunConfigUtil.hasChannelAdverstingId(context)) {
			//appsflyer
			if (EfunConfigUtil.isAppsflyer(context)) {
				EfunAF.getInstance().addNextDayLoginEvent(context);
			}
		}
		//adjust
		if (EfunConfigUtil.isAdjust(context)) {
			EfunAdjustProxy.getInstance().addNextDayLoginEvent(context);
		}
		//firebase 推送
		efunLoginFirebase(context);
	}


	private void efunLoginFirebase(Context context){

		if (EfunConfigUtil.isFirebase(context)) {
			// Parses the stored login response; when parsing yields null, no push login is sent.
			LoginParameters parameters = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(context));

			if (parameters != null) {

				// Appending an empty string turns the user ID into a String whatever type
				// getUserId returns.
				EfunPushEntity entity = new EfunPushEntity.BuildLogin().setStore(EfunResConfiguration.getAppPlatform(context)).setUserId(parameters.getUserId() + "").build();
				EfunPush ep = new EfunPush();
				ep.onLogin(context, entity);
			}
		}
	}
}

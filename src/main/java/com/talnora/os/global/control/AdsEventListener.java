/*
 * Abstract hooks that report a registration or a login, each given a Context and an integer user
 * type, with one registration variant also taking string parameters.
 */
package com.talnora.os.global.control;

import android.content.Context;

import java.util.HashMap;

/**
 * 广告事件监听
 * 
 */
public abstract class AdsEventListener {
	public abstract void registerEventWithParams(Context context, int usertype, HashMap<String, String> params);
	
	public abstract void registerEvent(Context context, int usertype);

	public abstract void loginEvent(Context context, int usertype);
}

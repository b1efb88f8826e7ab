/*
 * Contract for account handling: checking and ending a session, reading the current user,
 * per-channel login entry points, and reporting a created role with two identifiers.
 */
package com.telvinix.dragon;

import android.content.Context;

public interface LoginCall {
	public boolean isLogin(Context context);  //isLogining
	
	public void logout(Context context);
	
	public Object getUser();
	
	public void YLTLogin(Context mContext);
	
	public void WDJLogin(Context context);
	
	public void PPTVLogin(Context context);
	
	public void GfanLogin(Context context);
	
	public boolean isNeedLogout();
	
	public void createRole(Context context, String sid, String rid);
	
}

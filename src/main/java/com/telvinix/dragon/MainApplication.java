/*
 * Initializes the TiebaSDK at application start, but only in the process whose name is the package
 * name plus ":remote"; every other process of the app skips that setup.
 */
package com.telvinix.dragon;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.baidu.tiebasdk.TiebaSDK;

import java.util.List;

public class MainApplication extends Application {
	private static final String TIEBA_PROCESS = ":remote";

	@Override
	public void onCreate() {
		super.onCreate();

		// 只在对应的进程种初始化SDK
		if (isTiebaProcess()) {
			TiebaSDK.init(this);
			TiebaSDK.setFrom("daotanvshen");
		}
	}

	public boolean isTiebaProcess() {
		boolean ret = false;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			// get the info from the ActivityManager
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			int currentPid = android.os.Process.myPid();

			// The current process is found by matching its pid in the running-process list, and
			// the loop stops at the first match. If the package were com.telvinix.dragon, the name
			// sought would be com.telvinix.dragon:remote, compared ignoring case. A null service,
			// a null list or no match leaves the result false.
			String tiebaProcess = getPackageName() + TIEBA_PROCESS;

			if (list != null) {
				for (int i = 0; i < list.size(); ++i) {
					if (list.get(i).pid == currentPid) {
						String appProcessName = list.get(i).processName;
						if (appProcessName != null && appProcessName.equalsIgnoreCase(tiebaProcess)) {
							ret = true;
						}
						break;
					}
				}
			}
		}

		return ret;
	}
}

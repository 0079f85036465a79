// Stand-in for the TalkingData analytics SDK: it sends nothing and only keeps what it was told.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {
	public static String appId;
	public static boolean reportUncaughtExceptions;
	public static boolean sessionOpen;

	public static void init(Context context, String appId, String channel) {
		TCAgent.appId = appId;
	}

	public static void setReportUncaughtExceptions(boolean report) {
		reportUncaughtExceptions = report;
	}

	public static void onResume(Activity activity) {
		sessionOpen = true;
	}

	public static void onPause(Activity activity) {
		sessionOpen = false;
	}
}

// Stand-in for the Chartboost ad SDK: no network. A cache request is answered on the main looper,
// cached when the started Activity is online, else reported to the delegate as a failed load. A
// shown ad stays on screen until onBackPressed() closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	public enum CBFramework { CBFrameworkAir }

	public static final String INTERSTITIAL = "interstitial", MORE_APPS = "more apps";
	private static Activity activity;
	/** The last lifecycle call, such as "onResume". */
	public static String lifecycle;
	/** INTERSTITIAL or MORE_APPS while that ad is on screen, else null. */
	public static String onScreen;
	private static String onScreenLocation;
	private static ChartboostDelegate delegate;
	private static final Set<String> interstitials = new HashSet<String>(), moreApps = new HashSet<String>();

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.activity = activity;
	}

	public static void setFramework(CBFramework framework) { }
	public static void setImpressionsUseActivities(boolean useActivities) { }
	public static void setLoggingLevel(CBLogging.Level level) { }

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate;
	}

	public static void onCreate(Activity activity) { lifecycle = "onCreate"; }
	public static void onStart(Activity activity) { lifecycle = "onStart"; }
	public static void onResume(Activity activity) { lifecycle = "onResume"; }
	public static void onPause(Activity activity) { lifecycle = "onPause"; }
	public static void onStop(Activity activity) { lifecycle = "onStop"; }

	public static void onDestroy(Activity activity) {
		lifecycle = "onDestroy";
		Chartboost.activity = null;
		onScreen = null;
		interstitials.clear();
		moreApps.clear();
	}

	public static void cacheInterstitial(String location) { cache(INTERSTITIAL, location); }
	public static void cacheMoreApps(String location) { cache(MORE_APPS, location); }
	public static boolean hasInterstitial(String location) { return interstitials.contains(location); }
	public static boolean hasMoreApps(String location) { return moreApps.contains(location); }
	public static void showInterstitial(String location) { show(INTERSTITIAL, location); }
	public static void showMoreApps(String location) { show(MORE_APPS, location); }

	/** Closes the ad on screen and tells the delegate; false when there is none. */
	public static boolean onBackPressed() {
		String kind = onScreen;
		if (kind == null) {
			return false;
		}
		onScreen = null;
		if (kind == INTERSTITIAL) {
			delegate.didDismissInterstitial(onScreenLocation);
		} else {
			delegate.didDismissMoreApps(onScreenLocation);
		}
		return true;
	}

	private static void cache(final String kind, final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity == null) {
					return;
				}
				NetworkInfo ni = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					(kind == INTERSTITIAL ? interstitials : moreApps).add(location);
				} else if (kind == INTERSTITIAL) {
					delegate.didFailToLoadInterstitial(location, CBImpressionError.INTERNET_UNAVAILABLE);
				} else {
					delegate.didFailToLoadMoreApps(location, CBImpressionError.INTERNET_UNAVAILABLE);
				}
			}
		});
	}

	private static void show(String kind, String location) {
		if ((kind == INTERSTITIAL ? interstitials : moreApps).remove(location)) {
			onScreen = kind;
			onScreenLocation = location;
		}
	}
}

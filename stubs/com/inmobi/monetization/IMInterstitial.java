// Stand-in for the InMobi ad SDK's interstitial: no network. Offline a load stays INIT and fails on
// the main looper; online it is LOADING at once, then READY and loaded on the main looper.
package com.inmobi.monetization;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {
	public enum State { INIT, LOADING, READY, ACTIVE }

	private final Activity activity;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String propertyId) {
		this.activity = activity;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		NetworkInfo ni = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean online = ni != null && ni.isConnected();
		if (online) {
			state = State.LOADING;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (online) {
					state = State.READY;
					listener.onInterstitialLoaded(IMInterstitial.this);
				} else {
					listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	public void show() {
		if (state == State.READY) {
			state = State.ACTIVE;
			listener.onShowInterstitialScreen(this);
		}
	}
}

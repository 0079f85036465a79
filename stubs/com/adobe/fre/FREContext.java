// Stand-in for the Adobe AIR runtime's FREContext. On a device AIR gives the context its own
// Activity; here the host hands it one. Status events are kept in order, as AIR queues them for
// ActionScript, for the host to read.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {

	private Activity activity;
	/** Each status event as "code level", oldest first. */
	public final List<String> statusEvents = new ArrayList<String>();

	public Activity getActivity() {
		return activity;
	}

	/** The host's part: AIR does this before ActionScript calls any function. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public void dispatchStatusEventAsync(String code, String level) throws IllegalArgumentException, IllegalStateException {
		statusEvents.add(code + " " + level);
	}
}

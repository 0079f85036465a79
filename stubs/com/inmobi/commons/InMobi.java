// Stand-in for the InMobi ad SDK's entry point: it keeps the property id it was given.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	public static String propertyId;

	public static void initialize(Activity activity, String propertyId) {
		InMobi.propertyId = propertyId;
	}
}

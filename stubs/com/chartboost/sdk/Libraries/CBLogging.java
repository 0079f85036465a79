// Stand-in for the Chartboost SDK's log settings.
package com.chartboost.sdk.Libraries;

public class CBLogging {
	public enum Level { ALL }
}

// Stand-in for the Adobe AIR runtime's FREExtension: the extension's entry point that AIR loads.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}

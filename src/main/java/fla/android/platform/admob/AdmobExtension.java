/*
 * Gives the AIR runtime a new AdmobContext for every createContext call, whatever type is asked
 * for.
 */
package fla.android.platform.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AdmobExtension implements FREExtension{

	@Override
	public FREContext createContext(String arg0) {
		return new AdmobContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}

}

/*
 * Connects an Adobe AIR native extension to several Android ad SDKs and to an exit prompt.
 * ActionScript calls reach this context through the function map. They feed a fallback chain: an
 * InMobi interstitial, then on failure an AdMob interstitial, then a Chartboost interstitial, and
 * from a failed Chartboost interstitial the More Apps page. The static quit flag links a back
 * press to the ad close callbacks, so the exit dialog opens after the ad shown for that press is
 * dismissed. Ad_Init must run first, since it sets admob and starts every SDK.
 */
package fla.android.platform.admob;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AdmobContext extends FREContext {
	
	private static final String appId = "YOUR_CHARTBOOST_APP_ID";
	private static final String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	/**
	 * Set when a back press shows an ad instead of the dialog; each dismiss, close or failure
	 * handler that reads it clears it before opening the exit dialog, so the prompt shows once per
	 * press.
	 */
	public static boolean quit = false;
	/**
	 * Created on the first AdMob request and reused afterwards; once non-null it also makes
	 * onBackPressed pick AdMob before Chartboost.
	 */
	public static InterstitialAd inte = null;
	/**
	 * Assigned in Ad_Init; ChartboostInit reads its activity, so it must not run before that
	 * assignment.
	 */
	protected AdmobContext admob;
	public static IMInterstitial inmobi_interstitial=null;
	
	/**
	 * A network that is still connecting counts as connected; with no active network the info is
	 * null and the result is false.
	 */
	public boolean isNetworkConnected()  
	{  
		ConnectivityManager cm  = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo ni = cm.getActiveNetworkInfo();  
		return ni != null && ni.isConnectedOrConnecting();
	}  
	
	public void ChartboostInit()
	{
		Chartboost.startWithAppId(admob.getActivity(), appId, appSignature);
		Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkAir);
		Chartboost.setImpressionsUseActivities(true);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.setDelegate(delegate);
		ChartboostLocation();
	}
	
	public void ShowInterstitial_chartboost()
	{
		// Caches only when online but still checks the cache afterwards, so a previously cached ad
		// can appear while offline.
		if(isNetworkConnected())
		{
			Chartboost.cacheInterstitial("Default");
		}
		if (Chartboost.hasInterstitial("Default")) 
		{
			Chartboost.showInterstitial("Default");
		}
	}
	
	public void ShowMoreApps()
	{
		if(isNetworkConnected())
		{
			Chartboost.cacheMoreApps("Default");
		}
		// Prefers the More Apps page and falls back to a cached interstitial when none is ready.
		if (Chartboost.hasMoreApps("Default")) 
		{
			Chartboost.showMoreApps("Default");
		}
		else if (Chartboost.hasInterstitial("Default")) 
		{
			Chartboost.showInterstitial("Default");
		}
		
	}
	
	/**
	 * Returns true only when Chartboost consumed the press itself; it returns false even when an
	 * ad or the dialog is shown. Order tried: AdMob if it was ever created, then a cached
	 * Chartboost interstitial, then More Apps, and only with none of these does the dialog open at
	 * once.
	 */
	public Boolean onBackPressed()   
	{  
		Boolean handle =false;
		if (Chartboost.onBackPressed())
		{
			handle = true;
		}
		else
		{
			// Show an ad before the exit dialog; the dialog follows when the ad is closed
			if (inte != null)
		    {
				quit = true;
		    	ShowInterstitial_admob();
			}
			else if (Chartboost.hasInterstitial("Default"))
			{
				quit = true;
				Chartboost.showInterstitial("Default");
			}
			else if (Chartboost.hasMoreApps("Default"))
			{
				quit = true;
				Chartboost.showMoreApps("Default");
			}
			else
			{
				ExitDialog();
			}
		}
		return handle;
	}
	
	/**
	 * Sends Chartboost dismiss events back into the exit flow and turns a failed interstitial load
	 * into a More Apps attempt.
	 */
	private ChartboostDelegate delegate = new ChartboostDelegate() 
	{
		@Override
		public void didDismissInterstitial(String arg0) 
		{
			if(quit)
			{
				quit = false;
				ExitDialog();
			}

		}
		
		@Override
		public void didDismissMoreApps(String arg0)
		{
			if(quit)
			{
				quit = false;
				ExitDialog();
			}
		}
		@Override
		public void didFailToLoadInterstitial(String arg0, CBError.CBImpressionError arg1) 
		{
			// More Apps may itself fall back to a cached interstitial.
			ShowMoreApps();
			super.didFailToLoadInterstitial(arg0, arg1);
		}
		@Override
		public void didFailToLoadMoreApps(String arg0, CBError.CBImpressionError arg1) 
		{
			super.didFailToLoadMoreApps(arg0, arg1);
		}
	};
	
	public void ChartboostLocation()
	{
		// Drives Chartboost through its create, start and resume steps from here; dispose undoes
		// them as pause, stop and destroy.
		Chartboost.onCreate(getActivity());
		Chartboost.onStart(getActivity());
		Chartboost.onResume(getActivity());
        if(isNetworkConnected())
        {
        	Chartboost.cacheInterstitial("Default");
        	Chartboost.cacheMoreApps("Default");
        }
	}
	
	public void ShowInterstitial_admob() 
	{
		if(inte == null)
		{
			inte = new InterstitialAd(getActivity());
			inte.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		}
		if(inte != null)
		{
		    // Each call requests a fresh ad and attaches a new listener in place of the earlier
		    // one.
		    inte.loadAd(new AdRequest.Builder().build());
		    AdListener admob_Listener =  new AdListener(){
		        @Override
		        public void onAdLoaded()
		        {
		        	// The ad is shown as soon as it loads rather than kept for later.
		        	if (inte.isLoaded()) 
		        	{
		        		inte.show();
		            }
		        }
		        
		        @Override
		        public void onAdFailedToLoad(int errorCode)
		        {
		        	// While quitting with no cached Chartboost interstitial, the dialog opens now,
		        	// so the prompt does not wait on an ad that is not cached; the Chartboost
		        	// attempt still runs afterwards.
		        	if (quit && !Chartboost.hasInterstitial("Default"))
		        	{
		        		quit = false;
		        		ExitDialog();
		        	}
		        	ShowInterstitial_chartboost();
		        }
		        
		        @Override
		        public void onAdClosed()
		        {
		        	if(quit)
					{
						quit = false;
						ExitDialog();
					}
		        }
		    };
		    inte.setAdListener(admob_Listener);	
		}
	}
	
	public void GetLoadState()
    {
    	if(inmobi_interstitial!=null)
    	{
    		// Checked right after loadInterstitial; a state still at INIT is taken as not loading,
    		// and Chartboost is tried instead.
    		IMInterstitial.State state=inmobi_interstitial.getState();
    		if(state==IMInterstitial.State.INIT)
    		{
    			ShowInterstitial_chartboost();
    		}
    	}
    }
    
    public IMInterstitialListener inmobi_listener=new IMInterstitialListener()
    {

		@Override
		public void onDismissInterstitialScreen(IMInterstitial arg0) {
			
		}

		@Override
		public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) 
		{
			// An InMobi failure moves down the chain to AdMob.
			ShowInterstitial_admob();
		}

		@Override
		public void onInterstitialInteraction(IMInterstitial arg0,Map<String, String> arg1) 
		{
			
		}

		@Override
		public void onInterstitialLoaded(IMInterstitial arg0) 
		{
			if(inmobi_interstitial!=null)
	    	{
				inmobi_interstitial.show();
	    	}	
		}

		@Override
		public void onLeaveApplication(IMInterstitial arg0) {
			
		}

		@Override
		public void onShowInterstitialScreen(IMInterstitial arg0) {
			
		}
    	
    };
    
    /**
     * Reuses one InMobi interstitial across calls, re-attaching the listener and requesting a new
     * load each time.
     */
    public void ShowInterstitial()
    {
    	if(inmobi_interstitial==null)
    	{
    		inmobi_interstitial=new IMInterstitial(getActivity(),"YOUR_INMOBI_PROPERTY_ID");
    	}
    	inmobi_interstitial.setIMInterstitialListener(inmobi_listener);
    	inmobi_interstitial.loadInterstitial();
    	GetLoadState();
    }
	
    public void ExitDialog()
    {
    	// Exit sends "ondestroy" under code GameStatus to the ActionScript side rather than
    	// closing anything here; More opens More Apps; NO has no listener and only dismisses the
    	// dialog.
    	new AlertDialog.Builder(getActivity())  
        .setTitle("Message")  
        .setMessage("Exit this game?")  
        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) 
            {  
            	dispatchStatusEventAsync("GameStatus", "ondestroy");   
            }  
        })
        .setNeutralButton("More",new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) 
            {  
            	ShowMoreApps();
            }  
        })
        .setNegativeButton("NO", null)  
        .show(); 
    }
	
	@Override
	public void dispose() 
	{
		Chartboost.onPause(getActivity());
		Chartboost.onStop(getActivity());
        Chartboost.onDestroy(getActivity());
        TCAgent.onPause(getActivity());
	}

	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Keys are the names the ActionScript side calls; ad_p maps to a function that does
		// nothing and returns null.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("ad_i", new Ad_Init());
		map.put("app_d", new App_Destroy());
		map.put("ad_p", new Ad_Position());
		map.put("ad_in", new Ad_Inter());
		map.put("ad_m", new Ad_More());		
		map.put("ad_h", new Ad_Halfinter());	
		return map;
	}
	
	public class App_Destroy implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args) 
		{
			// The Boolean from onBackPressed is dropped, so the caller learns nothing about
			// whether the press was handled.
			onBackPressed();
			return null;	
		}	
	}
	
	public class Ad_Inter implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args) 
		{
			ShowInterstitial(); 
			return null; 
		} 
	}
	
	public class Ad_More implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args) 
		{
			ShowMoreApps();
			return null;	
		}	
	}
	
	public class Ad_Halfinter implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args) 
		{
		    // nextInt(2) yields 0 or 1, so about half the calls start the InMobi chain and half go
		    // straight to Chartboost.
		    if(new Random().nextInt(2) == 0)
		    {
		    	ShowInterstitial();
		    }
		    else
		    {
		    	ShowInterstitial_chartboost();
		    }
			
			return null;	
		}	
	}
	
	public class Ad_Position implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args) 
		{
			return null;	
		}	
	}
	
	public class Ad_Init implements FREFunction 
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args) 
		{
			// Stores the calling context so that ChartboostInit can reach its activity.
			admob = ((AdmobContext) context);
			TCAgent.init(getActivity(),"YOUR_TALKINGDATA_APP_ID","");
	  		TCAgent.setReportUncaughtExceptions(true);
	  		InMobi.initialize(getActivity(), "YOUR_INMOBI_PROPERTY_ID");
	  		ChartboostInit();
	  		// The Handler binds to the calling thread's looper; the first interstitial request
	  		// waits 4000 ms after the SDKs start.
	  		new Handler().postDelayed( new  Runnable(){
      			@Override
      			public void run() 
      			{
      				ShowInterstitial();
      			}
      		}, 4000 );
	  		TCAgent.onResume(getActivity());
			return null;
		}
	}
	
	@Override
	public void dispatchStatusEventAsync(String code, String level) throws IllegalArgumentException, IllegalStateException 
	{
		// Passes code and level on as a status event to the ActionScript side.
		super.dispatchStatusEventAsync(code, level);
	}
}

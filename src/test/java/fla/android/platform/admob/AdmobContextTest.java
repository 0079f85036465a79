/*
 * Exercises the context's named functions under Robolectric against the ad and analytics stubs.
 * setUp clears the static state kept between tests, then builds an Activity and a context bound to
 * it. Each test switches the reported network, calls functions, lets the main looper run queued
 * SDK callbacks, and checks which ad is on screen, the exit dialog and the status events.
 */
package fla.android.platform.admob;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static com.chartboost.sdk.Chartboost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.fla.Ninjajumpescape.GetVersionCode;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.fre.FREContext;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMInterstitial;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdmobContextTest {

	private final AdmobExtension extension = new AdmobExtension();
	private FREContext context;
	private ConnectivityManager connectivity;
	private NetworkInfo network;

	@Before
	public void setUp() {
		// Static fields outlive a test, so each one resets them; onDestroy(null) also empties
		// Chartboost's caches and its on-screen ad.
		AdmobContext.quit = false;
		AdmobContext.inte = null;
		AdmobContext.inmobi_interstitial = null;
		TCAgent.appId = InMobi.propertyId = null;
		onDestroy(null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that online(true) can restore the network after online(false) replaced it with
		// null.
		network = connectivity.getActiveNetworkInfo();
		extension.initialize();
		context = extension.createContext(null);
		// Set before any function runs, since the stubs read the network through this Activity.
		context.setActivity(activity);
	}

	/**
	 * The stubs count a null active network as offline.
	 */
	private void online(boolean online) {
		shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
	}

	/**
	 * Leaves posted callbacks queued; call() runs them at once.
	 */
	private void run(String name) {
		context.getFunctions().get(name).call(context, null);
	}

	private void call(String name) {
		run(name);
		shadowOf(getMainLooper()).idle();
	}

	/** The exit dialog, while it shows. */
	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** The real AdMob SDK reports its failure about 10 s of real time after loadAd. */
	private static void waitForAdOrDialog() throws InterruptedException {
		// Waits at most 300 × 100 ms, about 30 s, idling each round so callbacks posted from other
		// threads run; it stops early once an ad or the dialog shows.
		for (int i = 0; i < 300 && onScreen == null && dialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void versionIsPrinted() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Restored before the assert so a failure still prints to the real console.
		System.setOut(new PrintStream(printed));
		GetVersionCode.main(new String[] {"ignored"});
		System.setOut(out);
		assertEquals("1.0.0", printed.toString().trim());
	}

	@Test
	public void everyContextIdGetsAFreshContextWithTheFunctions() {
		FREContext other = extension.createContext("other");
		// A context id other than null still gives a new context with the same six functions.
		assertTrue(other instanceof AdmobContext && other != context);
		assertEquals(Set.of("ad_i", "app_d", "ad_p", "ad_in", "ad_m", "ad_h"), other.getFunctions().keySet());
	}

	@Test
	public void initStartsTheNetworksAndAsksInMobi4sLaterAndDisposeStopsThem() {
		call("ad_i");
		assertTrue(TCAgent.appId != null && TCAgent.reportUncaughtExceptions && TCAgent.sessionOpen);
		assertNotNull(InMobi.propertyId);
		assertEquals("onResume", lifecycle);
		assertTrue(hasInterstitial("Default") && hasMoreApps("Default"));
		assertNull(AdmobContext.inmobi_interstitial);
		// InMobi's interstitial is only created once 4000 ms of looper time pass, and ACTIVE means
		// it loaded and was shown.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(IMInterstitial.State.ACTIVE, AdmobContext.inmobi_interstitial.getState());
		context.dispose();
		assertEquals("onDestroy", lifecycle);
		assertFalse(TCAgent.sessionOpen);
	}

	@Test
	public void inMobiFailureFallsToAdMobThenChartboostAndBackKeyRepeatsAdMob() throws Exception {
		// run, not call, leaves Chartboost's cache requests queued until 128, when the network is
		// back, whereas InMobi's load at 126 saw it offline and fails.
		run("ad_i");
		online(false);
		run("ad_in");
		online(true);
		shadowOf(getMainLooper()).idle();
		assertNotNull(AdmobContext.inte);
		// With a Chartboost interstitial cached, AdMob is still asked first, and Chartboost shows
		// only after AdMob fails.
		assertNull(onScreen);
		waitForAdOrDialog();
		assertEquals(INTERSTITIAL, onScreen);
		call("app_d");
		assertNull(onScreen);
		assertNull(dialog());
		call("app_d");
		waitForAdOrDialog();
		call("app_d");
		press(BUTTON_NEGATIVE);
		// Emptying Chartboost's caches leaves the later back key with the exit dialog.
		onDestroy(null);
		call("app_d");
		waitForAdOrDialog();
		assertNotNull(dialog());
	}

	@Test
	public void inMobiStillInitFallsBackToChartboost() {
		call("ad_i");
		online(false);
		run("ad_in");
		// No idle is needed: the interstitial cached during ad_i shows at once.
		assertEquals(INTERSTITIAL, onScreen);
	}

	@Test
	public void halfInterstitialTakesInMobiOrChartboost() {
		call("ad_i");
		call("ad_h");
		// Exactly one of the two holds.
		assertTrue((AdmobContext.inmobi_interstitial != null) != (onScreen != null));
	}

	@Test
	public void moreAppsShowsCachedMoreAppsElseInterstitialAndBackKeyOnlyClosesThem() {
		call("ad_i");
		online(false);
		call("ad_m");
		assertEquals(MORE_APPS, onScreen);
		call("app_d");
		assertNull(onScreen);
		// Showing removed the more-apps ad from the cache and an offline recache fails, so the
		// cached interstitial shows instead.
		call("ad_m");
		assertEquals(INTERSTITIAL, onScreen);
	}

	@Test
	public void backKeyShowsAnAdThenTheExitDialogWhoseMoreShowsMoreApps() {
		call("ad_i");
		call("app_d");
		assertEquals(INTERSTITIAL, onScreen);
		assertNull(dialog());
		call("app_d");
		press(BUTTON_NEUTRAL);
		assertEquals(MORE_APPS, onScreen);
		// Neither the neutral button nor showing more apps sends a status event.
		assertTrue(context.statusEvents.isEmpty());
	}

	@Test
	public void offlineNothingIsCachedAndBackKeyShowsTheDialogAtOnce() {
		online(false);
		call("ad_i");
		assertFalse(hasInterstitial("Default") || hasMoreApps("Default"));
		call("app_d");
		press(BUTTON_NEGATIVE);
		assertNull(dialog());
		call("app_d");
		press(BUTTON_POSITIVE);
		// Only the positive button sends the event; the negative one closes the dialog without
		// one.
		assertEquals(List.of("GameStatus ondestroy"), context.statusEvents);
	}

	@Test
	public void failedInterstitialLoadShowsMoreApps() {
		call("ad_i");
		// The request is answered only when the looper runs; by then the network is off, so the
		// load fails and the more-apps ad cached during ad_i shows.
		cacheInterstitial("Default");
		online(false);
		shadowOf(getMainLooper()).idle();
		assertEquals(MORE_APPS, onScreen);
	}
}

/*
 * Runs the context's functions in the order the AIR runtime would, printing after each step which
 * InMobi state, AdMob request, Chartboost ad, dialog and events result. Back key calls repeat
 * until the exit dialog shows, Exit is pressed, then context and extension are disposed.
 */
package fla.android.platform.admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

/**
 * The start: does the AIR runtime's part under Robolectric and prints what happens.
 * Run with: mvn -q test -Dtest=AdmobExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobExample {

	private FREContext context;

	@Test
	public void run() {
		AdmobExtension extension = new AdmobExtension();
		extension.initialize();
		context = extension.createContext(null);
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Map<String, FREFunction> functions = context.getFunctions();

		call(functions, "ad_i");
		// Enough looper time for the InMobi interstitial that ad_i schedules to be created and
		// shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		print("4000 ms later");
		call(functions, "ad_in");
		call(functions, "ad_m");
		call(functions, "ad_h");
		// Each back key first closes or shows an ad; the loop ends when one opens the exit dialog.
		while (!dialogShowing()) {
			call(functions, "app_d");
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		print("Exit pressed");
		context.dispose();
		extension.dispose();
		print("disposed");
	}

	private void call(Map<String, FREFunction> functions, String name) {
		functions.get(name).call(context, null);
		print(name);
	}

	private static boolean dialogShowing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing();
	}

	private void print(String step) {
		// Runs queued callbacks first, so the line shows their outcome.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.printf("%-13s InMobi: %-6s AdMob asked: %-5s Chartboost: %-12s exit dialog: %-5s events: %s%n", step,
				AdmobContext.inmobi_interstitial == null ? "-" : AdmobContext.inmobi_interstitial.getState(),
				AdmobContext.inte != null, Chartboost.onScreen, dialogShowing(), context.statusEvents);
	}
}

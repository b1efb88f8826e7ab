/*
 * A runnable demo rather than a check: it starts the game activity from the manifest and prints
 * the splash image's resource name. It then lets three seconds of main-looper time pass, prints
 * whether the splash is still showing, and prints the url the login page loaded. It asserts
 * nothing of its own, so it fails only if a step throws, for example when no dialog or no started
 * activity is there.
 */
package com.telvinix.dragon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belnevio.gamesdk.activity.DragonSdkActivity;

import java.time.Duration;

import m_seven.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the manifest gives it and prints what it shows: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Robolectric.buildActivity(m_seven_2.class).setup();
		ImageView logo = ShadowDialog.getLatestDialog().findViewById(R.id.image);
		System.out.println("shows the splash: "
				+ logo.getResources().getResourceEntryName(shadowOf(logo.getDrawable()).getCreatedFromResId()));
		// idleFor runs the looper's delayed work up to three seconds ahead, which is when the
		// splash closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("3 s later the splash shows: " + ShadowDialog.getLatestDialog().isShowing());
		// open also checks that the started activity is DragonSdkActivity.
		DragonSdkActivity page = GameRun.open(DragonSdkActivity.class);
		WebView web = GameRun.find(page.getWindow().getDecorView(), WebView.class, null);
		System.out.println("then shows the SDK login page: " + shadowOf(web).getLastLoadedUrl());
	}
}

/*
 * Test helpers shared by the game tests. start builds the launcher activity and logs out, and open
 * builds whatever activity the code under test started last. bridgeOf reaches the object the SDK
 * page gave its script, and find searches a view tree. printed captures standard output, where the
 * native calls write lines such as libgame: gameLogout(). Calls that post to the main looper need
 * idle before their effects can be checked.
 */
package m_seven;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnevio.gamesdk.bridge.DragonGameBridge;
import com.telvinix.dragon.m_seven_2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as its users do: the launcher starts the game, the game calls JNIProxy. */
public class GameRun {

	/** Starts the game as the launcher does, not logged in. */
	public static m_seven_2 start() {
		m_seven_2 game = Robolectric.buildActivity(m_seven_2.class).setup().get();
		// JNIProxy state is static and can outlive a test, so logging out here gives each test the
		// same start.
		JNIProxy.DGLogout();
		return game;
	}

	/** Lets the main looper handle what is queued, as the game's calls are handled there. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that was started last, as Android would, checking its class. */
	public static <T extends Activity> T open(Class<T> type) {
		// Takes the intent off the queue, so each started activity can be opened once; with none
		// started, the next line fails with NullPointerException.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The object the SDK page registers for its script, after checking the url the page loaded. */
	public static DragonGameBridge bridgeOf(Activity page, String url) {
		WebView web = find(page.getWindow().getDecorView(), WebView.class, null);
		// Checking the loaded url makes sure the page is the one expected before its object is
		// used.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		return (DragonGameBridge) shadowOf(web).getJavascriptInterface("DragonGameBridge");
	}

	/** What was printed, by the game's native library among others, while run ran. */
	public static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush puts the text in the buffer as soon as each println returns.
		System.setOut(new PrintStream(buffer, true));
		try {
			run.run();
		} finally {
			// Restored in finally, so a run that throws does not leave output captured.
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** The first visible view under root of the given class with the given text, if one is given. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// Hidden subtrees are skipped, so a hidden match is reported as absent.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// When text is given, the match is cast to TextView, so type must be a TextView kind, such
		// as Button.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// The search is depth first in child order, and the first match found wins.
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Robolectric tests that drive the SDK as its web pages would. Each test starts the game, makes a
 * call that JNIProxy or DragonGameSDK offers, opens the activity that call started, and then calls
 * the page's DragonGameBridge directly, as the page's script would. They cover login, the device
 * and user queries with their signatures, payment, the user centre's title bar, logout, the
 * floating window button and the channel counters. State such as the login and the uid is static,
 * so each test begins with start, which logs out.
 */
package com.belnevio.gamesdk.bridge;

import static m_seven.GameRun.bridgeOf;
import static m_seven.GameRun.find;
import static m_seven.GameRun.idle;
import static m_seven.GameRun.open;
import static m_seven.GameRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belnevio.gamesdk.Constants;
import com.belnevio.gamesdk.DragonGameSDK;
import com.belnevio.gamesdk.DragonSDKUtil;
import com.belnevio.gamesdk.DragonSDKWindow;
import com.belnevio.gamesdk.activity.DragonSdkActivity;
import com.telvinix.dragon.R;
import com.telvinix.dragon.m_seven_2;

import java.util.List;

import m_seven.JNIProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The SDK, with the test playing the SDK's web pages through their DragonGameBridge. */
@RunWith(RobolectricTestRunner.class)
public class DragonGameSdkTest {
	/**
	 * Saved user JSON shared by the tests; its three keys are the ones UserBean reads.
	 */
	private static final String USER = "{\"username\":\"dragon01\",\"password\":\"pw1\",\"token\":\"tk1\"}";

	@Test
	public void loginPageLogsTheGameInOrFailsOnBadJson() {
		start();
		// login opens the login page; open then checks that the started activity is
		// DragonSdkActivity.
		JNIProxy.login();
		DragonSdkActivity page = open(DragonSdkActivity.class);
		// A good reply sets the uid, saves the user, marks the game as logged in and closes the
		// page.
		bridgeOf(page, Constants.URL_LOGIN).loginSuccess(USER);
		assertEquals("dragon01", DragonGameSDK.defaultSDK().getUid());
		assertEquals("pw1", DragonSDKUtil.getUserBean(page).getPassword());
		assertTrue(JNIProxy.isLogin());
		assertTrue(page.isFinishing());

		JNIProxy.DGLogout();
		JNIProxy.login();
		page = open(DragonSdkActivity.class);
		// Text that is not JSON gives a failure toast, leaves the game logged out and still closes
		// the page.
		bridgeOf(page, Constants.URL_LOGIN).loginSuccess("{username:");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(JNIProxy.isLogin());
		assertTrue(page.isFinishing());
	}

	@Test
	public void pageQueriesGiveDeviceInfoSignsAndTheUser() throws Exception {
		m_seven_2 game = start();
		// A fixed ANDROID_ID makes the device id, and so the sign, predictable.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		DragonSDKUtil.setUserInfo(game, USER);
		DragonGameSDK.defaultSDK().showAccount(game);
		DragonGameBridge bridge = bridgeOf(open(DragonSdkActivity.class), Constants.URL_ACCOUNT);

		JSONObject device = new JSONObject(bridge.getDeviceInfo());
		assertEquals("a1b2c3", device.getString("mc"));
		assertEquals(Build.MODEL, device.getString("mt"));
		assertEquals(Build.VERSION.RELEASE, device.getString("mst"));
		assertEquals("1.0", device.getString("sdkv"));
		assertEquals("YOUR_APP_ID", device.getString("game_id"));
		// The sign is the MD5 of the device id, model, release and SDK version run together with
		// the app id and key, in that order; any change of order or field changes it.
		assertEquals(DragonSDKUtil.createSign("a1b2c3" + Build.MODEL + Build.VERSION.RELEASE + "1.0YOUR_APP_IDYOUR_APP_KEY"),
				device.getString("sign"));
		// Pins the digest format: lower case and 32 hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DragonSDKUtil.createSign("abc"));
		// sign appends the app id and key to the given text before hashing.
		assertEquals(DragonSDKUtil.createSign("x=1YOUR_APP_IDYOUR_APP_KEY"), bridge.sign("x=1"));

		JSONObject user = new JSONObject(bridge.getUserInfo());
		// The user is sent with the short keys u, p and t.
		assertEquals("dragon01", user.getString("u"));
		assertEquals("pw1", user.getString("p"));
		assertEquals("tk1", user.getString("t"));
		assertEquals("YOUR_APP_ID", user.getString("game_id"));
	}

	@Test
	public void purchaseOpensThePayPageAndToastsItsResult() throws Exception {
		start();
		// Fields are split on ,, in the order: order id, a number the test leaves unchecked,
		// product name, server id and amount.
		JNIProxy.purchaseInThirdPlatform("item7,,6,,Gems,,s2,,6.456");
		DragonSdkActivity page = open(DragonSdkActivity.class);
		DragonGameBridge bridge = bridgeOf(page, Constants.URL_PAY);
		JSONObject pay = new JSONObject(bridge.getPayInfo());
		assertEquals("s2", pay.getString("serverId"));
		assertEquals("item7", pay.getString("order"));
		assertEquals("Gems", pay.getString("productionName"));
		// The amount is given with two decimals, so 6.456 rounds up to 6.46.
		assertEquals("6.46", pay.getString("amount"));

		// Code 1 is success, 0 is failure, 2 is pending, and anything else, here x, is treated as
		// failure.
		String[][] results = { { "1", "支付成功" }, { "0", "支付失败" }, { "2", "支付中" }, { "x", "支付失败" } };
		for (String[] result : results) {
			// Reset, so each toast read is the one this pass made.
			ShadowToast.reset();
			bridge.paySuccess(result[0]);
			assertEquals(result[1], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(page.isFinishing());
	}

	@Test
	public void userCentreStoresThePasswordAndShowsBackWhenItCanGoBack() {
		m_seven_2 game = start();
		DragonSDKUtil.setUserInfo(game, USER);
		JNIProxy.enterUserCenter();
		DragonSdkActivity page = open(DragonSdkActivity.class);
		DragonGameBridge bridge = bridgeOf(page, Constants.URL_ACCOUNT);
		// The new password replaces only that field of the saved user; the username stays.
		bridge.setPwdSuccess("pw2");
		assertEquals("pw2", DragonSDKUtil.getUserBean(page).getPassword());
		assertEquals("dragon01", DragonSDKUtil.getUserBean(page).getUsername());

		View title = page.getWindow().getDecorView();
		WebView web = page.bridgeWebView;
		ProgressBar bar = find(title, ProgressBar.class, null);
		// Progress reaches the bar through a handler message, so the looper must idle before the
		// bar shows it; at 100 the bar is hidden.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		idle();
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		// With no history there is no visible back button; find skips hidden views, so null means
		// the button is not visible.
		shadowOf(web).getWebViewClient().onPageFinished(web, Constants.URL_ACCOUNT);
		assertNull(find(title, Button.class, "返回"));
		web.loadUrl(Constants.URL_SET_PASSWORD);
		// Two history entries make canGoBack true, so the finished page shows the button.
		shadowOf(web).pushEntryToHistory(Constants.URL_ACCOUNT);
		shadowOf(web).pushEntryToHistory(Constants.URL_SET_PASSWORD);
		shadowOf(web).getWebViewClient().onPageFinished(web, Constants.URL_SET_PASSWORD);
		assertEquals(Constants.URL_SET_PASSWORD, page.currentUrl);
		// Back goes back in the web view rather than closing the page.
		find(title, Button.class, "返回").performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// The enter-game button closes the page.
		find(title, Button.class, "进入游戏").performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void logoutClearsTheUidAndTheSavedUser() {
		m_seven_2 game = start();
		DragonSDKUtil.setUserInfo(game, USER);
		DragonGameSDK.defaultSDK().setUid("dragon01");
		DragonGameSDK.defaultSDK().logout(game);
		assertNull(DragonGameSDK.defaultSDK().getUid());
		// After logout the saved user is gone, so the bean's username is the empty default.
		assertEquals("", DragonSDKUtil.getUserBean(game).getUsername());
	}

	/**
	 * xhdpi at 360 by 640 dp gives a 720 by 1280 px screen, which the edge numbers below rely on.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void floatingButtonDragsSnapsOpensTogglesAndCloses() {
		m_seven_2 game = start();
		WindowManagerImpl windows = (WindowManagerImpl) game.getSystemService(Context.WINDOW_SERVICE);
		DragonSDKWindow window = new DragonSDKWindow(game);
		window.show();
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		// The button is the last view added to the window manager.
		LinearLayout button = (LinearLayout) views.get(views.size() - 1);
		ImageView icon = (ImageView) button.getChildAt(0);
		assertEquals(R.drawable.dragon_window_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();

		// Dragging moves the window by the finger's travel: down at 10,10 then a move to 500,300
		// gives x 490 and y 290.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 500, 300);
		assertEquals(490, at.x);
		assertEquals(290, at.y);
		// Released past the middle, the button snaps to the right edge, at x = 720 minus its
		// width.
		touch(button, MotionEvent.ACTION_UP, 500, 300);
		assertEquals(720 - at.width, at.x);
		touch(button, MotionEvent.ACTION_DOWN, 600, 300);
		touch(button, MotionEvent.ACTION_MOVE, 200, 300);
		touch(button, MotionEvent.ACTION_UP, 200, 300);
		assertEquals(0, at.x);
		// Released left of the middle, it snapped to x 0, and neither drag opened a page.
		assertNull(shadowOf(game).getNextStartedActivity());

		touch(button, MotionEvent.ACTION_DOWN, 30, 300);
		// A move of two pixels counts as a tap and opens the account page.
		touch(button, MotionEvent.ACTION_UP, 32, 302);
		assertEquals(Constants.URL_ACCOUNT, open(DragonSdkActivity.class).getIntent().getStringExtra(Constants.EXTRA_URL));

		window.toggle();
		assertEquals(View.GONE, button.getVisibility());
		assertTrue(window.isHide());
		window.toggle();
		assertEquals(View.VISIBLE, button.getVisibility());
		window.setAlpha(0.5f);
		assertEquals(0.5f, at.alpha, 0f);
		window.close();
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(button));
		// Toggling after close must not throw.
		window.toggle();
	}

	private static void touch(View view, int action, float x, float y) {
		// Each event starts and happens now; the last argument is the meta state, here none.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void statisticsCountTheStartAndEachLoggedInCheck() {
		m_seven_2 game = start();
		SharedPreferences counts = game.getSharedPreferences("ChannelStatistics", Context.MODE_PRIVATE);
		// Starting the game counts one start for channel 10001.
		assertEquals(1, counts.getInt("start_10001", 0));
		JNIProxy.isLogin();
		// A check while logged out is not counted; after login each check is, so two checks give
		// 2.
		assertEquals(0, counts.getInt("event_10001", 0));
		JNIProxy.login();
		bridgeOf(open(DragonSdkActivity.class), Constants.URL_LOGIN).loginSuccess(USER);
		JNIProxy.isLogin();
		JNIProxy.isLogin();
		assertEquals(2, counts.getInt("event_10001", 0));
	}
}

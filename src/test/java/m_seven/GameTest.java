/*
 * Robolectric tests of the game side: the splash and first page, the guide menu rows, the notice
 * web view, the official page, the update check, quitting by back, and the values the game's
 * native code asks JNIProxy for. Each test begins with GameRun.start. Tests that change JNIProxy
 * statics restore them in finally, because those values are shared with the tests that follow.
 * Native calls are checked by the libgame lines they print.
 */
package m_seven;

import static m_seven.GameRun.find;
import static m_seven.GameRun.idle;
import static m_seven.GameRun.printed;
import static m_seven.GameRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.belnevio.gamesdk.Constants;
import com.belnevio.gamesdk.DragonGameSDK;
import com.belnevio.gamesdk.activity.DragonSdkActivity;
import com.telvinix.dragon.R;
import com.telvinix.dragon.m_seven_2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void startShowsTheSplashForThreeSecondsThenTheLoginPage() {
		m_seven_2 game = start();
		assertEquals("YOUR_APP_ID", DragonGameSDK.defaultSDK().getAppKey());
		Dialog splash = ShadowDialog.getLatestDialog();
		ImageView logo = splash.findViewById(R.id.image);
		assertEquals(R.drawable.logo_1, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// The splash stays for exactly 3000 ms: it is still showing at 2999 and gone at 3000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(splash.isShowing());
		// Closing the splash opens the login page, while the game itself keeps running.
		DragonSdkActivity page = GameRun.open(DragonSdkActivity.class);
		assertEquals(Constants.URL_LOGIN, page.getIntent().getStringExtra(Constants.EXTRA_URL));
		assertTrue(Constants.URL_LOGIN.startsWith("https://"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void guideMenuRowsAgreeAndShiftWhenWeiboIsOff() {
		start();
		// With Weibo on, the menu has six rows, each with its own label and picture.
		assertEquals(6, JNIProxy.numberOfCellsInTableView());
		Set<String> labels = new HashSet<String>();
		Set<String> pics = new HashSet<String>();
		for (int row = 0; row < 6; row++) {
			labels.add(JNIProxy.tableCellStringAtIdx(row));
			pics.add(JNIProxy.tableCellPicAtIdx(row));
		}
		assertEquals(6, labels.size());
		assertEquals(6, pics.size());
		assertEquals("贴吧", JNIProxy.tableCellStringAtIdx(2));
		assertEquals("menu_logout", JNIProxy.tableCellPicAtIdx(5));

		ShadowLog.clear();
		// Row 2 logs an openBar call, row 3 asks the native game for the social share, row 4 opens
		// the user centre and row 5 logs out.
		JNIProxy.tableCellTouched(2);
		assertEquals("openBar 刀塔女神", ShadowLog.getLogsForTag("TiebaSDK").get(0).msg);
		assertTrue(printed(() -> JNIProxy.tableCellTouched(3)).contains("libgame: showSocialShare()"));
		JNIProxy.tableCellTouched(4);
		assertEquals(Constants.URL_ACCOUNT, GameRun.open(DragonSdkActivity.class).getIntent().getStringExtra(Constants.EXTRA_URL));
		// Logging out from the menu needs a login first.
		loginByHand();
		assertTrue(printed(() -> JNIProxy.tableCellTouched(5)).contains("libgame: gameLogout()"));
		assertFalse(JNIProxy.isLogin());

		// With Weibo off one row goes, so the user centre moves to row 3 and logout to row 4; the
		// finally sets the flag back for later tests.
		JNIProxy.hasWeibo = false;
		try {
			assertEquals(5, JNIProxy.numberOfCellsInTableView());
			assertEquals("用户中心", JNIProxy.tableCellStringAtIdx(3));
			assertEquals("menu_user", JNIProxy.tableCellPicAtIdx(3));
			assertEquals("注销", JNIProxy.tableCellStringAtIdx(4));
			loginByHand();
			assertTrue(printed(() -> JNIProxy.tableCellTouched(4)).contains("libgame: gameLogout()"));
			assertFalse(JNIProxy.isLogin());
		} finally {
			JNIProxy.hasWeibo = true;
		}
	}

	/** Logs in through the SDK page, as a user would. */
	private static void loginByHand() {
		JNIProxy.login();
		// Calls loginSuccess on the page's bridge, as its script would after a good login.
		GameRun.bridgeOf(GameRun.open(DragonSdkActivity.class), Constants.URL_LOGIN)
				.loginSuccess("{\"username\":\"u1\",\"password\":\"p1\",\"token\":\"t1\"}");
		assertTrue(JNIProxy.isLogin());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void noticeWebViewShowsAtTheScaledRectAndCloses() {
		m_seven_2 game = start();
		// The arguments are joined by ,, in the order url, x, y, width and height, on the 720 by
		// 1280 screen the qualifiers give.
		JNIProxy.showWebView("http://notice.example/n.html,,10,,0,,400,,300");
		idle();
		WebView web = find(game.getWindow().getDecorView(), WebView.class, null);
		assertEquals("http://notice.example/n.html", shadowOf(web).getLastLoadedUrl());
		AbsoluteLayout.LayoutParams rect = (AbsoluteLayout.LayoutParams) web.getLayoutParams();
		// The requested 400 by 300 becomes 450 by 337, which matches a factor of 1.125 with the
		// fraction dropped (337.5 becomes 337).
		assertEquals(450, rect.width);
		assertEquals(337, rect.height);
		// A given x of 10 and y of 0 land at 135 and 100; later, a y of 20 gives 145, 45 lower.
		assertEquals(135, rect.x);
		assertEquals(100, rect.y);

		JNIProxy.closeWebView();
		idle();
		// Closing blanks the page and hides the view, and the next show makes a new view instead
		// of reusing this one.
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertEquals(WebView.GONE, web.getVisibility());
		JNIProxy.showWebView("http://notice.example/m.html,,0,,20,,400,,300");
		idle();
		WebView next = (WebView) find(game.getWindow().getDecorView(), WebView.class, null);
		assertNotSame(web, next);
		assertEquals(145, ((AbsoluteLayout.LayoutParams) next.getLayoutParams()).y);
	}

	@Test
	public void officialPageOpensTheGivenUrl() {
		start();
		// The page opens in another app through an ACTION_VIEW intent that carries the url.
		JNIProxy.CallWebPage("http://official.example/dragon");
		idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://official.example/dragon", view.getDataString());
	}

	@Test
	public void updateCheckOffersUpdateLaterAndQuit() {
		m_seven_2 game = start();
		// true here means an update was found, and the notice dialog follows once the looper runs.
		assertTrue(JNIProxy.checkVersion());
		idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请更新后再进入游戏。", shadowOf(notice).getMessage().toString());
		// Declining leads to a quit confirmation; declining that returns to the notice, and
		// confirming it finishes the game.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("不更新将无法继续游戏，确定要退出吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请更新后再进入游戏。", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());

		game = start();
		JNIProxy.checkVersion();
		idle();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing update starts UpdateService with the update url, a numbered apk path under
		// /sdcard/m_seven and that folder, then finishes the game.
		assertEquals("立即更新", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://www.gamehost.example/update/m_seven.json", service.getStringExtra("apkUrl"));
		assertTrue(service.getStringExtra("apkName").matches("/sdcard/m_seven/m_seven_\\d+\\.apk"));
		assertEquals("/sdcard/m_seven", service.getStringExtra("downloadPath"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void backAsksBeforeQuittingAndOkEndsTheGame() {
		m_seven_2 game = start();
		// Back asks before quitting, and cancelling keeps the game running.
		pressBack(game);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("刀塔女神", shadowOf(quit).getTitle().toString());
		assertEquals("确定要退出游戏吗？", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());

		pressBack(game);
		SecurityManager manager = System.getSecurityManager();
		// System.exit would end the test JVM, so this manager turns it into a SecurityException
		// and allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			String out = printed(() -> {
				try {
					ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					idle();
				} catch (SecurityException exit) {
					System.out.println(exit.getMessage());
				}
			});
			// The native director is ended before exit is called with 0.
			assertTrue(out, out.contains("libgame: endDirector()\nexit 0"));
		} finally {
			// Restores the earlier manager so later tests run as before.
			System.setSecurityManager(manager);
		}
		assertTrue(game.isFinishing());
	}

	private static void pressBack(m_seven_2 game) {
		// Both down and up are sent, as a real key press does.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void gameQueriesGiveChannelSdkAndDeviceValues() throws Exception {
		// Clearing loginCall checks that isLogin answers false, rather than failing, when no login
		// has been asked for.
		Field loginCall = JNIProxy.class.getDeclaredField("loginCall");
		loginCall.setAccessible(true);
		loginCall.set(null, null);
		assertFalse(JNIProxy.isLogin());

		m_seven_2 game = start();
		assertFalse(JNIProxy.isLogin());
		// The version joins YLT_, the channel 10001 and _version_; the uin adds the uid when asked
		// with true and is empty when asked with false.
		assertEquals("YLT_10001_version_", JNIProxy.getVersion());
		DragonGameSDK.defaultSDK().setUid("u9");
		assertEquals("YLT_10001_version_u9", JNIProxy.GetThirdPartyPlatformUserUin(true));
		assertEquals("", JNIProxy.GetThirdPartyPlatformUserUin(false));
		assertEquals("￥6.00", JNIProxy.formatPrice(6f));
		// Prices show two decimals after the yuan sign; 12.345f is stored as a little over 12.345
		// and so shows as 12.35.
		assertEquals("￥12.35", JNIProxy.formatPrice(12.345f));
		// 720 by 1280 px, from the qualifiers.
		assertEquals(720, JNIProxy.getScreenWidth());
		assertEquals(1280, JNIProxy.getScreenHeight());
		assertTrue(JNIProxy.isNeedLogout());

		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// With no phone radio, the test expects the device id to be the ANDROID_ID.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertEquals("a1b2c3", JNIProxy.getDeviceID());

		String out = printed(JNIProxy::createRole);
		// createRole asks the native side for the server name and then the user name, in that
		// order.
		assertTrue(out, out.contains("libgame: getServerName()\nlibgame: getUserName()"));

		// Outside the YLT channel the version and uin are empty, while WANDOUJIA has its own fixed
		// version text.
		JNIProxy.noYLT();
		try {
			assertFalse(JNIProxy.isYLT());
			assertEquals("", JNIProxy.getVersion());
			assertEquals("", JNIProxy.GetThirdPartyPlatformUserUin(true));
			JNIProxy.no = Contants.WANDOUJIA;
			assertEquals("WDJandroid", JNIProxy.getVersion());
			assertEquals(Contants.WANDOUJIA, JNIProxy.getNo());
		} finally {
			// no and isYLT are static, so both are put back for the tests that follow; isYLT is
			// set through reflection.
			JNIProxy.no = Contants.YLT;
			Field isYLT = JNIProxy.class.getDeclaredField("isYLT");
			isYLT.setAccessible(true);
			isYLT.set(null, true);
		}
	}
}

/*
 * Drives the JNIProxy calls the game makes for Weibo binding, the edit box and Tieba, and
 * MainApplication's process check, against stubs with fixed outcomes: authorize always cancels,
 * every Weibo request fails and logout completes at once. Each test starts the game with
 * GameRun.start; calls whose effect lands later are followed by idle. The bound state is kept in
 * JNIProxy2.dbm under SINATOKENKEY and read back by JNIProxy.init, so tests write the database
 * first and then call init.
 */
package m_seven;

import static m_seven.GameRun.find;
import static m_seven.GameRun.idle;
import static m_seven.GameRun.printed;
import static m_seven.GameRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.telvinix.dragon.MainApplication;
import com.telvinix.dragon.m_seven_2;

import java.util.Collections;

import org.cocos2dx.lib.JNIProxy2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTiebaTest {
	/**
	 * expires_in is a string but still parses, through optLong, to 3600 seconds, so this token
	 * stays valid for an hour after init.
	 */
	private static final String VALID = "{\"access_token\":\"2.00abc\",\"expires_in\":\"3600\",\"uid\":\"42\"}";

	@Test
	public void bindIsCancelledHereAndAFailedTokenFetchTellsTheGame() {
		m_seven_2 game = start();
		// The stub's authorize cancels synchronously, so the toast is there without idle.
		JNIProxy.bindSinaWeibo();
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());

		Bundle code = new Bundle();
		code.putString("code", "c0de");
		String out = printed(() -> {
			WeiboUtils.getInstance().new AuthListener().onComplete(code);
			idle();
		});
		assertTrue(out, out.contains("libgame: bindSinaWeiboResult(false)"));
		assertNull(find(game.getWindow().getDecorView(), WebView.class, null));
		assertFalse(JNIProxy.isBindSinaWeibo());

		WeiboUtils.getInstance().new AuthListener().onComplete(new Bundle());
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boundStateIsReadFromTheDatabaseAtInit() {
		m_seven_2 game = start();
		assertFalse(JNIProxy.isBindSinaWeibo());
		JNIProxy2.dbm.insertData("SINATOKENKEY", VALID);
		JNIProxy.init(game);
		assertTrue(JNIProxy.isBindSinaWeibo());
		// expires_in 0 puts the expiry at the moment of parsing, and
		// Oauth2AccessToken.isSessionValid needs the clock strictly before it, so this reads as
		// unbound.
		JNIProxy2.dbm.insertData("SINATOKENKEY", "{\"access_token\":\"2.00abc\",\"expires_in\":\"0\"}");
		JNIProxy.init(game);
		assertFalse(JNIProxy.isBindSinaWeibo());
		// The text null is not a JSON object and yields no token; it is also what unbinding
		// stores.
		JNIProxy2.dbm.insertData("SINATOKENKEY", "null");
		JNIProxy.init(game);
		assertFalse(JNIProxy.isBindSinaWeibo());
		assertNull(JNIProxy2.dbm.readData("OTHERKEY"));
	}

	@Test
	public void unbindStoresNullAndTellsTheGame() {
		m_seven_2 game = start();
		JNIProxy2.dbm.insertData("SINATOKENKEY", VALID);
		JNIProxy.init(game);
		String out = printed(() -> {
			JNIProxy.unBindSinaWeibo();
			idle();
		});
		assertTrue(out, out.contains("libgame: bindSinaWeiboResult(false)"));
		assertFalse(JNIProxy.isBindSinaWeibo());
		// Unbinding writes the literal text null rather than deleting the row, so readData gives
		// that string, unlike the unwritten key read above.
		assertEquals("null", JNIProxy2.dbm.readData("SINATOKENKEY"));
	}

	@Test
	public void editBoxShowsOverTheGameTakesTextAndSharesIt() {
		m_seven_2 game = start();
		// x and y become the box's AbsoluteLayout position; the colour and the three-line limit
		// follow.
		JNIProxy.showEditBox(40, 60, "dragon_bg_title", Color.BLUE, 3);
		idle();
		EditText box = (EditText) game.getWindow().getDecorView().findViewWithTag("editText");
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) box.getLayoutParams();
		assertEquals(40, at.x);
		assertEquals(60, at.y);
		assertEquals(Color.BLUE, box.getCurrentTextColor());
		assertEquals(3, box.getMaxLines());

		JNIProxy.setEdigBoxText("龙来了");
		idle();
		assertEquals("龙来了", box.getText().toString());
		// Empty text still shares the edit box's content; with the stubs no Weibo post can
		// succeed, so the failure toast is expected.
		JNIProxy.shareSinaWeibo("");
		idle();
		assertEquals("龙来了", WeiboUtils.getInstance().getwContent());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		JNIProxy.removeEditBox();
		idle();
		assertNull(game.getWindow().getDecorView().findViewWithTag("editText"));
	}

	@Test
	public void tiebaOpensTheGameBar() {
		start();
		// Clearing first makes entry 0 the openBar line rather than anything logged at startup.
		ShadowLog.clear();
		JNIProxy.openTieba();
		assertEquals("openBar 刀塔女神", ShadowLog.getLogsForTag("TiebaSDK").get(0).msg);
	}

	@Test
	public void tiebaStartsOnlyInTheRemoteProcess() {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.isTiebaProcess());
		ShadowLog.clear();
		app.onCreate();
		assertTrue(ShadowLog.getLogsForTag("TiebaSDK").isEmpty());

		// The upper-case name still matches, so the process-name comparison ignores case.
		ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
				"COM.TELVINIX.DRAGON:REMOTE", Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(remote));
		assertTrue(app.isTiebaProcess());
		app.onCreate();
		// Entry 1, because one TiebaSDK line is logged before setFrom.
		assertEquals("setFrom daotanvshen", ShadowLog.getLogsForTag("TiebaSDK").get(1).msg);

		// A different suffix after the colon is rejected.
		remote.processName = "com.telvinix.dragon:other";
		assertFalse(app.isTiebaProcess());
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
		assertFalse(app.isTiebaProcess());
	}
}

/*
 * Static bridge between the native game and Android services and SDKs; the class banner shows the
 * call direction. init stores the context, sets the login and purchase handlers, builds a
 * DBManager and starts Weibo auth. Login, purchase and version calls take the YLT path while isYLT
 * is true; otherwise they switch on the channel number no. UI requests go either as Messages to
 * m_seven_2.m_handler or through runOnUiThread. The guide-menu methods derive row count, text,
 * picture and touch action from hasTieba, hasWeibo and isNeedOtherMenu, so they must change
 * together.
 */
package m_seven;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.tiebasdk.TiebaSDK;
import com.telvinix.dragon.TelviNixCallImpl;
import com.telvinix.dragon.LoginCall;
import com.telvinix.dragon.PurchaseCall;
import com.telvinix.dragon.m_seven_2;
import com.belnevio.gamesdk.DragonGameSDK;

import java.util.HashMap;

import org.cocos2dx.lib.JNIProxy2;

/************************************************
 玩家-->--|  JAVA --》 JNI ---》C++ |----》游戏逻辑
 ************************************************/
public class JNIProxy extends JNIProxy2 {
	/**
	 * UpdateManager builds its dialogs and starts its service from this same context. It is cast
	 * to Activity in several places, so it must hold an Activity.
	 */
	public static Context mContext;
	private static LoginCall loginCall;
	private static PurchaseCall purchaseCall;
	public static final String GAME_ID = "YOUR_GAME_ID";
	public static final String GAME_SECRET = "YOUR_GAME_SECRET";
	/**
	 * getVersion, login, purchase and the user uin all read this channel number; once isYLT is
	 * false, only the WANDOUJIA case does anything.
	 */
	public static int no = Contants.YLT;
	private static HashMap<String, String> serverList = new HashMap<String, String>();
	private static UpdateManager updateMgr = null;

	private static boolean isYLT = true;

	/**
	 * These are indices into the gameGuideMenuString and gameGuideMenuPic arrays; entries 0 and 1
	 * are read directly by the default branches.
	 */
	private final static int TIEBA = 2;
	private final static int WEIBO = 3;
	private final static int GERENZHONGXIN = 4;
	private final static int ZHUXIAO = 5;

	private static boolean hasTieba = true;

	/**
	 * These rows are shown regardless of the flags: indices 0 and 1 plus the final logout row.
	 * Each optional feature adds one more row.
	 */
	private static int tableViewNum = 3;

	/**
	 * 是否已登录 返回true则说明已登录,可跳过登录界面
	 * */
	public static boolean isLogin() {
		// Before init, loginCall is null, so this reports not logged in instead of calling
		// through.
		return loginCall == null ? false : loginCall.isLogin(mContext);
	}

	/**
	 * Must run before login, purchase, createRole or logout, because loginCall and purchaseCall
	 * are null until then. The context must be an Activity, since several methods cast mContext.
	 * One TelviNixCallImpl serves as both the login and the purchase handler.
	 */
	public static void init(Context context) {
		// The existing reference is kept when an equal context is passed again.
		if (mContext == null || !mContext.equals(context)) {
			mContext = context;
		}

		// A new handler object is built on every call, and it replaces both roles together.
		TelviNixCallImpl telvinix = new TelviNixCallImpl();
		telvinix.init(context);
		purchaseCall = telvinix;
		loginCall = telvinix;

		// The database manager has to exist before the Weibo auth init below, which takes it as an
		// argument.
		dbm = new DBManager(context);

		WeiboUtils.getInstance().initWeiboAuth(mContext, dbm);
		// Turning hasWeibo on adds one guide-menu row and shifts every later row down by one.
		hasWeibo = true;

	}

	public static Activity getContext() {
		return (Activity) mContext;
	}

	public static void createRole() {
		loginCall.createRole(mContext, getServerName(), getUserName());
	}

	public static int getNo() {
		return no;
	}

	public static boolean isYLT() {
		return isYLT;
	}

	public static void noYLT() {
		isYLT = false;
	}

	// 这里是公共方法
	public static String getVersion() {
		String str = "";

		if (isYLT) {
			// For example, channel 10001 yields YLT_10001_version_. Outside YLT, any channel other
			// than WANDOUJIA yields an empty string.
			str = String.format("YLT_%d_version_", no);
		} else {
			switch (no) {
			case Contants.WANDOUJIA:
				str = "WDJandroid";
				break;

			default:
				break;
			}
		}

		return str;
	}

	public static void login() {
		if (isYLT) {
			// Outside YLT, channels other than WANDOUJIA start no login.
			loginCall.YLTLogin(mContext);
		} else {
			switch (no) {
			case Contants.WANDOUJIA:
				loginCall.WDJLogin(mContext);
				break;

			default:
				break;
			}
		}
	}

	// 获取屏幕宽度
	public static int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

	// 获取屏幕高度
	public static int getScreenHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}

	// 获取设备号
	public static String getDeviceID() {
		TelephonyManager phoneMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imeistring;
		// Devices with no phone radio fall back to the Settings.Secure ANDROID_ID, read through
		// the application context.
		if (phoneMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			imeistring = Settings.Secure.getString(((Activity) mContext)
					.getApplication().getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		} else {
			imeistring = phoneMgr.getDeviceId();
		}

		return imeistring;
	}

	// 打开一个网页
	public static void showWebView(String url) {
		Message msg = new Message();
		Bundle date = new Bundle();
		// url,,x,,y,,w,,h
		String[] resultStr = url.split(",,");
		// The input must be url,,x,,y,,w,,h. For page,,10,,20,,300,,400 the bundle gets x 10, y
		// 20, w 300 and h 400. Fewer than five parts throws ArrayIndexOutOfBoundsException, and a
		// non-integer throws NumberFormatException.
		date.putString("url", resultStr[0]);
		date.putInt("x", Integer.parseInt(resultStr[1]));
		date.putInt("y", Integer.parseInt(resultStr[2]));
		date.putInt("w", Integer.parseInt(resultStr[3]));
		date.putInt("h", Integer.parseInt(resultStr[4]));
		msg.setData(date);
		msg.what = m_seven_2.ACTION_SHOW_MUSTSHOW;
		m_seven_2.m_handler.sendMessage(msg);
	}

	public static void closeWebView() {
		Message msg = new Message();
		Bundle date = new Bundle();
		// Only a url of "0" is sent under the back-bind code, with no coordinates.
		date.putString("url", "0");
		msg.setData(date);
		msg.what = m_seven_2.ACTION_MESSAGE_BACK_BIND;
		m_seven_2.m_handler.sendMessage(msg);
	}

	public static void DGLogout() {
		loginCall.logout(mContext);
	}

	// 打开官网界面
	public static void CallWebPage(String url) {
		Message msg = new Message();
		Bundle date = new Bundle();
		date.putString("url", url);
		msg.setData(date);
		msg.what = m_seven_2.ACTION_CALL_WEB_PAGE;
		m_seven_2.m_handler.sendMessage(msg);

	}

	public static String formatPrice(float price) {
		// The PurchaseRMB string resource is put before the price, which gets two decimals, so 6
		// becomes that prefix followed by 6.00.
		return String.format("%s%.02f", mContext.getResources().getString(
				getResId("PurchaseRMB", "string")), price);
	}

	public static void purchaseInThirdPlatform(String itemInfo) {
		String extInfo;
		String serverId;
		String productName;
		String[] shopItems;
		float money;

		/*
		 * itemID ,, itemPrice ,, itemName ,, serverId ,, money
		 */
		shopItems = itemInfo.split(",,");
		// Fields by index: 0 is the item id passed as extInfo, 2 the name, 3 the server id and 4
		// the money parsed as a float. For 1001,,6,,Gems,,3,,6.0 the purchase gets server 3, ext
		// 1001, name Gems and 6.0.
		money = Float.valueOf(shopItems[4]);
		extInfo = shopItems[0];
		serverId = shopItems[3];
		productName = shopItems[2];

		if (isYLT) {
			purchaseCall.YLTpurchase(mContext, serverId, extInfo, productName,
					money);
		} else {
			switch (no) {
			case Contants.WANDOUJIA:
				purchaseCall.WDJpurchase(mContext, serverId, extInfo,
						productName, money);
				break;

			default:
				break;
			}
		}
	}

	// 检查版本更新
	public static boolean checkVersion() {
		// Any previous manager is replaced. The check itself runs later from a handler message, so
		// the true returned says nothing about its outcome.
		updateMgr = new UpdateManager(mContext);
		updateMgr.checkUpdateVersion();
		return true;
	}

	public static String tableCellStringAtIdx(int idx) {
		String rst;

		String[] array = mContext.getResources().getStringArray(
				getResId("gameGuideMenuString", "array"));

		// Indices 2 to 4 depend on which optional rows exist, in the order tieba, weibo, user
		// center, then logout. tableCellPicAtIdx and tableCellTouched repeat the same branches and
		// must stay in step with numberOfCellsInTableView. With tieba off and weibo on, index 2 is
		// weibo, 3 is user center and 4 is logout.
		switch (idx) {
		case 2:
			if (hasTieba) {
				rst = array[TIEBA];
			}
		
			else if (hasWeibo) {
				rst = array[WEIBO];
			} else if (isNeedOtherMenu()) {
				rst = array[GERENZHONGXIN];
			} else {
				rst = array[ZHUXIAO];
			}
			break;
		case 3:

			if (hasTieba & hasWeibo) {
				rst = array[WEIBO];
			} else if ((hasTieba && isNeedOtherMenu())
					|| (hasWeibo && isNeedOtherMenu())) {
				rst = array[GERENZHONGXIN];
			} else {
				rst = array[ZHUXIAO];
			}
			break;
		case 4:

			if (hasTieba && hasWeibo && isNeedOtherMenu()) {
				rst = array[GERENZHONGXIN];
			} else {
				rst = array[ZHUXIAO];
			}
			break;
		case 5:
			rst = array[ZHUXIAO];
			break;
		default:
			// Indices 0 and 1, and any index above 5, are read straight from the array.
			rst = array[idx];
		}

		return rst;
	}

	public static String tableCellPicAtIdx(int idx) {
		String rst;
		String[] array = mContext.getResources().getStringArray(
				getResId("gameGuideMenuPic", "array"));

		// Rows are chosen the same way as in tableCellStringAtIdx, but from the picture array.
		switch (idx) {
		case 2:
			if (hasTieba) {
				rst = array[TIEBA];
			}
			
			else if (hasWeibo) {
				rst = array[WEIBO];
			} else if (isNeedOtherMenu()) {
				rst = array[GERENZHONGXIN];
			} else {
				rst = array[ZHUXIAO];
			}
			break;
		case 3:

			if (hasTieba && hasWeibo) {
				rst = array[WEIBO];
			} else if ((hasTieba && isNeedOtherMenu())
					|| (hasWeibo && isNeedOtherMenu())) {
				rst = array[GERENZHONGXIN];
			} else {
				rst = array[ZHUXIAO];
			}
			break;
		case 4:

			if (hasTieba && hasWeibo && isNeedOtherMenu()) {
				rst = array[GERENZHONGXIN];
			} else {
				rst = array[ZHUXIAO];
			}
			break;
		case 5:
			rst = array[ZHUXIAO];
			break;
		default:
			rst = array[idx];
		}
		return rst;
	}

	public static void tableCellTouched(int position) {
		switch (position) {
		case 2:
			if (hasTieba) {
				openTieba();
			}			
			else if (hasWeibo) {
				GameUtil.showSocialShare();
			} else if (isNeedOtherMenu()) {
				enterUserCenter();
			} else {
				// Logout rows notify the native game first and then the login SDK.
				GameUtil.gameLogout();
				DGLogout();
			}
			break;
		case 3:

			if (hasTieba && hasWeibo) {
				GameUtil.showSocialShare();
			} else if ((hasTieba && isNeedOtherMenu())
					|| (hasWeibo && isNeedOtherMenu())) {
				enterUserCenter();
			} else {
				GameUtil.gameLogout();
				DGLogout();
			}
			break;
		case 4:

			if (hasTieba && hasWeibo && isNeedOtherMenu()) {
				enterUserCenter();
			} else {
				GameUtil.gameLogout();
				DGLogout();
			}
			break;
		case 5:
			GameUtil.gameLogout();
			DGLogout();
			break;
		default:

		}
	}

	public static int numberOfCellsInTableView() {
		// With tieba, weibo and the always-true other menu all on, 3 grows to 6, giving rows 0 to
		// 5 with logout last.
		int rst = tableViewNum;
		if (hasTieba) {
			rst++;
		}
		
		if (hasWeibo) {
			rst++;
		}
		if (isNeedOtherMenu()) {
			rst++;
		}
		return rst;
	}
	
	public static void enterUserCenter() {
		// 进入用户中心
		DragonGameSDK.defaultSDK().showAccount(mContext);
	}

	public static boolean isNeedLogout() {
		return loginCall.isNeedLogout();
	}

	public static boolean isNeedOtherMenu() {

		// This is constant true, so the user-center row is always counted and shown.
		return true;
	}

	/**
	 * 三方平台用户Uin，格式为 YLT_渠道号_version_uid
	 * bSplitServerName 为 true 且是YLT版本时返回该值，否则返回空串
	 */
	public static String GetThirdPartyPlatformUserUin(boolean bSplitServerName) {
		String strRet = "";
		if (bSplitServerName && isYLT) {
			// The prefix YLT_channel_version_ is the same one getVersion builds; channel 10001 and
			// uid abc give YLT_10001_version_abc.
			strRet = String.format("YLT_%d_version_%s", no, DragonGameSDK
					.defaultSDK().getUid());
		}
		return strRet;
	}

	public static boolean hasTieba() {
		return hasTieba;
	}

	public static void openTieba() {

		TiebaSDK.openBar(mContext, Contants.GAMENAME);
	}

	/**
	 * Weibo 部分代码
	 */
	public static boolean hasWeibo() {
		return hasWeibo;
	}

	public static boolean isBindSinaWeibo() {
		return WeiboUtils.getInstance().isBindSinaWeibo();
	}

	public static void bindSinaWeibo() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeiboUtils.getInstance().bindSinaWeibo();
			}
		});
	}

	public static void unBindSinaWeibo() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeiboUtils.getInstance().logoutSinaWeibo();
			}
		});
	}

	public static void shareSinaWeibo() {

		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeiboUtils.getInstance().shareSinaWeibo();
			}
		});
	}

	// 显示微博编辑框并分享
	public static void shareSinaWeibo(String content) {
		m_seven_2.m_handler.sendEmptyMessage(Contants.shareWeibo);
	}

	public static void setEdigBoxText(String content) {
		Message msg = new Message();
		msg.obj = content;
		// The text travels in Message.obj, not in a Bundle.
		msg.what = Contants.setEditText;
		m_seven_2.m_handler.sendMessage(msg);
	}

	// 显示微博编辑框
	public static void showEditBox(double dx, double dy, String bg_res, int textColor, int lines) {
		Message msg = new Message();
		Bundle date = new Bundle();
		date.putDouble("dx", dx);
		date.putDouble("dy", dy);
		date.putString("bg_res", bg_res);
		date.putInt("textColor", textColor);
		date.putInt("lines", lines);
		msg.setData(date);
		msg.what = Contants.showEditBox;
		m_seven_2.m_handler.sendMessage(msg);
	}

	// 移除微博编辑框
	public static void removeEditBox() {
		m_seven_2.m_handler.sendEmptyMessage(Contants.removeEditBox);
	}
}

/*
 * Binds the game to a Weibo account and posts to it through the Weibo SDK. One shared instance
 * from getInstance holds the auth object, the token and the pending share text. initWeiboAuth must
 * run first, with an Activity context and the DBManager, because it creates the auth object and
 * restores the token saved under SINATOKENKEY. Binding runs authorize; AuthListener then receives
 * the code, and fetchTokenAsync exchanges it and saves the raw reply. Results reach the game as
 * messages on m_seven_2.m_handler, and notices reach the user as toasts from the WeiboMsg string
 * array.
 */
package m_seven;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telvinix.dragon.m_seven_2;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.JNIProxy2;

public class WeiboUtils {

	/**
	 * Created once, by the first initWeiboAuth; it is null until then, so getAuthCode does nothing
	 * before that call.
	 */
	private WeiboAuth mWeiboAuth;

	/**
	 * The last authorization code; emptied on logout.
	 */
	private String mCode;

	/**
	 * Null, or a token parsed from the saved or fetched reply; the account counts as bound only
	 * while it is non-null and valid.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * The one instance, made by the first getInstance call.
	 */
	private static WeiboUtils wbUtils;

	private DBManager dbm;

	/**
	 * Set by initWeiboAuth and cast to Activity in showAlertMsg, so it must be an Activity; while
	 * it is null, no toast is shown.
	 */
	public  Context context;

	private static final int MSG_FETCH_TOKEN_SUCCESS = 1;
	private static final int MSG_FETCH_TOKEN_FAILED = 2;

	/**
	 * The text shareSinaWeibo posts, set by upload or setwContent.
	 */
	private String wContent;

	/**
	 * A file path, set by upload or by copy after it writes the asset.
	 */
	private String wFile;

	public String getwContent() {
		return wContent;
	}

	public void setwContent(String wContent) {
		this.wContent = wContent;
	}

	public String getwFile() {
		return wFile;
	}

	public void setwFile(String wFile) {
		this.wFile = wFile;
	}

	private WeiboUtils() {
		mWeiboAuth = null;
		mCode = null;
		mAccessToken = null;
		dbm = null;
		context = null;
		// Empty strings, so getwContent and getwFile give no null before any setter runs.
		wContent = "";
		wFile = "";
	}

	public WeiboAuth getWeiboAuth() {
		return mWeiboAuth;
	}

	/**
	 * Created lazily on the first call; every later call returns the same object and so shares its
	 * state.
	 */
	public static WeiboUtils getInstance() {
		if (wbUtils == null) {
			wbUtils = new WeiboUtils();
		}
		return wbUtils;
	}

	public void initWeiboAuth(Context ctx,DBManager dbManager) {
		context = ctx;
		// Keeps an existing auth object on later calls, but the context and database are always
		// replaced.
		if (mWeiboAuth == null) {
			mWeiboAuth = new WeiboAuth(ctx, Contants.WEB_APP_KEY,
					Contants.REDIRECT_URL,
					Contants.SCOPE);
		}
		dbm = dbManager;
		String sinatoken = dbm.readData("SINATOKENKEY");
		// Reloads the reply saved by fetchTokenAsync, so a bound account survives a restart.
		mAccessToken = Oauth2AccessToken.parseAccessToken(sinatoken);
	}
	public void upload(String content, String path){
		// Starts authorization only when there is no valid token. It completes asynchronously, and
		// the text and path are stored now either way for a later shareSinaWeibo.
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {
			getAuthCode();
		}
		
		wContent = content;
		wFile = path;
		
	}
	public boolean isBindSinaWeibo() {
		return (mAccessToken != null && mAccessToken.isSessionValid());
	}

	public void bindSinaWeibo() {
		getAuthCode();
	}

	private void getAuthCode() {
		if (mWeiboAuth != null) {
			// The AuthListener receives the outcome when authorization ends.
			mWeiboAuth.authorize(new AuthListener(), 0);
		}
	}

	private void fetchTokenAsync(String authCode, String appSecret) {
		// Builds the OAuth 2.0 authorization-code grant: the code from AuthListener plus the app's
		// key and credentials and the same redirect url used to authorize.
		WeiboParameters requestParams = new WeiboParameters();
		requestParams.add("client_id", Contants.WEB_APP_KEY);
		requestParams.add("client_secret", appSecret);
		requestParams.add("grant_type", "authorization_code");
		requestParams.add("code", authCode);
		requestParams.add("redirect_uri",
				Contants.REDIRECT_URL);

		AsyncWeiboRunner.request(Contants.OAUTH2_ACCESS_TOKEN_URL, requestParams,
				"POST", new RequestListener() {
					@Override
					public void onComplete(String response) {

						Oauth2AccessToken token = Oauth2AccessToken
								.parseAccessToken(response);
						// Only a parseable, still valid token counts; anything else is reported to
						// the game as bindFailed.
						if (token != null && token.isSessionValid()) {
							mAccessToken = token;
							if (dbm != null) {
								// The whole reply is saved, not just the token string, because
								// initWeiboAuth parses it back with parseAccessToken.
								dbm.insertData("SINATOKENKEY", response);
							}
							// The game receives bindSuccess with a Bundle holding the token and
							// its expiry time.
							Message msg = new Message();
							msg.what = Contants.bindSuccess;
							Bundle bundle = new Bundle();
							bundle.putString("token",
									mAccessToken.getToken());
							bundle.putLong("time",
									mAccessToken.getExpiresTime());
							msg.obj = bundle;
							m_seven_2.m_handler.sendMessage(msg);
						} else {
							m_seven_2.m_handler.sendEmptyMessage(Contants.bindFailed);
						}
					}

					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
						// A binary reply only logs and sends no message, so the game hears of
						// neither success nor failure.
						Log.d("share", "c4b");
					}

					@Override
					public void onIOException(IOException e) {
						Log.d("share", "ioe");
						m_seven_2.m_handler.sendEmptyMessage(Contants.bindFailed);
					}

					@Override
					public void onError(WeiboException e) {
						Log.d("share", "wbe: " + e.getMessage());
						m_seven_2.m_handler.sendEmptyMessage(Contants.bindFailed);
					}
				});
	}

	public void shareSinaWeibo() {
		StatusesAPI statues;
		statues = new StatusesAPI(mAccessToken);
		
		// Posts the stored wContent; the outcome is shown to the user as a WeiboMsg toast,
		// ShareComplete or ShareFailed.
		statues.update(wContent, "0.0", "0.0", new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				Log.d("WeiboUtils","ioe " + e.getMessage());
				showAlertMsg(Contants.ShareFailed);
			}
			
			@Override
			public void onError(WeiboException e) {
				Log.d("WeiboUtils","wbe " +e.getMessage());
				showAlertMsg(Contants.ShareFailed);
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
				Log.d("WeiboUtils","c4b " +responseOS.toString());
			}
			
			@Override
			public void onComplete(String response) {
				Log.d("WeiboUtils","upload complete " + response);
				showAlertMsg(Contants.ShareComplete);
			}
		});
	}

	public void logoutSinaWeibo() {
		// Does nothing when not bound, so no message is sent in that case.
		if (isBindSinaWeibo()) {
			LogoutAPI logoutApi = new LogoutAPI(mAccessToken);
			logoutApi.logout(new RequestListener() {
				
				// Failures here are ignored, so the token and the saved reply stay and the account
				// still counts as bound.
				@Override
				public void onIOException(IOException e) {
				}
				
				@Override
				public void onError(WeiboException e) {
				}
				
				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
				}
				
				@Override
				public void onComplete(String response) {
					
					// Clears the in-memory state, overwrites the saved reply with the text null,
					// then tells the game with bindFailed that it is now unbound.
					mCode = "";
			        mAccessToken = null;
			        if (dbm != null)
			        {
			        	dbm.insertData("SINATOKENKEY","null");
			        }
			        m_seven_2.m_handler.sendEmptyMessage(Contants.bindFailed);
					
				}
			});
	        
	        
		}
	}

	/**
	 * Receives the outcome of authorize: a code goes on to fetchTokenAsync, while cancel and
	 * errors toast AuthCanncel or AuthFailed.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A null bundle only logs, with no toast and no message.
			if (values == null) {
				Log.d("Weibo", "no values");
				return;
			}
			final String code = values.getString("code");
			if (TextUtils.isEmpty(code)) {
				showAlertMsg(Contants.AuthFailed);
				Log.d("Weibo", "no code");
				return;
			}
			mCode = code;
			fetchTokenAsync(mCode, Contants.WEB_APP_SECRET);
		}

		@Override
		public void onCancel() {
			showAlertMsg(Contants.AuthCanncel);
			Log.d("Weibo", "cancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showAlertMsg(Contants.AuthFailed);
			Log.d("Weib", "weiboexception");
		}
	}

	/**
	 * Copies an asset to savePath/saveName once and records the copy's path as the share file.
	 */
	public static void copy(Context myContext, String ASSETS_NAME,
			String savePath, String saveName) {
		String filename = savePath + "/" + saveName;
		File dir = new File(savePath);
		
			
		// 如果目录不中存在，创建这个目录
		if (!dir.exists())
		{
			// mkdir makes only the last directory, so savePath's parent must already exist.
			dir.mkdir();
		}
			
		try {
			// An existing file is left alone, and wFile is not updated in that case, so the path
			// stays whatever it was.
			if (!(new File(filename)).exists()) {
				InputStream is = myContext.getResources().getAssets()
						.open(ASSETS_NAME);
				FileOutputStream fos = new FileOutputStream(filename);
				// Copies in 7168-byte chunks until read returns -1 at the end of the asset.
				byte[] buffer = new byte[7168];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				WeiboUtils.getInstance().setwFile(filename);
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset, is printed and swallowed; the caller gets no
			// signal, and wFile is not set because setwFile comes after the copy.
			e.printStackTrace();
		}
	}

	/**
	 * msg is an index into the WeiboMsg string array, found by name through JNIProxy2.getResId.
	 * The toast is posted to the UI thread, so this can be called from any thread.
	 */
	private void showAlertMsg(final int msg){
		if (context!=null) {
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					String[] text = context.getResources().getStringArray(JNIProxy2.getResId("WeiboMsg", "array"));
					Toast.makeText(context, text[msg], Toast.LENGTH_LONG).show(); 
					}
			});
		}
	}
}

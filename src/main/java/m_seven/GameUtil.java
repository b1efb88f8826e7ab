/*
 * Native entry points into the game's compiled code; JNIProxy's guide menu calls showSocialShare
 * and gameLogout.
 */
package m_seven;

public class GameUtil {

	public static native void updateTokenState(String name, double id);

	public static native void bindSinaWeiboResult(boolean isSuccess);

	public static native void showSocialShare();

	public static native int getServerId();

	public static native void gameLogout();

	public static native void endDirector();

}

/*
 * Static helpers that the game's native code and m_seven.JNIProxy use: resource ids found by
 * reflection, and an EditText placed at given coordinates over the game activity in one
 * AbsoluteLayout. The layout belongs to the activity that Cocos2dxActivity.getContext returns.
 * showEditBoxInActivity and removeEditBoxInActivity meet through that layout and the tag editText.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import m_seven.DBManager;

/**
 * Base of m_seven.JNIProxy: the database, the Weibo menu flag, resource ids by name, the edit box
 * layout over the game, and the game's own natives.
 */
public class JNIProxy2 {
	public static DBManager dbm;
	/**
	 * When false, the game's guide menu drops a row and the later rows shift up, as GameTest
	 * shows.
	 */
	public static boolean hasWeibo = false;

	/**
	 * Cached, and replaced when the game activity changes.
	 */
	private static AbsoluteLayout layout;

	/** The app's resource id by name and type, read from its R class, so no context is needed. */
	public static int getResId(String name, String type) {
		try {
			// Reads the static field name of the nested class R$type, for example R$drawable; a
			// missing class or field, or any other failure, gives 0.
			return Class.forName("com.telvinix.dragon.R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The layout kept over the game activity, made on first use in each activity. */
	public static AbsoluteLayout getlayout() {
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		// A layout made for an earlier activity would not be on the current screen, so a new one
		// is made and laid over the current content.
		if (layout == null || layout.getContext() != activity) {
			layout = new AbsoluteLayout(activity);
			activity.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return layout;
	}

	public static void showEditBoxInActivity(double dx, double dy, String bg_res, int textColor, int lines) {
		EditText editText = new EditText(Cocos2dxActivity.getContext());
		// removeEditBoxInActivity finds the box again by this tag.
		editText.setTag("editText");
		// For an unknown name getResId gives 0, which setBackgroundResource takes as no
		// background.
		editText.setBackgroundResource(getResId(bg_res, "drawable"));
		editText.setTextColor(textColor);
		editText.setLines(lines);
		// The coordinates are truncated to whole pixels: 12.9 becomes 12.
		getlayout().addView(editText, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, (int) dx, (int) dy));
	}

	public static void removeEditBoxInActivity() {
		// findViewWithTag returns one match, so after two shows one remove leaves one box.
		getlayout().removeView(getlayout().findViewWithTag("editText"));
	}

	/**
	 * Implemented in the game's native library, which prints a libgame line when called, as
	 * GameTest checks.
	 */
	public static native String getServerName();

	public static native String getUserName();
}

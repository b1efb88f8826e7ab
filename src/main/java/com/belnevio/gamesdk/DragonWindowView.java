/*
 * A LinearLayout holding one ImageView on a transparent background, whose drawable
 * dragon_window_icon is resolved by name through DragonSDKUtil.getResId.
 */
package com.belnevio.gamesdk;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DragonWindowView extends LinearLayout {
	public DragonWindowView(Context context) {
		super(context);
		ImageView icon = new ImageView(context);
		icon.setBackgroundResource(android.R.color.transparent);
		icon.setImageResource(DragonSDKUtil.getResId(context, "dragon_window_icon", "drawable"));
		addView(icon);
	}
}

/*
 * Floating icon window laid over the app through WindowManager: it can be dragged, snaps to the
 * nearest side edge on release, and opens the account page when tapped. The constructor measures
 * the icon and prepares empty layout params. show must run before request or setAlpha, because
 * those update a view already added to the window manager. close removes the view, after which
 * toggle does nothing.
 */
package com.belnevio.gamesdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragonSDKWindow {
	private Context mContext;
	private DragonWindowView dragonWindowView;
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	private int width; // 悬浮窗的宽
	private int height; // 悬浮窗的高
	private boolean isHide = false;
	/**
	 * Window position captured at ACTION_DOWN, used as the origin for dragging and to tell a tap
	 * from a drag.
	 */
	private float currentX;
	private float currentY;
	
	private PointF currentP;
	private PointF downP;

	public DragonSDKWindow(final Context context) {
		this.mContext = context;
		downP = new PointF();
		currentP = new PointF();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		dragonWindowView = new DragonWindowView(mContext);
		dragonWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("onTouch!");
				currentP.x = event.getRawX();
				currentP.y = event.getRawY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downP.x = event.getRawX();
					downP.y = event.getRawY();
					currentX = wmParams.x;
					currentY = wmParams.y;
					break;
				case MotionEvent.ACTION_UP:
					// A release within 10 pixels of the starting position on both axes counts as a
					// tap.
					if(Math.abs(wmParams.x - currentX)<10&&Math.abs(wmParams.y - currentY)<10){
						DragonGameSDK.defaultSDK().showAccount(context);
					}
					// Snaps to whichever side the icon's centre is nearer. On a 1080-pixel-wide
					// screen with a 100-pixel icon the threshold is 490, so x = 600 moves to 980
					// and x = 300 moves to 0.
					if (wmParams.x > context.getResources().getDisplayMetrics().widthPixels / 2 - width / 2) {
						wmParams.x = context.getResources().getDisplayMetrics().widthPixels - width;
					} else {
						wmParams.x = 0;
					}
					// Keeps the icon fully on screen vertically by clamping y into the range 0 to
					// screen height minus icon height.
					if (wmParams.y > context.getResources().getDisplayMetrics().heightPixels - height) {
						wmParams.y = context.getResources().getDisplayMetrics().heightPixels - height;
					}else if(wmParams.y<0){
						wmParams.y = 0;
					}
					mWindowManager.updateViewLayout(dragonWindowView, wmParams);
					break;
				case MotionEvent.ACTION_MOVE:
					wmParams.x = (int) (currentX + currentP.x - downP.x);
					wmParams.y = (int) (currentY + currentP.y - downP.y);
					mWindowManager.updateViewLayout(dragonWindowView, wmParams);
					break;
				default:
					break;
				}
				// Returning true for every event, including ACTION_DOWN, keeps the later move and
				// up events coming to this listener.
				return true;
			}
		});
		// Measuring with unspecified specs gives the icon's natural size before it is attached;
		// width and height then drive the edge snapping and request.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		dragonWindowView.measure(w, h);
		height = dragonWindowView.getMeasuredHeight();
		width = dragonWindowView.getMeasuredWidth();
		this.wmParams = new WindowManager.LayoutParams();
	}

	public void show() {
		this.wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		this.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.wmParams.gravity = Gravity.LEFT | Gravity.TOP;// 左上角
		this.wmParams.format = PixelFormat.RGBA_8888;
		this.wmParams.x = 0;
		this.wmParams.y = 0;
		this.mWindowManager.addView(this.dragonWindowView, this.wmParams);
		request();
	}

	/**
	 * 设置透明度
	 */
	public void setAlpha(float alpha) {
		if (this.dragonWindowView != null) {
			WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams) this.dragonWindowView
					.getLayoutParams();
			wmParams.alpha = alpha;
			this.mWindowManager.updateViewLayout(this.dragonWindowView,
					wmParams);
		}
	}

	public void request() {
		this.wmParams.width = this.width;
		this.wmParams.height = this.height;
		this.mWindowManager.updateViewLayout(this.dragonWindowView, this.wmParams);
	}

	public void close() {
		if (this.dragonWindowView != null) {
			this.mWindowManager.removeView(this.dragonWindowView);
			this.dragonWindowView = null;
		}
	}

	public void toggle() {
		if (this.dragonWindowView == null) {
			return;
		}
		if (this.isHide == true) {
			this.dragonWindowView.setVisibility(View.VISIBLE);
			this.isHide = false;
		} else {
			this.dragonWindowView.setVisibility(View.GONE);
			this.isHide = true;
		}
	}
	
	public boolean isHide() {
		return isHide;
	}
}

/*
 * Drives the update prompt. checkUpdateVersion only posts ACTION_MESSAGE_UPDATE to the m_seven_2
 * handler, and showNoticeDialog shows a dialog that the cancel action cannot close. Accepting
 * starts UpdateService with the apk url, file name and download path taken from string resources,
 * then finishes the Activity. Declining opens a confirm dialog: its exit button finishes the
 * Activity and its other button returns to the notice dialog. Dialogs are built on
 * JNIProxy.mContext, so JNIProxy.init must have run first.
 */
package m_seven;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.telvinix.dragon.m_seven_2;

import java.util.List;

import org.cocos2dx.lib.JNIProxy2;

/**
 * 升级管理类
 */
public class UpdateManager {
	/**
	 * This field is static, so each new UpdateManager overwrites it. Only the accept handler reads
	 * it, to get the ActivityManager.
	 */
	private static Context context;

	/**
	 * Holds whichever dialog was created last, either the notice dialog or the confirm dialog.
	 */
	private static Dialog noticeDlg = null;
	
	public UpdateManager(Context context) {
		UpdateManager.context = context;
	}

	/** 检查版本更新 */
	public void checkUpdateVersion() {
		
		m_seven_2.m_handler.sendEmptyMessage(m_seven_2.ACTION_MESSAGE_UPDATE);
	}

	/** 显示版本更新通知对话框 */
	public static void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(JNIProxy.mContext);
		builder.setTitle(JNIProxy2.getResId("updateDlgTitle", "string"));
		builder.setIcon(JNIProxy2.getResId("icon", "drawable"));
		builder.setMessage(JNIProxy2.getResId("updateMsg", "string"));
		builder.setCancelable(false); // 设置不可取消直接关闭对话框
		builder.setPositiveButton(JNIProxy2.getResId("updateDlgBtnOK", "string"), // 立即更新
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent(JNIProxy.mContext,UpdateService.class);
						ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						// Looks through at most 100 running services for one named
						// m_seven.UpdateService, matching by that literal class name.
						List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(100);
						for(ActivityManager.RunningServiceInfo info : runningServices)
						{
							if(info.service.getClassName().equals("m_seven.UpdateService"))
							{
								Intent itnt = ((Activity)JNIProxy.mContext).getIntent();
								// The running service is stopped only when the Activity intent
								// carries updateFailed. The extra is then removed so that a later
								// accept does not stop the service again.
								if(itnt.getBooleanExtra("updateFailed", false))
								{
									JNIProxy.mContext.stopService(intent);
									itnt.removeExtra("updateFailed");
									Log.d("call from service", "update failed, remove service");
								}
								break;
							}
						}

						intent.putExtra("apkUrl", JNIProxy.mContext.getText(JNIProxy2.getResId("apkUrl", "string")));
						// The current time in milliseconds is appended, giving a name such as
						// apkName plus digits plus .apk that differs for each download.
						intent.putExtra("apkName", JNIProxy.mContext.getText(JNIProxy2.getResId("apkName", "string")) + String.valueOf(System.currentTimeMillis()) + ".apk");
						intent.putExtra("downloadPath", JNIProxy.mContext.getText(JNIProxy2.getResId("downloadPath", "string")));
						JNIProxy.mContext.startService(intent);
						((Activity) JNIProxy.mContext).finish();
					}
				});
		builder.setNegativeButton(JNIProxy2.getResId("updateDlgBtnCancel", "string"), // 稍后再说...
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						showConfirmDialog();
					}
				});
		noticeDlg = builder.create();
		noticeDlg.show();
	}
	
	/**
	 * 取消更新后的确认对话框
	 */
	private static void showConfirmDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(JNIProxy.mContext);
		builder.setMessage(JNIProxy2.getResId("confirmMsg", "string"));
		builder.setCancelable(false); // 设置不可取消直接关闭对话框
		builder.setPositiveButton(JNIProxy2.getResId("confirmBtnOK", "string"), // 退出
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// By now noticeDlg points at this confirm dialog, since it was reassigned
						// when this dialog was created.
						noticeDlg.dismiss();
						((Activity)JNIProxy.mContext).finish();
					}
				});
		builder.setNegativeButton(JNIProxy2.getResId("confirmBtnCancel", "string"), // 返回更新对话框
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh notice dialog is built, so the two dialogs alternate until the
						// player either updates or exits.
						showNoticeDialog();
					}
				});
		noticeDlg = builder.create();
		noticeDlg.show();
	
	}
}

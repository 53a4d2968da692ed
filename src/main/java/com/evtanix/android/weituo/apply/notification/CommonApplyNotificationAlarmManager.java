/*
 * Schedules, fires and re-arms reminders for new-stock subscriptions. addApplyNoticeToAlarmClock
 * sets an exact wake-up alarm whose PendingIntent starts CommunicationService with the
 * ApplyStockInfo serialized as JSON. receiveStockApplyClock parses that JSON back and shows either
 * an in-app dialog or a status-bar notification. It then marks the cached NoticeTime as shown and
 * calls setNextClock to arm the next date. Subclasses supply every key, value and page id through
 * the two init hooks and getApplyStockNoticeDataManager. isCanShowDialog and mHandler together
 * keep at most one dialog open and retry blocked dialogs.
 */
package com.evtanix.android.weituo.apply.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.app.NotificationCompat;

import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApplyNotificationAlarmManager;
import unnamed.ApplyStockNoticeDataManager;
import unnamed.ApplyStockShowFactory;
import unnamed.ApplyStockShowModel;
import unnamed.AppInstallUtil;
import unnamed.AppLogger;
import unnamed.BundleUtils;
import unnamed.DateUtil;
import unnamed.NoticeTime;
import unnamed.ApplyTextUtil;
import unnamed.NotificationChannelHelper;

public abstract class CommonApplyNotificationAlarmManager implements ApplyNotificationAlarmManager {

	/**
	 * Log tag used by every AppLogger call in this class.
	 */
	public String mTag;

	/**
	 * This and the following key/value strings are assigned by subclasses in initData or
	 * initNotifiCationData and are used as Intent and Bundle extra keys and values.
	 */
	public String mApplyInfoKey;

	public String mApplyAccessKey;

	public int mFrameId;

	public String mApplyTypeKey; // 新股申购类型数据

	public String mApplyNoticeKey;

	public String mApplyDialogValue;

	public String mApplyNotificationValue;

	public String mApplyNoticeValue;

	public String mApplyNoticeFlag;

	public String mIntentBundle;

	public int mPageNaviId;

	public int mApplyNoticeJumpPage;

	/**
	 * Page ids on which the dialog must not appear; null or empty means every page accepts it.
	 */
	public int[] mInvalidPages;

	// 弹出框显示期间不再弹出新的弹出框
	public boolean isCanShowDialog = true;

	/**
	 * Both hooks run inside the superclass constructor, before subclass field initializers, so
	 * they must assign the fields here rather than depend on subclass state.
	 */
	public CommonApplyNotificationAlarmManager() {
		initData();
		initNotifiCationData();
	}

	// 初始化配置数据
	public abstract void initData();

	// 初始化通知栏的一些数据
	public abstract void initNotifiCationData();

	/**
	 * 获取申购的PendingIntent
	 */
	private PendingIntent getApplyNoticePendingIntent(ApplyStockInfo info) {
		// A null info yields a null PendingIntent, which turns both scheduling and cancelling into
		// no-ops.
		if (info == null) {
			return null;
		}
		AppLogger.d(mTag, "getApplyNoticePendingIntent");
		Context context = HexinApplication.getHxApplication();
		Intent intent = new Intent(HexinApplication.getHxApplication(),
				CommunicationService.class);
		intent.putExtra(mApplyNoticeKey, mApplyNoticeFlag);
		String jsonStr = info.buildJsonObject().toString();
		intent.putExtra(mIntentBundle, jsonStr);
		// info.getId() is the request code and extras are not part of Intent matching, so infos
		// with equal ids share one PendingIntent; FLAG_UPDATE_CURRENT swaps in the newest JSON.
		PendingIntent pendingIntent = PendingIntent.getService(context,
				info.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	private boolean isApplyNoticeValid(ApplyStockInfo info) {
		if (info == null) {
			return false;
		}
		// Only a non-empty notificationStr makes a fired alarm worth showing.
		String str = info.notificationStr;
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		return true;
	}

	private boolean isCurPageValid() {
		int curPage = MiddlewareProxy.getCurrentPageId();
		boolean isValid = true;
		if (mInvalidPages != null && mInvalidPages.length > 0) {
			for (int page : mInvalidPages) {
				if (curPage == page) {
					isValid = false;
					break;
				}
			}
		}
		return isValid;
	}

	/**
	 * 携带申购信息跳转到主页面
	 */
	private void jumpToHexinPage(ApplyStockInfo info) {
		AppLogger.d(mTag, "jumpToHexinPage");
		Bundle bundle = new Bundle(2);
		bundle.putString(mApplyAccessKey, mApplyNoticeValue);
		bundle.putString(mApplyTypeKey, mApplyDialogValue);
		// 新股申购跳转数据
		bundle.putSerializable(mApplyInfoKey, info);
		Intent intent = new Intent(HexinApplication.getHxApplication(),
				Hexin.class);
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		HexinApplication.getHxApplication().startActivity(intent);
	}

	/**
	 * 设置下一个闹钟的时间
	 */
	private void setNextClock(ApplyStockInfo info) {
		if (info == null) {
			return;
		}
		ApplyStockNoticeDataManager applyStockNoticeDataManager = getApplyStockNoticeDataManager();
		NoticeTime setting = applyStockNoticeDataManager
				.readSettingTimeFromCache();
		if (setting != null) {
			ApplyStockShowModel model = ApplyStockShowFactory.getInstance()
					.getStockList();
			if (setting == null || model == null) {
				return;
			}
			// A disabled setting clears the stored info and time so no further alarm is armed.
			if (setting.checkStatus) {
				List<ApplyStockShowFactory.ApplyStockItem> timeList = applyStockNoticeDataManager.getNoticeTime(model, setting.hour, setting.minute);
				// Without an upcoming date nothing is rescheduled and the cache is left as it was.
				if (timeList == null || timeList.isEmpty()) {
					return;
				}
				// Reset because a fresh alarm is about to be pending.
				setting.hasShow = false;
				setting.setDateTime(timeList.get(0).date);
				// For 09:30:00 this gives 34200 seconds, so the alarm fires at the parsed date
				// plus 34,200,000 ms.
				int time = setting.hour * 60 * 60 + setting.minute * 60
						+ setting.second; // 秒数
				long selectTime = DateUtil.parseDate(timeList.get(0).date, "yyyy-MM-dd") + time * 1000L;
				// The id equals the seconds of day, so every reminder at the same time reuses one
				// alarm and notification slot and replaces the previous one.
				info.setId(time);
				info.time = selectTime;
				info.notificationStr = model.pushMessage;
				info.leftBtn = model.leftBtn;
				info.rightBtn = model.rightBtn;
				info.title = model.title;
				info.content = ApplyTextUtil.buildApplyHint(timeList);
				addApplyNoticeToAlarmClock(info);
				// Stored even if addApplyNoticeToAlarmClock rejected a past time and set no alarm.
				applyStockNoticeDataManager.setApplyStockInfos(info);
				applyStockNoticeDataManager.setSettingTime(setting);
			} else {
				applyStockNoticeDataManager.removeApplyStockInfos();
				applyStockNoticeDataManager.removeSettingTime();
			}
		}
	}

	/**
	 * 显示通知栏
	 */
	private void showNotification(ApplyStockInfo info) {
		if (info == null) {
			return;
		}
		String str = info.notificationStr;
		if (TextUtils.isEmpty(str)) {
			return;
		}
		Bundle bundle = new Bundle(2);
		bundle.putString(mApplyAccessKey, mApplyNoticeValue);
		bundle.putString(mApplyTypeKey, mApplyNotificationValue);
		bundle.putSerializable(mApplyInfoKey, info);
		Intent notificationIntent = new Intent(
				HexinApplication.getHxApplication(), Hexin.class);
		notificationIntent.putExtras(bundle);
		NotificationCompat.Builder builder = null;
		// Android O and later reject notifications without a channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(HexinApplication.getHxApplication(), NotificationChannelHelper.getChannelId());
		} else {
			builder = new NotificationCompat.Builder(HexinApplication.getHxApplication());
		}
		builder.setSmallIcon(R.drawable.icon_push_notify);
		builder.setLargeIcon(BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(),
				R.drawable.icon));
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_SOUND);
		// The same info.getId() is used for the content intent and for notify, so a later reminder
		// with that id replaces this one.
		builder.setContentIntent(PendingIntent.getActivity(
				HexinApplication.getHxApplication(), info.getId(),
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setContentTitle(HexinApplication.getHxApplication()
				.getResources().getString(
						R.string.name_car));
		builder.setContentText(info.notificationStr);
		Notification notification = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			// BigTextStyle lets a long notificationStr expand instead of being cut to one line.
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(
					builder);
			notification = style.bigText(info.notificationStr).build();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) HexinApplication.getHxApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				info.getId(), notification);
	}

	/**
	 * 显示窗口弹出框
	 */
	private void showWindowDialog(final ApplyStockInfo applyStockInfo) {
		AppLogger.d(mTag, "showWindowDialog");
		if (applyStockInfo == null) {
			return;
		}
		String str = applyStockInfo.notificationStr;
		if (TextUtils.isEmpty(str)) {
			return;
		}
		// Shows only when no dialog is already open and the current page is not listed in
		// mInvalidPages.
		if (isCanShowDialog && isCurPageValid()) {
			String title = applyStockInfo.title;
			CharSequence msg = applyStockInfo.content;
			String left = applyStockInfo.leftBtn;
			String right = applyStockInfo.rightBtn;
			HexinDialog dialog = DialogFactory.createMessageDialog(MiddlewareProxy
							.getHexin(), title,
					msg, left, right);
			if (dialog == null) {
				return;
			}
			Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);// 左侧是取消按钮
			Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToHexinPage(applyStockInfo);
					dialog.dismiss();
				}
			});
			// Reopens the gate on any dismissal, whether by a button or by the back key.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					isCanShowDialog = true;
				}
			});
			dialog.show();
			// Closed right after showing, so alarms arriving while it is open go to the retry
			// branch.
			isCanShowDialog = false;
		} else {
			// 当前无法弹出时，一分钟后重试
			Message msg = Message.obtain();
			// mHandler handles only what == 1; each retry may post another one a minute later,
			// until the dialog can show.
			msg.what = 1;
			msg.obj = applyStockInfo;
			mHandler.sendMessageDelayed(msg, (60 * 1000));
		}
	}

	/**
	 * 将新股申购内容加入到闹钟中
	 */
	@Override
	public void addApplyNoticeToAlarmClock(ApplyStockInfo info) {
		if (info == null) {
			return;
		}
		long startTime = info.time;
		long curTime = System.currentTimeMillis();
		// A start time at or before now, such as a default of 0, is logged and no alarm is set.
		if (startTime <= curTime) {
			AppLogger.e(mTag, "addApplyNoticeToAlarmClock error startTime="
					+ startTime);
			return;
		}
		AppLogger.d(mTag, "addApplyNoticeToAlarmClock");
		PendingIntent pendingIntent = getApplyNoticePendingIntent(info);
		if (pendingIntent != null) {
			AlarmManager am = (AlarmManager) HexinApplication
					.getHxApplication().getSystemService(
							Context.ALARM_SERVICE);
			// From KitKat on, set() may be batched and delivered late, so setExact keeps the
			// chosen minute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
			}
			return;
		}
	}

	/**
	 * 提供一个方法构造message
	 */
	public void buildMessage(ApplyStockInfo applyStockInfo, Message msg,
			String accessValue) {
		// The message is filled only when all three arguments are present; accessValue is checked
		// but not stored.
		if (applyStockInfo == null || msg == null
				|| TextUtils.isEmpty(accessValue)) {
			return;
		}
		msg.what = mApplyNoticeJumpPage;
		msg.obj = applyStockInfo;
	}

	@Override
	public void cancelApplyNoticeToAlarmClock(ApplyStockInfo info) {
		// The rebuilt PendingIntent matches the scheduled one through the same request code and
		// component, so this cancels the alarm for info.getId().
		PendingIntent pendingIntent = getApplyNoticePendingIntent(info);
		if (pendingIntent != null) {
			AlarmManager alarmMgr = (AlarmManager) HexinApplication
					.getHxApplication().getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(pendingIntent);
		}
	}

	/**
	 * 获取新股申购的页面id
	 */
	public int getApplyFrameid() {
		return mFrameId;
	}

	@Override
	public void receiveStockApplyClock(Intent intent) {
		AppLogger.d(mTag, "receiveStockDiaryClock");
		String str = BundleUtils.getSafeStringExtra(intent, mIntentBundle);
		ApplyStockInfo info = new ApplyStockInfo();
		// A missing or malformed payload is only logged; isApplyNoticeValid then drops it when
		// notificationStr is empty.
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject jObj = new JSONObject(str);
				info.parseApplyStockInfo(jObj);
			} catch (JSONException e) {
				AppLogger.logError(e);
			}
		}
		if (isApplyNoticeValid(info)) {
			// The displayed object is a separate instance, while info itself is the one
			// setNextClock later rewrites.
			ApplyStockInfo applyStockInfo = new ApplyStockInfo();
			applyStockInfo.copy(info);
			// A foreground app gets the dialog; otherwise a status-bar notification is posted.
			if (AppInstallUtil.isHexinForeground()) {
				showWindowDialog(applyStockInfo);
			} else {
				showNotification(applyStockInfo);
			}
			ApplyStockNoticeDataManager applyStockNoticeDataManager = getApplyStockNoticeDataManager();
			NoticeTime setting = applyStockNoticeDataManager
					.readSettingTimeFromCache();
			if (setting != null) {
				// Marked shown before setNextClock, which sets hasShow back to false when it arms
				// another date.
				setting.hasShow = true;
				applyStockNoticeDataManager.setSettingTime(setting);
			}
			setNextClock(info);
		}
	}

	// 需要获取到新股申购的ApplyStockNoticeDataManager
	public abstract ApplyStockNoticeDataManager getApplyStockNoticeDataManager();

	/**
	 * Bound to the main looper so that retried dialogs are created on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ApplyStockInfo applyStockInfo = (ApplyStockInfo) msg.obj;
				if (applyStockInfo != null) {
					showWindowDialog(applyStockInfo);
				}
			}
		}
	};
}

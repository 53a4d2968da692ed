/*
 * Turns an incoming push message into a stored record and, when its fields allow, a popup dialog.
 * process drops a message already seen for the current user, then processSan converts it with
 * pushJsonResolver, registers it for badges, decodes its GBK-encoded JSON extension and picks
 * display text. A new message is stored through PushService as JSON built by transformMessage, its
 * row id goes back through setResult, and message type, forum and local tip settings decide which
 * dialog, if any, is shown.
 */
package com.evtanix.android.service.push;

import android.text.TextUtils;

import com.evtanix.android.component.push.PushBadgeHelper;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.weituo.IPOManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.service.push.IPush;

import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.PushProcessor;
import unnamed.PushDeduplicator;
import com.evtanix.service.push.entity.PushMessage;

public class PushServiceCompat implements PushProcessor
{

	public static final int INVALID_ID = -1;

	public static final String TAG = HexinApplication.class.getSimpleName();

	public static final PushServiceCompat ourInstance = new PushServiceCompat();

	public static PushServiceCompat getInstance() {
		return ourInstance;
	}

	private boolean processSan(PushMessage pushMessage) {

		// Stays 10000 when the middleware already has a function manager; only a freshly loaded
		// manager can read another qs_type, and any value other than 10000 stops processing.
		int functionRight = 10000;

		FunctionManager functionManager = null;
		if (MiddlewareProxy.getFunctionManager() == null) {
			functionManager = new FunctionManager(HexinApplication.getHxApplication());
			functionManager.reload();
			functionRight = functionManager.getFunctionValue("qs_type", 10000);
		}

		if (functionRight != 10000) {
			return false;
		}

		PushMessageList.PushMessage2 pushMessage2 = pushJsonResolver(pushMessage);

		if (pushMessage2 == null) {
			return false;
		}
		//添加一个消息状态  用来记录这条消息的状态
		PushBadgeHelper.getInstance().handlePush(pushMessage2, true);

		String grade = "";
		String gradeNew = "1";
		String zhlx = "";
		String msgType = "";
		String btnName = "查看";
		String infoExtra = pushMessage2.getExt();
		String content = "";
		String title = "";
		if (!TextUtils.isEmpty(infoExtra)) {
			try {
				infoExtra = URLDecoder.decode(infoExtra, "GBK");
				JSONObject json = new JSONObject(infoExtra);
				grade = (json.optString("grade"));
				gradeNew = (json.optString("gradeNew", "1"));// 为0时不弹窗
				zhlx = (json.optString("zhlx"));
				msgType = json.optString("msgtype");
				// A missing btnname keeps "查看", so btnName is never null.
				btnName = json.optString("btnname", btnName);
			} catch (Exception e) {
				// A bad encoding or JSON keeps the other defaults and sets grade to "b", which has
				// no "s", so a later dialog depends only on push_show_dialog_by_s_level being 0.
				grade = "b";
			}
		}
		// Display text takes the intro first, then the title, then the content; a message with
		// none of them is never stored.
		if (!TextUtils.isEmpty(pushMessage2.getIntro())) {
			content = pushMessage2.getIntro();
		} else if (!TextUtils.isEmpty(pushMessage2.getTitle())) {
			content = pushMessage2.getTitle();
		} else if (!TextUtils.isEmpty(pushMessage2.getContent())) {
			content = pushMessage2.getContent();
		}
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		title = pushMessage2.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		PushService.setPushMessageVisable();
		PushService pushService = PushService.getInstance();
		if (!pushService.checkDB()) {
			pushService.init(HexinApplication.getHxApplication());
		}
		// The database must be ready before this lookup; INVALID_ID means the id is not recorded
		// yet, any other value is the stored row id.
		int insertid = pushService.checkReceivedPush(pushMessage2.getMsgId());
		if (Logger2.isEnabled()) {
			Logger2.log("push", -1, -1, -1, TAG + "_" + "processSan:" + "null" + ":" + "info=checkReceivedPush,id=" + insertid);
		}
		if (insertid == INVALID_ID) {
			long receivedId;
			try {
				// Keeps only the digits of the id, so "ab12c3" gives 123; an id with no digits, or
				// a null id, throws and falls back to a random number below 100000.
				receivedId = Long.valueOf(pushMessage2.getMsgId().replaceAll("[^0-9]", ""));
			} catch (Exception e) {
				receivedId = new Random().nextInt(100000);
			}
			insertid = pushService.insertSANMessage(transformMessage(pushMessage2), "", "", 10, 1, 0, receivedId);
			pushMessage.setResult(insertid);
			if ("0".equals(gradeNew)) {
				return true;
			}
			// In the forbidden forum the message stays stored, but its dialog only appears when
			// login checking is on and the user is logged in.
			if (PushService.FORBIDDEN_FORUM.equals(pushMessage2.getForum())) {
				if (!PushService.isCheckLoginStateInForbiddenForum()) {
					return true;
				}
				RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
				if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {// 已登录的情况下
				} else {
					return true;
				}
			}

			if (pushService.getDialogWindow() == null) {
				return false;
			}
			pushService.notityPushUpdate();
			final int pushDialogType = (functionManager != null ? functionManager : MiddlewareProxy.getFunctionManager()).getFunctionValue("push_show_dialog_by_s_level", 0);

			// Branches are tried in order, so an XGTS or KZZTS message never reaches the forum
			// 9999 or grade checks, even when its own tip setting blocks the dialog.
			if ("XGTS".equals(msgType) && btnName != null) {
				int hasIPOTipFromLocal = IPOManager.getIpoTipFromLocalState();
				if (hasIPOTipFromLocal != 10000) {// 不等于该值表示新股提示已打开
					MiddlewareProxy.showXGPushDialog(title, content, btnName);
				}
			} else if ("KZZTS".equals(msgType) && btnName != null) {
				if (!IPOManager.isConvertibleBondsTipFromLocal()) {// 可转债提示已打开
					MiddlewareProxy.showXGPushDialog(title, content, btnName);
				}
			} else if ("9999".equals(pushMessage2.getForum()) && !IPOManager.isWinningLotTipFromLocal()) {
				// 中签提示已经打开
				MiddlewareProxy.showPushDialog(content, pushMessage2.getMsgId(), zhlx);
			} else if (grade.contains("s") || pushDialogType == 0) {
				// This dialog gets the stored row id, while the forum 9999 dialog above gets the
				// message id and account type.
				MiddlewareProxy.showPushDialog(content, insertid, msgType);
			}

			return true;
		} else {
			pushMessage.setResult(insertid);
			return true;
		}
	}

	/**
	 * Builds the stored JSON with short keys and a nested cn object; a non-numeric create time
	 * only omits ct, and any other JSON error yields an empty string.
	 */
	private String transformMessage(PushMessageList.PushMessage2 pushMessage) {
		JSONObject messageObject = new JSONObject();
		try {
			messageObject.put("id", pushMessage.getMsgId());
			try {
				messageObject.put("ct", Long.valueOf(pushMessage.getCreateTime()));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			messageObject.put("ext", pushMessage.getExt());

			JSONObject contentObject = new JSONObject();
			contentObject.put("tl", pushMessage.getTitle());
			contentObject.put("cv", pushMessage.getCv());
			contentObject.put("cn", pushMessage.getContent());
			contentObject.put("it", pushMessage.getIntro());
			contentObject.put("fm", pushMessage.getForum());

			messageObject.put("cn", contentObject);
			return messageObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public boolean process(PushMessage pushMessage) {
		// The key joins message id and user id, so one message is processed once per user; a
		// duplicate returns false without touching storage.
		String id = pushMessage.getMsgId() + IPush.getUserId();
		if (PushDeduplicator.contains(id)) {
			return false;
		} else {
			PushDeduplicator.markProcessed(id);
			return processSan(pushMessage);
		}
	}

	/**
	 * A non-numeric creation time leaves the create time unset instead of failing the conversion.
	 */
	public PushMessageList.PushMessage2 pushJsonResolver(PushMessage message) {
		if (message == null) {
			return null;
		}
		PushMessageList.PushMessage2 msg2 = new PushMessageList.PushMessage2();
		msg2.setMsgId(message.getMsgId());
		try {
			msg2.setCreateTime(Long.valueOf(message.getCreatTime()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		msg2.setExt(message.getExtension());
		msg2.setTitle(message.getTitle());
		msg2.setCv(message.getContentView());
		msg2.setContent(message.getContent());
		msg2.setIntro(message.getDescription());
		msg2.setForum(message.getColumn());
		return msg2;
	}

}

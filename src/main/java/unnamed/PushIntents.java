/*
 * Static tests that classify a push broadcast Intent by comparing one string extra against a fixed
 * value. Three extra keys are used: one for the sender flag, one for the heartbeat and post
 * actions, and one for starting, restarting and stopping push.
 */
package unnamed;

import android.content.Intent;

/**
 * 推送广播 Intent 的类型判断
 */
public class PushIntents {


	public static boolean isMethodReceiverFlag(Intent intent) {
		// The constant is the receiver of equals, so a missing extra yields false; a null intent
		// throws NullPointerException.
		return "com.evtanix.flag.from.methodreceiver".equals(intent.getStringExtra("com.evtanix.push.flag.from"));
	}

	public static boolean isHeartbeat(Intent intent) {
		return "com.evtanix.push.action.heartbeat".equals(intent.getStringExtra("com.evtanix.push.action"));
	}

	public static boolean isPostRead(Intent intent) {
		return "com.evtanix.action.post.read".equals(intent.getStringExtra("com.evtanix.push.action"));
	}

	public static boolean isPostReceived(Intent intent) {
		return "com.evtanix.action.post.received".equals(intent.getStringExtra("com.evtanix.push.action"));
	}

	public static boolean isPostRegister(Intent intent) {
		return "com.evtanix.action.post.register".equals(intent.getStringExtra("com.evtanix.push.action"));
	}

	public static boolean isPushRestart(Intent intent) {
		return "com.evtanix.action.push.restart".equals(intent.getStringExtra("com.evtanix.push.action.push"));
	}

	public static boolean isPushStart(Intent intent) {
		return "com.evtanix.action.push.start".equals(intent.getStringExtra("com.evtanix.push.action.push"));
	}

	public static boolean isPushStop(Intent intent) {
		return "com.evtanix.action.push.stop".equals(intent.getStringExtra("com.evtanix.push.action.push"));
	}

	/**
	 * Checks the same heartbeat value as isHeartbeat, but on a raw action string.
	 */
	public static boolean isHeartbeatAction(String action) {
		return "com.evtanix.push.action.heartbeat".equals(action);
	}
}

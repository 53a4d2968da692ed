/*
 * Lazily created singleton that starts account binding and relays the outcome. startBinding
 * creates a WeituoBindingClient for each request and returns it, so the caller can later pass it
 * to clearBinding. The notify methods report success or failure to the supplied BindingCallback
 * and then hand it the received data.
 */
package unnamed;

import com.evtanix.android.weituo.WeituoBindingClient;

public class WeituoBindingManager {
	public static interface BindingCallback {
		public abstract void onWeituoBindingSuccess(String accountid,
				String accountName, WeituoLoginInfo info);

		public abstract void onWeituoBindingFaild(String accountid,
				String accountName, WeituoLoginInfo info);

		public abstract void handleReceiveData(StuffBaseStruct data,
				WeituoLoginInfo weituoLoginInfo);
	}

	/**
	 * Public and mutable, so code can replace or clear it without the locking used by getInstance
	 * and release.
	 */
	public static WeituoBindingManager instance = null;

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public static synchronized WeituoBindingManager getInstance() {
		if (instance == null) {
			instance = new WeituoBindingManager();
		}
		return instance;
	}

	/**
	 * Only drops the static reference; callers that kept the old instance keep using it, and the
	 * next getInstance builds a new one.
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance = null;
		}
	}

	public void bindWeituo(BindingCallback bindingCallback,
			WeituoLoginInfo weituoLoginInfo, WeituoYYBInfo weituoYYBInfo,
			int firmId, String accountid, String accountName, String callbackID) {
	}

	/**
	 * Each call builds a fresh client and starts binding with all the given arguments, including
	 * the type. Nothing is cached here, so the returned client is the only handle for clearing it.
	 */
	public WeituoBindingClient startBinding(BindingCallback bindingCallback,
			WeituoLoginInfo weituoLoginInfo, WeituoYYBInfo weituoYYBInfo,
                                             int firmId, String accountid, String accountName,
                                             String callbackID, int type) {
		WeituoBindingClient weituoBindingClient = new WeituoBindingClient();
		weituoBindingClient.bindingWeiTuoWithGettingPhoneInfo(weituoLoginInfo,
				weituoYYBInfo, firmId, accountid, accountName, callbackID,
				bindingCallback, type);

		return weituoBindingClient;
	}

	/**
	 * A null client is accepted and does nothing.
	 */
	public void clearBinding(WeituoBindingClient client) {
		if (client != null)
			client.clearInfo();
	}

	/**
	 * Synchronized on this manager, so success and failure notifications never interleave. The
	 * success callback runs before handleReceiveData, and a null callback drops the notification.
	 */
	public synchronized void notifyBindingSuccess(StuffBaseStruct data,
			String accountid, String accountName,
			WeituoLoginInfo weituoLoginInfo, int firmId,
			BindingCallback bindingCallback) {
		if (bindingCallback != null) {
			bindingCallback.onWeituoBindingSuccess(accountid, accountName,
					weituoLoginInfo);
			bindingCallback.handleReceiveData(data, weituoLoginInfo);
		}
	}

	/**
	 * Same order as on success: the failure callback first, then handleReceiveData with the same
	 * data.
	 */
	public synchronized void notifyBindingFailure(StuffBaseStruct data,
			String accountid, String accountName,
			WeituoLoginInfo weituoLoginInfo, BindingCallback bindingCallback) {
		if (bindingCallback != null) {
			bindingCallback.onWeituoBindingFaild(accountid, accountName,
					weituoLoginInfo);
			bindingCallback.handleReceiveData(data, weituoLoginInfo);
		}
	}
}

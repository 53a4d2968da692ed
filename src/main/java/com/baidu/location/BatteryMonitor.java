/*
 * Tracks whether the device is charging from battery-change broadcasts and starts or stops a
 * periodic task to match. One shared instance owns a receiver; register() subscribes it through
 * the service context. Each battery broadcast then recomputes isCharging and chargeType and calls
 * PeriodicHandler start or stop. unregister() releases the receiver and nulls it, and nothing here
 * re-creates it.
 */
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {

	public static BatteryMonitor instance = null;
	public boolean isCharging = false;
	public String chargeType = null;
	public BatteryReceiver receiver = null;

	public BatteryMonitor() {
		receiver = new BatteryReceiver();
	}

	/**
	 * Creates the shared instance lazily on the first call and returns that same object
	 * afterwards.
	 */
	public static BatteryMonitor getInstance() {
		if (instance == null) {
			instance = new BatteryMonitor();
		}
		return instance;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void register() {
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		CryptoOperation.getServiceContext().registerReceiver(receiver,
				intentFilter);
	}

	public void unregister() {
		if (receiver != null) {
			CryptoOperation.getServiceContext().unregisterReceiver(receiver);
		}
		// The field is nulled even when already null, so a second unregister() call skips the
		// platform call.
		receiver = null;
	}

	public boolean isCharging() {
		return isCharging;
	}

	public class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();

			try {
				if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Reset on each broadcast so charging is true only when a recognised plug
					// source is reported below.
					isCharging = false;
					int status = intent.getIntExtra("status", 0);
					int plugged = intent.getIntExtra("plugged", 0);
					switch (status) {
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						chargeType = "3";
						break;
					case BatteryManager.BATTERY_STATUS_CHARGING:
						chargeType = "4";
						break;
					default:
						chargeType = null;
						break;
					}
					// A plug source overrides the status code: status CHARGING with AC plugged
					// yields "6", not "4". Any other plug value keeps the status-derived code.
					switch (plugged) {
					case BatteryManager.BATTERY_PLUGGED_AC:
						chargeType = "6";
						isCharging = true;
						break;
					case BatteryManager.BATTERY_PLUGGED_USB:
						chargeType = "5";
						isCharging = true;
						break;
					default:
						break;
					}
					// Runs on every battery broadcast, so start or stop may be called repeatedly
					// with no change in state.
					if (isCharging()) {
						PeriodicHandler.getInstance().start();
					} else {
						PeriodicHandler.getInstance().stop();
					}
				}
			} catch (Exception e) {
				// Only chargeType is cleared here; isCharging keeps whatever value was set before
				// the exception.
				chargeType = null;
			}
		}
	}
}

/*
 * Subclass that adds nothing to the shared WeChat entry activity.
 */
package com.evtanix.plat.android.JianghaiSecurity.wxapi;

public class WXEntryActivity extends com.evtanix.plat.android.wxapi.WXEntryActivity {
}

/*
 * Subclass that adds nothing to the shared WeChat pay entry activity.
 */
package com.evtanix.plat.android.JianghaiSecurity.wxapi;

public class WXPayEntryActivity extends com.evtanix.plat.android.wxapi.WXPayEntryActivity {
}

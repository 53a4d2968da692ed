package com.evtanix.plat.android;

/**
 * 资讯VIP页面：网页形式打开，参数与 WebViewActivity 相同
 */
public class ThsVipNewsActivity extends WebViewActivity {
}

package com.evtanix.plat.android;

/**
 * 普通功能页面（网页、分享、地图、大图等）使用的 Activity 基类
 */
public class RazorActivity extends ParentActivity {
}

/*
 * Holds the web address that a home-page tab opens.
 */
package com.evtanix.android.component.firstpage.data;

/**
 * 首页标签页打开网页时的参数
 */
public class FirstPageTabUrlParam {

    public String url;
}

/*
 * Contract for a home-page item that exposes its title and jump address.
 */
package com.evtanix.android.component.firstpage.data;

/**
 * 首页可点击的一条内容：标题和跳转地址
 */
public interface FirstPageContentData {

    String getTitle();

    String getJumpurl();
}

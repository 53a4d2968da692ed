/*
 * Holds one download progress snapshot that NewUpgradeManager fills in and passes to the download
 * dialogs.
 */
package com.jalvirex.framework.support.upgrade;

public class ProgressInfo {
	
	/**
	 * 当前下载进度
	 */
	public int progressValue;
	
	/**
	 * 当前下载进度百分比值
	 */
	public String percent;

	/**
	 * 当前下载的文件名
	 */
	public String title;

	/**
	 * 文件总大小
	 */
	public CharSequence totalSize;

	/**
	 * 当前已经下载的大小
	 */
	public CharSequence finishedSize;

}

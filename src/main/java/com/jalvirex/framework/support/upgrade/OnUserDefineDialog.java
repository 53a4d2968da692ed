package com.jalvirex.framework.support.upgrade;

import com.jalvirex.framework.support.upgrade.NewUpgradeManager.DownLoadState;
import com.jalvirex.framework.support.upgrade.NewUpgradeManager.InstallState;
import com.jalvirex.framework.support.upgrade.NewUpgradeManager.UpgradeMode;

/**
 * 1,弹窗接口
 * 2，框架默认弹窗进行实现
 * 3，用户自定义弹窗，根据接口进行实现，可以使用框架提供的数据也可以用户自定义
 * 4，用户根据自己的UI风格对整个升级流程中需要使用到的弹窗进行实现，根据项目升级风格来灵活显示
 */

public interface OnUserDefineDialog {
	
	/**
	 * 1,当前弹窗为了展现版本相关信息，如果用户不使用当前方法提供框架默认弹窗，可以使用versionBaseInfo中的数据产生自己的弹窗,返回值为boolean 值
	 * 2，true：展现用户自定义弹窗，false：展现框架默认弹窗
	 * @param versionBaseInfo //版本相关信息
	 * @param updateMode//升级方式 
	 * @param upgradeAction：提供了开启下载和取消下载两个功能
	 * @return
	 */
	public boolean onShowInfoDialog(VersionBaseInfo versionBaseInfo,  UpgradeMode updateMode, UpgradeAction upgradeAction);
	
	
	/**
	 * 1，当前弹框为了反应下载的进度，如果用户不用当前方法提供框架默认弹窗，可以直接使用ProgressInfo 中的数据产生自己的弹窗，弹窗样式可以用户自己风格来写
	 * 2，true：展现用户自定义弹窗，false：展现框架默认弹窗
	 * @param progressInfo：当前下载进度信息 
	 * @param downLoadState：下载状态
	 * @param upgradeMode：升级方式
	 * @param upgradeAction：提供了开启下载和取消下载两个功能
	 */
	public boolean onDownloadDialog(ProgressInfo progressInfo, DownLoadState downLoadState, UpgradeMode upgradeMode, UpgradeAction upgradeAction);
	
	
	/**
	 * 1，该回调用来进行h5资源安装进度反馈的弹窗，通过InstallState提供的下载状态进行弹窗
	 * 2，true：展现用户自定义弹窗，false：展现框架默认弹窗
	 * @param installState
	 * @return
	 */
	public boolean onInstallDialog(InstallState installState);

}

/*
 * Shows the disclaimer page by setting the navigation bar title and filling a TextView with the
 * text of a file named by FILE_NAME_DISCLAIMER_GJ. The file is read once, in onFinishInflate, so
 * the text does not change while the view lives. The container callbacks do nothing, the bottom
 * area is reported visible and no title structure is given.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.IoUtils;
import unnamed.StorageUtil;
import unnamed.TitleStruct;

/*
 * “免责条款”页面
 */
public class GuoJinMoreDisclaimer extends LinearLayout implements ComponentContainer{
	public TextView mDisclaimerGJ;
	public NewsMoreNaviBar mNavibar;
	
	/**
	 * Name passed to FileUtils.getFileInputStream by readFileDisclaimerGJ.
	 */
	public static final String FILE_NAME_DISCLAIMER_GJ = "guojin_disclaimer.txt";

	public GuoJinMoreDisclaimer(Context context) {
		super(context);
	}

	public GuoJinMoreDisclaimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the file text, or null when the file cannot be opened or reports no available bytes.
	 */
	private String readFileDisclaimerGJ(){
		InputStream is = FileUtils.getFileInputStream(FILE_NAME_DISCLAIMER_GJ);
		if(is != null){
			// Starting at -1 means a failing available() call falls through to the close and
			// returns null.
			int fileLength = -1;
			try {
				fileLength = is.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(fileLength > 0){
				// Only the bytes read are kept, and they are decoded once with the platform default
				// charset. The stream is closed, and a read error returns null.
				return StorageUtil.readStreamAsString(is);
			}
			// Reached only when nothing was read, so the stream is still open here.
			IoUtils.close(is);
		}
		return null;
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mNavibar = (NewsMoreNaviBar) findViewById(R.id.newsMoreNaviBar);
		mNavibar.setNewsTitle(getContext().getString(R.string.text_title_disclaimer_gj));
		mDisclaimerGJ = (TextView) findViewById(R.id.disclaimer_gj);
		// A null result leaves the TextView with whatever text the layout gave it.
		String disclaimerContent = readFileDisclaimerGJ();
		if(disclaimerContent != null){
			mDisclaimerGJ.setText(disclaimerContent);
		}
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController hxUIController) {

	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

}

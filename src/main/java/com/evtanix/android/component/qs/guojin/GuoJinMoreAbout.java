/*
 * Displays an about page. After inflation it sets the navigation bar title and fills a text view
 * with the contents of guojin_about.txt, keeping the layout's text when the file is missing or
 * empty. The container callbacks do nothing beyond returning no title struct, declining menu items
 * and keeping the bottom bar visible.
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

/**
 * 关于页面，显示关于文件
 *
 */

public class GuoJinMoreAbout extends LinearLayout implements ComponentContainer {

    public NewsMoreNaviBar mNavibar;
    public TextView mAboutGJ;
    
    public static final String FILE_NAME_ABOUT_GJ = "guojin_about.txt";
    
    public GuoJinMoreAbout(Context context) {
        super(context);
    }

    public GuoJinMoreAbout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mNavibar = (NewsMoreNaviBar)findViewById(R.id.newsMoreNaviBar);
        this.mNavibar.setNewsTitle(getContext().getString(R.string.text_title_about_gj));
        this.mAboutGJ = (TextView)findViewById(R.id.about_gj);
        
        String data = readFileAboutGJ();
        // 设置关于页面的内容
        if (data != null) {
            this.mAboutGJ.setText(data);
        }
    }
    
    
    /**
     *  从文件中读取数据
     */
    private String readFileAboutGJ() {
        // A null stream means the file could not be opened, so the text view is left unchanged.
        InputStream is = FileUtils.getFileInputStream(FILE_NAME_ABOUT_GJ);
        if (is == null) {
            return null;
        }
        // If available() throws, count stays -1 and the file is treated as empty, so the stream is
        // closed and null is returned.
        int count = -1;
        try {
            count = is.available();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (count <= 0) {
            IoUtils.close(is);
            return null;
        }
        // The bytes are collected and decoded once with the platform default charset, and the
        // stream is closed.
        return StorageUtil.readStreamAsString(is);
    }
    
    
    
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }
    
    @Override
    public void onComponentContainerBackground() {
    }
    
    @Override
    public void onComponentContainerForeground() {
    }
    
    @Override
    public void onComponentContainerRemove() {
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
    
    @Override
    public boolean getBottomVisiable() {
        return true;
    }
    
    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }
    
    
}

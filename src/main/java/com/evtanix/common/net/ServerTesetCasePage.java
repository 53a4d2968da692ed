/*
 * Shows a test screen that runs the server connection test a chosen number of times and prints the
 * results. After inflation, onPageFinishInflate binds the button, count field, title and content
 * views. A click parses the count and starts a ServerTestCase, whose callbacks set the title to in
 * progress and then done, and fill the content through showTestRecord. The Component and
 * ComponentContainer callbacks return fixed values or do nothing.
 */
package com.evtanix.common.net;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.Iterator;
import java.util.Map;

import unnamed.RuntimeParam;
import unnamed.ServerInfo;
import unnamed.TitleStruct;

/**
 * 服务器测试工具页面
 */

public class ServerTesetCasePage extends LinearLayout implements Component, ComponentContainer {

    public Button mBtnStartTest;
    public TextView mTvTitle;
    public TextView mTvContent;
    public EditText mEtTestCount;

    public ServerTesetCasePage(Context context) {
        super(context);
    }

    public ServerTesetCasePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Builds two sections. The first has one line per distinct server with its name, IP, port and
     * the number of attempts that reached it. The second has one line per attempt, listing that
     * attempt's sorted server names, each followed by " | ". Server lines follow HashMap iteration
     * order, which is unspecified; attempt lines follow record order.
     */
    final void showTestRecord(ServerTestCase.TestResult result) {
        Map<ServerInfo, Integer> counts = result.getCounts();
        StringBuffer sb = new StringBuffer();
        sb.append("连接结果：");
        sb.append("\r\n");
        Iterator<ServerInfo> iterator = counts.keySet().iterator();
        while (iterator.hasNext()) {
            ServerInfo serverInfo = iterator.next();
            sb.append("[");
            sb.append("name:");
            sb.append(serverInfo.getName());


            sb.append(",ip:");
            sb.append(serverInfo.getIp());


            sb.append(",port:");
            sb.append(serverInfo.getTcpPort());


            sb.append("连接次数：");
            sb.append(counts.get(serverInfo));
            sb.append("]");
            sb.append("\r\n");
        }
        sb.append("----------------------");
        sb.append("\r\n");
        sb.append("连接排序：");
        sb.append("\r\n");

        Iterator<ServerTestCase.ConnectionRecord> iterator1 = result.getRecords().iterator();
        while (iterator1.hasNext()) {
            ServerTestCase.ConnectionRecord record = iterator1.next();
            sb.append("[");
            Iterator<ServerInfo> inner = record.getServerList().iterator();
            while (inner.hasNext()) {
                ServerInfo server = inner.next();
                sb.append(server.getName());
                sb.append(" | ");
            }
            sb.append("]");
            sb.append("\r\n");
        }
        mTvContent.setText(sb.toString());
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void unlock() {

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
    public void onForeground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        mBtnStartTest = (Button) findViewById(R.id.btn_start_test);
        // The count field must hold a decimal integer, or the click is ignored. A
        // negative count makes CountDownLatch throw IllegalArgumentException. Each click starts a
        // new test.
        mBtnStartTest.setOnClickListener(view -> {
            int count;
            try {
                count = Integer.parseInt(mEtTestCount.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // The views are looked up after this listener is attached, which works because the
            // listener reads them only on a click. A count of 0 starts the latch at zero, so
            // onFinish follows with no records.
            ServerTestCase.create(count).startTest(new ServerTestCase.TestCallback() {

            @Override
            public void onFinish(ServerTestCase.TestResult result) {
                // ServerTestCase posts onFinish to the UI thread, and onStart runs inside
                // startTest on the click thread, so both update views from the UI thread.
                mTvTitle.setText("测试完成");
                ServerTesetCasePage.this.showTestRecord(result);
            }

            @Override
            public void onStart() {
                mTvTitle.setText("测试中");
            }
        });
        });
        // The title is looked up with com.evtanix.zzyq.R, the other views with
        // com.evtanix.plat.android.R.
        mTvTitle = (TextView) findViewById(com.evtanix.zzyq.R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mEtTestCount = (EditText) findViewById(R.id.et_test_count);
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }
}
